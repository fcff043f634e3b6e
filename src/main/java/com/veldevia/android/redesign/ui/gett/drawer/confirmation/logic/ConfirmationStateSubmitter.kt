/*
 * RxJava consumer that splits a pair into a show-list flag and an eta and reports both through the
 * tracker's route-appears event.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object ConfirmationStateSubmitter : Consumer<Pair<Boolean, Long>> {
    override fun accept(t: Pair<Boolean, Long>) {
        val (showList, eta) = t
        AnalyticsEventTracker.getInstance().trackRouteAppears(showList, eta)
    }
}
