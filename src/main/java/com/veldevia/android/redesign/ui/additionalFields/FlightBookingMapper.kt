/*
 * Converts a five-value HiFive of flight number, calendar, details pair, order context and
 * settings into the DataForValidation object used for flight-number validation.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.DataForValidation
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import java.util.Calendar
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

internal object FlightBookingMapper :
    Function<HiFive<String?, Calendar?, Pair<FlightDetailsResUIDataMode, Boolean>, ParcelOrderContext, UserSettings>, DataForValidation> {
    override fun apply(it: HiFive<String?, Calendar?, Pair<FlightDetailsResUIDataMode, Boolean>,
            ParcelOrderContext,
            UserSettings>): DataForValidation {
        val (flightNumber, calendar, detailsBooleanPair, parcelOrderContext, settings) = it
        val detailsMode = detailsBooleanPair.first
        val booleanValue = detailsBooleanPair.second
        // The flight number and calendar are nullable in HiFive but force-unwrapped here, so a
        // null in either throws NullPointerException inside the stream; the two null arguments are
        // passed as fixed values.
        return DataForValidation(flightNumber!!, null, null, calendar!!, detailsMode, booleanValue, parcelOrderContext, settings)
    }
}
