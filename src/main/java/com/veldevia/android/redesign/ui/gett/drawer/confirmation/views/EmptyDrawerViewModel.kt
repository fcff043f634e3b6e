package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.disposables.Disposable
import com.veldevia.android.redesign.ui.base.DrawerController
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.functions.Consumer

/**
 * Feeds EmptyDrawerView through two LiveData. From construction it maps each user settings update
 * to showPaymentSection() and posts the result to visibleLiveData. Each onAttachedToDrawer call
 * relays the confirmation drawer's offset stream into marginLiveData. Both chains observe on the
 * Android main thread, where setValue must run.
 */
class EmptyDrawerViewModel(
    gettFlow: GettFlow, userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    private val gettSource: DrawerController = gettFlow.orderParams.confirmationDrawer
    val marginLiveData: SingleTriggerLiveData<Float> = SingleTriggerLiveData()
    val visibleLiveData: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()

    /**
     * distinctUntilChanged posts only real changes, so a stream of true, true, false produces two
     * updates; onCleared disposes this subscription.
     */
    private val subscription: Disposable = userManagementRepository.userSettingsStream()
        .map { userSettings: UserSettings -> userSettings.showPaymentSection() }.distinctUntilChanged().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer<Boolean> { aBoolean -> visibleLiveData.setValue(aBoolean) })

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // Each attach adds a new subscription, registered with addDisposable rather than with the
        // settings subscription above.
        addDisposable(gettSource.drawerOffsetSubject.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { aFloat ->
                marginLiveData.setValue(aFloat)
            }))
    }

    override fun onCleared() {
        super.onCleared()

        subscription.dispose()
    }
}
