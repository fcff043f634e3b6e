/*
 * A disposal result that hands teardown to the drawer model through its deactivateIfActive method.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel

class DrawerDisposable(private val model: BaseDrawerViewModel) : DisposableEffectResult {
    override fun dispose() {
        model.deactivateIfActive()
    }
}
