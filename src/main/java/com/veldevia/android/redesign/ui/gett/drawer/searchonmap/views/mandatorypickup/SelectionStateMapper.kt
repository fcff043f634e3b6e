/*
 * Turns an area and the user's optional pickup selection into EventsParams for analytics,
 * including whether a pickup is still missing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection

import io.reactivex.rxjava3.functions.Function

internal object SelectionStateMapper : Function<Pair<MandatoryPickupAreaResponse, MandatoryPickupUserSelection?>,
        MandatoryPickupDrawerViewModel.EventsParams> {
    override fun apply(pair: Pair<MandatoryPickupAreaResponse, MandatoryPickupUserSelection?>): MandatoryPickupDrawerViewModel.EventsParams {
        val (area, selection) = pair
        // The pickup counts as not selected only when there is no selector for this area and the
        // area is LEVEL_3. For example, a null selection on a LEVEL_3 area gives true, while the
        // same null selection on another level gives false.
        val isPickupNotSelected = selection?.getSelectorForArea(area.id) == null
                && area.getLevelType() == MandatoryPickupAreaResponse.LevelType.LEVEL_3
        // Falls back to the area's own selector when the user has not chosen one for this area
        return MandatoryPickupDrawerViewModel.EventsParams.create(
                isPickupNotSelected, selection?.getSelectorForArea(area.id) ?: area.findSelection(), area)
    }

}
