package ld

import android.net.Uri
import com.gartalor.mobile.R
import qb.DeepLinkTarget
import X8.MarketingPrefs

/** Where a deep link leads at one level (null: not this level's link). */
fun interface DeepLinkRule {
    fun match(link: Uri?): DeepLinkTarget?
}

/** Level 1: marketing preferences to confirm lead to the Profile tab, whatever the link (which stays for the others). */
class DeepLinkLevel1Rule(private val marketingPrefs: MarketingPrefs) : DeepLinkRule {
    /**
     * Checked on every match, so the Profile tab keeps winning for as long as the preference still
     * needs confirming.
     */
    override fun match(link: Uri?): DeepLinkTarget? =
        if (marketingPrefs.shouldConfirm) DeepLinkTarget(tabId = R.id.tab_profile, consumesLink = false) else null
}
