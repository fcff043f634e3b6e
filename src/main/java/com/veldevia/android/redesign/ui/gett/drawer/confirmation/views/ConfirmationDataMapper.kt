/*
 * Flattens a nested triple, whose first part pairs the selected division params with a
 * Boolean-and-Long pair, into a HiFive of five values in this order: params, Boolean, Long,
 * booking state and address data.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Pair
import kotlin.Triple
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as Mapper

internal object ConfirmationDataMapper :
    Mapper<Triple<Pair<ClassSelectorDrawerViewModel.SelectedDivisionParams, Pair<Boolean, Long>>, BookingState, GettAddressData>,
        HiFive<ClassSelectorDrawerViewModel.SelectedDivisionParams, Boolean, Long, BookingState, GettAddressData>> {

    /**
     * Position is the only thing that separates the values: first.second.first is the Boolean and
     * first.second.second is the Long, which matches the (scheduleAt > 0, scheduleAt) shape that
     * ScheduleToPairMapper builds.
     */
    private fun buildConfirmationData(it: Triple<Pair<ClassSelectorDrawerViewModel.SelectedDivisionParams, Pair<Boolean, Long>>, BookingState, GettAddressData>) =
        HiFive(
            it.first.first,
            it.first.second.first,
            it.first.second.second,
            it.second,
            it.third
        )

    override fun apply(t: Triple<Pair<ClassSelectorDrawerViewModel.SelectedDivisionParams, Pair<Boolean, Long>>, BookingState, GettAddressData>) =
        buildConfirmationData(t)

}
