/*
 * An RxJava consumer that reports the add-card screen appearing to analytics, passing along the
 * isBusiness flag.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object BusinessChoiceConsumer : Consumer<Boolean> {

    override fun accept(isBusiness: Boolean) {
        AnalyticsEventTracker.getInstance().trackAddCardScreenAppears(isBusiness)
    }
}
