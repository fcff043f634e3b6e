/*
 * Shows the selected payment option for an order and lets the user switch it. On construction it
 * inflates one of two layouts, chosen by an experiment flag, into itself. It then either hides
 * itself or binds to PaymentSwitcherViewModel, depending on a feature flag. bindViewModel observes
 * the view model's LiveData through the context cast to LifecycleOwner. The Loading, Show and Gone
 * states swap between a shimmer placeholder and the payment row, and Show fills the row via
 * bindPaymentSwitcher. Clicks read a PaymentSelection stored in view tags and push it to
 * viewModel.refreshSubject, while the other events open activities or move accessibility focus.
 */
package com.veldevia.android.redesign.ui.customviews

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.facebook.shimmer.ShimmerFrameLayout
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setImageResOrGone
import com.veldevia.android.redesign.extentions.setMargins
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.BasePaymentSwitcherDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherViewModel
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import kotlin.reflect.KClass
import unnamed.ExperimentFlags
import unnamed.PaymentOptionEvent
import unnamed.Logger as AnalyticsLogger
import unnamed.FtuPosition

class PaymentSwitcherView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : BaseCustomView<PaymentSwitcherViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<PaymentSwitcherViewModel>
        get() = PaymentSwitcherViewModel::class

    /**
     * Screen coordinates of the title image, shifted 2 px right, for positioning a first-time-use
     * hint; for example an image at (100, 640) yields FtuPosition(102, 640).
     */
    val ftuPosition: FtuPosition
        get() {
            val positions = IntArray(2)
            // Throws if the inflated layout lacks this id, so it is only valid after init has
            // inflated a layout.
            val paymentTitleImage = findViewById<ImageView>(R.id.payment_title_image)!!
            paymentTitleImage.getLocationOnScreen(positions)
            return FtuPosition(positions[0] + 2, positions[1])
        }

    init {
        AnalyticsLogger.log("init")
        val linearLayoutResId = when {
            ExperimentFlags.isNewDesign() -> R.layout.order_payment_switcher_layout_new
            else -> R.layout.order_payment_switcher_layout
        }
        // Inflation must happen before any findViewById call below, since every lookup uses !! on
        // ids from this layout.
        View.inflate(context, linearLayoutResId, this)

        // With the flag off no observers are registered, so the view stays hidden whatever the
        // view model emits.
        if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
            setVisible(false)
        } else {
            bindViewModel()
        }
    }

    /**
     * The no-argument Handler uses the calling thread's looper, so this must be called from a
     * looper thread, normally the main thread.
     */
    fun postDelayedFocus(timeMillis: Long) {
        Handler().postDelayed({
            val rootSwitcherLayout = findViewById<FrameLayout>(R.id.root_switcher_layout)!!
            rootSwitcherLayout.requestFocus()
            // Sending TYPE_VIEW_FOCUSED after requestFocus lets accessibility services announce
            // the switcher.
            rootSwitcherLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, timeMillis)
    }

    /**
     * In the new design the icon shows even when isIconHidden is set; in the old design a hidden
     * icon yields 0, which is passed on to setImageResOrGone.
     */
    fun resolvePaymentIcon(paymentOption: PaymentOptionItem) = when {
        ExperimentFlags.isNewDesign() -> paymentOption.paymentMethod.icon
        else -> when {
            !paymentOption.isIconHidden -> paymentOption.paymentMethod.icon
            else -> 0
        }
    }

    fun bindViewModel() {
        AnalyticsLogger.log("onBind")

        // The cast throws unless the context is a LifecycleOwner, and each call to bindViewModel
        // adds another observer per LiveData.
        viewModel.uiModeLiveData.observe(context as LifecycleOwner) {
            when (it) {
                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Loading -> {
                    AnalyticsLogger.log("loadingState")
                    setVisible(true)
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_img_container)!!
                            .apply {
                                visibility = View.VISIBLE
                                startShimmer()
                            }
                    // INVISIBLE rather than GONE keeps the row's space while the shimmer runs.
                    findViewById<RelativeLayout>(R.id.payment_container)!!.visibility = View.INVISIBLE
                }

                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Show -> {
                    AnalyticsLogger.log("setupView")
                    setVisible(true)
                    findViewById<RelativeLayout>(R.id.payment_container)!!.visibility = View.VISIBLE
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_img_container)!!
                            .apply {
                                visibility = View.GONE
                                stopShimmer()
                            }
                    // The view model gives no switcher style: the layout's own margins stay.
                    bindPaymentSwitcher(it.paymentOrderConfirmationUi, SwitcherStyle())
                }

                is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Gone -> {
                    AnalyticsLogger.log("Payment switcher view gone")
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_img_container)!!
                            .apply {
                                visibility = View.GONE
                                stopShimmer()
                            }
                    findViewById<RelativeLayout>(R.id.payment_container)!!.apply {
                        visibility = View.GONE
                    }
                    setVisible(false)
                }
            }
        }

        // The emitted Boolean chooses between adding a business card and a non-business card.
        viewModel.eccUserEvent.observe(context as LifecycleOwner) {
            AnalyticsLogger.log("openAddCreditCardActivity")
            launchCreditCardFlow(it)
        }

        viewModel.addCardTrigger.observe(context as LifecycleOwner) {
            AnalyticsLogger.log("openPaymentOptionsScreen")
            openPaymentOptionsScreen()
        }
        // Focus moves to the switcher 500 ms after the confirmation state, but only while the
        // account switcher flag is still on.
        viewModel.gettStateEvent.observe(context as LifecycleOwner) {
            if (it.isConfirmation() && FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                postDelayedFocus(500)
            }
        }
    }

    fun launchCreditCardFlow(isAddBusiness: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("return_to_creditcard_list", true)
            putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", isAddBusiness)
        }
        // The context must be an Activity here, or the cast throws.
        AddCreditCardActivity.launch(context as Activity, "Order Details", bundle)
    }

    fun openPaymentOptionsScreen() = OrderPaymentOptionsActivity.start(context)

    fun bindPaymentSwitcher(paymentOption: PaymentOptionItem, style: SwitcherStyle) {
        AnalyticsLogger.log("setupView")
        val accountTitleText = findViewById<TextView>(R.id.account_title_text)!!
        val dropDownImg = findViewById<ImageView>(R.id.drop_down_image)!!
        val promoDot = findViewById<ImageView>(R.id.business_promo_dot_image)!!
        val paymentImg = findViewById<ImageView>(R.id.payment_image)!!
        val paymentTxt = findViewById<TextView>(R.id.payment_text)!!
        val paymentExpireTxt = findViewById<TextView>(R.id.payment_expired)!!
        val paymentCtaTxt = findViewById<TextView>(R.id.payment_cta)!!
        val paymentTitleImg = findViewById<ImageView>(R.id.payment_title_image)!!
        val paymentDivider = findViewById<View>(R.id.payment_cta_divider)!!
        val rootSwitcherLayout = findViewById<FrameLayout>(R.id.root_switcher_layout)!!

        val paymentLabel = paymentOption.paymentMethod
        // A null label becomes "", so the length check at the end of this method works on any
        // option.
        val paymentText = paymentLabel.getText(context) ?: ""

        accountTitleText.setTextOrGone(paymentOption.accountTitle)
        dropDownImg.setVisible(paymentOption.showDropDown)
        promoDot.setVisible(paymentOption.showBusinessPromoDot)
        paymentImg.setImageResOrGone(resolvePaymentIcon(paymentOption))
        paymentTxt.setTextOrGone(paymentText)
        paymentExpireTxt.setTextOrGone(paymentOption.paymentMethod.expiredText)
        paymentCtaTxt.setTextOrGone(paymentOption.ctaText)
        paymentCtaTxt.setMargins(style.ctaMarginStart, style.ctaMarginTop, style.ctaMarginEnd)
        // The listener below reads this tag at click time, so it reports the option bound most
        // recently.
        paymentCtaTxt.tag = paymentOption.ctaClick
        paymentTitleImg.setImageResOrGone(paymentOption.concurIcon)

        // The divider appears only when the payment text and at least one of CTA or expiry are
        // visible; text "Visa 1234" with no CTA and no expiry leaves it gone.
        if (paymentTxt.visibility == View.VISIBLE) {
            if (paymentCtaTxt.visibility == View.VISIBLE || paymentExpireTxt.visibility == View.VISIBLE) {
                paymentDivider.visibility = View.VISIBLE
            } else {
                paymentDivider.visibility = View.GONE
            }
        } else {
            paymentDivider.visibility = View.GONE
        }

        rootSwitcherLayout.apply {
            tag = paymentOption.optionClick
            // Only the NoneSelected selection makes the row non-clickable, which also picks the
            // plain white background instead of the pressed-state drawable.
            isClickable = (paymentOption.optionClick !is PaymentOptionClick.NoneSelected)

            if (isClickable) {
                setBackgroundResource(R.drawable.redesign_background_clicked)
            } else {
                setBackgroundColor(context.resources.getColor(R.color.white100))
            }
            setOnClickListener {
                AnalyticsLogger.log("paymentOptionClicked")
                viewModel.refreshSubject.onNext(PaymentOptionEvent(false, it.tag as PaymentOptionClick))
            }
            // setOnClickListener turns clickable on for a non-clickable view, so the flag is set
            // again to keep NoneSelected rows non-clickable.
            isClickable = (paymentOption.optionClick !is PaymentOptionClick.NoneSelected)
        }
        // The root's margins come from the style, just as the CTA's do; SwitcherStyle() with no
        // arguments is what the Show branch passes.
        rootSwitcherLayout.setMargins(style.rootMarginStart, style.rootMarginTop, style.rootMarginEnd)

        paymentCtaTxt.setOnClickListener {
            AnalyticsLogger.log("paymentOptionClicked")
            viewModel.refreshSubject.onNext(PaymentOptionEvent(false, it.tag as PaymentOptionClick))
        }

        // Long payment text takes the remaining width; the limit is lower when an expiry label is shown
        (paymentTxt.layoutParams as LinearLayout.LayoutParams).apply {
            // With an expiry label shown, a 30-character text exceeds the limit of 22 and gets
            // weight 1 to fill the remaining width; without one, the limit is 44, and the same
            // text keeps weight 0 and wraps its content.
            val textLimit = if (paymentOption.paymentMethod.expiredText.isNullOrEmpty()) 44 else 22
            weight = if (paymentText.length > textLimit) 1F else 0F
            // Assigning the params back makes the view request a new layout, so the changed weight
            // takes effect.
            paymentTxt.layoutParams = this
        }
    }
}
