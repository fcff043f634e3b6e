/*
 * RxJava mapper that returns the camera update from a pair of a sub-state and a camera update,
 * discarding the sub-state so only the camera update moves downstream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.gett.enums.GettStates.ConfirmationSubStates

import io.reactivex.rxjava3.functions.Function

object SecondValueSelector : Function<Pair<ConfirmationSubStates, CameraUpdate2>, CameraUpdate2> {
    override fun apply(it: Pair<ConfirmationSubStates, CameraUpdate2>): CameraUpdate2 {
        return it.second
    }
}
