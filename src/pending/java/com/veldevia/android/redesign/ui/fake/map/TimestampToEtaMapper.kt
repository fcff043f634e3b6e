/*
 * Turns timestamp values into ETA box states for a Ride, formatting each one in the ride's time
 * zone.
 */
package com.veldevia.android.redesign.ui.fake.map

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import java.util.Date
import unnamed.DateFormatter
import unnamed.EtaInfo
import io.reactivex.rxjava3.functions.Function
import unnamed.InfoState
import unnamed.TimestampValue

class TimestampToEtaMapper(private val ride: Ride) : Function<TimestampValue, InfoState> {
    
    override fun apply(t: TimestampValue): InfoState = mapTimestamp(t)
    
    private fun mapTimestamp(value: TimestampValue): InfoState {
        // Date takes the timestamp as milliseconds since the epoch. The formatter may return null.
        val format = DateFormatter.format(Date(value.timestamp()), ride.getTimeZone())
        
        // Both conditions must hold for the box to show. For example, a timestamp of 0 stays
        // hidden even if it formats, and a positive timestamp with a null format is hidden too.
        return if (format != null && value.timestamp() > 0) {
            InfoState(
                isVisible = mutableStateOf(true),
                eta = mutableStateOf(EtaInfo(eta = NativeText.Simple(format))),
            )
        } else {
            InfoState(mutableStateOf(false))
        }
    }
    
}
