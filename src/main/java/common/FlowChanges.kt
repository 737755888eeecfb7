package common

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

/** The values this state takes once it holds one. */
fun <T> StateFlow<T?>.observeChanges(): Flow<T> = filterNotNull()
