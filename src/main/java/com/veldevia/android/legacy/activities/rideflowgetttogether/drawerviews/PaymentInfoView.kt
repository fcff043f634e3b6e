package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.GettTogetherRideDrawerPaymentInfoViewBinding
import unnamed.ViewModelResolver

/**
 * The get-together ride drawer's payment row (PaymentInfoViewModel): the row's header, how the ride
 * is paid, its details and its icon. The context must be the ride screen (a FragmentActivity).
 */
class PaymentInfoView(context: Context) : FrameLayout(context) {

    private val binding = GettTogetherRideDrawerPaymentInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, PaymentInfoViewModel::class.java)

    init {
        val owner = context as LifecycleOwner
        viewModel.getPaymentMediaName().observe(owner) { binding.paymentTypeHeaderText.text = it }
        viewModel.getPaymentTitle().observe(owner) { binding.paymentTitleText.text = it }
        viewModel.getPaymentDetails().observe(owner) { binding.paymentTypeText.text = it }
        viewModel.getPaymentIconRes().observe(owner) { binding.paymentTypeImage.setImageResource(it) }
    }
}
