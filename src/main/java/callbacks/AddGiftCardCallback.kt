/*
 * Turns the server's gift-card reply into an AddedGiftCardResult that splits the checkout total,
 * and posts either that or the reply's error into one LiveData.
 */
package callbacks

import a8.ApiCallback
import androidx.lifecycle.MutableLiveData
import resource.Resource
import response.AddedGiftCardResult
import responses.AddGiftCardResponse
import java.math.BigDecimal

/** Posts what the session's gift cards pay of [total] (or the error) to [result]. */
class AddGiftCardCallback(private val total: BigDecimal, private val result: MutableLiveData<Any?>) : ApiCallback<AddGiftCardResponse> {
    override fun onResult(result: Resource<AddGiftCardResponse>) {
        val cards = result.data ?: return this.result.setValue(result.error)
        // Gift cards never cover more than the total. A balance of 30 on a total of 25 applies 25
        // and leaves 0; a balance of 10 applies 10 and leaves 15.
        val applied = cards.totalGiftCardsBalance.min(total)
        this.result.value = AddedGiftCardResult(cards.totalGiftCardsBalance, applied, total - applied, total, cards.addedGiftCardBalance)
    }
}
