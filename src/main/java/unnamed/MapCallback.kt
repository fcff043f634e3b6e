package unnamed

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2

/**
 * Receives the camera changes a view drawn over the map (the looking-for-taxi radar) asks the
 * map for; the home map's view model applies them to its map state.
 */
interface MapCallback {
    fun onParamsChanged(params: CameraUpdate2)
}
