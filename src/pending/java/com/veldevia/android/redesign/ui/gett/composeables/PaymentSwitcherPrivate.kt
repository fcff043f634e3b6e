package com.veldevia.android.redesign.ui.gett.composeables

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.compose.runtime.Composable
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
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentScreenState
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.BasePaymentSwitcherViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherPrivateViewModel
import com.veldevia.gettdesign.util.gettColor
import org.koin.compose.viewmodel.koinViewModel
import unnamed.Logger
import unnamed.PaymentOptionClickEvent

@Composable
fun PaymentSwitcherPrivateView(
    activity: BaseActivity<*>,
    modifier: Modifier = Modifier,
    model: PaymentSwitcherPrivateViewModel = koinViewModel<PaymentSwitcherPrivateViewModel>(
        scope = activity.activityScope()
    ).apply {
        // These calls run only when the caller does not pass its own model.
        ConnectLifeCycle(this)
        setComposeState(activity.composeHost)
    },
) {
    val viewBinding = remember { mutableStateOf<OrderPaymentSwitcherLayoutBinding?>(null) }
    AndroidViewBinding(
        factory = { inflater, parent, attachToParent ->
            OrderPaymentSwitcherLayoutBinding.inflate(inflater, parent, attachToParent).apply {
                // Masks the payment icon and text for session replay while they are attached.
                paymentImage.maskForSessionReplayWhileAttached()
                paymentText.maskForSessionReplayWhileAttached()
            }
        },
        modifier = modifier,
        update = {
            viewBinding.value = this
            onViewCreated(this, model, activity)
        }
    )
}

// Moves accessibility focus to the switcher shortly after the confirmation state is shown.
private fun fireStartupAccessibilityEventOnConfirmationState(binding: OrderPaymentSwitcherLayoutBinding) {
    // Runs on the main thread 500 ms after posting and is not cancelled, so it fires even if the
    // state has changed since.
    Handler(Looper.getMainLooper()).postDelayed({
        binding.rootSwitcherLayout.run {
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }, 500)
}

private fun onViewCreated(
    binding: OrderPaymentSwitcherLayoutBinding,
    viewModel: PaymentSwitcherPrivateViewModel,
    context: BaseActivity<*>,
) {
    // Tied to the activity lifecycle, so updates arrive only while it is at least started.
    viewModel.uiModeLiveData.observe(context) {
        val orderPaymentSwitcherLayoutShimmerImgContainerSel = binding.shimmerImgContainer
        val orderPaymentSwitcherLayoutPaymentContainerSel = binding.paymentContainer
        when (it) {
            is BasePaymentSwitcherViewModel.PaymentConfirmationUiMode.LoadingState -> {
                Logger.log("loadingState")
                binding.rootSwitcherLayout.setVisibleOrGone(true)
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isVisible = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.startShimmer()
                // INVISIBLE rather than GONE keeps the container's space while the shimmer shows.
                orderPaymentSwitcherLayoutPaymentContainerSel.visibility = View.INVISIBLE
            }

            is BasePaymentSwitcherViewModel.PaymentConfirmationUiMode.ShowState -> {
                Logger.log("setupView")
                binding.rootSwitcherLayout.setVisibleOrGone(true)
                orderPaymentSwitcherLayoutPaymentContainerSel.isVisible = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isGone = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.stopShimmer()
                setupView(
                    binding,
                    context,
                    viewModel,
                    it.paymentUi,
                    it.accessibilityLabels,
                )
            }

            is BasePaymentSwitcherViewModel.PaymentConfirmationUiMode.GoneState -> {
                Logger.log("Payment switcher view gone")
                orderPaymentSwitcherLayoutShimmerImgContainerSel.isGone = true
                orderPaymentSwitcherLayoutShimmerImgContainerSel.stopShimmer()
                orderPaymentSwitcherLayoutPaymentContainerSel.isGone = true
                binding.rootSwitcherLayout.setVisibleOrGone(false)
            }
        }
    }

    viewModel.gettStatesLiveData.observe(context) {
        // Focus is only moved when the switcher is showing, not in GoneState.
        if (binding.rootSwitcherLayout.isVisible) {
            fireStartupAccessibilityEventOnConfirmationState(binding)
        }
    }
}

private fun setupView(
    binding: OrderPaymentSwitcherLayoutBinding,
    context: BaseActivity<*>,
    viewModel: PaymentSwitcherPrivateViewModel,
    ui: PaymentScreenState,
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
    val orderPaymentSwitcherLayoutSel = binding.rootSwitcherLayout
    val orderPaymentSwitcherLayoutSpaceSel = binding.space

    // A null display text becomes an empty string before it is set.
    val message =
        ui.accounts.displayText(context)?.toString().orEmpty()

    orderPaymentSwitcherLayoutAccountTitleTextSel.setTextOrGone(ui.title)
    // The drop-down image and the spacer are never visible together: one shows while loading, the
    // other otherwise.
    orderPaymentSwitcherLayoutDropDownImageSel.setVisibleOrGone(ui.isLoading)
    orderPaymentSwitcherLayoutSpaceSel.setVisibleOrGone(!ui.isLoading)
    orderPaymentSwitcherLayoutBusinessPromoDotImageSel.setVisibleOrGone(ui.isExpanded)
    orderPaymentSwitcherLayoutPaymentImageSel.setImageResourceOrGone(
        ui.accounts.iconRes,
    )

    // With no tint attribute, the filter is cleared so a tint from an earlier state does not stay
    // on the reused icon.
    ui.accounts.iconTintAttr?.let { backgroundColor ->
        orderPaymentSwitcherLayoutPaymentImageSel.setColorFilter(
            context.gettColor(backgroundColor)
        )
    } ?: orderPaymentSwitcherLayoutPaymentImageSel.clearColorFilter()

    orderPaymentSwitcherLayoutPaymentTextSel.setTextOrGone(message)
    orderPaymentSwitcherLayoutPaymentExpiredSel.setTextOrGone(
        ui.accounts.expiredText,
    )
    orderPaymentSwitcherLayoutPaymentCtaSel.setTextOrGone(ui.message)
    orderPaymentSwitcherLayoutPaymentCtaSel.setAccessibilityDelegate(
        label = accessibilityLabels.ccCta,
        actionLabel = accessibilityLabels.ccCtaAction,
        typeInstructionText = accessibilityLabels.ccTypeActionInstructions,
    )
    // The CTA click listener sends this tag as the selected option, so it must be a
    // PaymentOptionClick; it is rewritten on every ShowState so a click sends the latest pending
    // selection.
    orderPaymentSwitcherLayoutPaymentCtaSel.tag = ui.pendingSelection
    orderPaymentSwitcherLayoutPaymentTitleImageSel.setImageResourceOrGone(
        ui.accounts.titleIconRes,
    )
    // This runs after setImageResourceOrGone, so it decides the icon's final visibility: forceIcon
    // shows the view even when showIcon is false.
    orderPaymentSwitcherLayoutPaymentImageSel.setVisibleOrGone(
        ui.accounts.showIcon || ui.accounts.forceIcon
    )

    // Visibility is read back from the setTextOrGone calls above, so this must stay after them.
    // For example, text plus an expired label shows the divider, but text alone hides it.
    if (orderPaymentSwitcherLayoutPaymentTextSel.isVisible && (
                orderPaymentSwitcherLayoutPaymentCtaSel.isVisible || orderPaymentSwitcherLayoutPaymentExpiredSel.isVisible)
    )
        orderPaymentSwitcherLayoutPaymentCtaDividerSel.isVisible = true
    else
        orderPaymentSwitcherLayoutPaymentCtaDividerSel.isGone = true

    // The root click listener casts this tag to PaymentOptionClick, so it must be set before any
    // click can arrive.
    orderPaymentSwitcherLayoutSel.tag = ui.selection

    orderPaymentSwitcherLayoutSel.isClickable =
        ui.selection !is PaymentOptionClick.NoneSelected

    // The background follows clickability: a pressed-state drawable when clickable, a flat
    // elevation color otherwise.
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
        // The anchor is dismissed before the click event is emitted.
        binding.ftuAnchor.dismiss()
        viewModel.optionClicks.onNext(
            PaymentOptionClickEvent(shouldScrollToTop = false, selected = it.tag as PaymentOptionClick)
        )
    }
    orderPaymentSwitcherLayoutSel.setAccessibilityDelegate(
        label = accessibilityLabels.accountType,
        actionLabel = accessibilityLabels.accountAction,
        typeInstructionText = accessibilityLabels.accountPaymentActionInstructions,
    )
    orderPaymentSwitcherLayoutPaymentCtaSel.setOnClickListener {
        Logger.log("paymentOptionClicked")
        binding.ftuAnchor.dismiss()
        viewModel.optionClicks.onNext(
            PaymentOptionClickEvent(shouldScrollToTop = false, selected = it.tag as PaymentOptionClick)
        )
    }
}
