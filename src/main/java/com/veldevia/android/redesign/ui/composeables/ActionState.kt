/*
 * Wraps an optional button action, so callers read resolvedOnAction and resolvedActionName without
 * branching, while Empty supplies a no-op callback and empty text.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

sealed class ActionState {

    val resolvedOnAction: () -> Unit
        get() = when (this) {
            is Action -> getOnAction()
            // Empty yields a lambda that does nothing, so callers can invoke the result
            // unconditionally.
            Empty -> { {} }
        }

    val resolvedActionName: NativeText
        get() = when (this) {
            is Action -> getActionName()
            Empty -> NativeText.EMPTY
        }

    class Action(
        private val actionName: NativeText,
        private val isEnable: Boolean = true,
        private val onAction: () -> Unit = {},
    ) : ActionState() {
        fun getActionName(): NativeText = actionName
        fun getOnAction(): () -> Unit = onAction
        fun isEnabled(): Boolean = isEnable
    }

    data object Empty : ActionState()
}
