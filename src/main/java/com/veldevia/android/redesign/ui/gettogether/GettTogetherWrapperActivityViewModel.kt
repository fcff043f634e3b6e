/*
 * Supplies the Gett Together wrapper's app bar state and turns back taps and user locations into
 * LiveData that the activity observes. createInitialState builds an app bar with a fixed title
 * resource and a back action that posts to backClickEvents. onCreate subscribes to the location
 * repository's stream and posts each location into locationLiveData. That subscription is
 * registered with addDisposable.
 */
package com.veldevia.android.redesign.ui.gettogether

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.AppLogger
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class GettTogetherWrapperActivityViewModel(
    application: Application,
    val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * Values are set with postValue, so taps posted in quick succession before the main thread
     * runs may reach observers as a single event.
     */
    val backClickEvents = MutableLiveData<Unit>()

    /**
     * LiveData keeps the latest location, so an observer that becomes active receives the most
     * recent value straight away.
     */
    val locationLiveData = MutableLiveData<UserLocation>()

    override fun createInitialState(): UiStateManager {
        // Inside the back lambda, this refers to the view model, so the click is routed to
        // backClickEvents. The bar keeps the app bar state's default style.
        return UiStateManager(
            appBarState = mutableStateOf(
                AppBarState(
                    title = mutableStateOf(NativeText.Resource(R.string.gett_together_name)),
                    onBackAction = mutableStateOf({ onBackClicked(this) }),
                ),
            ),
        )
    }

    /**
     * Calls super first so the base class setup runs before this subscription is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addDisposable(
            locationRepository.userLocations()
                .subscribe {
                    // postValue can be called from any thread, so this works whatever thread the
                    // location stream emits on.
                    locationLiveData.postValue(it)
                }
        )
    }


    companion object {
        /**
         * Takes the view model explicitly, since the companion has no instance of its own.
         */
        fun onBackClicked(model: GettTogetherWrapperActivityViewModel) {
            AppLogger.info("on back clicked")
            model.backClickEvents.postValue(Unit)
        }
    }
}
