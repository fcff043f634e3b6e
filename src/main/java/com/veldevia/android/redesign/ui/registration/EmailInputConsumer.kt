/*
 * Reports a Next click with the submitted email text, for each throttled Continue click, before
 * validity filtering.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object EmailInputConsumer : Consumer<String> {
    private fun String.trackEmailInput() {
        Analytics.getInstance().trackNextClicked(this)
    }

    override fun accept(it: String) {
        it.trackEmailInput()
    }
}
