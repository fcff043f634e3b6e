/*
 * Pairs each transport state with the one date fixed at construction, so every emission from a
 * single API call carries the same timestamp.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.Date
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.TransportState

class ResponseDateMapper(val date: Date) : Function<TransportState, Pair<TransportState, Date>> {
    override fun apply(transportState: TransportState) = Pair(transportState, date)
}
