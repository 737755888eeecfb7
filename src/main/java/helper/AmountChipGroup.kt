package helper

import android.widget.Checkable

/** The preset reload amounts. */
class AmountChipGroup(val chips: List<Checkable>)
