/*
 * Map animation callback that, on finish, passes the selected point's tooltip to the view model's
 * map notifier through onMapCenterTooltip.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.google.android.gms.maps.GoogleMap
import unnamed.Logger

internal class NotFirstPointTooltipCallback internal constructor(private val selected: MandatoryPickupDrawerViewModel.PickupState.Data, private val model: MandatoryPickupDrawerViewModel) : GoogleMap.CancelableCallback {
    override fun onFinish() {
        Logger.log("notFirstPointSelected - draw tooltip " + selected.tooltipHolder.title)
        model.mapNotifier.onMapCenterTooltip(selected.tooltipHolder)
    }

    /**
     * A cancelled animation shows no tooltip.
     */
    override fun onCancel() {
    }

}
