/*
 * Builds the payment screen's UI state from two form streams, a reservation form and a
 * pay-your-check form, each combined with the current payment method selection. Each branch works
 * out whether the total is free, which payment platform applies and the payment info. It then
 * builds a FinalPaymentState carrying its own variant and wraps everything in a PaymentUiState.
 * Both branches are merged into one LiveData, so observers see whichever state was built last.
 */
package com.gartalor.mobile.viewModel.purchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import finalpayment.FinalPaymentRepository
import java.math.BigDecimal
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.merge
import payment.FinalPaymentState
import payment.FinalPaymentVariant
import payment.ReservationVariant
import paymentinfo.PaymentPlatform
import paymentui.PaymentUiState

class FinalPaymentViewModel(repository: FinalPaymentRepository) : ViewModel() {
    /**
     * Each combine emits only after both of its sources have emitted once. paymentMethodSelection
     * feeds both branches, so one change to it can emit from both, and either result may arrive
     * last.
     */
    val paymentState: LiveData<PaymentUiState> = merge(
        combine(
            repository.reservationFormState,
            repository.paymentMethodSelection
        ) { selectReservationFormState, paymentMethodSelectionState ->
            val isFreePayment = selectReservationFormState.finalTotalDue.amount?.let {
                // A null amount counts as not free. compareTo ignores scale, so 0.00 counts as
                // free, where equals against ZERO would not.
                it.compareTo(BigDecimal.ZERO) == 0
            } ?: false
            // A zero total forces FREE whatever method is selected. Otherwise the selection's
            // platform is used, or null when nothing is selected.
            val paymentPlatform = if (isFreePayment) {
                PaymentPlatform.FREE
            } else {
                paymentMethodSelectionState?.paymentPlatform
            }
            // The reservation form is packed into a ReservationVariant along with the selected
            // card type id. A null isGiftCardScanned counts as false for isPlusUpgradeApplied.
            val finalPaymentState = FinalPaymentState(
                reservationVariant = ReservationVariant(
                    skipFieldValidation = selectReservationFormState.skipReservationFieldValidation,
                    formData = selectReservationFormState.userInfoForm,
                    players = selectReservationFormState.players,
                    availabilityTime = selectReservationFormState.availabilityTime,
                    selectReservationTime = selectReservationFormState.selectReservationTime,
                    reservationSiteInfo = selectReservationFormState.reservationSiteInfo,
                    trackMissingFields = selectReservationFormState.trackMissingFields,
                        tipIdKey = selectReservationFormState.userInfoForm?.codeId,
                    redeemBundleDto = selectReservationFormState.redeemBundleDto,
                    isPlusUpgradeApplied = selectReservationFormState.isGiftCardScanned == true,
                    pollAssociated = selectReservationFormState.pollAssociated,
                    purchasable = selectReservationFormState.purchasable,
                    chosenCardId = paymentMethodSelectionState?.paymentProfile?.paymentProfile?.cardTypeId,
                    preferredTime = selectReservationFormState.preferredTimeProperty,
                    bundleOffer = selectReservationFormState.bundlePurchaseOffer
                ),
                currencyCode = selectReservationFormState.currencyCode,
                applyGiftCard = selectReservationFormState.canApplyGiftCard() &&
                        selectReservationFormState.isApplyingGiftCard(),
                paymentPlatform = paymentPlatform,
                paymentInfo = if (paymentPlatform == null ||
                    paymentMethodSelectionState == null
                ) {
                    null
                } else {
                    // The profile converts itself for the derived platform, so a zero total passes
                    // FREE even when another method was picked. paymentInfo stays null when the
                    // selection has no profile.
                    paymentMethodSelectionState.paymentProfile?.run {
                        toPaymentInfo(paymentPlatform)
                    }
                },
                finalTotalDue = selectReservationFormState.finalTotalDue,
                isGiftCardEnabled = repository.accountRepository.isGiftCardEnabled(),
                isTipEnabled = repository.accountRepository.isTipEnabled(),
                siteId = selectReservationFormState.reservationSiteInfo.siteId.toInt(),
                defaultSiteId = repository.accountRepository.defaultSiteId()
            )
            // In this branch the reservation button is always enabled and payment is never marked
            // required. Selection is enabled only for a non-free platform. The gift-card amount is
            // shown only when it is above zero and a gift card can be applied and is being
            // applied. For example, an applied amount of 0 gives null.
            PaymentUiState(
                isFreePayment = isFreePayment,
                isResButtonEnabled = true,
                isPaymentSelectionEnabled = paymentPlatform != null && paymentPlatform.isFree.not(),
                totalTitle = selectReservationFormState.totalTitle,
                totalPrice = selectReservationFormState.finalTotalDue,
                paymentPlatform = paymentPlatform,
                finalPaymentState = finalPaymentState,
                isPaymentRequired = false,
                giftCardPriceLocalized = selectReservationFormState.selectReservationTime.pricingLineItems
                    .amountAppliedFromGiftCardsLocalized()
                    .takeIf { giftCardPriceLocalized ->
                        giftCardPriceLocalized.amount.let { amont ->
                            amont.compareTo(BigDecimal.ZERO) > 0
                        } && selectReservationFormState.canApplyGiftCard() && selectReservationFormState.isApplyingGiftCard()
                    }
            )
        },
        combine(
            repository.payYourCheckFormState,
            repository.paymentMethodSelection
        ) { payYourCheckFormState, paymentMethodSelectionState ->
            val isFreePayment = payYourCheckFormState.finalTotalDue.amount?.let {
                it.compareTo(BigDecimal.ZERO) == 0
            } ?: false
            val paymentPlatform = if (isFreePayment) {
                PaymentPlatform.FREE
            } else {
                paymentMethodSelectionState?.paymentPlatform
            }
            // The check supplies the currency, and its metadata supplies the id, checksum and
            // whether it can be paid.
            val check = payYourCheckFormState.checkResult.check
            val checkMetadata = check.checkMetadata
            val paymentInfo = if (paymentPlatform == null ||
                paymentMethodSelectionState == null
            ) {
                null
            } else {
                paymentMethodSelectionState.paymentProfile?.run {
                    toPaymentInfo(paymentPlatform)
                }
            }
            // Gift cards apply only when the form asks for them and the check allows them. For
            // example, a form asking for them on a check that disallows gift cards gives false.
            val finalPaymentState = FinalPaymentState(
                reservationVariant = FinalPaymentVariant(
                    canCheckBePaid = checkMetadata.canCheckBePaid,
                    checksum = checkMetadata.checksum,
                    tip = payYourCheckFormState.tip,
                    checkId = checkMetadata.checkId,
                    siteId = payYourCheckFormState.siteId,
                    currencyCode = check.currencyCode
                ),
                currencyCode = check.currencyCode,
                applyGiftCard = payYourCheckFormState.applyGiftCard &&
                        check.allowsGiftCardPayments,
                paymentPlatform = paymentPlatform,
                paymentInfo = paymentInfo,
                finalTotalDue = payYourCheckFormState.finalTotalDue,
                isGiftCardEnabled = repository.accountRepository.isGiftCardEnabled(),
                isTipEnabled = repository.accountRepository.isTipEnabled(),
                siteId = payYourCheckFormState.siteId,
                defaultSiteId = repository.accountRepository.defaultSiteId()
            )
            // Unlike the reservation branch, the title is fixed to Amount Due and payment is
            // marked required.
            PaymentUiState(
                isFreePayment = isFreePayment,
                isResButtonEnabled = true,
                isPaymentSelectionEnabled = paymentPlatform != null && paymentPlatform.isFree.not(),
                totalTitle = "Amount Due",
                totalPrice = payYourCheckFormState.finalTotalDue,
                paymentPlatform = paymentPlatform,
                finalPaymentState = finalPaymentState,
                isPaymentRequired = true,
                giftCardPriceLocalized = payYourCheckFormState.amountAppliedFromGiftCard.takeIf {
                    // The applied gift-card amount is shown only when it is positive, the check
                    // allows gift cards and the form opted in. Otherwise the field is null.
                    it.amount.compareTo(BigDecimal.ZERO) > 0 && check.allowsGiftCardPayments && payYourCheckFormState.applyGiftCard
                }
            )
        }
    ).asLiveData(viewModelScope.coroutineContext)

}
