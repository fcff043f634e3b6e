/*
 * Closed set of three visibility states: Shown, OnlyStatus and Gone.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class StatusVisibility {
    data object Shown : StatusVisibility()
    data object OnlyStatus : StatusVisibility()
    data object Gone : StatusVisibility()
}
