/*
 * Hosts a Compose scaffold that wraps a view-binding layout and forwards view model events to
 * overridable hooks. onCreateActivity sets the content, then observes the view model's back-click
 * and location LiveData. Inside the content, ActivityContent leads to GettTogetherContent, then to
 * onBindingInflated, and ends in onBindingReady, where subclasses wire up the inflated layout. The
 * selected ride is kept locally, and getRide falls back when none is set.
 */
package com.veldevia.android.redesign.ui.gettogether

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.GettTogetherActivityBinding
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlinx.coroutines.CoroutineScope
import unnamed.AppHolder
import unnamed.AppLogger
import unnamed.ScreenState

open class GettTogetherWrapperActivity : BaseActivity<GettTogetherWrapperActivityViewModel>() {

    /**
     * Stays null until onRideSelected or setRide assigns it, and setRide(null) clears it again.
     */
    private var ride: Ride? = null

    override fun getViewModelClass() = GettTogetherWrapperActivityViewModel::class

    open fun onRideSelected(ride: Ride) {
        this.ride = ride
    }

    /**
     * Never returns null: it falls back from the local ride to the app's current ride, then to
     * Ride.defaultRide(this).
     */
    fun getRide(): Ride = ride ?: AppHolder.getInstance().getCurrentRide() ?: Ride.defaultRide(this)

    open fun setRide(ride: Ride?) {
        this.ride = ride
    }
    /**
     * Empty by default. It is called from the AndroidViewBinding update block, so it can run again
     * after the first inflation and overrides should tolerate repeat calls.
     */
    open fun onBindingReady(
        binding: GettTogetherActivityBinding,
        savedInstanceState: Bundle?
    ) {
    }

    /**
     * Empty by default; it runs once for each value delivered on the view model's backClickEvents.
     */
    open fun onBackPress() {
    }

    /**
     * Called with each live user location; by default it hands the location to
     * [onUserLocationChanged].
     */
    open fun onLocationUpdate(userLocation: UserLocation) {
        onUserLocationChanged(userLocation)
    }

    /** Subclass hook for the user's location (the screen's map follows it). */
    open fun onUserLocationChanged(location: UserLocation) {
    }

    /** Subclass hook for the state changes the screen is told of (nothing posts them in this tree yet). */
    open fun onStateChanged(state: ScreenState.Event) {
    }

    /**
     * Writes the title of the screen's app bar (set up in createInitialState).
     */
    fun setToolbarTitle(title: String) {
        // Mutates the title inside the existing app bar state, so the bar recomposes without
        // replacing the whole AppBarState.
        viewModel.state().appBarState.value.title.value = NativeText.Simple(title)
    }

    override fun onCreateActivity(
        savedInstanceState: Bundle?,
    ) {
        setContent {
            ActivityContent(activity = this, savedInstanceState)
        }

        // Observing with the activity as lifecycle owner means events reach onBackPress only while
        // the activity is at least started.
        viewModel.backClickEvents.observe(
            this,
        ) {
            AppLogger.info("onBackPress")
            onBackPress()
        }
        // Each delivered location goes through onLocationUpdate, so a subclass can override either
        // that method or onUserLocationChanged.
        viewModel.locationLiveData.observe(this) {
            AppLogger.info("onLocationLiveUpdate")
            onLocationUpdate(it)
        }
    }

    companion object {
        @Composable
        fun ActivityContent(
            activity: GettTogetherWrapperActivity,
            savedInstanceState: Bundle?,
        ) {
            ComposeActivity(
                state = activity.viewModel.state(),
            ) { paddingValues, sheetState, scaffoldContext ->
                GettTogetherContent(activity, savedInstanceState, paddingValues, sheetState, scaffoldContext)
            }
        }

        @Composable
        private fun GettTogetherContent(
            activity: GettTogetherWrapperActivity,
            savedInstanceState: Bundle?,
            paddingValues: PaddingValues,
            sheetState: SheetState,
            scaffoldContext: CoroutineScope,
        ) {
            // The factory inflates the layout, and the update lambda receives the binding as its
            // receiver, which is passed on as this.
            AndroidViewBinding(
                factory = GettTogetherActivityBinding::inflate,
                update = {
                    onBindingInflated(activity, savedInstanceState, binding = this)
                },
            )
        }

        private fun onBindingInflated(
            activity: GettTogetherWrapperActivity,
            savedInstanceState: Bundle?,
            binding: GettTogetherActivityBinding,
        ) {
            // Hands control to the subclass hook together with the original savedInstanceState
            // from onCreateActivity.
            activity.onBindingReady(binding, savedInstanceState)
        }
    }
}
