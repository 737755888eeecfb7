package ah

/** The main screen's tab to open next (0 Home, 1 Visits, 2 Profile, 3 Schedule, 4 Explore). */
object MainNavigation {
    /**
     * Starts on Home (0), and only setSelectedTab changes it.
     */
    var tab = 0
        private set

    fun setSelectedTab(tab: Int) {
        this.tab = tab
    }
}
