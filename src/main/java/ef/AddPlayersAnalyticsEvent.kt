package ef

import kf.AddPlayersEventListener

/** The add-players event: the group and site being invited to. */
class AddPlayersAnalyticsEvent(val listener: AddPlayersEventListener)
