package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.GettTogetherFleetPickupInstructionsViewLayoutBinding
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's row of the fleet's pickup instructions
 * (FleetPickupInstructionsViewModel): their title and text. The drawer's adapter handles the click.
 */
class InstructionsView(context: Context) : FrameLayout(context) {

    private val binding = GettTogetherFleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, FleetPickupInstructionsViewModel::class.java)

    init {
        viewModel.pickupInstructions.observe(context as LifecycleOwner) { data ->
            binding.mgInstructionsTitle.text = data.title
            binding.mgInstructionsText.text = data.instructions
        }
    }
}
