/*
 * Turns two Rx streams into LiveData for the empty confirmation drawer. User settings become a
 * deduplicated show-payment flag in paymentLiveData, and the confirmation drawer's offset subject
 * feeds heightLiveData once activate runs. Both streams subscribe on the io scheduler and deliver
 * on the main thread, where LiveData values must be set.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
class ConfirmationEmptyDrawerViewModel constructor(
    gettFlow: GettFlow, userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    private val heightFlow = gettFlow.orderParams.confirmationDrawer

    val heightLiveData = SingleTriggerLiveData<Float>()
    val paymentLiveData = SingleTriggerLiveData<Boolean>()
    /**
     * This subscription starts at construction and stays until onCleared. The slide-offset
     * subscription, by contrast, is added anew on each attach.
     */
    private val disposable = userManagementRepository.userSettingsStream()
        .map { userSettings -> userSettings.showPaymentSection() }
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            // Only changes reach here, since equal consecutive flags are dropped upstream.
            paymentLiveData.value = it
        }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // Each activate call subscribes to the offset subject again, and each float is passed
        // straight through to heightLiveData.
        addDisposable(heightFlow.drawerOffsetSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                heightLiveData.value = it
            }
        )
    }
}
