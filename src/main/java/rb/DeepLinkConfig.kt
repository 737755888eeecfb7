package rb

import android.net.Uri
import com.gartalor.mobile.R
import javax.inject.Inject
import javax.inject.Singleton
import ld.DeepLinkRule
import O4.Dispatcher
import qb.DeepLinkTarget

/** The deep link waiting to be followed, and the main screen's tabs by the names links give them. */
@Singleton
class DeepLinkConfig @Inject constructor() {
    /**
     * DeepLinkManager sets this to null once a rule that consumes the link matches it.
     */
    var link: Uri? = null

    val tabs = mapOf(
        "home" to R.id.tab_home, "visits" to R.id.tab_visits, "profile" to R.id.tab_profile, "explore" to R.id.tab_explore, "schedule" to R.id.tab_schedule
    )
}

/** Level 2: gartalor://tab/NAME leads to that tab; else [next] is asked. */
class DeepLinkLevel2Rule(private val config: DeepLinkConfig, private val next: DeepLinkRule?) : DeepLinkRule {
    /**
     * Only host "tab" with a known last path segment matches; an unknown tab name falls through to
     * [next] like any other link.
     */
    override fun match(link: Uri?): DeepLinkTarget? =
        link?.takeIf { it.host == "tab" }?.lastPathSegment?.let(config.tabs::get)?.let { DeepLinkTarget(tabId = it) } ?: next?.match(link)
}

/** Level 3: a link to a screen of its own (gartalor://venue/SITE_ID); else [next] is asked. */
class DeepLinkLevel3Rule(private val dispatcher: Dispatcher, private val next: DeepLinkRule?) : DeepLinkRule {
    /**
     * A link the dispatcher turns into an intent matches; when it gives null, the link goes to
     * [next].
     */
    override fun match(link: Uri?): DeepLinkTarget? =
        link?.let(dispatcher::intentFor)?.let { DeepLinkTarget(intent = it) } ?: next?.match(link)
}
