/*
 * Ties the shared set-location-on-map base view to SearchAddressSetLocationOnMapViewModel by
 * naming that class as its view model type.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapView
import kotlin.reflect.KClass

class SearchAddressSetLocationOnMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSetLocationOnMapView<SearchAddressSetLocationOnMapViewModel>(context, attrs, defStyleAttr) {

    /**
     * The KClass type is fixed to the generic argument above, so changing one means changing the
     * other.
     */
    override val viewModelClass: KClass<SearchAddressSetLocationOnMapViewModel>
        get() = SearchAddressSetLocationOnMapViewModel::class
}
