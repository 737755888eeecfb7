package repository

import a8.ApiClient
import account.AccountRepository
import creditcard.CreditCardPaymentProfile
import h8.QueryRequest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import model.PaymentSelection
import ai.PaymentMethod
import viewmodel.PurchaseViewModel

/** The member's ways to pay: saved cards, Google Pay when the device is ready for it, and the one selected. */
@Singleton
class PaymentRepository @Inject constructor(
    private val apiClient: ApiClient,
    private val accountRepository: AccountRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Null until collectPaymentMethod has run, which syncGooglePay reads as still to load.
     */
    val paymentSelection = MutableStateFlow<PaymentSelection?>(null)
    val creditCards = MutableStateFlow<List<CreditCardPaymentProfile>>(emptyList())
    /**
     * When this is empty, only a card is offered, and a member with no cards gets CREDIT_CARD.
     */
    val wallets = MutableStateFlow<List<PaymentMethod>>(emptyList())

    /** The ways offered: a card always, Google Pay when ready. */
    val paymentMethods = wallets.map { listOf(PaymentMethod.CREDIT_CARD) + it }

    /** Whether the stored methods are still to be loaded (nothing selected yet). */
    fun syncGooglePay(): Boolean = paymentSelection.value == null

    /** Loads the member's saved cards and selects the first (else the first way offered). */
    suspend fun collectPaymentMethod() {
        // execute() runs on [dispatcher], not in the caller's context.
        val result = withContext(dispatcher) {
            apiClient.execute(QueryRequest("getPaymentProfiles", true).apply { addParam("memberId", accountRepository.memberId) },
                PurchaseViewModel.PaymentProfiles::class.java, true).execute()
        }
        // A failed answer has null data, so it gives an empty card list rather than an error.
        val cards = result.data?.profiles.orEmpty().map { CreditCardPaymentProfile(it) }
        creditCards.value = cards
        // With no cards and a wallet, GOOGLE_PAY is selected with no card. With no cards and no
        // wallet, it is still CREDIT_CARD.
        paymentSelection.value = PaymentSelection(cards.firstOrNull(),
            if (cards.isEmpty() && wallets.value.isNotEmpty()) PaymentMethod.GOOGLE_PAY else PaymentMethod.CREDIT_CARD)
    }
}
