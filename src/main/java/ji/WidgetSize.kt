package ji

/** Home-screen widget sizes in cells, as analytics logs them. */
enum class WidgetSize(val log: String) {
    /**
     * Analytics receives this string, so renaming the constant does not change what is logged.
     */
    FIVE_BY_ONE("5x1")
}
