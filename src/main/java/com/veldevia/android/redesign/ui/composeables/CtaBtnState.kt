package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

/**
 * CtaBtnState is what other versions call a CtaButtonState: a button labelled [content], showing
 * its loading look while [isLoading], running [onClick] on a tap (type: the default, Primary).
 */
fun CtaBtnState(content: String, isLoading: Boolean, onClick: () -> Unit): CtaButtonState =
    CtaButtonState.build(
        type = CtaButtonType.Primary,
        text = NativeText.Simple(content),
        loadingParams = if (isLoading) CtaContentState.Loading else CtaContentState.ButtonColors,
        callback = onClick,
    )
