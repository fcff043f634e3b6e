/*
 * Passes activity results only when resultCode equals Activity.RESULT_OK, which is -1 on Android;
 * requestCode is not checked.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import android.app.Activity
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.functions.Predicate

/**
 * ResultCodeMinusOneFilter - Filter that passes events where resultCode == -1.
 */
object ResultCodeMinusOneFilter : Predicate<RideFlowState.ActivityResultParams> {
    override fun test(result: RideFlowState.ActivityResultParams): Boolean {
        // Cancelled results (RESULT_CANCELED, 0) and custom codes are dropped.
        return result.resultCode == Activity.RESULT_OK
    }
}
