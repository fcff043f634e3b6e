package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.R
import com.veldevia.android.databinding.RideRequestDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import unnamed.Logger

class RideRequestDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<RideRequestDrawerViewModel>(context, attrs, defStyleAttr) {

    val binding = RideRequestDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // Default peek height in whole pixels; getDimension returns a float, and toInt drops the
        // fraction (e.g. 96.5 becomes 96).
        heightOnPeekOverwrite = resources.getDimension(R.dimen.ride_request_peek_height).toInt()

        // The view model has no peek-height stream: the peek height stays this dimension. It
        // opens its screens through its UiStateManager: share the activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    private var stateJob: Job? = null

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Cancelled in onCloseDrawer so that reopening does not add a second collector. The view
        // model's compose screen state is null until its first ride request is built.
        stateJob?.cancel()
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { viewModel.screenState.value }
                .filterNotNull()
                .collect { binding.rootRideRequest.setState(it) }
        }

    }

    override fun onCloseDrawer() {
        stateJob?.cancel()
        stateJob = null
    }


    override val viewModelClass: KClass<RideRequestDrawerViewModel>
        get() = RideRequestDrawerViewModel::class


}
