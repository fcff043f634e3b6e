/*
 * Picks the title out of web view params, so the view model's title stream reacts to title changes
 * only.
 */
package com.veldevia.android.redesign.ui.webview

import io.reactivex.rxjava3.functions.Function

object TitleMapper : Function<SimpleWebViewActivityViewModel.SimpleWebViewParams, String> {
    override fun apply(params: SimpleWebViewActivityViewModel.SimpleWebViewParams): String {
        return params.title
    }
}
