/*
 * Check box that sets its font and accent text colour in code.
 */
package com.gartalor.mobile.view.helper

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.res.ResourcesCompat
import com.gartalor.mobile.R

/**
 * Player name check box with pre-defined styling.
 */
class PlayerNameCheckBox(context: Context, attrs: AttributeSet): AppCompatCheckBox(context,attrs) {

    init {
        // init runs after the superclass has applied the XML attributes, so this font and colour
        // override any set in the layout.
        typeface = ResourcesCompat.getFont(context, R.font.font_headers_text_information)
        setTextColor(resources.getColor(R.color.colorAccent))
    }
}
