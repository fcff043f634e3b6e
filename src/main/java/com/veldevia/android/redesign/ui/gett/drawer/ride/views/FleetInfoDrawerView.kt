/*
 * Shows fleet details in a ride drawer. The primary fleet info view is bound once to the view
 * model's fleet info state at construction. Opening the drawer sets that state's top padding from
 * the peek flags and subscribes to three view model streams: peek size, phone dial and open driver
 * info. Closing removes those observers. The hosting context must be a LifecycleOwner, because
 * every subscription casts it to one.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.FleetInfoPanelDrawerBinding
import com.veldevia.android.legacy.activities.current.DriverInfoActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger
import unnamed.PhoneDialer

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
        binding.primaryFleetInfo.setState(viewModel.fleetInfoState())
    }

    override fun onOpenDrawer() {
        // Top padding is 16dp in last-peek mode. Otherwise it is 8dp when the view is visible on
        // peek and 16dp when it is not; for example, not last-peek and visible on peek gives 8dp.
        if (viewAsLastPeekMode) {
            viewModel.fleetInfoState().topPadding.value = 16.dp
        } else {
            if (viewVisibleOnPeek) {
                viewModel.fleetInfoState().topPadding.value = 8.dp
            } else {
                viewModel.fleetInfoState().topPadding.value = 16.dp
            }
        }

        // The `as` cast throws ClassCastException if the context is not a LifecycleOwner. Each
        // open adds a fresh observer, so onCloseDrawer must run before the next open or callbacks
        // would repeat.
        viewModel.fleetInfoPeekSize().observe(context as LifecycleOwner) { peekSize ->
            Logger.log("onFleetInfoPeekSize peekSize - $peekSize isViewVisibleOnPeek - $viewVisibleOnPeek")
            if (viewVisibleOnPeek){
                // The reported peek size overrides the peek height only while the view is visible
                // on peek; otherwise the value is only logged.
                heightOnPeekOverwrite = peekSize
            }
        }

        viewModel.phoneDial().observe(context as LifecycleOwner) { phone ->
            Logger.log("onPhoneDial ${phone}")
            PhoneDialer.dial(this.context, phone)
        }

        viewModel.openDriverInfo().observe(context as LifecycleOwner) { isFleet ->
            Logger.log("onOpenDriverInfo ${isFleet}")
            // Driver info is launched from the context cast to Activity, so this drawer must live
            // directly in an Activity.
            DriverInfoActivity.start(context as Activity, isFleet)
        }

    }

    /**
     * Each stream's observers for this owner are dropped, which keeps a later onOpenDrawer from
     * registering duplicates that would, for example, dial twice.
     */
    override fun onCloseDrawer() {
        viewModel.phoneDial().removeObservers(context as LifecycleOwner)
        viewModel.openDriverInfo().removeObservers(context as LifecycleOwner)
        viewModel.screenParams().removeObservers(context as LifecycleOwner)
        viewModel.fleetInfoPeekSize().removeObservers(context as LifecycleOwner)
    }
}
