package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.databinding.RouteDrawerViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.BetaUtils
import unnamed.CloseRequestHandler
import unnamed.Logger
import unnamed.RideRouteState
import kotlin.reflect.KClass

/**
 * Route section of the ride drawer. The view model builds the route (pickup and destination with
 * their ETAs and contacts, stops, route action) into its compose state and opens the destination
 * search, the update-destination warning, the fixed-price dialog and the contact dialogs itself
 * through the activity's UiStateManager; this view draws that state into its route component while
 * the drawer is open.
 */
class RouteInfoDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<RouteInfoDrawerViewModel>(context, attrs, defStyleAttr), CloseRequestHandler {

    override val viewModelClass: KClass<RouteInfoDrawerViewModel>
        get() = RouteInfoDrawerViewModel::class

    private val binding: RouteDrawerViewBinding =
        RouteDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var routeJob: Job? = null

    init {
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    override fun onOpenDrawer() {
        // Throws ClassCastException if the drawer is hosted by a context that is not a
        // LifecycleOwner.
        val activity = context as LifecycleOwner
        val state = viewModel.getComposeState()
        routeJob?.cancel()
        routeJob = activity.lifecycleScope.launch {
            snapshotFlow {
                RideRouteState(
                    pickupState = state.pickup.value,
                    destinationState = state.destination.value,
                    stops = state.stopPoints.toList(),
                    action = state.action.value,
                )
            }.collect { route ->
                Logger.log("onRouteUpdate $route")
                binding.routeView.pickup = route.pickupState
                binding.routeView.destination = route.destinationState
                binding.routeView.setRouteAction(route.action)
                binding.routeView.setStops(route.stops)
            }
        }
    }

    /**
     * Stopping the collection keeps a later onOpenDrawer from drawing the route twice.
     */
    override fun onCloseDrawer() {
        routeJob?.cancel()
        routeJob = null
    }

    /**
     * Open dialogs are cleared before closing. Without a BaseActivity nothing happens.
     */
    override fun onCloseRequested() {
        (context as? BaseActivity<*>)?.let {
            BetaUtils.dismissDialogs(it.supportFragmentManager)
            viewModel.composeState.hideDialog()
        }
    }
}
