/*
 * Passes a RideRequest only when its request ID has a non-whitespace character; empty or
 * whitespace-only IDs are dropped.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Predicate

object NonBlankAddressFilter : Predicate<RideRequest> {
    override fun test(request: RideRequest): Boolean = request.getRequestId().isNotBlank()
}
