/*
 * Builds the Google Pay readiness check and the payment request as API version 2 JSON, and both
 * allow the same card method.
 */
package helper

import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import java.math.BigDecimal

/** The Google Pay requests: card payments on the usual networks. */
object GooglePayHelper {
    /**
     * Both requests share this, so a device found ready to pay can pay with the same auth methods
     * and networks.
     */
    private const val CARD = """{"type":"CARD","parameters":{"allowedAuthMethods":["PAN_ONLY","CRYPTOGRAM_3DS"],"allowedCardNetworks":["AMEX","DISCOVER","MASTERCARD","VISA"]}}"""

    fun readyToPayRequest(): IsReadyToPayRequest =
        IsReadyToPayRequest.fromJson("""{"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[$CARD]}""")

    fun paymentDataRequest(amount: BigDecimal?): PaymentDataRequest = PaymentDataRequest.fromJson(
        """{"apiVersion":2,"apiVersionMinor":0,"allowedPaymentMethods":[$CARD],"transactionInfo":{"totalPriceStatus":"FINAL","totalPrice":"${amount?.toPlainString()}"}}"""
    )
}
