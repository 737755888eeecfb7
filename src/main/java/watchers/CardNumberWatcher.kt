/*
 * Keeps the card brand that the layout's card field has detected, copied after every edit, so
 * other code can read cardType without reaching into the field.
 */
package watchers

import android.text.Editable
import android.text.TextWatcher
import cards.CardType
import com.gartalor.mobile.view.helper.card.CreditCardEditText
import com.google.android.material.textfield.TextInputLayout

/** Follows the brand of the number typed in [layout]'s card field (which detects it). */
class CardNumberWatcher(private val layout: TextInputLayout) : TextWatcher {
    var cardType: CardType = CardType.DEFAULT
        private set

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Falls back to DEFAULT when the layout has no edit text or its edit text is not a
        // CreditCardEditText.
        cardType = (layout.editText as? CreditCardEditText)?.cardType ?: CardType.DEFAULT
    }
}
