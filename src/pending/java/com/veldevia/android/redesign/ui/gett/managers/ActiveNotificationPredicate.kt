package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.RemoteNotification
import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate as sc3
/**
 * Predicate that checks if the ride state is a notification.
 */
object ActiveNotificationPredicate : sc3<Pair<RemoteNotification, RideState>> {

    /**
     * Checks whether the ride state is a notification.
     *
     * @param pair The Pair<RemoteNotification, RideState> to test.
     * @return true if the ride state is a notification, false otherwise.
     */
    override fun test(pair: Pair<RemoteNotification, RideState>): Boolean {
        // Only the state decides; the notification itself is never inspected, so any notification
        // passes while the state is Notification.
        return pair.second is RideState.Notification
    }
}
