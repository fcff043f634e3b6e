/*
 * Shows the payment option row of an order confirmation drawer and keeps it in step with the view
 * model's LiveData streams. Construction inflates the binding, hides the view and subscribes to
 * four streams, using the context as the LifecycleOwner, so the view must be created with a
 * context that is one. A Loading state shows a shimmer placeholder, Show binds a PaymentOptionItem
 * into the row, and Gone hides everything. Clicks on the row or its CTA push a PaymentOptionEvent
 * onto the view model's refreshSubject; the other streams open the card or payment screens or move
 * accessibility focus.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.OrderPaymentSwitcherLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate as bindAccessibilityLabels
import com.veldevia.android.redesign.extentions.setImageResourceOrGone as bindImageRes
import com.veldevia.android.redesign.extentions.setTextOrGone as bindText
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setVisibleIf
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import unnamed.DeviceUtils
import unnamed.DrawableResolver
import unnamed.FtuPosition
import unnamed.Logger
import unnamed.PaymentOptionEvent

class PaymentSwitcherPrivateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseCustomView<PaymentSwitcherPrivateViewModel>(context, attrs, defStyle) {

    private val binding =
        OrderPaymentSwitcherLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Gate for every visibility change made through setViewVisibility: while false, the view stays
     * gone whatever state arrives. Setting it to true takes effect only on the next state event,
     * because nothing here re-applies visibility when it changes.
     */
    var viewEnabled: Boolean = false

    init {
        Logger.log("init")
        // viewEnabled is already false at this point, so the view always starts hidden.
        setViewVisibility(false)
        // Casting the context to LifecycleOwner throws ClassCastException if the hosting context
        // is not one.
        observeViewModel()
    }

    private fun setViewVisibility(visible: Boolean){
        if (viewEnabled){
            setVisibleIf(visible)
        } else {
            setVisibleIf(false)
        }
    }

    /**
     * The post goes to the main looper, so focus is requested on the UI thread after the delay.
     * The TYPE_VIEW_FOCUSED event lets accessibility services announce the row.
     */
    fun focusRootAfterDelay(delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.root.apply {
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, delayMillis)
    }



    /**
     * On tablets the method always returns the method icon. On other devices isIconHidden turns
     * the result into 0, which is passed on to the image binder as the no-icon value.
     */
    private fun getPaymentIconRes(ui: PaymentOptionItem): Int =
        if (DeviceUtils.isTablet()) {
            ui.paymentMethod.icon
        } else {
            if (ui.isIconHidden) 0 else ui.paymentMethod.icon
        }

    override val viewModelClass get() = PaymentSwitcherPrivateViewModel::class

    private fun observeViewModel() {
        Logger.log("onBind")
        viewModel.uiModeLiveData.observe(context as LifecycleOwner) { state ->
            val shimmerImgContainer = binding.shimmerImgContainer
            val paymentContainer = binding.paymentContainer

            when (state) {
                is PaymentConfirmationUiState.Loading -> {
                    Logger.log("loadingState")
                    setViewVisibility(true)
                    // INVISIBLE, not GONE, keeps the payment container's layout space while the
                    // shimmer plays over the row.
                    shimmerImgContainer.visibility = VISIBLE
                    shimmerImgContainer.startShimmer()
                    paymentContainer.visibility = INVISIBLE
                }

                is PaymentConfirmationUiState.Show -> {
                    Logger.log("setupView")
                    setViewVisibility(true)
                    paymentContainer.visibility = VISIBLE
                    shimmerImgContainer.visibility = GONE
                    shimmerImgContainer.stopShimmer()

                    // Passes the state's item and labels to bindPaymentSwitcher, which fills every
                    // child view of the row.
                    bindPaymentSwitcher(state.paymentOrderConfirmationUi,state.accessibilityLabels)
                }

                is PaymentConfirmationUiState.Gone -> {
                    Logger.log("Payment switcher view gone")
                    shimmerImgContainer.visibility = GONE
                    shimmerImgContainer.stopShimmer()
                    paymentContainer.visibility = GONE
                    setViewVisibility(false)
                }

            }
        }

        // The emitted Boolean is the isBusiness flag forwarded into the add-card launch
        // parameters.
        viewModel.eccUserEvent.observe(context as LifecycleOwner) { isBusiness ->
            Logger.log("openAddCreditCardActivity")
            openAddCreditCard(isBusiness)
        }

        viewModel.addCardTrigger.observe(context as LifecycleOwner) {
            Logger.log("openPaymentOptionsScreen")
            openPaymentOptionsScreen()
        }

        // The emitted state is ignored. Focus moves to the root 500 ms later, and only if this
        // view is visible at emission time.
        viewModel.gettStateEvent.observe(context as LifecycleOwner){state ->
            if(visibility == VISIBLE){
                focusRootAfterDelay(500)
            }
        }
    }

    fun openAddCreditCard(isBusiness: Boolean) {
        val params = Bundle().apply {
            putBoolean("return_to_creditcard_list", true)
            putBoolean(
                "PARAM_ADD_BUSINESS_CREDIT_CARD",
                isBusiness
            )
        }
        (context as? Activity)?.let {
            AddCreditCardActivity.launch(
                it,
                "Order Details",
                params
            )
        }
    }

    fun openPaymentOptionsScreen() {
        OrderPaymentOptionsActivity.start(context)
    }

    fun bindPaymentSwitcher(
        ui: PaymentOptionItem,
        accessibilityLabels: BasePaymentSwitcherDrawerViewModel.AccessibilityLabels
    ) {
        Logger.log("setupView")
        val accountTitleText = binding.accountTitleText
        val dropDownImage = binding.dropDownImage
        val businessPromoDotImage = binding.businessPromoDotImage
        val paymentImage = binding.paymentImage
        val paymentTextContainer = binding.paymentText
        val paymentExpiredContainer = binding.paymentExpired
        val paymentCtaContainer = binding.paymentCta
        val paymentTitleImage = binding.paymentTitleImage
        val paymentCtaDivider = binding.paymentCtaDivider
        val rootSwitcherLayout = binding.root

        val paymentMethodInfo = ui.paymentMethod
        // orEmpty guarantees a non-null string for bindText and for the length check that sets the
        // layout weight at the end.
        val paymentText = paymentMethodInfo.getText(context).orEmpty()

        accountTitleText.bindText(ui.accountTitle)
        dropDownImage.setVisibleIf(ui.showDropDown)
        businessPromoDotImage.setVisibleIf(ui.showBusinessPromoDot)
        paymentImage.bindImageRes(getPaymentIconRes(ui))
        // Clearing the filter on the else branch matters because the same ImageView is rebound on
        // every Show state, so a tint from an earlier method would otherwise remain.
        if (paymentMethodInfo.iconTintAttr != null) {
            paymentImage.setColorFilter(
                DrawableResolver.resolveColor(
                    context,
                    paymentMethodInfo.iconTintAttr!!
                )
            )
        } else {
            paymentImage.clearColorFilter()
        }
        paymentTextContainer.bindText(paymentText)
        paymentExpiredContainer.bindText(paymentMethodInfo.expiredText)
        paymentCtaContainer.bindText(ui.ctaText)
        paymentCtaContainer.bindAccessibilityLabels(
            accessibilityLabels.ccCta,
            accessibilityLabels.ccCtaAction,
            accessibilityLabels.ccTypeActionInstructions
        )
        // The click is kept in the tag so the click listener reads the value of the latest bind
        // rather than one captured earlier.
        paymentCtaContainer.tag = ui.ctaClick
        paymentTitleImage.bindImageRes(ui.concurIcon)

        // This check reads visibility that the bindText calls above have just set, so it must stay
        // after them. For example, with the text shown, the CTA gone and the expiry shown, the
        // divider is shown.
        if (paymentTextContainer.isVisible && (paymentCtaContainer.isVisible || paymentExpiredContainer.isVisible)) {
            paymentCtaDivider.isVisible = true
        } else {
            paymentCtaDivider.isVisible = false
        }
        rootSwitcherLayout.tag = ui.optionClick
        // Decides the background below; it is set again after the listener is attached.
        rootSwitcherLayout.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        // A NoneSelected click gets the flat base background instead of the pressed-state drawable.
        if (!rootSwitcherLayout.isClickable) {
            val baseBackgroundColor = DrawableResolver.resolveColor(
                context,
                com.veldevia.gettdesign.R.attr.backgroundBase
            )
            rootSwitcherLayout.setBackgroundColor(baseBackgroundColor)
        } else {
            rootSwitcherLayout.setBackgroundResource(com.veldevia.android.R.drawable.redesign_background_clicked)
        }

        rootSwitcherLayout.bindAccessibilityLabels(
            accessibilityLabels.accountType,
            accessibilityLabels.accountAction,
            accessibilityLabels.accountPaymentActionInstructions
        )
        // The listener casts the tag stored above back to PaymentOptionClick and sends it with
        // false as the event's first argument.
        rootSwitcherLayout.setOnClickListener {
            Logger.log("paymentOptionClicked")
            viewModel.refreshSubject.onNext(
                PaymentOptionEvent(
                    false,
                    it.tag as PaymentOptionClick
                )
            )
        }
        // View.setOnClickListener makes a view clickable, so this reassignment is needed to keep a
        // NoneSelected row non-clickable.
        rootSwitcherLayout.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        // The CTA shares the row's event path but sends its own tagged click, ui.ctaClick.
        paymentCtaContainer.setOnClickListener {
            Logger.log("paymentOptionClicked")
            viewModel.refreshSubject.onNext(
                PaymentOptionEvent(
                    false,
                    it.tag as PaymentOptionClick
                )
            )
        }
        // Long payment texts take the remaining row width; the limit is lower when an expiry text is shown
        (paymentTextContainer.layoutParams as LinearLayout.LayoutParams).apply {
            // The limit is 44 characters with no expiry text and 22 with one. A 30-character text
            // gets weight 1 when an expiry text is present and weight 0 otherwise.
            weight =
                if (paymentText.length > if (paymentMethodInfo.expiredText.isNullOrEmpty()) 44 else 22) 1f else 0f
            // Reassigning layoutParams is what makes the weight change take effect.
            paymentTextContainer.layoutParams = this
        }
    }


    fun getFtuPosition(): FtuPosition {
        val location = IntArray(2)
        binding.paymentTitleImage.getLocationOnScreen(location)
        // getLocationOnScreen fills the array with screen x and y. The x value is shifted right by
        // 2 pixels before it is wrapped in FtuPosition.
        return FtuPosition(location[0] + 2, location[1])
    }
}
