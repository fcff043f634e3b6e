/*
 * Whether a sheet is shown, possibly as a peek, or hidden, with optional animation flags and
 * callbacks.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class SheetVisibility {
    data class ShowState(val isPeek: Boolean, val isShowAnimation: Boolean = false, val showCallback: () -> Unit = {}) : SheetVisibility()
    /** [callback] runs once the drawer has finished hiding. */
    data class HideState(val isHideAnimation: Boolean = false, val callback: () -> Unit = {}) : SheetVisibility()
    /**
     * True for any ShowState, whether peek or not.
     */
    fun isShow(): Boolean {
        return this is ShowState
    }
}
