package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.databinding.HomeScreenErrorDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.HomeErrorScreenView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * The home screen's error panel (no GPS, invalid pickup, categories error). The view model keeps
 * one ErrorScreenState up to date (texts, buttons and their clicks, slide value) and sends the
 * location permission and settings requests through the activity's UiStateManager; this view
 * draws that state and is shown only while the state is visible.
 */
class HomeScreenErrorDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<HomeScreenErrorDrawerViewModel>(context, attrs, defStyleAttr) {
    private val binding = HomeScreenErrorDrawerLayoutBinding().also {
        it.rootView = HomeErrorScreenView(context)
        addView(it.rootView)
    }
    override val viewModelClass: KClass<HomeScreenErrorDrawerViewModel>
        get() = HomeScreenErrorDrawerViewModel::class

    private var uiModeJob: Job? = null

    init {
        Logger.debug("init")
        heightOnPeekOverwrite = 0
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        binding.root.setState(viewModel.errorScreenState)
        // Starts hidden until the view model shows an error state.
        this.setVisibleOrGone(false)
    }

    override fun onOpenDrawer() {
        Logger.debug("onAttachedToDrawer")
        val errorScreenState = viewModel.errorScreenState
        uiModeJob?.cancel()
        // The context must be a LifecycleOwner, or this cast throws.
        uiModeJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { errorScreenState.isVisible.value }.collect { isVisible ->
                Logger.debug("homeScreenErrorUiMode visible=$isVisible")
                this@HomeScreenErrorDrawerView.setVisibleOrGone(isVisible)
            }
        }
    }

    override fun onCloseDrawer() {
        Logger.debug("onDetachedFromDrawer")
        uiModeJob?.cancel()
        uiModeJob = null
    }
}
