/*
 * Lists the text color states for a history item's status, including None.
 */
package com.veldevia.android.redesign.ui.history.viewModel

enum class ItemStatusTextColorState {
    TextPositive, TextNegative, TextInformation, None
}
