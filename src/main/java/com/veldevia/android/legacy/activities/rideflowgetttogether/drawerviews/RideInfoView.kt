package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veldevia.android.R
import com.veldevia.android.databinding.GettTogetherRideDrawerRideInfoViewBinding

/**
 * The get-together ride drawer's ride-info row: a titled row that opens the ride's details (the
 * drawer's adapter handles the click).
 */
class RideInfoView(context: Context) : FrameLayout(context) {

    private val binding = GettTogetherRideDrawerRideInfoViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.rideInfoText.setText(R.string.ride_drawer_ride_info)
    }
}
