package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.R
import com.veldevia.android.databinding.PricingDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * Drawer section that shows pricing and collapses its peek height while the view model's
 * pricing state is gone.
 */
class PricingDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PricingDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<PricingDrawerViewModel>
        get() = PricingDrawerViewModel::class


    private val binding: PricingDrawerLayoutBinding =
        PricingDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // Dimension is truncated to whole pixels; this is the default peek height, which the
        // state collection in onOpenDrawer replaces.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_pricing_view_height).toInt()


        // The view model opens the price breakdown through its UiStateManager: share the activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    private var peekJob: Job? = null

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")

        // The pricing view draws the view model's compose view state (gone, loading, visible).
        binding.pricingView.bind(viewModel.viewState)

        // Collapse the peek height while the pricing is gone, restore it otherwise
        peekJob?.cancel()
        peekJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { viewModel.viewState.value is PricingDrawerViewModel.PricingViewState.Gone }
                .collect { isGone ->
                    heightOnPeekOverwrite = if (isGone) {
                        0
                    } else {
                        resources.getDimension(R.dimen.drawer_pricing_view_height).toInt()
                    }
                }
        }
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")

        // Cancelling drops the collection, so repeated open/close pairs don't stack collectors.
        peekJob?.cancel()
        peekJob = null
    }

}
