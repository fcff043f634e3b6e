package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.GettFlow
import unnamed.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.UiNotifier
import unnamed.UserManagementRepository

class PaymentSwitcherDrawerViewModel(
    gettFlow: GettFlow,
    uiNotifier: UiNotifier,
    userManagementRepository: UserManagementRepository
) : BasePaymentSwitcherDrawerViewModel(gettFlow, uiNotifier, userManagementRepository) {

    val enabledLiveData = SingleTriggerLiveData<Boolean>()

    private val settingsSubscription: Disposable

    /**
     * Any UserSettings emission is mapped to the enabled flag before it reaches the view.
     */
    init {
        // The setting stores the disabled flag, so it is inverted before publishing
        val settingsEnabledSubscription: Disposable = userManagementRepository.userSettingsStream()
            .map { userSettings: UserSettings -> !userSettings.isPaymentSwitcherOnOrderButtonDisabled() }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { enableButton: Boolean ->
                Logger.log("isPaymentSwitcherOnOrderButtonEnabled: $enableButton")
                // setValue must run on the main thread, and delivery here comes after the
                // observeOn(mainThread) step.
                enabledLiveData.setValue(enableButton)
            }

        settingsSubscription = settingsEnabledSubscription
    }

    /**
     * Disposing stops settings updates from reaching enabledLiveData once the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        settingsSubscription.dispose()
    }
}
