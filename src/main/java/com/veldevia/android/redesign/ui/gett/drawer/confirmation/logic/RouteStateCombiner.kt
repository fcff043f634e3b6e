/*
 * RxJava mapper that flattens a nested result of combined streams into one Seven, so downstream
 * code can use slot positions instead of chained first and second accessors.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel.ConfirmationTrigger

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object RouteStateCombiner : Function<
        Pair<Triple<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>, Boolean, Pair<Long, ConfirmationTrigger>>, BookingState>,
        Seven<GettAddressData, GettAddressData, List<GettAddress>, Boolean, Long, ConfirmationTrigger, BookingState>> {
    /**
     * The quadruple's first three items fill slots one to three, the Triple's middle Boolean fills
     * slot four, the inner Pair's Long and trigger fill slots five and six, and the outer
     * BookingState fills slot seven; the quadruple's own Boolean is dropped.
     */
    override fun apply(it: Pair<Triple<Quadruple<GettAddressData, GettAddressData, List<GettAddress>, Boolean>, Boolean, Pair<Long, ConfirmationTrigger>>, BookingState>): Seven<GettAddressData, GettAddressData, List<GettAddress>, Boolean, Long, ConfirmationTrigger, BookingState> =
        Seven(
            it.first.first.first,
            it.first.first.second,
            it.first.first.third,
            it.first.second,
            it.first.third.first,
            it.first.third.second,
            it.second
        )
}
