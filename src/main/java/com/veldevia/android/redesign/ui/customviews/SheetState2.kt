/*
 * Closed set of three data-free sheet states: empty, loading and failed.
 */
package com.veldevia.android.redesign.ui.customviews

sealed class SheetState2 {
    object Empty : SheetState2()
    object Loading : SheetState2()
    object Failed : SheetState2()
}
