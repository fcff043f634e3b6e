package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.DrawerOffsetSource
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UserManagementRepository
import unnamed.d90
import unnamed.eb
import unnamed.fz3

class EmptyDrawerViewModel(
    gettFlow: GettFlow, userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    private val gettSource: DrawerOffsetSource = gettFlow.drawer().offsetSource()
    val marginLiveData: SingleTriggerLiveData<Float> = SingleTriggerLiveData()
    val visibleLiveData: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()

    /**
     * Subscribed at construction, so payment visibility is tracked for the whole life of the view
     * model, not only while attached.
     */
    private val subscription: Disposable = userManagementRepository.observeUserSettings()
        .U { userSettings: UserSettings -> userSettings.isPaymentVisible() }.y().y0(fz3.b())
        .Z(eb.e())
        .u0(d90<Boolean> { aBoolean -> visibleLiveData.setValue(aBoolean) })

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // The offset subscription is made on each attach and handed to addDisposable.
        addDisposable(gettSource.observeOffset().y0(fz3.b())
            .Z(eb.e()).u0(d90 { aFloat ->
                marginLiveData.setValue(aFloat)
            }))
    }

    override fun onCleared() {
        super.onCleared()

        // This subscription was not given to addDisposable, so it is disposed here by hand.
        subscription.dispose()
    }
}
