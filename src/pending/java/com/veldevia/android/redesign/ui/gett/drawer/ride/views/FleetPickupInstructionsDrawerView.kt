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
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * Fleet pickup-instructions card of the ride drawer. The view model fills the card's banner state
 * and, on a tap, tracks the opening and shows the instructions sheet (with copy to clipboard)
 * itself through the activity's UiStateManager.
 */
class FleetPickupInstructionsDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<FleetPickupInstructionsDrawerViewModel>(context, attrs, defStyleAttr) {
    override val viewModelClass: KClass<FleetPickupInstructionsDrawerViewModel>
        get() = FleetPickupInstructionsDrawerViewModel::class

    private val binding: FleetPickupInstructionsViewLayoutBinding =
        FleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var stateJob: Job? = null

    init {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        binding.background.setOnClickListener { viewModel.sheetState.onClick?.invoke() }
    }

    override fun onOpenDrawer() {
        // The header is the title and the title the instruction text. The icon and arrow are set
        // on every change. The context must be a LifecycleOwner, or this cast throws.
        val state = viewModel.sheetState
        stateJob?.cancel()
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { state.header.value to state.title.value }.collect { (title, text) ->
                if (title == null && text == null) return@collect
                Logger.log("onScreenParams")
                binding.mgInstructionsTitle.text = title?.toCharSequence(context) ?: ""
                binding.mgIcon.setImageResource(R.drawable.ic_human_person_sign)
                binding.mgInstructionsText.text = text?.toCharSequence(context) ?: ""
                binding.arrowIcon.show()
            }
        }
    }

    /**
     * Stopping the collection here keeps a later attach from drawing twice.
     */
    override fun onCloseDrawer() {
        stateJob?.cancel()
        stateJob = null
    }
}
