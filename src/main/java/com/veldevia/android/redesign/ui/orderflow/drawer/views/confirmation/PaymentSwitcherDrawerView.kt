/*
 * Renders the payment row of the order drawer from PaymentSwitcherDrawerViewModel and turns taps
 * into view-model events. On attach it observes four LiveData streams, using the hosting context
 * as lifecycle owner, and it removes those observers on detach. The UI state switches between a
 * shimmer placeholder, bound content and a fully hidden view. Bound content stores each click
 * payload in a view tag, which the click handlers read back and push into paymentOptionClicks.
 * Navigation events open the add-card or payment-options screens, and confirmation order states
 * move accessibility focus here after a delay.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.OrderPaymentConfirmationDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibility as setAccessibilityLabels
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.gettdesign.util.gettColor
import android.widget.TextView
import unnamed.TextStyle
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.PaymentSwitcherDrawerViewModel.AccessibilityLabels
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.PaymentSwitcherDrawerViewModel.ConfirmationUiState
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import unnamed.Logger
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem as PaymentOrderConfirmationUi
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity

/**
 * View attached to the order drawer
 */
internal class PaymentSwitcherDrawerView constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PaymentSwitcherDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view during
     * construction.
     */
    private val binding: OrderPaymentConfirmationDrawerLayoutBinding =
        OrderPaymentConfirmationDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val viewModelClass
        get() = PaymentSwitcherDrawerViewModel::class

    init {
        Logger.log("init")
        // Keeps the row shown while the drawer peeks and takes the peek height from a dimension
        // resource, truncated by toInt, so 72.6 px becomes 72.
        viewVisibleOnPeek = true
        val peekHeight = resources.getDimension(R.dimen.drawer_payment_view_height).toInt()
        heightOnPeekOverwrite = peekHeight
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // Requires the view's context to be a LifecycleOwner such as an activity; any other
        // context throws ClassCastException here.
        val context = context as LifecycleOwner

        viewModel.confirmationUiLiveData.observe(context) { handleViewState(it) }
        // eccSelectedLiveData opens the add-card screen with its Boolean as the business-card
        // flag, while addCardLiveData opens the payment options screen for any non-null value.
        viewModel.eccSelectedLiveData.observe(context) { handleAddCreditCardEvent(it) }
        viewModel.addCardLiveData.observe(context) { handlePaymentOptionsEvent(it) }
        viewModel.orderStateLiveData.observe(context) { handleOrderStates(it) }
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // removeObservers(owner) drops every observer tied to that owner on each stream, not only
        // those added in onAttachedToDrawer.
        viewModel.confirmationUiLiveData.removeObservers(context as LifecycleOwner)
        viewModel.addCardLiveData.removeObservers(context as LifecycleOwner)
        viewModel.eccSelectedLiveData.removeObservers(context as LifecycleOwner)
        viewModel.orderStateLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun openAddCreditCardScreen(addBusinessCreditCard: Boolean) {
        val bundle = Bundle()
        // return_to_creditcard_list is always true here; only the business-card flag varies with
        // the caller.
        bundle.putBoolean("return_to_creditcard_list", true)
        bundle.putBoolean(
            "PARAM_ADD_BUSINESS_CREDIT_CARD",
            addBusinessCreditCard
        )
        // Requires the context to be an Activity, not just a LifecycleOwner.
        AddCreditCardActivity.launch(context as Activity, "Order Details", bundle)
    }

    private fun bindView(ui: PaymentOrderConfirmationUi, labels: AccessibilityLabels) {
        Logger.log("setupView")
        binding.accountTitleText.setTextOrHide(ui.accountTitle)
        binding.dropDownImage.setVisible(ui.showDropDown)
        binding.businessPromoDotImage.setVisible(ui.showBusinessPromoDot)
        binding.paymentImage.setImageResource(ui.paymentMethod.icon)
        binding.paymentText.setTextOrHide(ui.paymentMethod.getText(context))
        binding.paymentText.setTextStyle(ui.paymentMethod.textStyle)
        binding.paymentExpired.setTextOrHide(ui.paymentMethod.expiredText)
        binding.paymentCta.setTextOrHide(ui.ctaText)
        binding.paymentCta.setAccessibilityLabels(
            labels.ccCTA,
            labels.ccCTAAction,
            labels.ccTypeActionInstructions
        )
        // The tag carries the CTA's click payload, and onPaymentCtaClick casts it back to
        // PaymentOptionClick, so ctaClick must be of that type.
        binding.paymentCta.tag = ui.ctaClick
        binding.concurImage.setImageResource(ui.concurIcon)

        // Divider
        // Payment option and CTA are visible show the divider
        if (binding.paymentText.visibility == View.VISIBLE && binding.paymentCta.visibility == View.VISIBLE) {
            binding.divider.visibility = View.VISIBLE
        } else {
            binding.divider.visibility = View.GONE
        }

        binding.rootLayout.tag = ui.optionClick
        // Set again on every bind, replacing the previous listener; the payload is reread from the
        // tag at click time.
        binding.rootLayout.setOnClickListener {
            onPaymentOptionClick(it)
        }
        // setOnClickListener makes a view clickable, so this line must come after it; NoneSelected
        // leaves the row not clickable.
        binding.rootLayout.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        binding.rootLayout.setAccessibilityLabels(
            labels.accountType,
            labels.accountAction,
            labels.accountPaymentActionInstructions
        )
        binding.paymentCta.setOnClickListener {
            onPaymentCtaClick(it)
        }
    }

    /** The design-system text appearance and the theme colour of [style]. */
    private fun TextView.setTextStyle(style: TextStyle) {
        setTextStyleResource(style.styleRes)
        setTextColor(context.gettColor(style.colorAttr))
    }

    private fun onPaymentOptionClick(view: View) {
        Logger.log("paymentOptionClicked")
        // Relies on bindView having stored optionClick or ctaClick in the tag; a null or foreign
        // tag makes this cast throw.
        val click = view.tag as PaymentOptionClick
        viewModel.paymentOptionClicks.onNext(click)
    }

    private fun onPaymentCtaClick(view: View) {
        Logger.log("paymentOptionClicked")
        val click = view.tag as PaymentOptionClick
        viewModel.paymentOptionClicks.onNext(click)
    }

    private fun requestFocusDelayed(delay: Long) {
        // Handler() binds to the current thread's Looper; after delay ms this view takes focus and
        // announces it to accessibility services.
        Handler().postDelayed({
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, delay)
    }

    private fun openPaymentOptionsScreen() {
        OrderPaymentOptionsActivity.start(context)
    }

    private fun handleViewState(state: ConfirmationUiState?) {
        when (state) {
            is ConfirmationUiState.Shimmer -> {
                Logger.log("loadingState")
                setVisible(true)
                binding.shimmerLayout.startShimmer()
                binding.shimmerLayout.visibility = View.VISIBLE
                binding.contentLayout.visibility = View.INVISIBLE
            }

            is ConfirmationUiState.Show -> {
                Logger.log("setupView")
                setVisible(true)
                binding.contentLayout.visibility = View.VISIBLE
                binding.shimmerLayout.visibility = View.GONE
                binding.shimmerLayout.stopShimmer()
                bindView(state.paymentOrderConfirmationUi, state.accessibilityLabels)
            }

            is ConfirmationUiState.Gone -> {
                // Gone hides both inner layouts and then the view itself; a null or any other
                // state falls to the no-op branch and leaves the view as it is.
                Logger.log("Payment confirmation view gone")
                binding.shimmerLayout.visibility = View.GONE
                binding.contentLayout.visibility = View.GONE
                setVisible(false)
            }
            else -> { /*no-op*/ }
        }
    }


    private fun handleAddCreditCardEvent(value: Boolean?) {
        // Null values are ignored; the Boolean tells the add-card screen whether to add a business
        // card.
        value?.let {
            Logger.log("openAddCreditCardActivity")
            openAddCreditCardScreen(it)
        }
    }

    private fun handlePaymentOptionsEvent(value: Any?) {
        value?.let {
            Logger.log("openPaymentOptionsScreen")
            openPaymentOptionsScreen()
        }
    }

    private fun handleOrderStates(states: OrderStates) {
        // Only states with a confirmation sub-state move focus, and they do so 500 ms later.
        if (states.hasConfirmationSubState()) {
            requestFocusDelayed(500)
        }
    }
}
