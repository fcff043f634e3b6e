/*
 * Serves as a Compose DisposableEffect result: when the effect is disposed, the drawer view model
 * is deactivated if active.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

class PlanRideDrawerDisposable(private val model: BaseDrawerViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        model.deactivateIfActive()
    }
}
