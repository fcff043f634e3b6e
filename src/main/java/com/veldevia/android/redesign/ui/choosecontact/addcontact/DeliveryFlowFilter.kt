package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

/**
 * Passes only when delivery contacts are enabled (the rollout flag) and the flow type is Delivery. The
 * order context, user settings and flag are not read.
 */
internal object DeliveryFlowFilter : PairPredicate<Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>> {

    private fun isDeliveryFlowAllowed(quadruple: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        val params = quadruple.first
        // The flag is read on every test rather than captured once, so it always reflects the
        // current rollout value.
        return FeatureFlags.isDeliveryContactsPresentationEnabled() && params.flowType is ContactFlowType.Delivery
    }

    override fun test(value: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        return isDeliveryFlowAllowed(value)
    }
}
