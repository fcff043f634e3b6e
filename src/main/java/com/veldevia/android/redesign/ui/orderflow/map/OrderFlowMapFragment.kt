/*
 * Map fragment of the order flow that reuses BaseMapFragment with GettMapViewModel, supplying only
 * the view model class, the layout and the map view's id inside that layout.
 */
package com.veldevia.android.redesign.ui.orderflow.map

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel

class OrderFlowMapFragment : BaseMapFragment<GettMapViewModel>() {

    override val viewModelClass get() = GettMapViewModel::class

    override fun getLayoutResId() = R.layout.base_map_fragment
    override fun getMapViewId() = R.id.map

}
