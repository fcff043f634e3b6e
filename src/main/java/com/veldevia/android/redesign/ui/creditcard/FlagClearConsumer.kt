/*
 * An RxJava consumer that ignores the tip option it receives and logs the card-confirmed analytics
 * event with false.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.TipOption

object FlagClearConsumer : Consumer<TipOption> {

    override fun accept(t: TipOption) {
        AnalyticsEventTracker.getInstance().trackCardConfirmedButton(false)
    }
}
