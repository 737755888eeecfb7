/*
 * Binds the scratcher terms screen's header and terms text, looked up by id in bind after inflate
 * reads the layout.
 */
package ki

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class ActivityScratcherTermsAndConditionsBinding private constructor(
    private val rootView: View,
    val termsAndConditions: TextView,
    val argosHeader: ArgosHeader
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityScratcherTermsAndConditionsBinding =
            bind(inflater.inflate(R.layout.activity_scratcher_terms_and_conditions, null, false))

        /**
         * Unlike the scratcher binding, the root here may be any View. Only the two children are
         * found by id.
         */
        fun bind(view: View) = ActivityScratcherTermsAndConditionsBinding(
            view, view.findViewById(R.id.terms_and_conditions), view.findViewById(R.id.argos_header)
        )
    }
}
