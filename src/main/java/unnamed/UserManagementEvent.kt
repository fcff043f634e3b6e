package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * The user-session events of the splash start (SplashActivityViewModel): the outputs the session
 * manager reports, and a pickup the start asks it to make from a launch intent's order data.
 */
sealed class UserManagementEvent {

    /** Something the session manager reports out (the app-open source is read on each one). */
    data object Output : UserManagementEvent()

    sealed class Ride : UserManagementEvent() {
        data class Pickup(
            val rideId: Long,
            val pickupLatLng: LatLng,
            val phone: String?,
            val token: String?,
            val country: String?
        ) : Ride()
    }
}
