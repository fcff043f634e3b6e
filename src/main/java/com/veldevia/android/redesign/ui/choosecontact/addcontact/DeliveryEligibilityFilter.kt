/*
 * Decides whether the current screen params, combined with feature flags and whether the screen is
 * the destination screen, make the contact step eligible. ScreenParamsQuadrupleMapper builds its
 * input, placing the destination flag in the fourth slot.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Predicate

object DeliveryEligibilityFilter : Predicate<Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>> {
    override fun test(quadruple: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean =
        quadruple.component1().let {
            // Because && binds tighter than ||, the result is true for a delivery flow while the
            // destination-only flag is off, or for an order-for-someone-else flow when the flag
            // for this screen kind is off. For example, an order-for-someone-else flow on a
            // non-destination screen with the destination flag on and the non-destination flag off
            // passes, but the same flow on the destination screen with the destination flag on
            // fails.
            val isDestinationScreenType = quadruple.component4()
            val isDeliveryEligible = it.flowType is ContactFlowType.Delivery
            val showDeliveryOnDestinationScreenOnly = FeatureFlags.isDeliveryOnDestinationScreenOnly()
            val isOrderForSomeoneElseEligible = it.flowType is ContactFlowType.OrderForSomeoneElse
            val orderForSomeoneElseEligible = FeatureFlags.isOrderForSomeoneElseOnDestinationEnabled() && isDestinationScreenType
            val orderForSomeoneElseNonDestinationEligible =
                FeatureFlags.isOrderForSomeoneElseNonDestinationEnabled() && !isDestinationScreenType

            // For the order-for-someone-else flow this passes exactly what OrderForSomeoneElseFilter rejects
            !showDeliveryOnDestinationScreenOnly && isDeliveryEligible ||
                    !orderForSomeoneElseEligible && !orderForSomeoneElseNonDestinationEligible && isOrderForSomeoneElseEligible
        }
}
