package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.databinding.RideDrawerRideInfoViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivity
import kotlin.reflect.KClass
import unnamed.Logger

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
        // rideInfoState() is called once here, while the view is being built.
        rootRideInfoItem.state = viewModel.rideInfoState()
    }

    override fun onOpenDrawer() {
        viewModel.openRideInfoEvent.observe(context as LifecycleOwner,
            Observer { (ride, status, fromList) ->
                Logger.log("onOpenRideInfo $status")
                val activity = (context as? BaseActivity<*>?)
                // Without a BaseActivity context the event is only logged and no screen opens.
                if (activity != null) {
                    RideDetailsActivity.start(activity, ride, source = 6, status = status, fromList = fromList)
                }
            })
    }

    override fun onCloseDrawer() {
        // Clears all of this owner's observers on the event, so the next attach starts with none.
        viewModel.openRideInfoEvent.removeObservers(context as LifecycleOwner)
    }
}
