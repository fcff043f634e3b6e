/*
 * Packs the seven arguments of an RxJava Function7 combiner into one Seven tuple in argument
 * order: an enabled flag, validation state, details pair, car class, order context, settings and
 * flight offset. EightFlattener later puts a String in front of this tuple, so each argument's
 * position fixes its slot in the Eight.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState as FlightNumberIconMode
import io.reactivex.rxjava3.functions.Function7
import unnamed.FlightOffset as FlightOffsetValue
import unnamed.ParcelOrderContext

internal object SevenCombiner : Function7<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue,
        Seven<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?>> {
    override fun apply(
        isEnabled: Boolean,
        iconMode: FlightNumberIconMode,
        details: Pair<FlightDetailsResUIDataMode, Boolean>,
        t4: CarClass,
        t5: ParcelOrderContext,
        t6: UserSettings,
        flightOffset: FlightOffsetValue
    ): Seven<Boolean, FlightNumberIconMode, Pair<FlightDetailsResUIDataMode, Boolean>, CarClass, ParcelOrderContext, UserSettings, FlightOffsetValue?> {
        // The offset argument is non-null but is stored in a nullable slot, which matches the
        // Seven and Eight types used later.
        return Seven(isEnabled, iconMode, details, t4, t5, t6, flightOffset)
    }
}
