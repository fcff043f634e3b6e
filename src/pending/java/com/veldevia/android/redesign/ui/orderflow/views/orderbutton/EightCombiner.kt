/*
 * Turns eight type-erased callback arguments into one Eight value, so downstream code gets the
 * combined order button inputs as a single tuple. Each argument is cast to a fixed type by its
 * position, and the tuple is then cast to R.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.MandatoryCreditCardType

import unnamed.CategoryMedia
import unnamed.LocationUpdate
import unnamed.OrderFlowConfig
import unnamed.OrderFlowState
import unnamed.ThreeDsData

// Packs the eight latest combined values into a single Eight tuple.
internal class EightCombiner<T1, T2, T3, T4, T5, T6, T7, T8, R> :
    unnamed.Callback8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
    /**
     * Callers must supply the values in exactly this order. Each positional cast is checked at run
     * time, so a value of another type, or null in any slot but the fourth, throws here. The final
     * cast to R is unchecked.
     */
    override fun invoke(first: T1, second: T2, third: T3, fourth: T4, fifth: T5, sixth: T6, seventh: T7, eighth: T8): R =
        com.veldevia.android.redesign.extentions.Eight(
            first as CategoryMedia,
            second as OrderFlowConfig,
            third as OrderFlowState,
            fourth as MandatoryCreditCardType?,
            fifth as LocationUpdate,
            sixth as Boolean,
            seventh as UserSettings,
            eighth as ThreeDsData
        ) as R
}
