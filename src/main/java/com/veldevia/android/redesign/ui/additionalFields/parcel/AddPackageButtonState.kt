/*
 * Holds the add-package button's text, visibility and click action as Compose MutableState values,
 * so hideButton and showButton recompose readers; the button starts visible with empty text.
 */
package com.veldevia.android.redesign.ui.additionalFields.parcel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

data class AddPackageButtonState(
    val buttonText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val shouldShowButton: MutableState<Boolean> = mutableStateOf(true),
    val onClick: MutableState<() -> Unit> = mutableStateOf({})
) {
    fun hideButton() {
        shouldShowButton.value = false
    }

    fun showButton() {
        shouldShowButton.value = true
    }
}
