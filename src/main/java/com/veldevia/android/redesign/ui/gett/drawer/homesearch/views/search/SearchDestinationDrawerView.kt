/*
 * Specializes the shared search drawer view for the destination field, typing it to
 * SearchDestinationDrawerViewModel and tagging it with the DESTINATION search focus type.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import kotlin.reflect.KClass

class SearchDestinationDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SearchDrawerView<SearchDestinationDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<SearchDestinationDrawerViewModel>
        get() = SearchDestinationDrawerViewModel::class

    override fun initDrawer() {
        // The base setup runs first, so the search type assigned below is set after it.
        super.initDrawer()

        TAG = "SearchPickupDrawerView"
        searchType = SearchFocusTypes.DESTINATION
    }
}
