package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.databinding.FleetPickupInstructionsViewLayoutBinding
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.gettdesign.R

import gett.drawer_sheet.PopUpData

import unnamed.Logger
import unnamed.PickupInfoParams

class MandatoryPickupInfoDrawerView : BaseDrawerView<MandatoryPickupInfoDrawerViewModel> {

    private val binding = FleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(context, attrs, defStyle) {
        // A tap on the background is passed to the view model as a dismiss event.
        binding.background.setOnClickListener { onDismissClicked() }
    }

    override val viewModelClass = MandatoryPickupInfoDrawerViewModel::class

    override fun onOpenDrawer() {

        viewModel.pickupInstructions().observe(context as LifecycleOwner) {
            val (title, text) = it
            Logger.log("onTitle $title $text")
            binding.apply {
                mgInstructionsTitle.text = title
                // The icon is fixed and does not depend on the instructions received.
                mgIcon.setImageResource(R.drawable.ic_human_person_hail)
                mgInstructionsText.text = text
                arrowIcon.show()
            }
        }

        viewModel.pickupInfoParams().observe(context as LifecycleOwner) {
            showPickupPopUp(it)
        }
    }

    /**
     * Observers are removed so that attaching again does not register duplicates.
     */
    override fun onCloseDrawer() {
        viewModel.pickupInstructions().removeObservers(context as LifecycleOwner)
        viewModel.pickupInfoParams().removeObservers(context as LifecycleOwner)
    }

    private fun onDismissClicked() {
        viewModel.dismissClickEvent().trigger(Unit)
    }

    fun showPickupPopUp(
        data: PickupInfoParams
    ) {
        // The popup is shown only when the context is a BaseActivity. Otherwise the built data is
        // discarded.
        PopUpData().apply {
            setTitle(data.title())
            setDescription(data.description())
            setImage(data.image())
            (context as? BaseActivity<*>)?.showPopUp(this)
        }
    }
}
