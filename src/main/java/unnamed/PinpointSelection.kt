package unnamed

import android.content.Context

/**
 * A tester has picked a point that can stand in for the device location: a stored mock point or a
 * mock address (what LocationOverrides.getSelectedPinpoint returns). LocationService uses it while
 * the pinpoint feature is on and no mock location is switched on.
 */
fun Context.isPinpointIsSelected(): Boolean =
    AppProfile.getInstance().mockLocation != null || LocationOverrides.getMockGeocode() != null
