package unnamed

import io.reactivex.rxjava3.core.Observable

/**
 * Location permission state of the home screen as the map's user drives it: each click on the
 * map's locate-me button asks for the user's location, which leads to the permission dialog or to
 * the location-provider request when either is missing.
 */
class PermissionState(private val mapEvents: MapEvents) {

    /** Each click on the map's locate-me button. */
    fun locateMeClicks(): Observable<Any> = mapEvents.getLocateClicked()
}
