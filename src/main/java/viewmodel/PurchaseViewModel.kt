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
    private val accountRepository: AccountRepository,
    private val session: checkout.CheckoutSession
) : ViewModel() {
    /** The purchase of the checkout session, priced by the server. */
    fun getPurchaseDetails(type: Int, referenceId: Int?): LiveData<Resource<response.PurchaseDetails>> =
        apiClient.execute(QueryRequest("getPurchaseDetails", true).apply {
            // forCheckout then adds the session's id, site and purchasable after these.
            addParam("purchaseType", type)
            addParam("referenceId", referenceId)
        }.forCheckout(), response.PurchaseDetails::class.java, true).toResource()

    /** The reload card's amounts, tax rates and promotions at the session's site. */
    fun getReloadCardSettings(): LiveData<Resource<response.ReloadCardSettings>> =
        apiClient.execute(QueryRequest("getReloadCardSettings", true).forCheckout(), response.ReloadCardSettings::class.java, true).toResource()

    /** The member's saved card usable at [siteId] (null: none). */
    fun getPaymentProfile(siteId: Int): LiveData<Resource<PaymentProfile?>> =
        loadPaymentProfiles(siteId).map { Resource(it.status, it.data?.profiles?.firstOrNull(), it.error) }

    val api = GiftCardApi()

    /**
     * No session or member params are added here. [authenticated] drives both the request and the
     * call.
     */
    inner class GiftCardApi {
        /** Adds the gift card of [request] to its checkout session. */
        fun <T> addGiftCard(request: requests.AddGiftCardRequest, type: Class<T>, authenticated: Boolean) =
            apiClient.execute(QueryRequest("addGiftCard", authenticated).apply { addParam("request", request) }, type, authenticated)
    }

    /** Purchases: the session's purchase paid as [request] says. */
    val checkRepository = CheckRepository()

    /**
     * Both entry points submit the same way, and gift cards differ only inside [request].
     */
    inner class CheckRepository {
        fun getUserDataTransaction(request: model.PurchaseRequest) = purchase(request)

        fun getUserDataTransactionUsingGiftCards(request: model.PurchaseRequest) = purchase(request)

        // The session params are added, then the member id, both read when the call is made.
        private fun purchase(request: model.PurchaseRequest): LiveData<Resource<response.TransactionResponse>> =
            apiClient.execute(QueryRequest("submitPurchase", true).apply { addParam("request", request) }.forCheckout().forMember(),
                response.TransactionResponse::class.java, true).toResource()
    }

    /**
     * These are the session's values as they are now. The request is changed in place and
     * returned.
     */
    private fun QueryRequest.forCheckout(): QueryRequest = apply {
        addParam("sessionId", session.sessionId)
        addParam("siteId", session.siteId)
        addParam("purchasable", session.purchasable)
    }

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

    /**
     * The request keeps its own endpoint, and only the member id is added. The answer is read as
     * the saved-card list.
     */
    fun updatePaymentProfile(request: PaymentProfileRequest): LiveData<Resource<PaymentProfiles>> =
        apiClient.execute(request.forMember(), PaymentProfiles::class.java, true).toResource()

    /**
     * As with updatePaymentProfile, the answer is read as the saved-card list.
     */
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

    /**
     * This is generic so that subtypes such as PaymentProfileRequest keep their type through the
     * chain.
     */
    private fun <R : QueryRequest> R.forMember(): R = apply { addParam("memberId", accountRepository.memberId) }
}
