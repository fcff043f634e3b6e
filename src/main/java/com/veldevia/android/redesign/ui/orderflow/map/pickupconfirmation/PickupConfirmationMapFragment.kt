/*
 * Hosts the pickup confirmation map by giving BaseMapFragment its view model class, the shared
 * base map layout, the map view id and a fixed height read from a dimension resource.
 */
package com.veldevia.android.redesign.ui.orderflow.map.pickupconfirmation

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapViewModel
import kotlin.reflect.KClass

class PickupConfirmationMapFragment: BaseMapFragment<PickupConfirmationMapViewModel>() {
    override val viewModelClass: KClass<PickupConfirmationMapViewModel> get() = PickupConfirmationMapViewModel::class

    /**
     * The dimension in pixels, truncated to a whole number by toInt.
     */
    override fun getCustomHeight(): Int? = resources.getDimension(R.dimen.pickup_confirmation_map_height).toInt()

    override fun getMapViewId() = R.id.map

    override fun getLayoutResId() = R.layout.base_map_fragment
}
