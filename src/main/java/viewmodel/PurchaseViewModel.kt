package viewmodel

import a8.ApiClient
import account.AccountRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import h8.QueryRequest
import model.PaymentProfile
import payments.BillingInfo
import payments.EncryptedPayment
import profiles.PaymentProfileRequest
import purchasedata.PurchaseInfo
import requests.DeleteCardRequest
import resource.Resource
import javax.inject.Inject

/** Purchases and payments on the server: purchase info, card encryption and the member's saved cards. */
class PurchaseViewModel @Inject constructor(
    private val apiClient: ApiClient,
    private val accountRepository: AccountRepository
) : ViewModel() {
    /** The server's answer of the member's saved cards. */
    class PaymentProfiles(val profiles: List<PaymentProfile> = emptyList())

    /** The merchant and a signed identifier for a purchase of [type] (-1: no purchase) at [referenceId]. */
    fun getPurchaseInfo(type: Int, referenceId: Int?): LiveData<Resource<PurchaseInfo>> =
        apiClient.execute(QueryRequest("getPurchaseInfo", true).apply {
            addParam("purchaseType", type)
            addParam("referenceId", referenceId)
        }, PurchaseInfo::class.java, true).toResource()

    /** The card of [billingInfo] encrypted by the server (refused when the card is not valid). */
    fun encryptPayment(billingInfo: BillingInfo): LiveData<Resource<String>> =
        apiClient.execute(QueryRequest("encryptPayment", true).apply { addParam("billingInfo", billingInfo) }, EncryptedPayment::class.java, true)
            .toResource().map { Resource(it.status, it.data?.data, it.error) }

    fun updatePaymentProfile(request: PaymentProfileRequest): LiveData<Resource<PaymentProfiles>> =
        apiClient.execute(request.forMember(), PaymentProfiles::class.java, true).toResource()

    fun deleteCard(request: DeleteCardRequest): LiveData<Resource<PaymentProfiles>> =
        apiClient.execute(request.forMember(), PaymentProfiles::class.java, true).toResource()

    /** The signed-in member's saved cards (usable at [siteId]). */
    fun loadPaymentProfiles(siteId: Int): LiveData<Resource<PaymentProfiles>> =
        apiClient.execute(QueryRequest("getPaymentProfiles", true).apply { addParam("siteId", siteId) }.forMember(),
            PaymentProfiles::class.java, true).toResource()

    /** The server's answer of the member's payments. */
    class PaymentHistory(val transactions: List<model.UserTransaction> = emptyList())

    /** The signed-in member's payments, newest first (a failure when they cannot be loaded). */
    fun getPaymentHistory(): LiveData<Result<List<model.UserTransaction>>> =
        apiClient.execute(QueryRequest("getPaymentHistory", true).forMember(), PaymentHistory::class.java, true).toResource()
            .map { if (it.status == Resource.Status.SUCCESS) Result.success(it.data!!.transactions) else Result.failure(Exception(it.error?.message)) }

    private fun <R : QueryRequest> R.forMember(): R = apply { addParam("memberId", accountRepository.memberId) }
}
