package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import unnamed.AppConfig
import unnamed.ParcelOrderContext
import io.reactivex.rxjava3.functions.Predicate as PairPredicate

/**
 * Passes only when delivery contacts are enabled in AppConfig and the flow type is Delivery. The
 * order context, user settings and flag are not read.
 */
internal object DeliveryFlowFilter : PairPredicate<Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>> {

    private fun isDeliveryFlowAllowed(quadruple: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        val params = quadruple.first
        val config = AppConfig.getInstance()
        // The config flag is read on every test rather than captured once, so it always reflects
        // the current AppConfig value.
        return config.isDeliveryContactEnabled() && params.flowType is ContactFlowType.Delivery
    }

    override fun test(value: Quadruple<ContactScreenParams, ParcelOrderContext, UserSettings, Boolean>): Boolean {
        return isDeliveryFlowAllowed(value)
    }
}
