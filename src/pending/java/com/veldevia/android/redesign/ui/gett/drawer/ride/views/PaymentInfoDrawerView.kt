package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.databinding.RideDrawerPaymentInfoViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class PaymentInfoDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PaymentInfoDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {
    override val viewModelClass: KClass<PaymentInfoDrawerViewModel>
        get() = PaymentInfoDrawerViewModel::class

    /**
     * Runs during construction, so viewModel must already be usable when this initializer
     * executes.
     */
    val binding = RideDrawerPaymentInfoViewBinding.inflate(
        LayoutInflater.from(context), this, true
    ).apply {
        paymentHolder.state = viewModel.paymentState
    }

    override fun onOpenDrawer() {
        // Observed on attach and cleared on detach, so re-attaching never stacks observers. Throws
        // if context is not a LifecycleOwner; events are dropped when it is not a BaseActivity.
        viewModel.paymentPageEvent.observe(context as LifecycleOwner,
            Observer { thirdParty ->
                Logger.log("onOpenPaymentPage $thirdParty")
                (context as? BaseActivity<*>)?.onOpenPaymentPage(thirdParty)
            })
    }

    override fun onCloseDrawer() {
        viewModel.paymentPageEvent.removeObservers(context as LifecycleOwner)
    }
}
