
/*
 * Inflates the business payment switcher layout through view binding, takes its view model from
 * the activity's Koin scope, and ties the views to that model. Each new binding from
 * AndroidViewBinding's update goes to onViewCreated. That function observes uiModeLiveData with
 * the activity as lifecycle owner and moves between a shimmer loading state, a shown state and a
 * gone state. The shown state calls setupView, which fills texts, icons, tags and click listeners
 * from a PaymentOptionItem. A click on the root or the CTA pushes a PaymentOptionEvent into
 * refreshSubject. Leaving composition removes the activity's observers from both LiveData streams.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.os.Handler
import android.os.Looper
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.accessibility.AccessibilityEvent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

import com.veldevia.android.databinding.OrderPaymentSwitcherLayoutNewBinding
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.BasePaymentSwitcherDrawerViewModel as BasePaymentSwitcherViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherBusinessViewModel
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.gettdesign.util.gettColor

import unnamed.Logger
import unnamed.PaymentOptionEvent

@Composable
fun PaymentSwitcherBusinessView(
    activity: BaseActivity<*>,
    modifier: Modifier = Modifier,
    // Resolved from the activity's Koin scope and bound to the composition lifecycle
    model: PaymentSwitcherBusinessViewModel = run {
        // The view model is kept in the nearest owner's ViewModelStore, so each later evaluation
        // of this default gets back the instance already held there.
        val scope = activity.koinScope()
        // Fails at once when the composition has no ViewModelStoreOwner, because no store exists
        // to hold the view model.
        val owner = LocalViewModelStoreOwner.current
            ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val viewModel = resolveViewModel(
            PaymentSwitcherBusinessViewModel::class,
            owner.viewModelStore,
            null,
            defaultExtras(owner),
            null,
            scope,
            null
        )
        ConnectDrawerLifeCycle(viewModel)
        // This default is evaluated on every call without an explicit model, so this assignment is
        // repeated each time.
        viewModel.composeState = activity.composeHost
        viewModel
    },
) {
    // Holds the binding most recently passed to update. onViewCreated runs once for each new
    // binding.
    val viewBinding = remember { mutableStateOf<OrderPaymentSwitcherLayoutNewBinding?>(null) }
    // Keyed on Unit, so onDispose runs once, when the composable leaves composition. Observers are
    // bound to the activity's lifecycle and not to composition, so without this they would stay
    // attached to a binding that is no longer shown.
    DisposableEffect(Unit) {
        onDispose {
            model.uiModeLiveData.removeObservers(activity)
            model.gettStateEvent.removeObservers(activity)
        }
    }

    AndroidViewBinding(
        modifier = modifier,
        factory = { inflater, parent, attachToParent ->
            OrderPaymentSwitcherLayoutNewBinding
                .inflate(inflater, parent, attachToParent)
                .also { binding ->
                    binding.paymentImage.maskForSessionReplayWhileAttached()
                    binding.paymentText.maskForSessionReplayWhileAttached()
                }
        },
        update = {
            if (viewBinding.value !== this) {
                viewBinding.value = this
                onViewCreated(this, model, activity)
            }
        })
}

private fun fireStartupAccessibilityEventOnConfirmationState(binding: OrderPaymentSwitcherLayoutNewBinding) {
    // Posts to the main thread with a 500 ms delay. The root then requests focus and announces
    // itself to accessibility services.
    Handler(Looper.getMainLooper()).postDelayed({
        binding.root.apply {
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }, 500)
}

private fun onViewCreated(
    binding: OrderPaymentSwitcherLayoutNewBinding,
    viewModel: PaymentSwitcherBusinessViewModel, context: BaseActivity<*>
) {
    // Because this is LiveData observed with the activity as owner, updates are delivered only
    // while the activity is at least started.
    viewModel.uiModeLiveData.observe(context) {
        binding.run {
            val shimmerImgContainer = shimmerImgContainer
            val paymentContainer = paymentContainer
            when (it) {
                is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Loading -> {
                    Logger.log("loadingState")
                    root.setVisibleOrGone(isVisible = true)
                    shimmerImgContainer.visibility = VISIBLE
                    shimmerImgContainer.startShimmer()
                    // INVISIBLE rather than GONE keeps the container's layout space while the
                    // shimmer is shown.
                    paymentContainer.visibility = INVISIBLE
                }

                is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Show -> {
                    Logger.log("setupView")
                    root.setVisibleOrGone(isVisible = true)
                    paymentContainer.visibility = VISIBLE
                    // The shimmer is hidden and stopped before setupView fills the content.
                    shimmerImgContainer.visibility = GONE
                    shimmerImgContainer.stopShimmer()
                    setupView(
                        this,
                        context,
                        viewModel,
                        it.paymentOrderConfirmationUi,
                        accessibilityLabels = it.accessibilityLabels
                    )
                }

                is BasePaymentSwitcherViewModel.PaymentConfirmationUiState.Gone -> {
                    Logger.log("Payment switcher view gone")
                    // Everything is hidden and the shimmer stopped before the root itself is
                    // hidden.
                    shimmerImgContainer.visibility = GONE
                    shimmerImgContainer.stopShimmer()
                    paymentContainer.visibility = GONE
                    root.setVisibleOrGone(isVisible = false)
                }
            }
        }

    }

    viewModel.gettStateEvent.observe(context) {
        // The focus event fires only while the root is VISIBLE, which the Loading and Show
        // branches request.
        if (binding.root.visibility == VISIBLE) {
            fireStartupAccessibilityEventOnConfirmationState(binding)
        }
    }
}

private fun setupView(
    binding: OrderPaymentSwitcherLayoutNewBinding,
    context: BaseActivity<*>,
    viewModel: PaymentSwitcherBusinessViewModel,
    ui: PaymentOptionItem,
    accessibilityLabels: BasePaymentSwitcherViewModel.AccessibilityLabels,
) {
    Logger.log("setupView")
    binding.apply {
        val titleText = accountTitleText
        val dropDownImage = dropDownImage
        val businessPromoDotImage = businessPromoDotImage
        val paymentImage = paymentImage
        val paymentText = paymentText
        val paymentExpired = paymentExpired
        val paymentCTA = paymentCta
        val titleImg = paymentTitleImage
        val ctaDivider = paymentCtaDivider
        val root = binding.root

        // A null text becomes an empty string so setTextOrGone always receives a non-null value.
        val colorText = ui.paymentMethod.getText(context) ?: ""

        titleText.setTextOrGone(ui.accountTitle)
        dropDownImage.setVisibleOrGone(ui.showDropDown)
        businessPromoDotImage.setVisibleOrGone(ui.showBusinessPromoDot)
        paymentImage.setImageResourceOrGone(ui.paymentMethod.icon)
        // When there is no tint attribute, the filter is cleared so that a tint from an earlier
        // item does not stay on the reused ImageView.
        ui.paymentMethod.iconTintAttr?.let { paymentImage.setColorFilter(context.gettColor(it)) }
            ?: run { paymentImage.clearColorFilter() }
        paymentText.setTextOrGone(colorText)
        paymentExpired.setTextOrGone(ui.paymentMethod.expiredText)
        paymentCTA.setTextOrGone(ui.ctaText)
        paymentCTA.setAccessibilityDelegate(
            accessibilityLabels.ccCta,
            accessibilityLabels.ccCtaAction,
            accessibilityLabels.ccTypeActionInstructions
        )
        // The click listener reads this tag when the click happens rather than capturing a value,
        // so a click always sends the CTA selection from the most recent update.
        paymentCTA.tag = ui.ctaClick
        titleImg.setImageResourceOrGone(ui.concurIcon)
        // Reads visibilities set by the calls above, so it must come after them. Example: text
        // visible and CTA visible gives VISIBLE; text hidden gives GONE whatever the CTA shows.
        ctaDivider.visibility =
            if (paymentText.visibility == VISIBLE && (paymentCTA.visibility == VISIBLE || paymentExpired.visibility == VISIBLE)) {
                VISIBLE
            } else {
                GONE
            }
        // Read by the root click listener when a click happens, in the same way as the CTA tag.
        root.tag = ui.optionClick
        // A NoneSelected option makes the root non-clickable, and the background is chosen to
        // match.
        root.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        if (root.isClickable) {
            root.setBackgroundResource(com.veldevia.android.R.drawable.redesign_background_clicked_elevation)
        } else {
            root.setBackgroundColor(context.gettColor(com.veldevia.gettdesign.R.attr.backgroundElevation))
        }
        // Casts the tag to PaymentOptionClick, then sends it inside a PaymentOptionEvent whose
        // first argument is true.
        root.setOnClickListener {
            Logger.log("paymentOptionClicked")
            viewModel.refreshSubject.onNext(
                PaymentOptionEvent(
                    true, it.tag as PaymentOptionClick
                )
            )
        }
        // setOnClickListener makes a view clickable, so the NoneSelected rule is applied again
        // after the listener is attached.
        root.isClickable = ui.optionClick !is PaymentOptionClick.NoneSelected
        root.setAccessibilityDelegate(
            accessibilityLabels.accountType,
            accessibilityLabels.accountAction,
            accessibilityLabels.accountPaymentActionInstructions
        )
        // Sends the same kind of event as the root listener, but with the CTA's tag, which holds
        // ui.ctaClick.
        paymentCTA.setOnClickListener {
            Logger.log("paymentOptionClicked")
            viewModel.refreshSubject.onNext(
                PaymentOptionEvent(
                    true, it.tag as PaymentOptionClick
                )
            )
        }
    }

}
