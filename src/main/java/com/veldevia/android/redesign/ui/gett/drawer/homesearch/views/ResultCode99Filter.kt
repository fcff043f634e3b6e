/*
 * Passes activity results only when requestCode is 99; resultCode is not checked here,
 * ResultCodeMinusOneFilter covers that.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.functions.Predicate

/**
 * ResultCode99Filter - Filter that passes events where requestCode == 99.
 */
object ResultCode99Filter : Predicate<RideFlowState.ActivityResultParams> {
    override fun test(result: RideFlowState.ActivityResultParams): Boolean {
        return result.requestCode == 99
    }
}
