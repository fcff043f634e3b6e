/*
 * Adapts the generic search drawer for the destination field. When attached to the drawer, it
 * first runs the base attach step and then sets its search focus to DESTINATION. It also tells the
 * base class which view model class to use.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import kotlin.reflect.KClass

class SearchDestinationDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): SearchDrawerView<SearchDestinationDrawerViewModel>(context, attrs, defStyleAttr) {

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        TAG = "SearchPickupDrawerView"
        // Runs after super.onAttachedToDrawer(), so the focus type is set once the base attach
        // work has finished.
        setSearchType(SearchFocusTypes.DESTINATION)
    }

    override val viewModelClass: KClass<SearchDestinationDrawerViewModel>
        get() = SearchDestinationDrawerViewModel::class
}
