/*
 * Bundles a displayed code text, an enabled flag, an integer flag resource and a click handler,
 * each as its own Compose state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Callers can update fields in place and readers observe each one separately; defaults are empty
 * text, disabled, 0 and a no-op handler.
 */
data class CountryCodeState(
    val code: MutableState<NativeText> = mutableStateOf(value = NativeText.empty()),
    val enabled: MutableState<Boolean> = mutableStateOf(false),
    val flagResource: MutableState<Int> = mutableIntStateOf(0),
    val onClick: MutableState<() -> Unit> = mutableStateOf<() -> Unit>(value = {})
)
