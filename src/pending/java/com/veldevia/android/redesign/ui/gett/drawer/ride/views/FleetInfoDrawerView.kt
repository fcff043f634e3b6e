package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.unit.dp
import com.veldevia.android.databinding.FleetInfoPanelDrawerBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass

/**
 * Fleet card of the ride drawer. The view model fills the card's state and dials the driver or
 * opens the driver details itself through the activity's UiStateManager.
 */
class FleetInfoDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    BaseDrawerView<FleetInfoDrawerViewModel>(context, attrs, defStyleAttr) {
    override val viewModelClass: KClass<FleetInfoDrawerViewModel>
        get() = FleetInfoDrawerViewModel::class

    private val binding: FleetInfoPanelDrawerBinding =
        FleetInfoPanelDrawerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        binding.primaryFleetInfo.setState(viewModel.uiState)
    }

    /**
     * Top padding is 8dp only when the view is shown on peek and is not the last peek view. In
     * every other case it is 16dp.
     */
    override fun onOpenDrawer() {
        if (viewAsLastPeekMode) {
            viewModel.uiState.topPadding.value = 16.dp
        } else {
            if (viewVisibleOnPeek) {
                viewModel.uiState.topPadding.value = 8.dp
            } else {
                viewModel.uiState.topPadding.value = 16.dp
            }
        }
    }

    override fun onCloseDrawer() {
    }
}
