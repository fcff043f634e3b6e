/*
 * Reports the Boolean half of a save-success pair to the AnalyticsEventTracker singleton; the
 * Success result and the UserSettings are ignored.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object BooleanResultConsumer : Consumer<Pair<Pair<SaveCardResult2.Success, UserSettings>, Boolean>> {
    override fun accept(it: Pair<Pair<SaveCardResult2.Success, UserSettings>, Boolean>) {
        AnalyticsEventTracker.getInstance().trackBooleanResult(it.second)
    }
}
