/*
 * Wires the code field, its error text and the Apply button to the activity-scoped view model and
 * the API client. Typed text flows into the view model, whose validation result is cached locally
 * and checked before any request is built.
 */
package promocode

import a8.ApiClient
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import checkout.ReservationAddCouponDTO
import com.gartalor.mobile.R
import com.gartalor.mobile.viewModel.purchase.PromoCodeItemUIState
import com.gartalor.mobile.viewModel.purchase.PromoCodeSelectorViewModel
import com.gartalor.mobile.viewModel.purchase.ValidationError
import dagger.hilt.android.AndroidEntryPoint
import extensions.setVisible
import h8.QueryRequest
import javax.inject.Inject

/**
 * Entering a promo code for the booking of argument "AddCouponDTO": the screen's PromoCodeSelectorViewModel holds
 * the code typed and refuses an empty one; Apply checks the code with the server, and a code it accepts is posted
 * as the result "AddPromoCodeFragment" (its "code" and "description"); a refused one shows the server's reason.
 */
@AndroidEntryPoint(Fragment::class)
class AddPromoCodeFragment : Hilt_AddPromoCodeFragment(R.layout.fragment_add_promo_code) {
    /**
     * Set by Hilt when the fragment attaches, so it is ready by onViewCreated.
     */
    @Inject
    lateinit var apiClient: ApiClient

    /**
     * Scoped to the activity, so the typed code and coupon list are shared with that activity's
     * other fragments and outlive this fragment's view.
     */
    private val selector: PromoCodeSelectorViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the argument is missing or of another type.
        val dto = requireArguments().getSerializable("AddCouponDTO") as ReservationAddCouponDTO
        view.findViewById<TextView>(R.id.tv_promo_booking).text = getString(R.string.promo_code_booking, dto.location, dto.dayOfWeek)
        val input = view.findViewById<EditText>(R.id.et_promo_code)
        val error = view.findViewById<TextView>(R.id.tv_promo_error)
        // The last value seen from couponValidation; it stays null until the view model emits, so
        // Apply then goes straight to the server.
        var validation: ValidationError? = null
        selector.couponValidation.observe(viewLifecycleOwner) { validation = it }
        // Fills the field from the stored code only while the field is empty, so the member's own
        // typing is never overwritten.
        selector.couponCodeState.observe(viewLifecycleOwner) { code -> if (input.text.isEmpty() && !code.isNullOrEmpty()) input.setText(code) }
        val coupons = selector.couponListState
        // The empty observer keeps the list observed while the view lives, so its current value
        // can be read by the text listener below.
        coupons.observe(viewLifecycleOwner) {}
        input.doAfterTextChanged {
            error.setVisible(false)
            // Passes the full coupon list, or an empty one if none is loaded, with the new text,
            // and the view model recomputes the cached validation.
            selector.updateCoupons(coupons.value?.coupons.orEmpty(), it.toString())
        }

        view.findViewById<View>(R.id.button_apply).setOnClickListener {
            // Only EMPTY stops here; any other result, or none yet, sends the code to the server.
            if (validation == ValidationError.EMPTY) {
                error.text = getString(R.string.promo_code_empty)
                error.setVisible(true)
                return@setOnClickListener
            }
            val request = QueryRequest("applyPromoCode", false).apply {
                // Sent as typed, untrimmed, together with the booking's site and day of week.
                addParam("code", input.text.toString())
                addParam("siteId", dto.siteId)
                addParam("dayOfWeek", dto.dayOfWeek)
            }
            apiClient.execute(request, PromoCodeItemUIState::class.java, false).subscribe { result ->
                val applied = result.data
                // Non-null data counts as accepted, whatever the status.
                if (applied != null) {
                    // This fragment stays open; the result goes to whatever listens for that key.
                    setFragmentResult("AddPromoCodeFragment", bundleOf("code" to applied.code, "description" to applied.description))
                } else {
                    // A null message leaves the error view shown but empty.
                    error.text = result.error?.message
                    error.setVisible(true)
                }
            }
        }
    }
}
