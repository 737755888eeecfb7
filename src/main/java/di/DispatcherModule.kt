package di

import a8.ApiClient
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/** The dispatcher view models run their blocking server calls on: the ApiClient's request executor. */
@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    /**
     * Not scoped, so each injection wraps the same executor in a new dispatcher.
     */
    @Provides
    fun dispatcher(): CoroutineDispatcher = ApiClient.executor.asCoroutineDispatcher()
}
