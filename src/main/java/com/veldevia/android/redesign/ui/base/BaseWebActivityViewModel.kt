/*
 * Gives web screens a UiStateManager whose app bar back action is turned into an observable event
 * rather than closing the screen. createState builds that manager, backClicked carries each back
 * press as a Unit value to whoever observes getBackClicked, and the two getters below expose the
 * same state object.
 */
package com.veldevia.android.redesign.ui.base

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class BaseWebActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
): BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    private val backClicked: MutableLiveData<Unit> = MutableLiveData()

    fun getBackClicked(): MutableLiveData<Unit> = backClicked

    /** The screen's state manager (its app bar carries the page title), under the names the web screens read it by. */
    val baseViewModelParams: UiStateManager
        get() = state

    val screenModel: UiStateManager
        get() = state
    
    override fun createState(): UiStateManager {
        // postValue lets this action run from any thread. Presses posted before the main thread
        // handles them may be merged into one delivery.
        val onBackClicked = {
            Logger.log("on back clicked")
            backClicked.postValue(Unit)
        }

        return UiStateManager(
            appBarState = mutableStateOf(
                value = AppBarState(
                    onBackAction = mutableStateOf(value = onBackClicked)
                )
            )
        )
    }
}
