package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.RideDrawerPaymentInfoViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass

/**
 * Payment row of the ride drawer. The view model fills the row and opens the payment page itself
 * through the activity's UiStateManager.
 */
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
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
        paymentHolder.setState(viewModel.uiState)
    }

    override fun onOpenDrawer() {
    }

    override fun onCloseDrawer() {
    }
}
