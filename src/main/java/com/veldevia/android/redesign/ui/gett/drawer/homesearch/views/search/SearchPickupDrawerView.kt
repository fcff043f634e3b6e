/*
 * Specializes the shared search drawer view for the pickup field, typing it to
 * SearchPickupDrawerViewModel and tagging it with the PICKUP search focus type.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import kotlin.reflect.KClass

class SearchPickupDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SearchDrawerView<SearchPickupDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<SearchPickupDrawerViewModel>
        get() = SearchPickupDrawerViewModel::class

    override fun initDrawer() {
        // The base setup runs first, so the tag and search type below are set after it.
        super.initDrawer()

        TAG = "SearchPickupDrawerView"
        searchType = SearchFocusTypes.PICKUP
    }
}
