/*
 * Pairs an observable add-contact label, which starts empty, with a click handler that does
 * nothing by default.
 */
package com.veldevia.android.redesign.ui.choosecontact.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

data class AddNewContactState(
    val addContactText: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val onClick: () -> Unit = {}
)
