/*
 * Logs a screen-appears analytics event, then reports it from an EventsParams built elsewhere,
 * such as by SelectionStateMapper.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

internal object ScreenAppearsConsumer : Consumer<MandatoryPickupDrawerViewModel.EventsParams> {
    override fun accept(data: MandatoryPickupDrawerViewModel.EventsParams) {

        // The string template uses the params' toString.
        Logger.log("screenAppears - $data")

        // pointSelectedLatLng is not sent here, unlike in the confirm event in
        // ScreenStateConsumer.
        AnalyticsEventTracker.getInstance().trackMandatoryPickupScreenAppears(data.levels, data.viewType,
                data.polygonName, data.numOfZones, data.numOfGroups, data.numOfPoints, data.selection)
    }

}
