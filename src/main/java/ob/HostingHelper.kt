package ob

import com.gartalor.mobile.ui.activity.MainActivity

/** Hands the main screen's launch link (gartalor://...) to its deep links. */
class HostingHelper(activity: MainActivity) {
    init {
        activity.intent.data?.let { activity.navigationViewModel.deepLinkManager.deepLinkConfig.link = it }
    }
}
