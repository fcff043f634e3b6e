/*
 * Pairs the close-button flag with its style, so the view model's deduped close-button stream
 * reacts when either one changes and receives both together.
 */
package com.veldevia.android.redesign.ui.webview

import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import io.reactivex.rxjava3.functions.Function

object VisibilityMapper : Function<SimpleWebViewActivityViewModel.SimpleWebViewParams, Pair<Boolean, CtaButtonType>> {
    override fun apply(params: SimpleWebViewActivityViewModel.SimpleWebViewParams): Pair<Boolean, CtaButtonType> {
        return Pair(first = params.showCloseButton, second = params.closeButtonStyle)
    }
}
