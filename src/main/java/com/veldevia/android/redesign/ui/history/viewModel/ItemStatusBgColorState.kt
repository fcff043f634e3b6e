/*
 * Lists the background color states for a history item's status, including None.
 */
package com.veldevia.android.redesign.ui.history.viewModel

enum class ItemStatusBgColorState {
    BackgroundPositive, BackgroundNegative, ButtonControllersDisabled, None
}
