package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.model.GettEvent
import unnamed.TrackingParams
import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Maps an address event to its tracking params, nothing else.
 */
internal object PaymentExtractor : ub1<GettEvent.GettAddressEvent, TrackingParams> {
    override fun apply(t: GettEvent.GettAddressEvent): TrackingParams = t.trackingParams()
}
