package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

/**
 * What a CTA button shows: its own label and colours ([ButtonColors]), the loader alone
 * ([Loading]), the loader next to a plain [Text], or the loader with a [ButtonLabel] that
 * animates in.
 */
sealed class CtaContentState {
    data object ButtonColors : CtaContentState()
    data object Loading : CtaContentState()
    data class Text(val text: String) : CtaContentState()
    data class ButtonLabel(val text: NativeText) : CtaContentState()
}
