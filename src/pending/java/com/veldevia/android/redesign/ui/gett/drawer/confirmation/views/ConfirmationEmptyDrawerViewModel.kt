package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UserManagementRepository
import unnamed.gz3
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as ib
class ConfirmationEmptyDrawerViewModel constructor(
    gettFlow: GettFlow, userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    private val heightFlow = gettFlow.drawer().state()

    val heightLiveData = SingleTriggerLiveData<Float>()
    val paymentLiveData = SingleTriggerLiveData<Boolean>()
    /**
     * This subscription starts at construction and stays until onDestroy. The slide-offset
     * subscription, by contrast, is added anew on each attach.
     */
    private val disposable = userManagementRepository.observeUserSettings()
        .V { userSettings -> userSettings.showPaymentSection() }
        .z()
        .y0(gz3.b())
        .a0(ib.e())
        .u0 {
            // True makes the view use the with-payment height. False makes it use the base height.
            paymentLiveData.value = it
        }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        addDisposable(heightFlow.slideOffset()
            .y0(gz3.b())
            .a0(ib.e())
            .u0 {
                // Each slide offset is passed to the view's applySlideOffsetHeight while the
                // drawer is open.
                heightLiveData.value = it
            }
        )
    }
}
