/*
 * Rx consumer that, for each event-parameter object, logs the click and sends a mandatory-pickup
 * next-clicked analytics event.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.AnalyticsEventTracker
import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer

internal object NextClickedHandler : Consumer<MandatoryPickupDrawerViewModel.EventsParams> {
    @Throws(Throwable::class)
    override fun accept(
        params: MandatoryPickupDrawerViewModel.EventsParams
    ) {
        Logger.log("nextClicked")
        // The seven fields go in this order: levels, view type, polygon name, zone, group and
        // point counts, then selection.
        AnalyticsEventTracker.getInstance().trackMandatoryPickupNextClicked(
                params.levels,
                params.viewType,
                params.polygonName,
                params.numOfZones,
                params.numOfGroups,
                params.numOfPoints,
                params.selection
        )
    }
}
