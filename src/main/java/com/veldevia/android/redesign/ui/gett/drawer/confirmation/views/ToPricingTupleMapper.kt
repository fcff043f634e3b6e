/*
 * Flattens a nested pairing into one five-field HiFive. The inner pair holds a pricing state and a
 * selection, and the triple holds settings, payment data and a user price selection.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import kotlin.Pair
import kotlin.Triple
import unnamed.CarClassSelection
import unnamed.PricingState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

/**
 * The out projections let the mapper accept a pair whose inner types are subtypes, such as
 * PricingState.Data in place of PricingState. The HiFive still types that field as PricingState.
 */
object ToPricingTupleMapper : Function<
        Pair<out Pair<out PricingState, CarClassSelection>,
                out Triple<out UserSettings, UserPaymentMethodData, Int>>,
        HiFive<PricingState,
                CarClassSelection,
                UserSettings,
                UserPaymentMethodData,
                Int>,
        > {
    /**
     * Flattens ((pricing, selection), (settings, payment, user price selection)) into five fields
     * in that order.
     */
    override fun apply(
        it: Pair<out Pair<out PricingState,
                CarClassSelection>,
                out Triple<out UserSettings,
                        UserPaymentMethodData,
                        Int>>,
    ) = HiFive(
        first = it.first.first,
        second = it.first.second,
        third = it.second.first,
        fourth = it.second.second,
        fifth = it.second.third,
    )
}
