package unnamed

import com.veldevia.android.legacy.model.UserLocation

sealed class UserLocationResult {
    companion object {
        /**
         * A null location maps to NoLocation, so callers branch on type, not null.
         */
        fun fromLocation(userLocation: UserLocation?): UserLocationResult =
            userLocation?.let { Found(it) }
                ?: UserLocationResult.NoLocation
    }

    data class Found(val userLocation: UserLocation) : UserLocationResult()
    data object NoLocation : UserLocationResult()
}
