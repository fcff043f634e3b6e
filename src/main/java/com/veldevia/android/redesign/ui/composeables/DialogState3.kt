/*
 * Holds either one dialog, described by a DialogState and its cancel parameters, or Empty. The
 * derived properties expose those parameters' callbacks and cancel flag, falling back to null
 * callbacks and cancelable true for Empty.
 */
package com.veldevia.android.redesign.ui.composeables

import kotlin.random.Random
import unnamed.AppDialogCancelableParams

sealed class DialogState3 {
    data class Dialog(
        private val type: DialogState,
        private val cancelableParams: AppDialogCancelableParams = AppDialogCancelableParams(isCancelable = true),
        private val id: Long = Random.nextLong()
    ) : DialogState3() {
        fun getCancelableParams(): AppDialogCancelableParams = cancelableParams
        fun getId(): Long = id
        fun getType(): DialogState = type
    }

    data object Empty : DialogState3()

    val positiveAction: (() -> Unit)?
        get() = when (this) {
            is Dialog -> getCancelableParams().onBackClickWhenDisabled
            else -> null
        }

    val negativeAction: (() -> Unit)?
        get() = when (this) {
            is Dialog -> getCancelableParams().onDismissRequest
            else -> null
        }

    val isCancelable: Boolean
        get() = when (this) {
            is Dialog -> getCancelableParams().isCancelable
            else -> true
        }
}
