/*
 * When a GoogleMap camera move finishes, pushes a PickupUiTrigger.Locate carrying the stored
 * location onto the model's pickupSubject. Cancellation emits nothing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.PickupUiTrigger
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class MapCameraFinishCallback(
    private val model: HomeMapLogicViewModel,
    private val latLng: LatLng?
) : GoogleMap.CancelableCallback {

    override fun onFinish() {
        // latLng must be non-null by the time the camera finishes, since the !! throws
        // NullPointerException on null.
        model.pickupSubject.onNext(PickupUiTrigger.Locate(latLng!!))
    }

    override fun onCancel() {
        //Do nothing
    }
}
