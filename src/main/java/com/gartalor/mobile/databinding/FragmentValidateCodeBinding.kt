/*
 * Binds the code entry fragment, keeping the root and the PIN EditText found under it when bind is
 * called on an inflated view.
 */
package com.gartalor.mobile.databinding

import android.view.View
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class FragmentValidateCodeBinding private constructor(
    private val rootView: View,
    val etPin: EditText
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = FragmentValidateCodeBinding(view, view.findViewById(R.id.et_pin))
    }
}
