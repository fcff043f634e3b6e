/*
 * Packs settings, active ride state, booking state and transport state, in that order, into one
 * Quadruple, the shape ScheduleStateMapper destructures.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function4
import unnamed.TransportState

object SettingsCombiner : Function4<UserSettings, ActiveRideState, BookingState, TransportState, Quadruple<UserSettings, ActiveRideState, BookingState, TransportState>> {
    override fun apply(t1: UserSettings, t2: ActiveRideState, t3: BookingState, t4: TransportState) = Quadruple(t1, t2, t3, t4)
}
