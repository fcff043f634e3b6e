/*
 * Pickup version of the search drawer: it binds SearchPickupDrawerViewModel and sets the shared
 * field up as the pickup search on every attach.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import kotlin.reflect.KClass

class SearchPickupDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SearchDrawerView<SearchPickupDrawerViewModel>(context, attrs, defStyleAttr) {

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        // setSearchType overwrites TAG on the next line, so this value lasts only until then.
        TAG = "SearchPickupDrawerView"
        setSearchType(OrderEnums.SearchFocusTypes.PICKUP)
    }

    override val viewModelClass: KClass<SearchPickupDrawerViewModel>
        get() = SearchPickupDrawerViewModel::class

}
