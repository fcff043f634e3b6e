package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.GettTextViewState

/**
 * Holds the UI state for address searching.
 *
 * @property title The title text for the address searching view.
 * @property textViewState State for the text view component.
 * @property ctaButtonState State for the CTA button component.
 * @property isLoading Whether the content is in loading state.
 */
data class AddressSearchingState(
    val title: MutableState<String> = mutableStateOf(""),
    val textViewState: GettTextViewState = GettTextViewState(mutableStateOf(NativeText.empty())),
    val ctaButtonState: CtaButtonState = CtaButtonState.Builder.build(
        type = CtaButtonType.Primary,
        text = NativeText.Simple(""),
    ) {},
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
)
