package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.unit.dp
import com.veldevia.android.databinding.DriverInfoContainerBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

/**
 * Driver card of the ride drawer. The view model fills the card's state and handles its buttons
 * itself (dialling the driver, opening the driver details, "I'll be there" with its request and
 * roll-back, the in-ride settings alert) through the activity's UiStateManager.
 */
class DriverInfoDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<DriverInfoDrawerViewModel>(context, attrs, defStyleAttr) {
    private val binding: DriverInfoContainerBinding = DriverInfoContainerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        binding.primaryDriverInfo.setState(viewModel.uiState)
    }

    override val viewModelClass: KClass<DriverInfoDrawerViewModel>
        get() = DriverInfoDrawerViewModel::class

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Top padding is 4 dp only when the view shows on peek without being the last peek view;
        // every other case uses 16 dp.
        if (viewAsLastPeekMode) {
            viewModel.uiState.topPadding.value = 16.dp
        } else if (viewVisibleOnPeek) {
            viewModel.uiState.topPadding.value = 4.dp
        } else {
            viewModel.uiState.topPadding.value = 16.dp
        }
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
    }
}
