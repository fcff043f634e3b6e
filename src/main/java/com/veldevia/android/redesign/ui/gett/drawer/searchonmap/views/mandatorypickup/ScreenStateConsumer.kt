/*
 * Reports a confirm-clicked analytics event for a pickup quadruple. It rebuilds EventsParams from
 * the area and the selector change, then passes each field to the tracker.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

internal object ScreenStateConsumer : Consumer<Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data,
        MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>> {
    override fun accept(quadruple: Quadruple<MandatoryPickupDrawerViewModel.PickupState.Data, MandatoryPickupAreaResponse, MandatoryPickupSelectorChanged, GettAddress>) {
        // Only the area and the selector change are used; the Data (selected point) state and the address are
        // ignored.
        val (_, area, changed) = quadruple

        // Passes false for the not-selected flag, so these params always count a pickup as
        // selected. SelectionStateMapper, by contrast, computes this flag.
        val params = MandatoryPickupDrawerViewModel.EventsParams.create(false, changed, area)

        // Also sends pointSelectedLatLng, which the screen-appears event leaves out.
        AnalyticsEventTracker.getInstance()
                .trackMandatoryPickupConfirmClicked(
                        params.levels, params.viewType, params.polygonName, params.numOfZones,
                        params.numOfGroups, params.numOfPoints, params.selection, params.pointSelectedLatLng)
    }
}
