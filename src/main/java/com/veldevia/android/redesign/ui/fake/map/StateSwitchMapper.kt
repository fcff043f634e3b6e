package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as ButtonParams
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.RideState as ActiveRideState
import io.reactivex.rxjava3.core.Observable as Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable as RideLiveData

class StateSwitchMapper(private val source: Flowable<ButtonParams>) : Function<GettStates?, RideLiveData<ButtonParams>> {

    override fun apply(t: GettStates?): RideLiveData<ButtonParams> = mapState(t!!)



    /**
     * Only an active ride gets the button stream; any other state gets an empty stream, so no
     * buttons are emitted.
     */
    private fun mapState(state: GettStates): RideLiveData<ButtonParams> =
        if (state is ActiveRideState)
            source
        else Flowable.empty()
}
