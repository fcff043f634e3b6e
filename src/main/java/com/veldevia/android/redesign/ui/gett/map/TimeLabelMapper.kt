/*
 * Turns an ETA time into the state of the ETA box, formatting it in the ride's time zone.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import java.util.Date
import unnamed.DateFormatUtils
import unnamed.EtaBoxState
import unnamed.EtaText
import unnamed.EtaTime
import io.reactivex.rxjava3.functions.Function

class TimeLabelMapper(
    private val ride: Ride
) : Function<EtaTime, EtaBoxState> {

    override fun apply(value: EtaTime): EtaBoxState = toTimeLabelState(value)

    private fun toTimeLabelState(value: EtaTime): EtaBoxState {
        // The time is formatted before the check below, so a zero value is still formatted as the
        // epoch.
        val timeStr = DateFormatUtils.formatShortTimeZone(
            Date(value.valueOrZero),
            ride.timeZoneId
        )
        // The box shows only when formatting succeeds and the value is positive. A zero or
        // negative value, or a null format, hides the box and leaves leftPart unset.
        return if (timeStr != null && value.valueOrZero > 0) {
            EtaBoxState(
                isVisible = mutableStateOf(true),
                leftPart = mutableStateOf(EtaText(text = NativeText.Simple(timeStr)))
            )
        } else {
            EtaBoxState(
                isVisible = mutableStateOf(false)
            )
        }
    }
}
