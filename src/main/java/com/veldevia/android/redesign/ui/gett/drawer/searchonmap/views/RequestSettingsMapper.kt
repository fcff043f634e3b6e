/*
 * Gets the car class media of a RideRequest; when the car class or its media is null, a newly
 * built default SettingsAndMedia is returned instead.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object RequestSettingsMapper : Function<RideRequest, RideRequest.CarClass.SettingsAndMedia> {
    override fun apply(request: RideRequest): RideRequest.CarClass.SettingsAndMedia =
        request.getCarClass()?.getMedia() ?: RideRequest.CarClass.SettingsAndMedia()
}
