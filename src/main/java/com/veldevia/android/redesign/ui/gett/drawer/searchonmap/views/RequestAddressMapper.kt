/*
 * Maps a RideRequest to the String from getRequestId(); no address field is read.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object RequestAddressMapper : Function<RideRequest, String> {
    override fun apply(request: RideRequest): String = request.getRequestId()
}
