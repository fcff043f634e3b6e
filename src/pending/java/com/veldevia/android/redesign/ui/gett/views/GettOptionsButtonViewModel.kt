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

        autoDispose(
            gettFlow
                .states()
                .map {
                    // Options are shown only in the Arrived state when optionsVisible is set;
                    // every other state hides them.
                    return@map if (it is GettStates.Arrived) {
                        it.optionsVisible
                    } else {
                        false
                    }
                }
                .distinctUntilChanged()
                .applySchedulers()
                .subscribe {
                    Logger.info("optionsButtonState isVisible - $it")
                    // LiveData.setValue must run on the main thread.
                    optionsState
                        .isVisible
                        .setValue(it)
                }
        )
    }
}
