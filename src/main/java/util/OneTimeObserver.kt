package util

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Takes the first value of [liveData], then stops observing it. */
class OneTimeObserver<T>(private val liveData: LiveData<T>, private val onValue: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        // The observer is removed before the callback runs, so a value set from inside onValue
        // never reaches this observer again.
        liveData.removeObserver(this)
        onValue(value)
    }
}

/** [amount] in [currencyCode] ("$12.50"; without the symbol unless [withSymbol]); empty for none. */
fun formatCurrency(amount: Number?, currencyCode: String, withSymbol: Boolean): String {
    // A null amount formats as the empty string.
    amount ?: return ""
    val format = NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance(currencyCode) }
    // Only the positive prefix is cleared. The cast needs the US currency instance to be a
    // DecimalFormat.
    return if (withSymbol) format.format(amount) else format.apply { (this as java.text.DecimalFormat).positivePrefix = "" }.format(amount)
}
