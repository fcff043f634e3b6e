package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

/**
 * Every text defaults to empty simple text, and the button click does nothing.
 */
data class ContentBoxState(
    val title: NativeText = NativeText.Simple(""),
    val subtitlePrimary: NativeText = NativeText.Simple(""),
    val subtitleSecondary: NativeText = NativeText.Simple(""),
    val buttonText: NativeText = NativeText.Simple(""),
    val buttonClick: () -> Unit = {},
) {
    /** What a tap on the button runs (the same as buttonClick). */
    val onButtonClick: () -> Unit
        get() = buttonClick
}
