package ld

import android.net.Uri
import qb.DeepLinkTarget
import X8.MarketingPrefs

/** Where a deep link leads at one level (null: not this level's link). */
fun interface DeepLinkRule {
    fun match(link: Uri?): DeepLinkTarget?
}

/** A level's rule as the deep-link manager takes it. */
class M_2<T : DeepLinkRule>(private val rule: T) : DeepLinkRule by rule

/** Level 1: marketing preferences to confirm lead to the Profile tab, whatever the link (which stays for the others). */
class h_2(private val marketingPrefs: MarketingPrefs) : DeepLinkRule {
    override fun match(link: Uri?): DeepLinkTarget? =
        if (marketingPrefs.shouldConfirm) DeepLinkTarget(tabId = 2131296320, consumesLink = false) else null
}
