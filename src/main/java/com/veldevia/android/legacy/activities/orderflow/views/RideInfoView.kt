package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.RideDrawerRideInfoViewBinding
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DrawerItemState

/**
 * The ride drawer's ride-info row: a titled row that opens the ride's details (the drawer's adapter
 * handles the click).
 */
class RideInfoView(context: Context) : FrameLayout(context) {

    private val binding = RideDrawerRideInfoViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.rootRideInfoItem.setState(DrawerItemState().also {
            it.title.value = NativeText.Resource(R.string.ride_drawer_ride_info)
        })
    }
}
