/*
 * Extracts a RideRequest's CodeInfo via getCodeInfo(), the type HiFiveFactory takes as its fifth
 * argument.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.CodeInfo
import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object RequestCodeInfoMapper : Function<RideRequest, CodeInfo> {
    override fun apply(request: RideRequest): CodeInfo = request.getCodeInfo()
}
