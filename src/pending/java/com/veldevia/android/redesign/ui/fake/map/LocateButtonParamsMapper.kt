/*
 * Maps a nullable RideState and a landing-page flag to the locate and route button params. Idle,
 * searching and ordering turn on locate mode only. Finished and in-ride turn both modes off.
 * Waiting turns on locate mode and copies the flag into route mode and progress.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

object LocateButtonParamsMapper : Function<Pair<RideState?, Boolean>, BaseMapViewModel.ButtonParams> {
    override fun apply(t: Pair<RideState?, Boolean>): BaseMapViewModel.ButtonParams {
        val (state, isLandingPage) = t

        // A null state, or any state not listed here, reaches the else branch and throws
        // NoWhenBranchMatchedException.
        return when {
            state == RideState.Idle || state == RideState.Searching || state == RideState.Ordering -> BaseMapViewModel.ButtonParams(
                isLocateMode = true,
                isRouteMode = false
            )
            state == RideState.Finished  || state == RideState.InRide -> BaseMapViewModel.ButtonParams(
                isLocateMode = false,
                isRouteMode = false
            )
            // For example, (Waiting, true) sets locate, route and progress all to true, while
            // (Waiting, false) sets locate mode only.
            state == RideState.Waiting -> BaseMapViewModel.ButtonParams(
                isLocateMode = true,
                isRouteMode = isLandingPage,
                isProgress = isLandingPage
            )
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
