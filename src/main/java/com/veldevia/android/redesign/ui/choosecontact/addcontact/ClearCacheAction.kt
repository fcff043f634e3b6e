/*
 * Records a passenger-edit-clicked analytics event each time the stream emits Unit; the emitted
 * value is ignored.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer as ThrowingConsumer

internal object ClearCacheAction : ThrowingConsumer<Unit> {
    override fun accept(p1: Unit) {
        AnalyticsEventTracker.getInstance().trackPassengerEditClicked()
    }
}
