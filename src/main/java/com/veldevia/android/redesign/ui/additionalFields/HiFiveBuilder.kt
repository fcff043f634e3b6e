/*
 * Flattens a nested pair of (flight number, calendar, details pair) and (order context, settings)
 * into one HiFive, the input that FlightBookingMapper destructures by position.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import java.util.Calendar
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

internal object HiFiveBuilder :
    Function<Pair<Triple<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>>, Pair<ParcelOrderContext, UserSettings>>,
            HiFive<String?, Calendar?, Pair<FlightDetailsResUIDataMode, Boolean>, ParcelOrderContext, UserSettings>> {
    override fun apply(it: Pair<Triple<String, Calendar, Pair<FlightDetailsResUIDataMode, Boolean>>, Pair<ParcelOrderContext, UserSettings>>):
            HiFive<String?, Calendar?, Pair<FlightDetailsResUIDataMode, Boolean>, ParcelOrderContext, UserSettings> =
        HiFive(it.first.first, it.first.second, it.first.third, it.second.first, it.second.second)
}
