package profiles

import h8.QueryRequest
import payments.BillingAddress

/** Stores the encrypted card [data] with its [address] as the member's payment profile. */
class PaymentProfileRequest(data: String?, address: BillingAddress) : QueryRequest("updatePaymentProfile", true) {
    init {
        // The card data may be null; it is passed on as given.
        addParam("data", data)
        addParam("address", address)
    }
}
