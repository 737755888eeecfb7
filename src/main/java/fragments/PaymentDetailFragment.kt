package fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R
import model.UserTransaction

/** The invoice of one transaction (argument "user_transaction"): what was bought and the amount paid. */
class PaymentDetailFragment : Fragment(R.layout.fragment_payment_detail) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The argument must be present and a UserTransaction, or the cast throws.
        val transaction = requireArguments().getSerializable("user_transaction") as UserTransaction
        view.findViewById<TextView>(R.id.tv_item).text = transaction.name
        view.findViewById<TextView>(R.id.tv_amount).text = transaction.priceLocalized.formatPrice()
    }
}
