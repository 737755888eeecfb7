package widget

import content.TodayContent

/** The Today widget's state as the server sends it: what it shows, and where a tap opens the app (null: its start). */
data class TodayWidgetState(val content: TodayContent, val deepLink: String?)
