package com.veldevia.android.redesign.ui.splash

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

/**
 * A location-settings resolution the splash start-up asks the user for: the resolvable status
 * LocationRepository reported (UiStateItem.ResolutionDisabled) and whether the request is the
 * app's own one (true) rather than the user's. SplashActivity starts it as
 * requestLocationResolution(exception, 60000, request).
 */
data class LocationResolutionStatus(val status: Status, val request: Boolean) {
    /** the exception whose resolution (startResolutionForResult) opens the settings dialog */
    val exception: ResolvableApiException get() = ResolvableApiException(status)
}
