package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.FleetPickupInstructionsViewLayoutBinding
import unnamed.ViewModelLocator

/**
 * The ride drawer's row of the fleet's pickup instructions (FleetPickupInstructionsViewModel). The
 * drawer's adapter handles the click. The context must be the ride screen (a FragmentActivity).
 */
class InstructionsView(context: Context) : FrameLayout(context) {

    private val binding = FleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelLocator.get(context as FragmentActivity, FleetPickupInstructionsViewModel::class.java)

    init {
        viewModel.pickupInstructions.observe(context as LifecycleOwner) { instructions ->
            binding.mgInstructionsText.text = instructions
        }
    }
}
