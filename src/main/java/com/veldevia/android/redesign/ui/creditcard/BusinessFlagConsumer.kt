/*
 * An RxJava consumer that logs the add-card next click to analytics using only the triple's third
 * Boolean. The first flag and the settings are ignored.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object BusinessFlagConsumer : Consumer<Triple<Boolean, UserSettings, Boolean>> {

    override fun accept(triple: Triple<Boolean, UserSettings, Boolean>) {
        AnalyticsEventTracker.getInstance().trackAddCardNextClicked(triple.third)
    }
}
