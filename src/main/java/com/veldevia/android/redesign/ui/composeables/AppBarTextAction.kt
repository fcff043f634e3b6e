/*
 * Models an app bar text action as either a labelled, optionally disabled clickable action or an
 * empty placeholder.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

sealed class AppBarTextAction {
    class Action(
        val actionName: NativeText,
        val isEnable: Boolean = true,
        val onAction: () -> Unit = {},
    ) : AppBarTextAction()

    data object Empty : AppBarTextAction()
}
