package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.veldevia.android.databinding.FleetPickupInstructionsViewLayoutBinding
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.gettdesign.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.Logger

/**
 * Mandatory-pickup card of the ride drawer. The view model fills the card's banner state (the
 * settings' title over the ride's pickup instructions) and, on a tap, opens the instructions
 * pop-up itself through the activity's UiStateManager.
 */
class MandatoryPickupInfoDrawerView : BaseDrawerView<MandatoryPickupInfoDrawerViewModel> {

    private val binding = FleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var stateJob: Job? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(context, attrs, defStyle) {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        // A tap on the background is passed to the view model, which opens the pop-up.
        binding.background.setOnClickListener { viewModel.uiState.onClick?.invoke() }
    }

    override val viewModelClass = MandatoryPickupInfoDrawerViewModel::class

    override fun onOpenDrawer() {
        val state = viewModel.uiState
        stateJob?.cancel()
        // The context must be a LifecycleOwner, or this cast throws.
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { state.header.value to state.title.value }.collect { (title, text) ->
                if (title == null && text == null) return@collect
                Logger.log("onTitle $title $text")
                binding.apply {
                    mgInstructionsTitle.text = title?.toCharSequence(context) ?: ""
                    // The icon is fixed and does not depend on the instructions received.
                    mgIcon.setImageResource(R.drawable.ic_human_person_hail)
                    mgInstructionsText.text = text?.toCharSequence(context) ?: ""
                    arrowIcon.show()
                }
            }
        }
    }

    /**
     * The collection is stopped so that attaching again does not draw twice.
     */
    override fun onCloseDrawer() {
        stateJob?.cancel()
        stateJob = null
    }
}
