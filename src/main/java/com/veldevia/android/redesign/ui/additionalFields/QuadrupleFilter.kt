/*
 * Lets a Quadruple through only when its selected flight offset is non-zero and its UI state holds
 * flight details.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import unnamed.FlightOffset as FlightOffsetValue
import io.reactivex.rxjava3.functions.Predicate as PairPredicate
import unnamed.ParcelOrderContext

internal object QuadrupleFilter :
    PairPredicate<Quadruple<FlightOffsetValue, List<FlightOffsetValue>,
            FlightDetailsResUIDataMode,
            ParcelOrderContext>> {
    override fun test(it: Quadruple<FlightOffsetValue, List<FlightOffsetValue>, FlightDetailsResUIDataMode, ParcelOrderContext>): Boolean =
        it.first.minutes != 0 && it.third is FlightDetailsResUIData
}
