/*
 * Packs six latest values into a Sixth in argument order: location, booking state, map options,
 * pickup data, location addresses and states. ValidStateMapper passes it as the combiner to
 * Observable.combineLatest. That operator calls it again whenever any of the six sources emits,
 * once each source has emitted at least once.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapOptions
import com.veldevia.android.redesign.ui.gett.enums.GettStates

import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function6
import unnamed.LocationAddressesState
import unnamed.PickupData

object SixTupleCombiner : Function6<
        UserLocation,// t1: UserLocation,
        BookingState,// t2: BookingState,
        HomeMapOptions?,// t3: HomeMapOptions?,
        PickupData?,// t4: PickupData?,
        LocationAddressesState,// t5: LocationAddressesState,
        GettStates,// t6: GettStates
        Sixth<UserLocation, BookingState, HomeMapOptions?, PickupData?, LocationAddressesState, GettStates>
        >{
    /**
     * The argument order must match the order of the sources in ValidStateMapper's combineLatest
     * call, since values are matched by position, not by type alone.
     */
    override fun apply(
        t1: UserLocation,
        t2: BookingState,
        t3: HomeMapOptions?,
        t4: PickupData?,
        t5: LocationAddressesState,
        t6: GettStates
    ) = Sixth(t1, t2, t3, t4, t5, t6)
}
