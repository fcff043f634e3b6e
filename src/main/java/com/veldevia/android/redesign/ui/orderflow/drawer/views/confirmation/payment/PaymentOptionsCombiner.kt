/*
 * Bundles the four latest order-flow values into one Quadruple, so Observable.combineLatest can
 * emit them together. The click stream in OrderPaymentBottomViewModel pairs each throttled click
 * with this bundle and unpacks it in the same field order.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function4
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import unnamed.GeocodeData

internal class PaymentOptionsCombiner :
    Function4<DivisionStateData, GeocodeData, Long, UserSettings, Quadruple<DivisionStateData, GeocodeData, Long, UserSettings>> {

    override fun apply(
        divisionStateData: DivisionStateData,
        pickupData: GeocodeData,
        tip: Long,
        userSettings: UserSettings
    ): Quadruple<DivisionStateData, GeocodeData, Long, UserSettings> {
        return Quadruple(divisionStateData, pickupData, tip, userSettings)
    }
}
