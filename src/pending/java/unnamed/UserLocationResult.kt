package unnamed

import com.veldevia.android.legacy.model.UserLocation

sealed class UserLocationResult {
    companion object {
        /**
         * A null location maps to Empty, so callers branch on type, not null.
         */
        fun fromLocation(userLocation: UserLocation?): UserLocationResult =
            userLocation?.let { Data(it) }
                ?: UserLocationResult.Empty
    }

    data class Data(val userLocation: UserLocation) : UserLocationResult()
    data object Empty : UserLocationResult()
}
