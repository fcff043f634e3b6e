/*
 * Shows a payment-method row in an order-confirmation drawer that follows a view model's UI state.
 * LiveData states switch between a shimmer placeholder, the bound payment row, or a hidden view.
 * Clicks on the row or its CTA read the PaymentSelection stored in that view's tag and push a
 * PaymentOptionEvent into the view model's refreshSubject. Other observed events open the add-card
 * or payment-options screens, or move accessibility focus back to the root. The enabled flag must
 * be true when a state arrives, or that state still leaves the view hidden.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.OrderPaymentSwitcherLayoutNewBinding
import com.veldevia.android.redesign.extentions.setImageResourceOrGone as setIconRes
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate as setAccessibilityLabels
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setVisible
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import kotlin.reflect.KClass
import unnamed.DeviceUtils
import unnamed.DrawableResolver
import unnamed.FtuPosition
import unnamed.Logger
import unnamed.PaymentOptionEvent

class PaymentSwitcherBusinessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<PaymentSwitcherBusinessViewModel>(context, attrs, defStyleAttr) {

    /**
     * Gate read by setViewVisibility on every state change; it starts false, so the view stays
     * hidden until setViewEnabled(true) is called.
     */
    @JvmField
    var enabled = false

    /**
     * The layout is inflated straight into this view, so binding.root and this view's children are
     * the same hierarchy.
     */
    private val binding: OrderPaymentSwitcherLayoutNewBinding =
        OrderPaymentSwitcherLayoutNewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        // At construction enabled is still false, so this always hides the view.
        setViewVisibility(false)
        bindObservers()
    }

    override val viewModelClass: KClass<PaymentSwitcherBusinessViewModel>
        get() {
            return PaymentSwitcherBusinessViewModel::class
        }


    val ftuPosition: FtuPosition
        get() {
            val position = IntArray(2)
            binding.paymentTitleImage.getLocationOnScreen(position)
            // Screen coordinates of the title image, with x shifted 2 pixels right: an image at
            // (100, 640) gives FtuPosition(102, 640).
            return FtuPosition(position[0] + 2, position[1])
        }

    fun setViewEnabled(value: Boolean) {
        enabled = value
    }

    private fun setViewVisibility(isVisible: Boolean) {
        if (enabled) {
            // Example: with enabled false, a Show state still ends in setVisible(false).
            setVisible(isVisible)
        } else {
            setVisible(false)
        }
    }

    private fun scheduleRootFocus(time: Long) {
        // Each call posts on a new main-thread Handler, so two calls within the delay focus the
        // root twice.
        Handler(Looper.getMainLooper()).postDelayed({ focusRootLayout() }, time)
    }

    private fun focusRootLayout() {
        binding.root.let {
            it.requestFocus()
            // The explicit focus event lets accessibility services announce the root, not just
            // take input focus.
            it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    @DrawableRes
    private fun PaymentOptionItem.iconTintRes(): Int {
        // This returns 0 only when DeviceUtils.isTablet() is false and isIconHidden is true.
        return if (DeviceUtils.isTablet()) {
            // Tablets show the method's icon even when isIconHidden is set.
            paymentMethod.icon
        } else if (isIconHidden.not()) {
            paymentMethod.icon
        } else {
            0
        }
    }

    private fun bindObservers() {
        Logger.log("onBind")
        // The context must be a LifecycleOwner, or this cast throws; observers stop with that
        // owner's lifecycle.
        viewModel.uiModeLiveData.observe((context as LifecycleOwner)) { uiMode ->
            binding.let {
                when (uiMode) {
                    is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Loading -> {
                        Logger.log("loadingState")
                        setViewVisibility(true)
                        it.shimmerImgContainer.visibility = View.VISIBLE
                        it.shimmerImgContainer.startShimmer()
                        // INVISIBLE, not GONE, keeps the container's space so the layout does not
                        // jump while the shimmer runs.
                        it.paymentContainer.visibility = View.INVISIBLE
                    }

                    is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Show -> {
                        Logger.log("setupView")
                        setViewVisibility(true)
                        it.paymentContainer.visibility = View.VISIBLE
                        it.shimmerImgContainer.visibility = View.GONE
                        it.shimmerImgContainer.stopShimmer()
                        bindSwitcherView(uiMode.paymentOrderConfirmationUi, uiMode.accessibilityLabels)
                    }

                    is BasePaymentSwitcherDrawerViewModel.PaymentConfirmationUiState.Gone -> {
                        Logger.log("Payment switcher view gone")
                        it.shimmerImgContainer.visibility = View.GONE
                        it.shimmerImgContainer.stopShimmer()
                        it.paymentContainer.visibility = View.GONE
                        // Hidden whatever enabled holds, since setViewVisibility(false) hides in
                        // both branches.
                        setViewVisibility(false)
                    }
                }
            }
        }

        viewModel.eccUserEvent.observe((context as LifecycleOwner)) { isBusiness ->
            Logger.log("openAddCreditCardActivity")
            // The emitted Boolean becomes the business-card flag in the launch extras.
            openAddCreditCard(isBusiness)
        }

        viewModel.addCardTrigger.observe((context as LifecycleOwner)) {
            Logger.log("openPaymentOptionsScreen")
            openPaymentOptions()
        }

        viewModel.gettStateEvent.observe((context as LifecycleOwner)) {
            // Focus moves only if the view is visible now, and waits 500 ms.
            if (visibility == View.VISIBLE) scheduleRootFocus(500)
        }
    }

    private fun openAddCreditCard(isBusiness: Boolean) {

        val extras = Bundle().apply {
            putBoolean("return_to_creditcard_list", true)
            putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", isBusiness)
        }
        (context as? Activity)?.let {
            AddCreditCardActivity.launch(
                it,
                "Order Details", extras
            )
        }
    }

    private fun openPaymentOptions() {
        OrderPaymentOptionsActivity.start(context)
    }

    /**
     * The tag must already hold a PaymentSelection, set by bindSwitcherView from ui.optionClick,
     * before a click arrives.
     */
    fun onPaymentOptionClick(view: View) {
        Logger.log("paymentOptionClicked")
        viewModel.refreshSubject.onNext(
            PaymentOptionEvent(
                fake = false,
                click = view.tag as PaymentOptionClick
            )
        )
    }

    /**
     * Same event as a row click, but the tag here is the CTA's, set from ui.ctaClick.
     */
    fun onPaymentTagClick(view: View) {
        Logger.log("paymentOptionClicked")
        viewModel.refreshSubject.onNext(
            PaymentOptionEvent(
                fake = false,
                click = view.tag as PaymentOptionClick
            )
        )
    }

    private fun bindSwitcherView(
        ui: PaymentOptionItem,
        accessibilityLabels: BasePaymentSwitcherDrawerViewModel.AccessibilityLabels
    ) = binding.run {
        Logger.log("setupView")
        // A null name becomes empty, so the length check below still works and the text is hidden.
        val paymentTypeName = ui.paymentMethod.getText(context) ?: ""

        accountTitleText.setTextOrHide(ui.accountTitle)
        dropDownImage.setVisible(ui.showDropDown)
        businessPromoDotImage.setVisible(ui.showBusinessPromoDot)
        paymentImage.let { imageView ->
            imageView.setIconRes(ui.iconTintRes())
            ui.paymentMethod.iconTintAttr?.let { drawableRes ->
                imageView.setColorFilter(DrawableResolver.resolveColor(context, drawableRes))
            } ?: imageView.clearColorFilter()
        }
        paymentText.setTextOrHide(paymentTypeName)
        paymentExpired.setTextOrHide(ui.paymentMethod
            .expiredText)
        paymentCta.setTextOrHide(ui.ctaText)
        paymentCta.setAccessibilityLabels(accessibilityLabels.ccCta, accessibilityLabels.ccCtaAction, accessibilityLabels.ccTypeActionInstructions)
        paymentCta.tag = ui.ctaClick
        paymentTitleImage.setIconRes(ui.concurIcon)
        // The divider appears only when the name shows next to a CTA or expiry text; a name with
        // neither leaves it gone.
        if (paymentText.isVisible && (paymentCta.isVisible || paymentExpired.isVisible)) paymentCtaDivider.visibility = View.VISIBLE else paymentCtaDivider.visibility = View.GONE
        root.tag = ui.optionClick
        // A NoneSelected option makes the row not clickable and gives it the flat base background
        // instead of the pressed-state drawable.
        root.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        if (root.isClickable)
            root.setBackgroundResource(com.veldevia.android.R.drawable.redesign_background_clicked)
        else root.setBackgroundColor(
            DrawableResolver.resolveColor(
                context,
                com.veldevia.gettdesign.R.attr.backgroundBase
            )
        )
        root.setOnClickListener { view -> onPaymentOptionClick(view) }
        // setOnClickListener turns clickable back on, so the NoneSelected rule has to be applied
        // again after it.
        root.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        root.setAccessibilityLabels(accessibilityLabels.accountType,accessibilityLabels.accountAction, accessibilityLabels.accountPaymentActionInstructions)
        paymentCta.setOnClickListener { view -> onPaymentTagClick(view) }

        // This cast requires paymentText's parent to be a LinearLayout.
        val newLayoutParams = paymentText.layoutParams as LinearLayout.LayoutParams
        // Longer names may take the whole row when there is no expiry text beside them
        val currentWeight = when {
            // Example: a 30-character name gets weight 1 when expiry text is present (limit 22)
            // and 0 when it is absent (limit 44).
            paymentTypeName.length > if (ui.paymentMethod
                    .expiredText.isNullOrEmpty()
            ) 44 else 22 -> 1f

            else -> 0f
        }
        newLayoutParams.weight = currentWeight
        // Assigning the params back makes the new weight take effect on the next layout pass.
        paymentText.layoutParams = newLayoutParams
    }

}
