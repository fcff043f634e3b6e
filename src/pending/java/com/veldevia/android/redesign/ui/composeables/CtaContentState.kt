package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

/**
 * Text carries a plain String, while TextWithAnimation carries a NativeText.
 */
internal sealed class CtaContentState {
    data object None : CtaContentState()
    data object Regular : CtaContentState()
    data class Text(val text: String) : CtaContentState()
    data class TextWithAnimation(val text: NativeText) : CtaContentState()
}
