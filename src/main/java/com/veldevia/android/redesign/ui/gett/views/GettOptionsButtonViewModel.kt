package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.extentions.applySchedulers
import com.veldevia.android.redesign.ui.customviews.OptionsButtonViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.GettFlow
import unnamed.Logger

abstract class GettOptionsButtonViewModel(
    private val gettFlow: GettFlow
) : OptionsButtonViewModel() {

    override fun onCreate() {
        super.onCreate()

        addDisposable(
            gettFlow
                .observeStates()
                .map {
                    // Options are shown only while a ride request is on screen (this tree's ride-request
                    // sub-state, as in viewmodels/GettRideRequestOptionsButtonViewModel); every other
                    // state hides them.
                    return@map it is GettStates.SearchOnMapState && it.isRideRequest()
                }
                .distinctUntilChanged()
                .applySchedulers()
                .subscribe {
                    Logger.info("optionsButtonState isVisible - $it")
                    // A Compose state: written on the main thread (applySchedulers observes there).
                    optionsState
                        .isVisible
                        .value = it
                }
        )
    }
}
