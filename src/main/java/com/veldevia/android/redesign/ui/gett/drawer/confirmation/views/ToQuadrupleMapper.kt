/*
 * Flattens a Data price paired with a triple of settings, payment data and selection into one
 * Quadruple.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import kotlin.Pair
import kotlin.Triple
import unnamed.CarClassSelection
import unnamed.PricingState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object ToQuadrupleMapper : Function<Pair<PricingState.Data,
        Triple<UserSettings, UserPaymentMethodData, CarClassSelection>>,
        Quadruple<PricingState.Data, UserSettings, UserPaymentMethodData, CarClassSelection>> {
    /**
     * Only the nesting changes: Data stays first, and the selection, third in the triple, ends up
     * fourth.
     */
    override fun apply(
        it: Pair<PricingState.Data,
                Triple<UserSettings, UserPaymentMethodData, CarClassSelection>>,
    ) = Quadruple(
        first = it.first,
        second = it.second.first,
        third = it.second.second,
        fourth = it.second.third,
    )
}
