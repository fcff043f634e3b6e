/*
 * Embeds a view-binding payment switcher layout in Compose and drives it from a view model's
 * LiveData. PaymentSwitcherPrivateView takes the view model from the activity's Koin scope,
 * inflates the layout and, once per binding instance, registers observers through onViewCreated.
 * The UI-mode observer switches between a shimmer placeholder, filled content and a hidden root;
 * the Show branch hands the item to setupView, which fills text, icons, tags and click listeners.
 * A click on the root or the CTA reads the selection stored in that view's tag and pushes a
 * PaymentOptionEvent into the view model's refreshSubject. Observers use the activity as lifecycle
 * owner and are removed when the composable leaves composition.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.veldevia.android.R
import com.veldevia.android.databinding.OrderPaymentSwitcherLayoutBinding
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.BasePaymentSwitcherDrawerViewModel as BasePaymentSwitcherViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherPrivateViewModel
import com.veldevia.gettdesign.util.gettColor
import org.koin.compose.viewmodel.koinViewModel
import unnamed.Logger
import unnamed.PaymentOptionEvent

@Composable
fun PaymentSwitcherPrivateView(
    activity: BaseActivity<*>,
    modifier: Modifier = Modifier,
    model: PaymentSwitcherPrivateViewModel = koinViewModel<PaymentSwitcherPrivateViewModel>(
        scope = activity.scope
    ).apply {
        // This apply block runs each time the default argument is evaluated, so
        // ConnectDrawerLifeCycle and the composeState assignment repeat on every composition that
        // omits model, not only the first.
        ConnectDrawerLifeCycle(this)
        composeState = activity.composeHost
    },
) {
    // Remembered across recompositions and holds the last binding seen by update, so onViewCreated
    // runs once per binding instance and not on every update pass.
    val viewBinding = remember { mutableStateOf<OrderPaymentSwitcherLayoutBinding?>(null) }
    // The Unit key starts this effect once and disposes it only when the composable leaves
    // composition. removeObservers(activity) drops every observer with the activity as owner on
    // these two LiveData, not only the ones added here.
    DisposableEffect(Unit) {
        onDispose {
            model.uiModeLiveData.removeObservers(activity)
            model.gettStateEvent.removeObservers(activity)
        }
    }
    AndroidViewBinding(
        factory = { inflater, parent, attachToParent ->
            OrderPaymentSwitcherLayoutBinding.inflate(inflater, parent, attachToParent).apply {
                paymentImage.maskForSessionReplayWhileAttached()
                paymentText.maskForSessionReplayWhileAttached()
            }
        },
        modifier = modifier,
        update = {
            if (viewBinding.value !== this) {
                // Update runs again on recomposition; the identity check plus this assignment stop
                // the same binding from getting duplicate observers.
                viewBinding.value = this
                onViewCreated(this, model, activity)
            }
        }
    )
}

// Moves accessibility focus to the switcher shortly after the confirmation state is shown.
private fun fireStartupAccessibilityEventOnConfirmationState(binding: OrderPaymentSwitcherLayoutBinding) {
    // The Runnable runs on the main thread 500 ms after posting. Each call schedules its own focus
    // request, and nothing cancels it.
    Handler(Looper.getMainLooper()).postDelayed({
        binding.root.run {
            requestFocus()
            // Sent explicitly after requestFocus so accessibility services receive a focus event
            // for the root.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }, 500)
}

private fun onViewCreated(
    binding: OrderPaymentSwitcherLayoutBinding,
    viewModel: PaymentSwitcherPrivateViewModel,
    context: BaseActivity<*>,
) {
    // LiveData delivers its current value on observe, so a binding created late still gets the
    // latest state. Updates arrive only while the activity is at least started.
    viewModel.uiModeLiveData.observe(context) {
        val orderPaymentSwitcherLayoutShimmerImgContainerSel = binding.shimmerImgContainer
        val orderPaymentSwitcherLayoutPaymentContainerSel = binding.paymentContainer
        when (it) {
            is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Loading -> {
                Logger.log("loadingState")
                binding.root.setVisibleOrGone(true)
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isVisible = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.startShimmer()
                // INVISIBLE, unlike GONE, keeps the container's space in the layout while the
                // shimmer shows.
                orderPaymentSwitcherLayoutPaymentContainerSel.visibility = View.INVISIBLE
            }

            is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Show -> {
                Logger.log("setupView")
                binding.root.setVisibleOrGone(true)
                orderPaymentSwitcherLayoutPaymentContainerSel.isVisible = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isGone = true
                // The shimmer is stopped as well as hidden, so its animation does not keep running
                // while the content shows.
                orderPaymentSwitcherLayoutShimmerImgContainerSel.stopShimmer()
                // Every view is rebound on each Show state, so values left from an earlier state
                // are overwritten.
                setupView(
                    binding,
                    context,
                    viewModel,
                    it.paymentOrderConfirmationUi,
                    it.accessibilityLabels,
                )
            }

            is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Gone -> {
                Logger.log("Payment switcher view gone")
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isGone = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.stopShimmer()
                orderPaymentSwitcherLayoutPaymentContainerSel.isGone = true
                binding.root.setVisibleOrGone(false)
            }
        }
    }

    viewModel.gettStateEvent.observe(context) {
        // Events that arrive while the root is hidden (Gone state) schedule no focus change.
        if (binding.root.isVisible) {
            fireStartupAccessibilityEventOnConfirmationState(binding)
        }
    }
}

private fun setupView(
    binding: OrderPaymentSwitcherLayoutBinding,
    context: BaseActivity<*>,
    viewModel: PaymentSwitcherPrivateViewModel,
    ui: PaymentOptionItem,
    accessibilityLabels: BasePaymentSwitcherViewModel.AccessibilityLabels,
) {
    Logger.log("setupView")
    val orderPaymentSwitcherLayoutAccountTitleTextSel = binding.accountTitleText
    val orderPaymentSwitcherLayoutDropDownImageSel = binding.dropDownImage
    val orderPaymentSwitcherLayoutBusinessPromoDotImageSel = binding.businessPromoDotImage
    val orderPaymentSwitcherLayoutPaymentImageSel = binding.paymentImage
    val orderPaymentSwitcherLayoutPaymentTextSel = binding.paymentText
    val orderPaymentSwitcherLayoutPaymentExpiredSel = binding.paymentExpired
    val orderPaymentSwitcherLayoutPaymentCtaSel = binding.paymentCta
    val orderPaymentSwitcherLayoutPaymentTitleImageSel = binding.paymentTitleImage
    val orderPaymentSwitcherLayoutPaymentCtaDividerSel = binding.paymentCtaDivider
    val orderPaymentSwitcherLayoutSel = binding.root
    val orderPaymentSwitcherLayoutSpaceSel = binding.space

    val message =
        ui.paymentMethod.getText(context).orEmpty()

    orderPaymentSwitcherLayoutAccountTitleTextSel.setTextOrGone(ui.accountTitle)
    orderPaymentSwitcherLayoutDropDownImageSel.setVisibleOrGone(ui.showDropDown)
    // The space is shown exactly when the drop-down is hidden, so one of the two always fills that
    // slot.
    orderPaymentSwitcherLayoutSpaceSel.setVisibleOrGone(!ui.showDropDown)
    orderPaymentSwitcherLayoutBusinessPromoDotImageSel.setVisibleOrGone(ui.showBusinessPromoDot)
    orderPaymentSwitcherLayoutPaymentImageSel.setImageResourceOrGone(
        ui.paymentMethod.icon,
    )

    // The same ImageView is reused across Show states. Without clearColorFilter, a tint from an
    // earlier method would stay on an icon that has no tint attribute.
    ui.paymentMethod.iconTintAttr?.let { backgroundColor ->
        orderPaymentSwitcherLayoutPaymentImageSel.setColorFilter(
            context.gettColor(backgroundColor)
        )
    } ?: orderPaymentSwitcherLayoutPaymentImageSel.clearColorFilter()

    orderPaymentSwitcherLayoutPaymentTextSel.setTextOrGone(message)
    orderPaymentSwitcherLayoutPaymentExpiredSel.setTextOrGone(
        ui.paymentMethod.expiredText,
    )
    orderPaymentSwitcherLayoutPaymentCtaSel.setTextOrGone(ui.ctaText)
    orderPaymentSwitcherLayoutPaymentCtaSel.setAccessibilityDelegate(
        infoText = accessibilityLabels.ccCta,
        action = accessibilityLabels.ccCtaAction,
        actionInstructions = accessibilityLabels.ccTypeActionInstructions,
    )
    // The CTA click listener sends this tag as the selected option, so it must be a
    // PaymentOptionClick; it is rewritten on every Show state so a click sends the latest CTA
    // selection.
    orderPaymentSwitcherLayoutPaymentCtaSel.tag = ui.ctaClick
    orderPaymentSwitcherLayoutPaymentTitleImageSel.setImageResourceOrGone(
        ui.concurIcon,
    )
    // This runs after setImageResourceOrGone, so it decides the icon's final visibility: the icon
    // shows whenever the payment method has one.
    orderPaymentSwitcherLayoutPaymentImageSel.setVisibleOrGone(
        ui.paymentMethod.icon != 0
    )

    // This reads visibilities set just above by setTextOrGone, so it must stay after them.
    // Example: text visible, CTA gone, expired visible gives a visible divider; payment text gone
    // hides the divider whatever the others are.
    if (orderPaymentSwitcherLayoutPaymentTextSel.isVisible && (
                orderPaymentSwitcherLayoutPaymentCtaSel.isVisible || orderPaymentSwitcherLayoutPaymentExpiredSel.isVisible)
    )
        orderPaymentSwitcherLayoutPaymentCtaDividerSel.isVisible = true
    else
        orderPaymentSwitcherLayoutPaymentCtaDividerSel.isGone = true

    // The root click listener casts this tag to PaymentOptionClick, so the tag must stay that
    // type.
    orderPaymentSwitcherLayoutSel.tag = ui.optionClick

    // NoneSelected makes the root non-clickable with a flat elevation color as background. Any
    // other selection gets the clicked-elevation drawable.
    orderPaymentSwitcherLayoutSel.isClickable =
        ui.optionClick !is PaymentOptionClick.NoneSelected

    if (orderPaymentSwitcherLayoutSel.isClickable)
        orderPaymentSwitcherLayoutSel.setBackgroundResource(R.drawable.redesign_background_clicked_elevation)
    else
        orderPaymentSwitcherLayoutSel.setBackgroundColor(
            context.gettColor(
                com.veldevia.gettdesign.R.attr.backgroundElevation
            )
        )

    orderPaymentSwitcherLayoutSel.setOnClickListener {
        Logger.log("paymentOptionClicked")
        // ftuAnchor is dismissed before the event is sent.
        binding.ftuAnchor.dismiss()
        // The true flag and the root's current tag (ui.optionClick) go to the view model through
        // refreshSubject.
        viewModel.refreshSubject.onNext(
            PaymentOptionEvent(true, it.tag as PaymentOptionClick)
        )
    }
    // View.setOnClickListener marks the view clickable, so this repeats the assignment to keep a
    // NoneSelected root non-clickable.
    orderPaymentSwitcherLayoutSel.isClickable =
        ui.optionClick !is PaymentOptionClick.NoneSelected
    orderPaymentSwitcherLayoutSel.setAccessibilityDelegate(
        infoText = accessibilityLabels.accountType,
        action = accessibilityLabels.accountAction,
        actionInstructions = accessibilityLabels.accountPaymentActionInstructions,
    )
    // Same path as the root listener, but it sends the CTA's own tag (ui.ctaClick), so the two
    // views can send different selections.
    orderPaymentSwitcherLayoutPaymentCtaSel.setOnClickListener {
        Logger.log("paymentOptionClicked")
        binding.ftuAnchor.dismiss()
        viewModel.refreshSubject.onNext(
            PaymentOptionEvent(true, it.tag as PaymentOptionClick)
        )
    }
}
