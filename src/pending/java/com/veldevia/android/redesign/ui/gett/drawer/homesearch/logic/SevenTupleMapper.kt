/*
 * Flattens a Pair of an address and a Sixth into one Seven, keeping the address first and the
 * Sixth's six values after it in their order. ValidStateMapper gets this Pair from withLatestFrom,
 * with the address as the first slot and the SixTupleCombiner output as the second. It then passes
 * the Seven to ViewStateMapper, which destructures it by this same slot order. The nullable
 * options and pickup slots are passed through without any check.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapOptions
import com.veldevia.android.redesign.ui.gett.enums.GettStates

import unnamed.BookingState
import unnamed.LocationAddressesState
import unnamed.PickupData
import io.reactivex.rxjava3.functions.Function

object SevenTupleMapper : Function<
        Pair<
                GettAddressData,
                Sixth<
                        UserLocation,
                        BookingState,
                        HomeMapOptions?,
                        PickupData?,
                        LocationAddressesState,
                        GettStates>
                >,
        Seven<
                GettAddressData,
                UserLocation,
                BookingState,
                HomeMapOptions?,
                PickupData?,
                LocationAddressesState,
                GettStates
                >
        > {
    // For example, Pair(a, Sixth(l, b, o, p, s, g)) becomes Seven(a, l, b, o, p, s, g). Reordering
    // here would shift every value in ViewStateMapper's destructuring.
    override fun apply(t: Pair<GettAddressData, Sixth<UserLocation, BookingState, HomeMapOptions?, PickupData?, LocationAddressesState, GettStates>>) =
        Seven(
            t.first,
            t.second.first,
            t.second.second,
            t.second.third,
            t.second.fourth,
            t.second.fifth,
            t.second.sixth
                )
}
