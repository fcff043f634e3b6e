/*
 * Immutable settings for a dialog's positive and negative call-to-action buttons and their layout.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

/**
 * Both labels default to null and the callback does nothing by default; its Boolean argument
 * separates positive from negative actions.
 */
data class DialogsCtaButtonsState(
    val positiveButton: NativeText? = null,
    val negativeButton: NativeText? = null,
    val forceOrderVertically: Boolean = false,
    val forceNegativeButtonAsText: Boolean = false,
    val onDialogAction: (isPositive: Boolean) -> Unit = {}
)
