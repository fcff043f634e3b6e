/*
 * Gates the locate-and-route button stream on the app state by returning one ObservableSource for
 * each state.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
/**
 * Only a RideState yields mapNotifier's stream. Every other state yields Observable.never() instead.
 */
internal class MapStateMapper(
    private val mapNotifier: Observable<BaseMapViewModel.LocateAndRouteButtonParams>
) :
    Function<GettStates, ObservableSource<out BaseMapViewModel.LocateAndRouteButtonParams>> {
    override fun apply(gettState: GettStates): ObservableSource<out BaseMapViewModel.LocateAndRouteButtonParams> {
        // Observable.never() emits nothing and never completes. Under switchMap, a non-ride state
        // therefore silences the button stream without ending the outer chain.
        return if (gettState is GettStates.RideState) mapNotifier else Observable.never()
    }
}
