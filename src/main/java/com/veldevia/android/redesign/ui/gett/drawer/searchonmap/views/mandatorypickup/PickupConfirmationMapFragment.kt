/*
 * Sets up a map screen on top of BaseMapFragment, supplying its view model class, the shared base
 * map layout, that layout's map view id and a fixed custom height.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapViewModel

class PickupConfirmationMapFragment : BaseMapFragment<PickupConfirmationMapViewModel>() {

    override val viewModelClass get() = PickupConfirmationMapViewModel::class
    override fun getLayoutResId() = R.layout.base_map_fragment
    override fun getMapViewId() = R.id.map

    /**
     * Reads the dimension resource, truncates it to whole pixels and never returns null, even
     * though the signature allows it.
     */
    override fun getCustomHeight(): Int? {
        return resources.getDimension(R.dimen.pickup_confirmation_map_height).toInt()
    }
}
