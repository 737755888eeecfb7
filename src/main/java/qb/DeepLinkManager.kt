package qb

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import C8.UserSession
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ld.DeepLinkRule
import O4.Dispatcher
import rb.DeepLinkConfig

/**
 * The launch's deep link (gartalor://...), matched level by level: each level's rule says where the link leads; a
 * restricted level leads there only for a signed-in member. A link is followed once.
 */
@Singleton
class DeepLinkManager @Inject constructor(
    @JvmField val deepLinkConfig: DeepLinkConfig,
    @JvmField val dispatcher: Dispatcher,
    @JvmField val sessionProvider: SessionProvider
) {
    enum class Level { LEVEL_1, LEVEL_2, LEVEL_3 }

    fun register(scope: CoroutineScope, level: Level, rule: DeepLinkRule, restriction: Restriction?): LiveData<DeepLinkTarget> {
        val target = MutableLiveData<DeepLinkTarget>()
        // The coroutine sets LiveData.value, which requires the main thread, so [scope] must
        // dispatch there.
        scope.launch {
            // With no match the LiveData never gets a value and its observers are not called.
            val found = rule.match(deepLinkConfig.link) ?: return@launch
            // The link is cleared before the restriction check, so a consuming match uses up the
            // link even when a guest is refused.
            if (found.consumesLink) deepLinkConfig.link = null
            // A restricted match for a guest is still delivered, marked allowed = false, for the
            // observer to handle.
            target.value = if (restriction == Restriction.DEEP_LINK_RESTRICTION && !sessionProvider.instance.isLoggedIn()) {
                found.copy(allowed = false)
            } else {
                found
            }
        }
        return target
    }
}

/** Where a deep link leads: a tab of the main screen or a screen of its own. */
data class DeepLinkTarget(val tabId: Int = 0, val intent: Intent? = null, val allowed: Boolean = true, val consumesLink: Boolean = true)

enum class Restriction {
    /** Only a signed-in member follows the link. */
    DEEP_LINK_RESTRICTION
}

/** The session the deep links are checked against. */
class SessionProvider @Inject constructor(@JvmField val instance: UserSession)
