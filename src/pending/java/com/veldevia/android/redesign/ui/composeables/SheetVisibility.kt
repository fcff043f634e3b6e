package com.veldevia.android.redesign.ui.composeables

sealed class SheetVisibility {
    data class Show(val isPeek: Boolean, val isShowAnimation: Boolean = false, val showCallback: () -> Unit = {}) : SheetVisibility()
    data class Hide(val isHideAnimation: Boolean = false, val showCallback: () -> Unit = {}) : SheetVisibility()
    /**
     * True for any Show, whether peeking or not.
     */
    fun isShow(): Boolean {
        return this is Show
    }
}
