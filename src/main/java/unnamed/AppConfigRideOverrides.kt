package unnamed

import android.content.Context
import com.veldevia.android.legacy.model.Ride

/*
 * The developer override of the server's ride values (OverrideServerCallsActivity keeps them in AppConfig), applied
 * to the ride as its state is shown: while the override is on, the ride on its way takes the screen's ETA to pickup
 * and distance, and the ride on board its ETA on board. AppConfig lives in src/main, so these members are written
 * here as its extensions.
 */

fun AppConfig.updateOnTheWay(context: Context, ride: Ride) {
    if (isShouldOverride) {
        ride.setEtaInSec(etaToPickup)
        ride.setDistance(distance)
    }
}

fun AppConfig.updateInTaxi(context: Context, ride: Ride) {
    if (isShouldOverride) {
        ride.setEtaInSec(etaOnBoard)
    }
}

/** The override screen holds no value for a ride that is still looking for a taxi: nothing changes. */
fun AppConfig.updateLookingForTaxi(context: Context, ride: Ride) {
}
