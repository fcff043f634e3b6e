package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment

class PickupConfirmationMapFragment : BaseMapFragment<PickupConfirmationMapViewModel>() {

    override fun viewModelClass() = PickupConfirmationMapViewModel::class
    override fun layoutId() = R.layout.base_map_fragment
    override fun mapViewId() = R.id.map

    override fun mapHeight(): Int? {
        // The dimension resource is converted to pixels by getDimension and truncated by toInt, so
        // a value of 180.7 px gives 180.
        return resources.getDimension(R.dimen.pickup_confirmation_map_height).toInt()
    }
}
