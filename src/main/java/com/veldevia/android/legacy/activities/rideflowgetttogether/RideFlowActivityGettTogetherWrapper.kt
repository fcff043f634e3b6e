/*
 * An open base activity whose screen is a Compose host wrapping an inflated view binding, with the
 * ride-specific UI and reactions left to subclasses. onCreateActivity sets that content, then
 * subscribes to four view model streams. Each event passes through a private handler, which logs
 * all but settings, to an open no-op hook. Toolbar title, cancel action and payment visibility are
 * changed by writing into the view model's screen state. The current ride is kept locally, with
 * fallbacks.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.RideFlowGettTogheterBinding
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ActionState as ActionBarIcon
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlin.reflect.KClass
import unnamed.AppLogger
import unnamed.AppHolder as AppSession

open class RideFlowActivityGettTogetherWrapper :
    BaseActivity<RideFlowActivityGettTogetherWrapperViewModel>() {
    override fun getViewModelClass(): KClass<RideFlowActivityGettTogetherWrapperViewModel> =
        RideFlowActivityGettTogetherWrapperViewModel::class

    open var ride: Ride? = null
    fun setCancelButtonVisible(isVisible: Boolean) {
        val state = viewModel.state().screenState().value
        // When visible, the toolbar shows a cancel-ride action whose click runs onCancelClick and
        // then the onCancelRide hook; otherwise the action slot is reset to Empty.
        state.actionIcon().value =
            if (isVisible) ActionBarIcon.Action(
                NativeText.Resource(R.string.MainMenu_CancelRide),
                true
            ) { onCancelClick() } else ActionBarIcon.Empty
    }

    fun setToolbarTitle(title: String) {
        val state = viewModel.state().screenState().value
        state.title().value = NativeText.Simple(title)
    }

    // No base hook delivers ride updates in this tree's BaseActivity; callers pass the ride here.
    open fun onRideUpdated(ride: Ride) {
        // Only stores the ride, so overrides should call super or getRideOrDefault will not see
        // the new ride.
        this.ride = ride
    }

    // Falls back to the session's ride, then to a default ride
    fun getRideOrDefault(): Ride {
        return ride ?: AppSession.getInstance().getActiveRide() ?: Ride.defaultRide(this)
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // Observers are tied to this activity's lifecycle, so LiveData delivers their events only
        // while it is at least started.
        setContent { handleUiEvents(savedInstanceState) }
        handleViewModelEvents()
    }

    private fun handleViewModelEvents() {
        // backEvent leads to onBackRequested, while menuEvent leads to onBackDismissed.
        viewModel.backEvent.observe(this) { onBackPress() }
        viewModel.menuEvent.observe(this) { onBackAction() }
        viewModel.userLocation.observe(this) { onLocationUpdated(it) }
        viewModel.userSettings.observe(this) { onSettingsUpdated(it) }
    }

    @Composable
    private fun handleUiEvents(savedInstanceState: Bundle?) {
        // The update block runs after inflation and again on each recomposition, so initBinding
        // can be called repeatedly with the same binding and must tolerate repeats.
        ComposeActivity(viewModel.state()) { _, _, _ ->
            AndroidViewBinding(
                RideFlowGettTogheterBinding::inflate,
                update = {
                    initBinding(this, savedInstanceState)
                }
            )
        }
    }

    open fun onBackRequested() {
        //override me
    }

    open fun initBinding(binding: RideFlowGettTogheterBinding, savedInstanceState: Bundle?) {
        //override me
    }

    open fun onCancelRide() {
        //override me
    }

    open fun onBackDismissed() {
        //override me
    }

    open fun onLocationLiveUpdate(userLocation: UserLocation) {
        //override me
    }

    /**
     * Receives null when the settings stream emits null.
     */
    open fun onSettingsChanged(userSettings: UserSettings?) {
        //override me
    }

    private fun onBackPress() {
        AppLogger.log("onBackPress")
        onBackRequested()
    }

    private fun onBackAction() {
        AppLogger.log("onBackPress")
        onBackDismissed()
    }

    private fun onLocationUpdated(userLocation: UserLocation) {
        AppLogger.log("onLocationLiveUpdate")
        onLocationLiveUpdate(userLocation)
    }

    private fun onSettingsUpdated(userSettings: UserSettings?) {
        onSettingsChanged(userSettings)
    }

    private fun onCancelClick() {
        AppLogger.log("on cancel clicked")
        onCancelRide()
    }

    fun setPaymentVisible(isVisible: Boolean) {
        val state = viewModel.state().screenState().value
        // The state keeps the inverse flag, so passing true stores false in paymentHidden.
        state.paymentHidden().value = !isVisible
    }

}
