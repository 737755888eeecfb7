package viewmodel

import androidx.activity.result.ActivityResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The gift card entered (or scanned) to add: both fields needed. */
class AddGiftCardViewModel : ViewModel() {
    data class GiftCard(val cardNumber: String, val pin: String)

    val giftCardEvent = MutableLiveData<GiftCard>()

    /** The field left empty: 0 the number, 1 the PIN. */
    val missingField = MutableLiveData<Int>()

    /**
     * The number is checked first, so when both are blank only 0 is reported. Values are trimmed
     * only once both pass.
     */
    fun onAddClicked(cardNumber: String, pin: String) = when {
        cardNumber.isBlank() -> missingField.value = 0
        pin.isBlank() -> missingField.value = 1
        else -> giftCardEvent.value = GiftCard(cardNumber.trim(), pin.trim())
    }

    /** The scanner's result: the number and PIN it read. */
    fun onFragmentResult(result: ActivityResult) {
        // A scan returning no data is ignored. Missing extras become empty and report field 0.
        val data = result.data ?: return
        onAddClicked(data.getStringExtra("CARD_NUMBER").orEmpty(), data.getStringExtra("PIN_NUMBER").orEmpty())
    }
}
