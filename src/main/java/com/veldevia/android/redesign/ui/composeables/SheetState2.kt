package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp

/**
 * A null collapseOrExpand means no request yet, true means expand and false means collapse.
 */
open class SheetState2(
    val collapseOrExpand: MutableState<Boolean?> = mutableStateOf(null),
    val isDraggable: MutableState<Boolean> = mutableStateOf(true),
    val blockAllInteractions: MutableState<TouchBlocker> = mutableStateOf(TouchBlocker.None),
) {
    /**
     * setCallback and show both write this, so the later call replaces the earlier action.
     */
    val callbackState: MutableState<SheetAction?> = mutableStateOf(null)
    val collapsedHeightState: MutableState<Dp?> = mutableStateOf(null)
    val dismissedState: MutableState<Boolean?> = mutableStateOf(null)

    /** A pending nudge (a short lift of the collapsed sheet); the sheet clears it when done. */
    val nudge: MutableState<Boolean?> = mutableStateOf(null)

    /**
     * With the default equality policy, writing the value already held does not notify readers, so
     * a repeated request is ignored.
     */
    fun expand() {
        collapseOrExpand.value = true
    }

    fun collapse() {
        collapseOrExpand.value = false
    }

    fun setCallback(callback: () -> Unit) {
        callbackState.value = SheetAction.Hide(callback)
    }

    fun dismiss() {
        dismissedState.value = true
    }

    fun setCollapsedHeight(collapsedHeight: Dp) {
        collapsedHeightState.value = collapsedHeight
    }

    fun show(callback: () -> Unit, heightToShow: Dp, collapseOrExpand: Boolean) {
        callbackState.value = SheetAction.Show(callback, heightToShow, collapseOrExpand)
    }

    fun nudge() {
        nudge.value = true
    }

    /**
     * A tap on the dim layer, or on the sheet while its content blocks interaction: handed to the
     * touch blocker's callback, if one is set.
     */
    fun onDimClicked() {
        blockAllInteractions.value.touchedCallback?.invoke()
    }
}
