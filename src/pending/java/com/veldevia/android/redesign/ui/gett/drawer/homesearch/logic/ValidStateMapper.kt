/*
 * Turns a validity flag into a stream of HomeMapAction. A false flag logs and yields a single
 * HomeMapAction.Nothing. A true flag takes the address observable held in
 * addressDataSubject().value and pairs each address with the latest combination of six model
 * streams. It keeps only the first such pair and maps it through SevenTupleMapper and then
 * ViewStateMapper, producing at most one action.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapAction

import io.reactivex.rxjava3.kotlin.withLatestFrom

import io.reactivex.rxjava3.core.ObservableSource
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
class ValidStateMapper(val model: HomeMapLogicViewModel) : Function<Boolean, ObservableSource<HomeMapAction>> {

    override fun apply(isValidState: Boolean): ObservableSource<HomeMapAction> {
        return if (isValidState) {
            // withLatestFrom drops addresses that arrive before all six combined sources have
            // emitted. take(1) then completes the stream after the first paired address, so later
            // changes to these sources produce no further action here.
            model
                .addressDataSubject().value
                .withLatestFrom(
                    Observable.combineLatest(
                        model.locationRepository().location,
                        model.bookingStateSubject().getBookingState(),
                        model.mapOptionsSubject(),
                        model.pickupDataSubject(),
                        model.locationAddressesSubject().getLocationAddresses(),
                        model.gettStatesSubject().getHomeSearchSubStates(),
                        SixTupleCombiner
                    )
                )
                .take(1L)
                .map(SevenTupleMapper)
                .map(ViewStateMapper(model))
        } else {
            // Invalid state does not leave the stream empty: it still yields one Nothing action.
            Logger.debug("Data Entry Point - else")
            Observable.just(HomeMapAction.Nothing)
        }
    }
}
