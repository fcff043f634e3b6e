/*
 * A bottom-sheet view that shows a title and a list of payment options supplied by its view model,
 * and turns the view model's events into screen launches or a close. On attach it observes five
 * LiveData streams with the hosting context as lifecycle owner, then fires the attached trigger;
 * on detach it removes those observers. Option clicks from the adapter go back to the view model
 * through optionClicks, so the view keeps no selection state of its own. The context is cast to
 * LifecycleOwner for observing and to Activity for the card screen, so those casts fail for any
 * other host.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.payment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.OrderPaymentBottomLayoutNewBinding
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import kotlin.reflect.KClass
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import unnamed.Logger
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick

class OrderPaymentBottomView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseBottomSheetView<OrderPaymentBottomViewModel>(context, attrs, defStyleAttr),
    OrderPaymentOptionsBottomSheetAdapter.Listener {

    override val viewModelClass: KClass<OrderPaymentBottomViewModel>
        get() = OrderPaymentBottomViewModel::class

    /**
     * Passing true attaches the inflated layout directly to this view, so there is no need to call
     * addView.
     */
    private val binding = OrderPaymentBottomLayoutNewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * The adapter gets this view as its listener, so row clicks come back through
     * onPaymentOptionClicked.
     */
    val adapter = OrderPaymentOptionsBottomSheetAdapter(listener = this)

    init {
        with(binding.companiesRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is needed here because inside with, a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@OrderPaymentBottomView.adapter
        }
    }

    private fun bindOrderPaymentState(state: OrderPaymentBottomViewModel.PaymentUi?) {
        // A null state is skipped, so the view keeps showing whatever was bound last.
        state ?: return
        binding.nameTextView.text = state.title
        // The title is announced as plain text, not as a clickable element
        ViewCompat.setAccessibilityDelegate(binding.nameTextView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.isClickable = false
            }
        })
        adapter.setOptions(state.paymentOptions)
    }

    /**
     * A null value is ignored, while the Boolean is passed on as the business-card flag.
     */
    private fun onAddCreditCardRequested(addCreditCard: Boolean?) {
        addCreditCard ?: return
        openCreditCardList(addCreditCard)
    }

    /**
     * Only whether the value is null matters, and the value itself is never read.
     */
    private fun onPaymentOptionsRequested(static: Any?) {
        static ?: return
        openPaymentOptions()
    }

    private fun onBusinessRegistrationRequested(static: Any?) {
        static ?: return
        openBusinessRegistration()
    }

    private fun onCloseViewRequested(event: Any?) {
        event ?: return
        Logger.logEvent("closeView")
        callbacks?.execute()
    }

    private fun observeViewModel() {
        // All observers are registered before attached is triggered, so they are in place before
        // the view model reacts.
        viewModel.paymentUi.observe(context as LifecycleOwner) { bindOrderPaymentState(it) }
        viewModel.addCreditCard.observe(context as LifecycleOwner) { onAddCreditCardRequested(it) }
        viewModel.paymentOptions.observe(context as LifecycleOwner) { onPaymentOptionsRequested(it) }
        viewModel.businessRegistration.observe(context as LifecycleOwner) { onBusinessRegistrationRequested(it) }
        viewModel.closeView.observe(context as LifecycleOwner) { onCloseViewRequested(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeViewModel()
        viewModel.attached.trigger(Any())
    }

    /**
     * Removing the observers here stops a later re-attach from stacking a second set on the same
     * lifecycle owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeViewModelObservers()
    }

    private fun openCreditCardList(addBusinessCreditCard: Boolean) {
        val extras = Bundle()
        // The first flag asks the card screen to return to the card list, and the second marks the
        // card as a business card.
        extras.putBoolean("return_to_creditcard_list", true)
        extras.putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", addBusinessCreditCard)

        AddCreditCardActivity.launch(context as Activity, "Order Details", extras)
    }

    private fun openBusinessRegistration() {
        // The feature flag chooses between the self-registration screen and the lead form, and
        // both are given the source "order".
        if (FeatureFlags.isMobileB2bSelfRegistrationEnabled) {
            SelfBusinessRegistrationActivity.start(context, "order")
        } else {
            B2bLeadActivity.launch(context, "order", null)
        }
    }

    private fun removeViewModelObservers() {
        viewModel.paymentUi.removeObservers(context as LifecycleOwner)
        viewModel.addCreditCard.removeObservers(context as LifecycleOwner)
        viewModel.paymentOptions.removeObservers(context as LifecycleOwner)
        viewModel.businessRegistration.removeObservers(context as LifecycleOwner)
        viewModel.closeView.removeObservers(context as LifecycleOwner)
    }

    /**
     * A user dismiss and a closeView event both run callbacks, and nothing happens when callbacks
     * is null.
     */
    override fun onDismissRequested() {
        callbacks?.execute()
    }

    override fun onPaymentOptionClicked(click: PaymentOptionClick) {
        viewModel.optionClicks.trigger(click)
    }

    private fun openPaymentOptions() {
        OrderPaymentOptionsActivity.start(context)
    }
}
