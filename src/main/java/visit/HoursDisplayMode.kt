package visit

/** Where a site's hours are shown. */
enum class HoursDisplayMode {
    /**
     * The mode the visit card passes when it builds the hours form.
     */
    VISIT_CARD
}
