package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.RideDrawerRideInfoViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.DrawerItemState

/**
 * Ride-information row of the ride drawer. The row draws the view model's header (the drawer's
 * ride-details title and the info icon); a tap opens the ride details through the view model.
 */
class RideInfoDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RideInfoDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {
    override val viewModelClass: KClass<RideInfoDrawerViewModel>
        get() = RideInfoDrawerViewModel::class

    private val binding = RideDrawerRideInfoViewBinding.inflate(
        LayoutInflater.from(context), this, true
    ).apply {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        // The row shares the header's state holders, so the view model's later title updates
        // show here without copying.
        val header = viewModel.headerState
        rootRideInfoItem.setState(
            DrawerItemState(
                title = header.title,
                leadingIconRes = header.leftIcon,
                onClick = header.leftClick,
            )
        )
    }

    override fun onOpenDrawer() {
    }

    override fun onCloseDrawer() {
    }
}
