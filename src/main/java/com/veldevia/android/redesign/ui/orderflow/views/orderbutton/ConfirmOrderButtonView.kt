/*
 * Hosts the confirm-order button inside a drawer and restyles, shows or hides it as LiveData
 * values arrive from ConfirmOrderButtonViewModel. On construction it adjusts padding from the
 * loader and feature-flag checks, routes button clicks to the view model's click subject, and
 * subscribes to every view model stream with the hosting context as lifecycle owner. UI-mode
 * values drive an alpha fade of the whole view plus the button's text, frame and showing state.
 * The other streams open web, cancellation-policy, flight-number and future-ride screens, or
 * launch the 3-D Secure card flow, whose result is pushed back into the view model. The context
 * must be a BaseActivity that is also a LifecycleOwner, because both casts happen during
 * construction.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.ConfirmOrderDrawerLayoutBinding
import com.veldevia.android.legacy.activities.BaseWebActivity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.orderflow.activity.FutureOrPastRideActivity
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.Card3DSecureWebViewActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivity
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone as ErrorUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Loading as LoadingUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Shimmer as ShimmerUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowAddDestination as ShowAddDestinationUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowAddDetails as ShowAddDetailsUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowMandatoryPickup as ShowMandatoryPickupUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowOrder as ShowOrderUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowScheduleFuture as ShowScheduleFutureUiMode
import unnamed.LoaderConfig
import unnamed.OrderCreationCoordinator
import unnamed.log
import kotlin.reflect.KClass

/**
 *  This view is container for confirm order button.
 *  It has two drawer states: expanded and collapsed.
 */
class ConfirmOrderButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCustomView<ConfirmOrderButtonViewModel>(context, attrs, defStyleAttr) {

    /**
     * Tells the base class which view model type to provide as viewModel.
     */
    override val viewModelClass: KClass<ConfirmOrderButtonViewModel>
        get() = ConfirmOrderButtonViewModel::class

    /**
     * Inflates the drawer layout and attaches it to this view, so the binding's views are this
     * view's content from the start.
     */
    private val binding = ConfirmOrderDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Target visibility of the last setVisibilityAnimated request, compared against each new
     * request. bindViewModel seeds it from the real visibility.
     */
    private var visible: Boolean = false
    /**
     * Whether the expanded panel is the one faded in; expandDrawer and collapseDrawer check it so
     * a repeated call starts no new fade.
     */
    private var expanded = false

    /**
     * Alpha animation currently running, if any; it is cancelled before each new visibility change
     * so two fades never drive alpha at once.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Registered while the view is constructed, because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED. The cast throws unless the context is a
     * BaseActivity.
     */
    private val card3DSecureLauncher = (context as BaseActivity<*>).registerForActivityResult(
        Card3DSecureWebViewActivity.Card3DSecureWebViewActivityContract()
    ) { onCard3DSecureResult(it) }

    init {
        log("init")
        // Extra bottom padding equal to drawer_stab_height pixels applies only under the decision
        // loader; otherwise the offset is 0 and the bottom padding is unchanged.
        val offset = if (LoaderConfig.isDecisionLoader) {
            context.resources.getDimensionPixelSize(R.dimen.drawer_stab_height)
        } else {
            0
        }
        // With the account switcher flag on, the switcher is shown and top padding is replaced by
        // 8dp in pixels (16 px at density 2.0), while the bottom still gains the offset.
        if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
            binding.paymentSwitcher.setVisible(true)
            val topPaddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.resources.displayMetrics,
            ).toInt()
            binding.containerLayout.setPadding(
                binding.containerLayout.paddingLeft,
                topPaddingPx,
                binding.containerLayout.paddingRight,
                binding.containerLayout.paddingBottom + offset,
            )
        } else {
            // Without the flag, the layout's own top padding is kept and only the bottom grows by
            // the offset.
            binding.containerLayout.setPadding(
                binding.containerLayout.paddingLeft,
                binding.containerLayout.paddingTop,
                binding.containerLayout.paddingRight,
                binding.containerLayout.paddingBottom + offset,
            )
            binding.paymentSwitcher.setVisible(false)
        }
        binding.btnOrderNow.setOnClickListener { onOrderNowClicked() }
        // Runs last so the binding and click listener exist before the first LiveData value is
        // delivered.
        bindViewModel()
    }



    /**
     * Base stop handling runs first, then the order button is released on every stop of the owning
     * lifecycle.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        binding.btnOrderNow.release()
    }

    /**
     * Forces the expanded panel, then syncs the visible flag with actual visibility so the first
     * animated request compares against reality. Observers are tied to the context's lifecycle and
     * are dropped when it is destroyed. Each call registers a further set of observers.
     */
    fun bindViewModel() {
        log("bindUi")
        expandDrawer()
        visible = visibility == VISIBLE
        with(context as LifecycleOwner) {
            viewModel.confirmOrderUiMode.observe(this, Observer(::onUiModeChanged))
            viewModel.makeOrderError.observe(this, Observer(::showOrderError))
            viewModel.openCancellationPolicy.observe(this, Observer(::onCancellationPolicyRequested))
            viewModel.placeholderVisible.observe(this, Observer(::onDrawerStateChanged))
            viewModel.openWebScreen.observe(this, Observer(::onOpenWebPage))
            viewModel.openFlightNumber.observe(this, Observer(::openFlightNumberScreen))
            viewModel.openFutureOrderDetails.observe(this, Observer(::onRideOpened))
            viewModel.launch3dsWebView.observe(this, Observer(::onCreateOrderFlow))
        }
    }

    /**
     * A Completed result is wrapped in success params, with its result first and the other three
     * fields null, and pushed to the view model's subject. Cancelled notifies the view model, and
     * a null or any other result is ignored.
     */
    private fun onCard3DSecureResult(result: Card3DSecureWebViewActivity.ContractResult?) {
        when (result) {
            is Card3DSecureWebViewActivity.ContractResult.Completed -> {
                log("Received Activity Result: Completed ${result.result}")
                viewModel.create3dsResultSubject.onNext(
                    OrderCreationCoordinator.CreateOrderSuccessResponseProcessParams(
                        result.result,
                        null,
                        null,
                        null,
                    ),
                )
            }

            Card3DSecureWebViewActivity.ContractResult.Cancelled -> {
                log("Received Activity Result: Canceled")
                viewModel.onCard3dsCancelled()
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Null values are skipped; the pair holds the policy URL and the flag that picks the _IL title
     * resource.
     */
    private fun onCancellationPolicyRequested(data: Pair<String, Boolean>?) {
        data?.let {
            openCancellationPolicy(data.first, data.second)
        }
    }

    /**
     * True expands, false collapses, and null leaves the drawer as it is.
     */
    private fun onDrawerStateChanged(shouldExpand: Boolean?) {
        shouldExpand?.let {
            if (shouldExpand) {
                expandDrawer()
            } else {
                collapseDrawer()
            }
        }
    }

    /**
     * Opens the web screen only when a title is present; the URL is passed through as-is, even
     * when null.
     */
    private fun onOpenWebPage(pair: Pair<String?, String?>?) {
        pair?.let {
            pair.first?.let { title ->
                val intent = Intent(context, BaseWebActivity::class.java).apply {
                    putExtra("PARAM_TITLE_BASE_WEB_SCREEN", title)
                    putExtra("PARAM_URL_BASE_WEB_SCREEN", pair.second)
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Repackages the coordinator params as a CreateOrderFlow input for the 3-D Secure screen; its
     * outcome returns through onCard3DSecureResult.
     */
    private fun onCreateOrderFlow(lunch3dsParams: OrderCreationCoordinator.Lunch3dsWebViewParams?) {
        lunch3dsParams?.let {
            card3DSecureLauncher.launch(
                Card3DSecureWebViewActivity.Card3DSecureActivityContractInput(
                    OrderStateInteractor.OrderStateFlow.CreateOrderFlow(
                        lunch3dsParams.createOrderResponse,
                        lunch3dsParams.ride,
                        lunch3dsParams.card3DSOrderConfirmationMedia,
                    ),
                ),
                ActivityOptionsCompat.makeBasic(),
            )
        }
    }

    private fun onUiModeChanged(confirmOrderUiMode: ConfirmOrderUiMode?) {
        log("confirmOrderUiMode $confirmOrderUiMode")
        // Set before the branch so every mode, including null, leaves the button active.
        binding.btnOrderNow.setActive(true)
        when {
            confirmOrderUiMode == null -> {
                // skip
            }
            confirmOrderUiMode is ErrorUiMode -> {
                // The reset runs only after the fade-out ends, or at once if already hidden, so
                // the button is restored while it is not seen.
                setVisibilityAnimated(false) { resetButtonState() }
            }
            // Loading keeps the frame enabled and shows the mode's text with the loading
            // indicator; Shimmer below disables the frame and clears the text.
            confirmOrderUiMode is LoadingUiMode -> {
                setVisibilityAnimated(true)
                applyButtonState(false)
                binding.btnOrderNow.setEnabledFrame(true)
                binding.btnOrderNow.text = confirmOrderUiMode.text
                binding.btnOrderNow.setLoading(true, true)
            }
            confirmOrderUiMode is ShimmerUiMode -> {
                setVisibilityAnimated(true)
                applyButtonState(false)
                binding.btnOrderNow.setEnabledFrame(false)
                binding.btnOrderNow.text = ""
            }
            // Add-details and add-destination use the showing state, and isEnabled doubles as the
            // alert flag. An enabled mode gets orange30 text, a disabled one orange50.
            confirmOrderUiMode is ShowAddDetailsUiMode -> {
                setVisibilityAnimated(true)
                binding.btnOrderNow.setActive(true)
                applyButtonState(true, confirmOrderUiMode.isEnabled)
                binding.btnOrderNow.setEnabledFrame(confirmOrderUiMode.isEnabled)
                binding.btnOrderNow.text = confirmOrderUiMode.text
            }
            confirmOrderUiMode is ShowAddDestinationUiMode -> {
                setVisibilityAnimated(true)
                binding.btnOrderNow.setActive(true)
                applyButtonState(true, confirmOrderUiMode.isEnabled)
                binding.btnOrderNow.setEnabledFrame(confirmOrderUiMode.isEnabled)
                binding.btnOrderNow.text = confirmOrderUiMode.text
            }
            // Schedule, mandatory-pickup and order modes share one shape: not showing, with the
            // mode's text and an enabled frame from isEnabled.
            confirmOrderUiMode is ShowScheduleFutureUiMode -> {
                setVisibilityAnimated(true)
                applyButtonState(false)
                binding.btnOrderNow.setActive(true)
                binding.btnOrderNow.text = confirmOrderUiMode.text
                binding.btnOrderNow.setEnabledFrame(confirmOrderUiMode.isEnabled)
            }
            confirmOrderUiMode is ShowMandatoryPickupUiMode -> {
                setVisibilityAnimated(true)
                applyButtonState(false)
                binding.btnOrderNow.setActive(true)
                binding.btnOrderNow.text = confirmOrderUiMode.text
                binding.btnOrderNow.setEnabledFrame(confirmOrderUiMode.isEnabled)
            }
            confirmOrderUiMode is ShowOrderUiMode -> {
                setVisibilityAnimated(true)
                applyButtonState(false)
                binding.btnOrderNow.setActive(true)
                binding.btnOrderNow.text = confirmOrderUiMode.text
                binding.btnOrderNow.setEnabledFrame(confirmOrderUiMode.isEnabled)
            }
        }
    }

    /**
     * Restores the neutral look for the next mode: not showing, frame enabled, active.
     */
    private fun resetButtonState() {
        applyButtonState(false)
        binding.btnOrderNow.setEnabledFrame(true)
        binding.btnOrderNow.setActive(true)
    }

    /**
     * Any non-null emission shows the toast; null emissions are ignored.
     */
    private fun showOrderError(trigger: Any?) {
        trigger ?: return
        log("makeOrderError")
        Toast.makeText(context, "Order is not valid!", Toast.LENGTH_LONG).show()
    }

    /**
     * Text colour changes only when isShowOrder is true, so applyButtonState(true, true) gives
     * orange30 while applyButtonState(false, true) leaves the colour as it was.
     */
    fun applyButtonState(isShowOrder: Boolean, isAlert: Boolean = false) {
        with(binding) {
            btnOrderNow.setShowing(isShowOrder)
            if (isShowOrder) btnOrderNow.setTextColor(
                if (isAlert) {
                    R.color.orange30
                } else {
                    R.color.orange50
                },
            )
        }
    }

    /**
     * Fades the expanded panel out and the collapsed panel in over 250 ms. Only alpha changes, not
     * the panels' visibility.
     */
    fun collapseDrawer() {
        if (expanded) {
            expanded = false
            binding.expandedView.animate().setDuration(250).alpha(0f).start()
            binding.collapsedView.animate().setDuration(250).alpha(1f).start()
        }
    }

    /**
     * The flag picks the title resource, and the page opens in WebViewActivity with false as its
     * last argument.
     */
    fun openCancellationPolicy(url: String, useIlTitle: Boolean) {
        val title: String = resources.getString(
            if (useIlTitle) {
                R.string.cancellation_policy_title_IL
            } else {
                R.string.cancellation_policy_title
            },
        )
        WebViewActivity.startActivity(context, title, url, false)
    }

    /**
     * This method is used to run animation of visibility button.
     * It used [ObjectAnimator] to run it.
     */
    fun setVisibilityAnimated(visible: Boolean, action: Runnable? = null) {
        // A repeat of the current target starts no animation, but the action still runs at once so
        // callers' follow-up work is not lost.
        if (this.visible == visible) {
            action?.run()
            return
        }
        this.visible = visible
        // Fades in only when the view is GONE: it is made visible at alpha 0 and animated to 1
        // over 600 ms.
        if (visible && visibility == GONE) {
            log("onViewVisibility animate $visible")
            animator?.cancel()
            setVisible(true)
            alpha = 0f
            animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
            animator?.duration = 600
            // Of the two listeners, this one runs the action when the fade ends and the next one
            // runs it on cancel.
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    action?.run()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    action?.run()
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            animator?.start()
        } else if (!visible && visibility == VISIBLE) {
            log("onViewVisibility animate $visible")
            animator?.cancel()
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            animator?.duration = 400
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    action?.run()
                    setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    action?.run()
                    setVisible(false)
                }

                override fun onAnimationStart(animation: Animator) {}
            })
            animator?.start()
        } else {
            log("onViewVisibility $visible")
            animator?.cancel()
            if (visible) alpha = 1f
            action?.run()
            setVisible(visible)
        }
        // Drawer content follows the new target on all three paths, including the immediate one.
        binding.drawerContent.setAnimatedVisible(visible)
    }

    /**
     * The emitted value is unused; any emission, null included, opens the flight number screen.
     */
    private fun openFlightNumberScreen(ignore: Any?) {
        AdditionalFieldsFlightNumberActivity.start(context)
    }

    /**
     * Null rides are skipped.
     */
    private fun onRideOpened(ride: Ride?) {
        ride?.let {
            openFutureRideDetails(ride)
        }
    }

    /**
     * Opens the ride details screen for the given future ride.
     * @param ride is data of the future ride
     */
    fun openFutureRideDetails(ride: Ride) {
        log("openFuture order details ")
        // Passes the ride as PARAM_ORDER, together with a fixed details type 0 and a fixed source
        // label.
        val intent = Intent(context, FutureOrPastRideActivity::class.java)
        intent.putExtra("DETAILS_TYPE", 0)
        intent.putExtra("PARAM_SOURCE", "ConfirmOrder screen")
        intent.putExtra("PARAM_ORDER", ride)
        // Any exception from starting the screen is caught and dropped, so the request then has no
        // visible effect.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Mirror of collapseDrawer with a 150 ms fade; bindViewModel calls it so the drawer starts
     * expanded.
     */
    fun expandDrawer() {
        if (!expanded) {
            expanded = true
            binding.expandedView.animate().setDuration(150).alpha(1f).start()
            binding.collapsedView.animate().setDuration(150).alpha(0f).start()
        }
    }

    /**
     * Each click emits a fresh Any(); the view model decides what a click means in the current
     * mode.
     */
    private fun onOrderNowClicked() {
        viewModel.orderClickSubject.onNext(Any())
    }
}
