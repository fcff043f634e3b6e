/*
 * Closed set of three search bar styles; isNotNone is true for Default and Custom.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class SearchBarStyle {
    data object Default : SearchBarStyle()
    data object None : SearchBarStyle()
    data object Custom : SearchBarStyle()

    val isNotNone: Boolean get() = this !is None
}
