package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.RideRequestDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class RideRequestDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<RideRequestDrawerViewModel>(context, attrs, defStyleAttr) {

    val binding = RideRequestDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // Default peek height in whole pixels; getDimension returns a float, and toInt drops the
        // fraction (e.g. 96.5 becomes 96).
        heightOnPeekOverwrite = resources.getDimension(R.dimen.ride_request_peek_height).toInt()

        // Observed from init rather than on open, so the peek height follows the view model for
        // the view's whole life and is never removed on close.
        viewModel.peekHeightResIds().observe(context as LifecycleOwner, Observer {
            heightOnPeekOverwrite = resources.getDimension(it).toInt()
        })
    }


    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Paired with the removal in onCloseDrawer so that reopening does not add a second
        // observer.
        viewModel.rideRequestStates().observe(context as LifecycleOwner, Observer {
            binding.rootRideRequest.setState(it)
        })

    }

    override fun onCloseDrawer() {
        viewModel.rideRequestStates().removeObservers(context as LifecycleOwner)
    }


    override val viewModelClass: KClass<RideRequestDrawerViewModel>
        get() = RideRequestDrawerViewModel::class


}
