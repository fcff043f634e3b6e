/*
 * Turns any activity result into one fixed SelectTabParams, as an RxJava Function whose apply just
 * delegates to toDefaultState.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.functions.Function
import unnamed.SelectTabParams

object DefaultStateMapper: Function<RideFlowState.ActivityResultParams, SelectTabParams> {
    override fun apply(activityResultParams: RideFlowState.ActivityResultParams): SelectTabParams {
        return toDefaultState(activityResultParams)
    }

    fun toDefaultState(activityResultParams: RideFlowState.ActivityResultParams): SelectTabParams {
        // The argument is never read, so every input gives equal params.
        return SelectTabParams(1, false);
    }
}
