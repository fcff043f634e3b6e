/*
 * Show or hide requests for a sheet, each carrying a callback; Hide's callback defaults to doing
 * nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp

sealed class SheetAction {
    data class Show(val callback: () -> Unit, val collapsedHeight: Dp, val collapseOrExpand: Boolean): SheetAction()
    data class Hide(val callback: () -> Unit = {}): SheetAction()
}
