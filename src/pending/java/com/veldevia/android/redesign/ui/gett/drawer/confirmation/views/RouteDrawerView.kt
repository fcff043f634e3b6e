package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.veldevia.android.databinding.RouteDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger
import unnamed.RideRouteState

class RouteDrawerView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : BaseDrawerView<RouteDrawerViewModel>(context, attrs, defStyleAttr) {

  override val viewModelClass: KClass<RouteDrawerViewModel>
        get() = RouteDrawerViewModel::class

  private val binding = RouteDrawerLayoutBinding.inflate(
    LayoutInflater.from(context),
    this,
    true,
  )

  init {
    Logger.debug("init")
    // Zero peek height and hidden until the first Active route mode arrives; Empty hides it again.
    heightOnPeekOverwrite = 0
    setVisibleOrGone(false)
    // The view model opens the contact, additional-fields and edit-route screens through its
    // UiStateManager; sharing the activity's lets them reach this screen.
    viewModel.attachHost((context as BaseActivity<*>).composeHost)
  }

  private var routeJob: Job? = null

  override fun onOpenDrawer() {
    Logger.debug("onAttachedToDrawer")
    binding.routeView.setSupportRtl(false)

    // The view model binds each route mode (addresses, notes and their subtitle styles, contacts,
    // animations, pending warnings, the route action and the stops) into drawerState; this view
    // draws that state into its route component whenever it changes.
    val state = viewModel.drawerState
    state.setContext(context)
    routeJob?.cancel()
    routeJob = (context as LifecycleOwner).lifecycleScope.launch {
      snapshotFlow {
        state.isVisible.value to RideRouteState(
          pickupState = state.pickup.value,
          destinationState = state.destination.value,
          stops = state.stopPoints.toList(),
          action = state.action.value,
        )
      }.collect { (isVisible, route) ->
        Logger.debug("routeUiMode visible=$isVisible")
        setVisibleOrGone(isVisible)
        if (isVisible) {
          with(binding) {
            routeView.pickup = route.pickupState
            routeView.destination = route.destinationState
            routeView.setRouteAction(route.action)
            routeView.setStops(route.stops)

            // Re-apply the current constraints so the layout changes above are animated
            val transitionSet = AutoTransition()
            // Duration is in milliseconds.
            transitionSet.duration = 100
            val constraintSet = ConstraintSet()
            // The delayed transition must begin before applyTo so it records the starting layout;
            // cloning and re-applying the same constraints gives it an end state to animate
            // toward.
            TransitionManager.beginDelayedTransition(rootLayout, transitionSet)
            constraintSet.clone(rootLayout)
            constraintSet.applyTo(rootLayout)
          }
        }
      }
    }
  }

  override fun onCloseDrawer() {
    Logger.debug("onDetachedFromDrawer")
    // Cancelling drops the state collection, so each attach starts from none and a re-attach does
    // not stack collectors.
    routeJob?.cancel()
    routeJob = null
  }
}
