/*
 * Does the same as ValuePicked1: it reports only time and constString to analytics and ignores
 * value, offsetInMinutes and pickupUtc.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import unnamed.Analytics

object ValuePicked2 : Function5<String, String, Int, Long, String, Unit> {
    override fun invoke(value: String, time: String, offsetInMinutes: Int, pickupUtc: Long, constString: String) {
        Analytics.getInstance().reportFlightTimeSelected(constString, time)
    }
}
