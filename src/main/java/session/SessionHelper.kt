package session

import javax.inject.Inject

/** The member's session, for the screens that inject it (none reads from it yet). */
class SessionHelper @Inject constructor()
