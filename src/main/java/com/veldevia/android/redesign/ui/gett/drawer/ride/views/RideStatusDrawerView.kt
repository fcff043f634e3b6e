/*
 * Shows the ride drawer's status label, bound to the view model's status state, and sets the
 * view's own peek height from a dimension resource. Opening and closing the drawer only write to
 * the log.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.RideStatusLabelContainerBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class RideStatusDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RideStatusDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {

    private val binding = RideStatusLabelContainerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        // getDimension returns pixels as a float, and toInt cuts off the fraction, so 56.7 becomes
        // 56.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_ride_status_height).toInt()
        binding.rootStatusLabel.setState(viewModel.statusState)
    }

    override val viewModelClass: KClass<RideStatusDrawerViewModel>
        get() = RideStatusDrawerViewModel::class

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
    }
}
