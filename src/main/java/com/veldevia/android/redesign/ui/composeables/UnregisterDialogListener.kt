/*
 * A disposal result that unregisters a DialogVisibilityListener from the given manager, so
 * fragment view events stop updating its state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.FragmentManager

class UnregisterDialogListener(
    private val manager: FragmentManager,
    private val listener: DialogVisibilityListener
) : DisposableEffectResult {
    override fun dispose() {
        manager.unregisterFragmentLifecycleCallbacks(listener)
    }
}
