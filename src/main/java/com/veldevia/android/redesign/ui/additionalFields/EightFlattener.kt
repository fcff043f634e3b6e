/*
 * Flattens a pair of a String and a seven-value Seven tuple into one eight-value Eight tuple, so
 * later RxJava stages can destructure all eight values in a single step. The String becomes the
 * first slot, and the Seven's values each shift one position right, keeping their order and types.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import unnamed.FlightOffset as FlightOffsetValue
import io.reactivex.rxjava3.functions.Function
import unnamed.ParcelOrderContext

internal object EightFlattener : Function<Pair<String, Seven<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>>,
        Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>> {
    override fun apply(it: Pair<String, Seven<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>>): Eight<String, Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?> {
        // Order matters: ValidatedFlightFilter and ValidatedFlightMapper destructure the result by
        // position, so slot two must stay the Boolean and slot three the validation state.
        return Eight(
            it.first,
            it.second.first,
            it.second.second,
            it.second.third,
            it.second.fourth,
            it.second.fifth,
            it.second.sixth,
            it.second.seventh
        )
    }
}
