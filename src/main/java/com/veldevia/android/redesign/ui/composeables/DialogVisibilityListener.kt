/*
 * Fragment lifecycle callbacks that reset a boolean state from manager.hasVisibleDialog() each
 * time a fragment view is created or destroyed. The state is recomputed on each event rather than
 * toggled. UnregisterDialogListener removes these callbacks.
 */
package com.veldevia.android.redesign.ui.composeables

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class DialogVisibilityListener(
    private val state: MutableState<Boolean>,
    private val manager: FragmentManager
) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(
        fmChild: FragmentManager,
        fragment: Fragment,
        view: View,
        savedInstanceState: Bundle?
    ) {
        state.value = manager.hasVisibleDialog()
    }

    override fun onFragmentViewDestroyed(fmChild: FragmentManager, fragment: Fragment) {
        // The outer manager is queried here, not fmChild.
        state.value = manager.hasVisibleDialog()
    }
}
