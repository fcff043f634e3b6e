/*
 * Turns seven type-erased callback arguments into one Seven value holding, in order, a Long,
 * pickup data, category media, user settings, order flow state, order data and a Boolean.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.OrderData

import unnamed.CategoryMedia
import unnamed.OrderFlowState
import unnamed.PickupData

// Packs the seven latest combined values into a single Seven tuple.
internal class SevenCombiner<T1, T2, T3, T4, T5, T6, T7, R> :
    unnamed.Callback7<T1, T2, T3, T4, T5, T6, T7, R> {
    /**
     * No slot accepts null, and a value of the wrong type throws on its cast. The closing cast to
     * R is unchecked.
     */
    override fun invoke(first: T1, second: T2, third: T3, fourth: T4, fifth: T5, sixth: T6, seventh: T7): R =
        com.veldevia.android.redesign.extentions.Seven(
            first as Long,
            second as PickupData,
            third as CategoryMedia,
            fourth as UserSettings,
            fifth as OrderFlowState,
            sixth as OrderData,
            seventh as Boolean
        ) as R
}
