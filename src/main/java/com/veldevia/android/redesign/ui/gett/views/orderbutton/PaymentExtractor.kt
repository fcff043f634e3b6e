/*
 * Maps each address event to its tracking params by a plain accessor call, with no filtering or
 * fallback.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.GettEvent
import unnamed.TrackingParams
import io.reactivex.rxjava3.functions.Function
internal object PaymentExtractor : Function<GettEvent.GettAddressEvent, TrackingParams> {
    override fun apply(t: GettEvent.GettAddressEvent): TrackingParams = t.trackingParams()
}
