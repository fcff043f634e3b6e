/*
 * Returns true only when a nullable pair's status is RideStatus.Completed; null gives false.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer


import unnamed.RideStatus

object IsCompletedStatus : (Pair<Int, RideStatus>?) -> Boolean {
    override fun invoke(value:Pair<Int, RideStatus>?) = (value?.second is RideStatus.Completed)
}
