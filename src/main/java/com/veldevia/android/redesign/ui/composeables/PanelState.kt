/*
 * Marks a panel as collapsed or expanded; exhaustive when needs no else.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class PanelState {
    data object Collapsed : PanelState()
    data object Expanded : PanelState()
}
