/*
 * An RxJava consumer that forwards the received integer to the add-card auto-tip-clicked analytics
 * event.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object ScreenIndexConsumer : Consumer<Int> {

    override fun accept(integer: Int) {
        AnalyticsEventTracker.getInstance().trackAddCardAutoTipClicked(integer)
    }
}
