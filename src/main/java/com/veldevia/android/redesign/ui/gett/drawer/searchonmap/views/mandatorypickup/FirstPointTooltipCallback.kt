/*
 * Map camera-animation callback that pushes the selected point's tooltip onto the view model's
 * tooltip subject when the animation ends or is cancelled.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.google.android.gms.maps.GoogleMap
import unnamed.Logger

internal class FirstPointTooltipCallback internal constructor(private val selected: MandatoryPickupDrawerViewModel.PickupState.Data, private val model: MandatoryPickupDrawerViewModel) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Logger.log("firstPointSelected - draw tooltip " + selected.tooltipHolder.title)
        model.tooltipSubject.onNext(selected.tooltipHolder)
    }

    /**
     * Cancellation still emits the tooltip but skips the log line.
     */
    override fun onCancel() {
        model.tooltipSubject.onNext(selected.tooltipHolder)
    }

}
