/*
 * A bottom-drawer view shows the selected payment method for an order, with a loading shimmer, and
 * sends taps on it to its view model. A setting-driven enabled flag, held in a companion field
 * shared by every instance, decides whether the view may appear at all and how tall it is in the
 * peek state. Opening the drawer subscribes to UI-state and navigation events, and closing it
 * removes those subscriptions, so the two calls are meant to alternate. Each Show state rebinds
 * every child view, so each bind sets or clears every property again.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.OrderPaymentConfirmationDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibility
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import com.veldevia.gettdesign.util.gettColor
import kotlin.reflect.KClass
import unnamed.Logger
import unnamed.PaymentOptionEvent
import unnamed.TextStyle

class PaymentSwitcherDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PaymentSwitcherDrawerViewModel>(context, attrs, defStyleAttr) {

    private val binding: OrderPaymentConfirmationDrawerLayoutBinding =
        OrderPaymentConfirmationDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Shared by all instances, so a newly created view starts from the last enabled value any
     * instance received.
     */
    companion object {
        var buttonEnabled = false
    }

    init {
        Logger.log("init")
        setEnabledState(buttonEnabled)
        // The context must be a LifecycleOwner, or the cast throws while the view is being
        // constructed.
        viewModel.enabledLiveData.observe(context as LifecycleOwner) { enabled -> setEnabledState(enabled) }
    }

    override val viewModelClass: KClass<PaymentSwitcherDrawerViewModel>
        get() = PaymentSwitcherDrawerViewModel::class

    /**
     * While the button is disabled this always hides the view, whatever isVisible says, so UI
     * states cannot show it.
     */
    private fun setViewVisibleOrGone(isVisible: Boolean) {
        Logger.log("setViewVisibleOrGone isVisible - $isVisible isViewEnabled - $buttonEnabled")
        if (buttonEnabled) {
            setVisibleOrGone(isVisible)
        } else setVisibleOrGone(false)
    }

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Each call adds new observers, so onCloseDrawer must run before the drawer opens again;
        // otherwise every update would run these handlers once per registration.
        viewModel.uiModeLiveData.observe(context as LifecycleOwner) { uiState ->
            binding.apply {
            when (uiState) {
                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Loading -> {
                    Logger.log("loadingState")
                    setViewVisibleOrGone(true)
                    paymentShimmer.setVisibility(View.VISIBLE)
                    paymentShimmer.startShimmer()
                    // INVISIBLE rather than GONE keeps the content's space in the layout while the
                    // shimmer sits over it.
                    paymentConfirmationDrawerLayout.setVisibility(View.INVISIBLE)
                }

                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Show -> {
                    Logger.log("setupView")
                    setViewVisibleOrGone(true)
                    paymentConfirmationDrawerLayout.setVisibility(View.VISIBLE)
                    paymentShimmer.setVisibility(View.GONE)
                    paymentShimmer.stopShimmer()
                    bindPaymentUi(uiState.paymentOrderConfirmationUi, uiState.accessibilityLabels)
                }

                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Gone -> {
                    Logger.log("Payment confirmation view gone")
                    paymentShimmer.setVisibility(View.GONE)
                    paymentShimmer.stopShimmer()
                    paymentConfirmationDrawerLayout.setVisibility(View.GONE)
                    setViewVisibleOrGone(false)
                }
            }
            }
        }
        viewModel.eccUserEvent.observe(context as LifecycleOwner) { isBusiness ->
            Logger.log("openAddCreditCardActivity")
            openAddCreditCard(isBusiness)
        }
        viewModel.addCardTrigger.observe(context as LifecycleOwner) {
            Logger.log("openPaymentOptionsScreen")
            openPaymentOptionsScreen()
        }
        viewModel.gettStateEvent.observe(context as LifecycleOwner) {
            // Waits 500 ms and then gives the view focus and an accessibility announcement.
            delayFocusRequest(500)
        }
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
        // removeObservers(owner) drops every observer that owner registered on these LiveData, not
        // only the ones added by onOpenDrawer.
        viewModel.uiModeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.eccUserEvent.removeObservers(context as LifecycleOwner)
        viewModel.addCardTrigger.removeObservers(context as LifecycleOwner)
        viewModel.gettStateEvent.removeObservers(context as LifecycleOwner)
    }

    private fun focusAndAnnounce() {
        binding.apply {
            // Inside the let, requestFocus and sendAccessibilityEvent resolve to this drawer view,
            // because neither the binding nor the let parameter is their receiver.
            rootLayout.let {
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    private fun delayFocusRequest(delay: Long) {
        // Each call creates a new Handler and posts a new callback, and nothing removes a pending
        // one.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ focusAndAnnounce() }, delay)
    }

    private fun setEnabledState(isEnabled: Boolean) {
        // Written first so that setViewVisibleOrGone and views created later see the new value.
        buttonEnabled = isEnabled
        if (isEnabled) {
            Logger.log("PaymentSwitcherOnOrderButtonEnabled")
            // Enabling only sets the peek behaviour; whether the view is visible is still left to
            // the UI-state observer.
            viewVisibleOnPeek = true
            heightOnPeekOverwrite =
                resources.getDimension(R.dimen.drawer_payment_view_height).toInt()
        } else if (!isEnabled) {
            Logger.log("PaymentSwitcherOnOrderButtonDisabled")
            // Disabling hides the view at once and sets the peek height to 0.
            setVisibleOrGone(false)
            viewVisibleOnPeek = false
            heightOnPeekOverwrite = 0
        }
    }

    private fun openAddCreditCard(isBusiness: Boolean) {
        // Despite its name this is the extras Bundle passed to the launch call.
        val intent = Bundle().apply {
            putBoolean("return_to_creditcard_list", true)
            putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", isBusiness)
        }
        (context as? Activity)?.let { AddCreditCardActivity.launch(it, "Order Details", intent) }
    }

    private fun openPaymentOptionsScreen() {
        OrderPaymentOptionsActivity.start(context)
    }

    private fun bindPaymentUi(
        ui: PaymentOptionItem,
        a11y: BasePaymentSwitcherDrawerViewModel.AccessibilityLabels
    ) {
        binding.apply {
            Logger.log("setupView")

            accountTitleText.setTextOrGone(
                ui.accountTitle
            )
            dropDownImage.setVisibleOrGone(ui.showDropDown)
            businessPromoDotImage.setVisibleOrGone(ui.showBusinessPromoDot)

            // A resource id of 0 means no icon, so the image view is hidden.
            paymentImage.setImageOrGone(ui.paymentMethod.icon)
            paymentText.setTextOrGone(ui.paymentMethod.getText(context))
            paymentText.applyTextStyle(ui.paymentMethod.textStyle)
            paymentExpired.setTextOrGone(ui.paymentMethod.expiredText)
            paymentCta.setTextOrGone(ui.ctaText)
            paymentCta.setAccessibility(
                a11y.ccCta,
                a11y.ccCtaAction,
                a11y.ccTypeActionInstructions
            )
            // The click listener reads the target from the tag when the tap happens, so the
            // listener always uses the values from the latest bind.
            paymentCta.tag = ui.ctaClick
            concurImage.setImageOrGone(ui.concurIcon)

            // The filter is cleared when there is no tint attribute, so a tint from an earlier
            // bind does not stay on a new icon.
            ui.paymentMethod.iconTintAttr?.let { id ->
                paymentImage.setColorFilter(context.gettColor(id))
            } ?: paymentImage.clearColorFilter()

            // This must run after the text and CTA setters because it reads their visibility. For
            // example, with payment text shown and no CTA text, the CTA is gone and so is the
            // divider.
            divider.visibility =
                if (paymentText.visibility == View.VISIBLE && paymentCta.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            rootLayout.tag = ui.optionClick

            // A NoneSelected option makes the row not clickable and gives it the plain base
            // background in place of the pressed-state drawable.
            rootLayout.isClickable = !(ui.optionClick is PaymentOptionClick.NoneSelected)
            if (rootLayout.isClickable) {
                rootLayout.setBackgroundResource(R.drawable.redesign_background_clicked)
            } else {
                rootLayout.setBackgroundColor(context.gettColor(com.veldevia.gettdesign.R.attr.backgroundBase))
            }

            rootLayout.setOnClickListener {
                Logger.log("paymentOptionClicked")
                // Sends a PaymentOptionEvent with true and the row's selection to the view model's
                // refreshSubject. The cast throws if the tag is not a PaymentSelection.
                viewModel.refreshSubject.onNext(
                    PaymentOptionEvent(
                        true,
                        (it.tag as PaymentOptionClick)
                    )
                )
            }
            rootLayout.setAccessibility(
                a11y.accountType,
                a11y.accountAction,
                a11y.accountPaymentActionInstructions
            )
            // Set again because View.setOnClickListener makes a view clickable, which would undo
            // the NoneSelected check above.
            rootLayout.isClickable = !(ui.optionClick is PaymentOptionClick.NoneSelected)

            // Sends the same kind of event as the row, but with the CTA's own tag, the ctaClick
            // set during binding.
            paymentCta.setOnClickListener {
                Logger.log("paymentOptionClicked")
                viewModel.refreshSubject.onNext(
                    PaymentOptionEvent(
                        true,
                        (it.tag as PaymentOptionClick)
                    )
                )
            }
        }
    }

    /** The design-system text appearance and the theme colour of [style]. */
    private fun TextView.applyTextStyle(style: TextStyle) {
        setTextStyleResource(style.styleRes)
        setTextColor(context.gettColor(style.colorAttr))
    }

    /** Shows [res], or hides the image when it is 0. */
    private fun ImageView.setImageOrGone(@DrawableRes res: Int) {
        // With res 0 the earlier image is left in place but the view is hidden.
        if (res != 0) setImageResource(res)
        setVisibleOrGone(res != 0)
    }
}
