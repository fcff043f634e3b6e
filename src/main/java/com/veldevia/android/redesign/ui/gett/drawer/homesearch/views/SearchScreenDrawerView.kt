/*
 * A drawer view that hosts the search screen. At construction it computes a peek height from three
 * dimensions, stays visible on peek, and gives the view model's search state to the inner search
 * screen. Opening and closing only log, because no streams are observed.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.SearchScreenDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.DeviceUtils
import unnamed.Logger

@SuppressLint("ClickableViewAccessibility")
class SearchScreenDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<SearchScreenDrawerViewModel>(context, attrs, defStyleAttr) {
    private val binding = SearchScreenDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val viewModelClass: KClass<SearchScreenDrawerViewModel>
        get() = SearchScreenDrawerViewModel::class

    init {
        Logger.debug("init")
        // The first dimension depends on whether the device is small, and each value is truncated
        // before summing. For example, 200.5 + 56.0 + 40.9 gives 200 + 56 + 40 = 296 pixels.
        val verticalToRemove = resources.getDimension(
            if (DeviceUtils.isSmallDevice(context)) R.dimen.drawer_locations_home_screen_height_small_devices else R.dimen.drawer_locations_home_screen_height
        ).toInt() + resources.getDimension(R.dimen.where_to_view_height).toInt() + resources.getDimension(R.dimen.drawer_locations_title_height).toInt()
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = verticalToRemove
        // The inner search screen holds the same state object as the view model, so both read the
        // same instance.
        binding.searchScreen.searchScreenState.value = viewModel.searchScreenState
    }

    /**
     * No observers are registered here, so closing has nothing to remove.
     */
    override fun onOpenDrawer() {
        Logger.debug("onOpenDrawer")
    }

    override fun onCloseDrawer() {
        Logger.debug("onCloseDrawer")
    }
}
