/*
 * Picks which mandatory credit card case applies to an order, or EMPTY_STATE when none does.
 * resolveType first rules out payments that are not cash or that already have a selectable option
 * chosen. It then checks order and car class rules in a fixed order, and the first match wins.
 */
package com.veldevia.android.redesign.model

import com.veldevia.android.legacy.model.CarClass
import unnamed.PaymentSelectionState
import unnamed.UserPaymentMethodData

enum class MandatoryCreditCardType {
    EMPTY_STATE,
    FUTURE_ORDER_WITH_CREDIT_CARD,
    FIXED_PRICE_WITH_CREDIT_CARD,
    CLASS_PAYMENT_METHOD_IS_CREDIT_CARD,
    OFSE_B2C_ORDER_WITH_CREDIT_CARD;
    companion object {
        fun resolveType(
            orderData: OrderData,
            carClass: CarClass,
            account: PaymentSelectionState,
            userPaymentMethodData: UserPaymentMethodData
        ): MandatoryCreditCardType {
            val isCash = account.isCashPayment
            val isSelectedReady = account.isSelectedReady()
            val isCreditCardValid = account.isCreditCardValid()
            val hasSelectedCreditCard = account.getSelectedOption()?.isSelectable() == true
            val hasCardsOfType = userPaymentMethodData.hasCardsOfType(isBusiness = false)
            // && binds tighter than ||, so the last clause needs all three: nothing selected is
            // ready, no valid card, and the user has private cards (isBusiness = false).
            if (!isCash || hasSelectedCreditCard || !isSelectedReady && !isCreditCardValid && hasCardsOfType) {
                return EMPTY_STATE
            }
            val isFutureOrder = carClass.futureOrderSettings.isCreditCardOnly && orderData.isScheduled
            val priceCommunication = orderData.priceCommunicationOption
            val isFixedPrice =
                priceCommunication?.isFixed == true && carClass.isEstimatedCostWithCreditCardOnly
            // First match wins, so a scheduled order in a class whose future orders take only
            // cards gives FUTURE_ORDER_WITH_CREDIT_CARD even when the price is also fixed.
            return when {
                isFutureOrder -> FUTURE_ORDER_WITH_CREDIT_CARD
                isFixedPrice -> FIXED_PRICE_WITH_CREDIT_CARD
                carClass.isSingleSpecialPaymentType -> CLASS_PAYMENT_METHOD_IS_CREDIT_CARD
                orderData.isConsentRequired -> OFSE_B2C_ORDER_WITH_CREDIT_CARD
                else -> EMPTY_STATE
            }
        }
    }
}
