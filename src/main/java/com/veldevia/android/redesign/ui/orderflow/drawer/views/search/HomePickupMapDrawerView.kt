/*
 * Hosts the home pickup map layout as a drawer view that is hidden and has zero height on peek.
 * The constructor inflates the layout into itself and starts the view model's UI-trigger
 * subscription. Attach and detach only log.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class HomePickupMapDrawerView : BaseDrawerView<HomePickupMapDrawerViewModel> {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        Logger.log("init")
        LayoutInflater.from(context).inflate(R.layout.home_pickup_map_layout, this)
        viewVisibleOnPeek = false
        heightOnPeekOverwrite = 0
        // This runs once per instance, not on each attach.
        viewModel.subscribeUiTriggers()
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
    }

    override val viewModelClass: KClass<HomePickupMapDrawerViewModel>
        get() = HomePickupMapDrawerViewModel::class
}
