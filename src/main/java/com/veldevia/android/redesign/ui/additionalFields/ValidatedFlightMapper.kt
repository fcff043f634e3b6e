/*
 * Narrows the third slot of the eight-value tuple from a general validation state to the
 * FlightDetailsResUIData it carries, and leaves the other seven values in place. It needs an
 * earlier stage such as ValidatedFlightFilter to reject other states. Its output type is exactly
 * what FlightDetailsConsumer accepts, so the consumer can read flight details without casting.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated
import unnamed.FlightOffset as FlightOffsetValue
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

internal object ValidatedFlightMapper :
    Function<Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>,
            Eight<String, Boolean, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>> {
    override fun apply(
        it: Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>
    ): Eight<String, Boolean, FlightDetailsResUIData, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?> {
        // All eight values are destructured so that seven can be passed through in the same
        // positions.
        val (flightNumber, isEnabled, iconMode, details, carClass, parcelOrderContext, settings, flightOffset) = it
        // The double cast is unchecked: a state that is not FlightValidated, or whose resData is
        // another type, throws ClassCastException, and the stream ends with an error.
        return Eight(flightNumber, isEnabled, (iconMode as FlightValidated).resData as FlightDetailsResUIData, details, carClass, parcelOrderContext, settings, flightOffset)
    }
}
