/*
 * Carries a search box's input text as Compose state, plus its hint, padding, focus requester, and
 * click and text-change callbacks.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText

/**
 * focusRequester is a var, so it can be replaced after creation, while copy() still shares the
 * text holder with the original state.
 */
data class SearchBoxState(
    val text: MutableState<String> = mutableStateOf(""),
    val hint: NativeText = NativeText.Simple(""),
    val paddingValues: PaddingValues = PaddingValues(16.dp),
    var focusRequester: FocusRequester = FocusRequester(),

    val onClick : () -> Unit = {},

    val onValueChanged : (String) -> Unit  = {},
)
