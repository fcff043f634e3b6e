/*
 * Ties the shared map base class to PickupConfirmationMapViewModel, reusing the base map layout
 * and map view id, and gives the map a fixed height.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import kotlin.reflect.KClass

class PickupConfirmationMapFragment : BaseMapFragment<PickupConfirmationMapViewModel>() {

    override fun getLayoutResId(): Int = R.layout.base_map_fragment

    override fun getMapViewId(): Int = R.id.map

    override val viewModelClass: KClass<PickupConfirmationMapViewModel>
        get() = PickupConfirmationMapViewModel::class

    /**
     * getDimension returns pixels as a float and toInt truncates, so 180.7 px becomes 180.
     */
    override fun getCustomHeight(): Int? =
        resources.getDimension(R.dimen.pickup_confirmation_map_height).toInt()

}
