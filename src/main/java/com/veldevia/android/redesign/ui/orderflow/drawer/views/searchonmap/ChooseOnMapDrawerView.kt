/*
 * Drawer view for choosing a location on the map, which hands its view model type to the base
 * class.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.showToolbar
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class ChooseOnMapDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseChooseOnMapDrawerView<ChooseOnMapDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * The toolbar starts hidden, and the view stays visible while the drawer is peeked.
     */
    init {

        Logger.log("init")
        viewVisibleOnPeek = true
        showToolbar(false)
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        // The toolbar is shown only once the view is attached to the drawer.
        showToolbar(true)
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
    }

    override val viewModelClass: KClass<ChooseOnMapDrawerViewModel>
        get() = ChooseOnMapDrawerViewModel::class
}
