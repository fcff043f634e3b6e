package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.map

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment

import kotlin.reflect.KClass

/**
 * getMapViewId must name a view inside base_map_fragment, or the map has no container.
 */
class SearchAddressMapFragment : BaseMapFragment<SearchAddressMapViewModel>() {
    override fun getMapViewId(): Int = R.id.map
    override val viewModelClass: KClass<SearchAddressMapViewModel> = SearchAddressMapViewModel::class
    override fun getLayoutResId(): Int  = R.layout.base_map_fragment
}
