/*
 * Binds the drawer's payment row. Four LiveData streams from the view model are observed for the
 * activity's lifecycle, and each writes one field of a single DrawerItemState that the row's
 * holder view renders.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.RideDrawerPaymentInfoViewBinding
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DrawerItemState
import unnamed.ViewModelLocator

/**
 * The ride drawer's payment row (PaymentInfoViewModel): how the ride is paid, its details and its
 * icon. The context must be the ride screen (a FragmentActivity).
 */
class PaymentInfoView(context: Context) : FrameLayout(context) {

    private val binding = RideDrawerPaymentInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModel = ViewModelLocator.get(context as FragmentActivity, PaymentInfoViewModel::class.java)
    private val state = DrawerItemState()

    init {
        // The holder gets the state before any observer is added, so every field written below
        // lands in the row it shows.
        binding.paymentHolder.setState(state)
        val owner = context as LifecycleOwner
        // A null name or detail is written as empty text, which clears what the row showed before.
        viewModel.paymentName.observe(owner) { state.title.value = NativeText.Simple(it.orEmpty()) }
        viewModel.paymentDetails.observe(owner) { state.subtitle.value = NativeText.Simple(it.orEmpty()) }
        viewModel.paymentIcon.observe(owner) { state.leadingIconRes.value = it }
        viewModel.splitStatusIcon.observe(owner) { state.iconTint.value = it }
    }
}
