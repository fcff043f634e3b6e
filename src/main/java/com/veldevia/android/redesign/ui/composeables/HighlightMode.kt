/*
 * Closed set of two states, Normal or Highlighted, for exhaustive matching.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class HighlightMode {
    data object Normal: HighlightMode()
    data object Highlighted: HighlightMode()
}
