/*
 * Reshapes a pair of (selected offset, offset list, details pair) and order context into a flat
 * four-value Quadruple, so QuadrupleFilter and later stages can read each part by position without
 * nested accessors.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import io.reactivex.rxjava3.functions.Function
import unnamed.FlightOffset as FlightOffsetValue
import unnamed.ParcelOrderContext

internal object QuadrupleBuilder : Function<Pair<Triple<FlightOffsetValue, List<FlightOffsetValue>, Pair<FlightDetailsResUIDataMode, Boolean>>, ParcelOrderContext>,
        Quadruple<FlightOffsetValue, List<FlightOffsetValue>, FlightDetailsResUIDataMode, ParcelOrderContext>> {
    override fun apply(it: Pair<Triple<FlightOffsetValue, List<FlightOffsetValue>, Pair<FlightDetailsResUIDataMode, Boolean>>, ParcelOrderContext>): Quadruple<FlightOffsetValue, List<FlightOffsetValue>, FlightDetailsResUIDataMode, ParcelOrderContext> {
        val flightOffsetsAndDetails = it.first
        val parcelOrderContext = it.second
        // Only the UI state is taken from the details pair; its Boolean is dropped, so later
        // stages cannot see it.
        return Quadruple(
            flightOffsetsAndDetails.first,
            flightOffsetsAndDetails.second,
            flightOffsetsAndDetails.third.first,
            parcelOrderContext
        )
    }
}
