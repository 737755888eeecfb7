package N8

/** The tab the main screen opens on after signing in (stored under "tabToLaunchAfterAuth" by its ordinal). */
class TabLaunchHelper {
    /**
     * Stored by ordinal, so reordering these entries changes the tab a stored value opens.
     */
    enum class Tab { HOME, VISITS, SCHEDULE, PROFILE }

    companion object {
        @JvmField
        val DEFAULT_TAB = Tab.HOME
    }
}
