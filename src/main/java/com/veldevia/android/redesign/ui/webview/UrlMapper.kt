/*
 * Picks the URL out of web view params, so the view model's URL stream reacts to URL changes only.
 */
package com.veldevia.android.redesign.ui.webview

import io.reactivex.rxjava3.functions.Function

object UrlMapper : Function<SimpleWebViewActivityViewModel.SimpleWebViewParams, String> {
    override fun apply(params: SimpleWebViewActivityViewModel.SimpleWebViewParams): String {
        return params.url
    }
}
