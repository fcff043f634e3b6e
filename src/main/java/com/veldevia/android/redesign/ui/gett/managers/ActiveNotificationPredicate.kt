package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.RemoteNotification
import unnamed.RideState
import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that checks if the ride is looking for a taxi.
 */
object ActiveNotificationPredicate : Predicate<Pair<RemoteNotification, RideState>> {

    /**
     * Checks whether the ride is looking for a taxi.
     *
     * @param pair The Pair<RemoteNotification, RideState> to test.
     * @return true if the ride is looking for a taxi, false otherwise.
     */
    override fun test(pair: Pair<RemoteNotification, RideState>): Boolean {
        // Only the state decides; the notification itself is never inspected, so any notification
        // passes while the ride is looking for a taxi (the state in which an order can go to the
        // call centre, as the program's ride presenter filters it).
        return pair.second is RideState.LookingForTaxi
    }
}
