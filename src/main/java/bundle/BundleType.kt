package bundle

/** The kinds of bundle, each with its colours, icon and banner texts. */
enum class BundleType(val bundleRes: BundleResources) {
    /**
     * Its banners come from BundleResources.doubleYourPlayRes.
     */
    DoubleYourPlay(BundleResources.doubleYourPlayRes)
}
