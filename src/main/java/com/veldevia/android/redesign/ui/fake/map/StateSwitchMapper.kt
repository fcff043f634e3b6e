/*
 * Decides per screen state whether button parameters flow. It is meant for switchMap.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as ButtonParams
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.RideState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class StateSwitchMapper(private val source: Observable<ButtonParams>) : Function<GettStates?, Observable<ButtonParams>> {

    override fun apply(t: GettStates?): Observable<ButtonParams> = mapState(t!!)



    private fun mapState(state: GettStates): Observable<ButtonParams> =
        if (state is RideState)
            source
        else Observable.empty()
}
