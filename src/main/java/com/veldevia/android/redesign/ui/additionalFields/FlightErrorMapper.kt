/*
 * Logs a stream error and turns it into an ErrorState UI state, so the error can be shown.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger

internal object FlightErrorMapper : Function<Throwable, FlightDetailsResUIDataMode> {
    override fun apply(it: Throwable): FlightDetailsResUIDataMode {
        Logger.log("error it ${it.stackTrace} ${it.message}")
        // A null message becomes the text "null" through toString.
        return FlightDetailsResUIDataMode.ErrorState(it.message.toString())
    }
}
