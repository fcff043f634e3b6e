/*
 * Reports a skip click for each throttled app-bar text action, before the skip confirmation dialog
 * is built.
 */
package com.veldevia.android.redesign.ui.registration

import kotlin.Unit
import unnamed.Analytics
import io.reactivex.rxjava3.functions.Consumer

object RetryAnalyticsConsumer : Consumer<Unit> {
    private fun Unit.trackRetry() {
        Analytics.getInstance().trackSkipClicked()
    }

    override fun accept(it: Unit) {
        it.trackRetry()
    }
}
