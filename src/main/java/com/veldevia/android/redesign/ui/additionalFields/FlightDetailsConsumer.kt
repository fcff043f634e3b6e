/*
 * Sends an analytics event for validated flight details, as an RxJava side-effect consumer on the
 * eight-value tuple once slot three has been narrowed to FlightDetailsResUIData. Only the flight
 * details are read, and the other seven values are ignored.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer
import unnamed.FlightOffset as FlightOffsetValue
import unnamed.ParcelOrderContext

internal object FlightDetailsConsumer :
    Consumer<Eight<String, Boolean, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>> {
    override fun accept(
        it: Eight<String, Boolean, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>
    ) {
        // Destructures by position, so slot three must already be FlightDetailsResUIData; the type
        // parameter guarantees this, and no runtime cast is needed.
        val (_, _, data, _, _, _, _, _) = it
        // Arguments go in the order trackFlightDetails takes them, which interleaves origin and
        // destination fields instead of grouping them.
        Analytics.getInstance().trackFlightDetails(
            data.flightCode,
            data.originFlightTimeForEvents,
            data.destFlightTimeForEvents,
            data.destAirportCity,
            data.originAirportTerminalForEvents,
            data.originAirportCity,
            data.destAirportTerminalForEvents,
            // 0 when the flight details carry no offset
            data.flightOffset?.defaultOffset?.minutes ?: 0
        )
    }

}
