/*
 * Renders the confirm-order call-to-action as a custom view driven by ConfirmOrderButtonViewModel.
 * The confirmOrderUiMode LiveData is mapped onto the CTA state holders (type, enabled,
 * loadingParams, text), and each mode also fades the whole view in or out through
 * animateVisibility. The view reports the result back to the view model as
 * confirmOrderButtonVisible (carrying the active payment switcher's ftuPosition) or
 * confirmOrderButtonHidden. Other observers turn one-shot view model events into activity
 * launches, toasts and popups, and the payment switcher state picks which switcher is shown and
 * adjusts the container's top padding. The fields isShown, animator, ftuPosition and isLoading are
 * shared by these observers. Every observer casts context to LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ConfirmOrderLayoutBinding
import com.veldevia.android.legacy.activities.BaseWebActivity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherBusinessView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherPrivateView
import com.veldevia.android.redesign.ui.companies.addccc.AddCompanyCreditCardWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.CtaContentState as CtaButtonStyle
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivity
import com.veldevia.android.redesign.ui.webview.WebViewActivity
import unnamed.FtuPosition
import unnamed.Logger

class ConfirmOrderButtonView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<ConfirmOrderButtonViewModel>(context, attrs, defStyleAttr) {

    // True while the placeholder is faded in. showPlaceholder and hidePlaceholder check it, so a
    // repeated emission of the same value does not restart the crossfade.
    private var isLoading = false
    // Holds the fade currently running so that the next visibility change can cancel it before
    // starting its own.
    private var animator: ObjectAnimator? = null
    // The visibility last requested through animateVisibility, not the live alpha. A request for
    // the same value skips the animation and only re-notifies.
    private var isShown = false
    // Taken from whichever payment switcher is active. It stays null until paymentSwitcherState or
    // paymentSwitcherBusinessView emits, and while it is null a visible notification sends
    // nothing.
    private var ftuPosition: FtuPosition? = null

    // Inflated with attachToRoot set to true, so the layout becomes a child of this view before
    // the placeholder is added.
    private val binding = ConfirmOrderLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    // Captured once at construction so the original top padding can be restored when the payment
    // switcher is turned off.
    private val containerTopPadding = binding.container.paddingTop

    /**
     * The payment switchers sit above the button in a stub of confirm_order_layout that only this
     * view inflates (the compose ConfirmOrder draws its own switchers), and the placeholder lies
     * over the content while the first mode is loading.
     */
    private val paymentSwitcherContainer: View =
        binding.root.findViewById<ViewStub>(R.id.payment_switcher_stub)!!.inflate()
    // The !! means confirm_order_layout's stub must contain both switcher ids, or construction
    // fails.
    private val paymentSwitcherBusiness: PaymentSwitcherBusinessView =
        paymentSwitcherContainer.findViewById<PaymentSwitcherBusinessView>(R.id.payment_switcher_business)!!
    private val paymentSwitcherPrivate: PaymentSwitcherPrivateView =
        paymentSwitcherContainer.findViewById<PaymentSwitcherPrivateView>(R.id.payment_switcher_private)!!
    // Inflated without attaching and then added with addView, so that the inflated view itself is
    // kept rather than the parent. Being added after the binding root, it draws on top of the
    // content.
    private val placeholder: View =
        LayoutInflater.from(context).inflate(R.layout.confirm_order_placeholder, this, false).also { addView(it) }

    // Runs after the property initializers above, so binding, both switchers and the placeholder
    // already exist when bindUi subscribes.
    init {
        Logger.log("init")

        // A click only pushes a fresh Any() into confirmOrderClicked. What the click does is
        // decided by the view model, based on the current mode.
        binding.confirmOrderButton.confirmOrderCtaState.callback.value = { viewModel.confirmOrderClicked.onNext(Any()) }

        bindUi()
    }

    private fun bindUi() {
        Logger.log("bindUi")
        // Starts in the loading state: isLoading becomes true, the placeholder fades to opaque and
        // the content to transparent over 150 ms, until placeholderVisible emits false.
        showPlaceholder()

        // Seeds isShown from the visibility the view has at construction, so a first mode that
        // matches it does not trigger a fade.
        isShown = visibility == View.VISIBLE

        // The context must be a LifecycleOwner, such as an activity, or this cast throws.
        // Emissions then arrive only while that owner is active.
        viewModel.confirmOrderUiMode.observe(context as LifecycleOwner) { confirmOrderUiMode ->
            Logger.log("confirmOrderUiMode $confirmOrderUiMode")
            when (confirmOrderUiMode) {
                is ConfirmOrderUiMode.Gone -> {
                    // Once the fade-out ends (or at once, if the view is already hidden), the
                    // runnable resets the CTA to primary, enabled and ButtonColors. The next mode
                    // therefore starts from a neutral state.
                    animateVisibility(isVisible = false, runnable = {
                        binding.confirmOrderButton.confirmOrderCtaState.type.value = CtaButtonType.Primary
                        binding.confirmOrderButton.confirmOrderCtaState.enabled.value = true
                        binding.confirmOrderButton.confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                    })
                }

                is ConfirmOrderUiMode.Loading -> {
                    // Loading puts the mode's text into loadingParams as a ButtonLabel and leaves
                    // the text field as it was.
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.type.value = CtaButtonType.Primary
                        confirmOrderCtaState.enabled.value = true
                        confirmOrderCtaState.loadingParams.value =
                            CtaButtonStyle.ButtonLabel(confirmOrderUiMode.text.toNativeText())
                    }
                }

                is ConfirmOrderUiMode.Shimmer -> {
                    // Shimmer shows a disabled primary button with empty text. Passing isShimmer
                    // makes animateVisibility report the button as hidden instead of visible.
                    animateVisibility(isVisible = true, isShimmer = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.type.value = CtaButtonType.Primary
                        confirmOrderCtaState.enabled.value = false
                        confirmOrderCtaState.text.value = NativeText.Simple("")
                    }
                }

                is ConfirmOrderUiMode.ShowAddDetails -> {
                    // The four add-details, additional-fields and destination modes share one
                    // style: a secondary button with the mode's own text and isEnabled flag.
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.type.value = CtaButtonType.Secondary
                        confirmOrderCtaState.enabled.value =
                            confirmOrderUiMode.isEnabled
                        confirmOrderCtaState.text.value =
                            NativeText.Simple(confirmOrderUiMode.text)
                    }
                }

                is ConfirmOrderUiMode.ShowCustomAddDetails -> {
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.type.value = CtaButtonType.Secondary
                        confirmOrderCtaState.enabled.value = confirmOrderUiMode.isEnabled
                        confirmOrderCtaState.text.value = NativeText.Simple(confirmOrderUiMode.text)
                    }
                }

                is ConfirmOrderUiMode.ShowGoToAdditionalFields -> {
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.type.value = CtaButtonType.Secondary
                        confirmOrderCtaState.enabled.value = confirmOrderUiMode.isEnabled
                        confirmOrderCtaState.text.value = NativeText.Simple(confirmOrderUiMode.text)
                    }
                }

                is ConfirmOrderUiMode.ShowAddDestination -> {
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.type.value = CtaButtonType.Secondary
                        confirmOrderCtaState.enabled.value =
                            confirmOrderUiMode.isEnabled
                        confirmOrderCtaState.text.value =
                            NativeText.Simple(confirmOrderUiMode.text)
                    }
                }

                is ConfirmOrderUiMode.ShowScheduleFuture -> {
                    // The schedule, mandatory-pickup and order modes use a primary button with
                    // ButtonColors and take their text and enabled flag from the mode.
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.type.value = CtaButtonType.Primary
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.text.value =
                            NativeText.Simple(confirmOrderUiMode.text)
                        confirmOrderCtaState.enabled.value =
                            confirmOrderUiMode.isEnabled
                    }
                }

                is ConfirmOrderUiMode.ShowMandatoryPickup -> {
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.type.value = CtaButtonType.Primary
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.text.value =
                            NativeText.Simple(confirmOrderUiMode.text)
                        confirmOrderCtaState.enabled.value =
                            confirmOrderUiMode.isEnabled
                    }
                }

                is ConfirmOrderUiMode.ShowOrder -> {
                    animateVisibility(isVisible = true)
                    with(binding.confirmOrderButton) {
                        confirmOrderCtaState.type.value = CtaButtonType.Primary
                        confirmOrderCtaState.loadingParams.value = CtaButtonStyle.ButtonColors
                        confirmOrderCtaState.text.value =
                            NativeText.Simple(confirmOrderUiMode.text)
                        confirmOrderCtaState.enabled.value =
                            confirmOrderUiMode.isEnabled
                    }
                }
            }
        }


        // The emitted value is ignored, and every error shows the same fixed toast text.
        viewModel.makeOrderError.observe(context as LifecycleOwner) {
            Logger.log("makeOrderError")
            Toast.makeText(context, "Order is not valid!", Toast.LENGTH_LONG).show()
        }

        viewModel.openCancellationPolicy.observe(context as LifecycleOwner) {
            // The pair carries the policy URL first and the IL-mode flag second.
            openCancellationPolicy(it.first, it.second)
        }

        // Both helpers return early when the placeholder is already in the requested state.
        viewModel.placeholderVisible.observe(context as LifecycleOwner) {
            when (it) {
                true -> {
                    showPlaceholder()
                }

                false -> {
                    hidePlaceholder()
                }
            }
        }

        viewModel.openWebScreen.observe(context as LifecycleOwner) {
            val (title, url) = it
            // A web screen opens only when a title is present. The URL is forwarded as given,
            // under the extra keys the legacy web activity reads.
            if (title != null) {
                val intent = Intent(context, BaseWebActivity::class.java)
                intent.putExtra("PARAM_TITLE_BASE_WEB_SCREEN", title)
                intent.putExtra("PARAM_URL_BASE_WEB_SCREEN", url)
                context.startActivity(intent)
            }
        }

        viewModel.openFlightNumber.observe(context as LifecycleOwner) {
            AdditionalFieldsFlightNumberActivity.start(context)
        }

        viewModel.openFutureOrderDetails.observe(context as LifecycleOwner) {
            openFutureOrderDetails(it)
        }

        // The safe cast means nothing is shown when the context is not a BaseActivity.
        viewModel.orderForSomeoneElsePopup.observe(context as LifecycleOwner) {
            (context as? BaseActivity<*>)?.showPopUp(it, 19)
        }

        viewModel.openExternalUrl.observe(context as LifecycleOwner) {
            // The string is parsed into a URI and handed to whatever activity handles ACTION_VIEW
            // for it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            context.startActivity(intent)
        }

        // Opens the booking tools web view only when the context is a BaseActivity.
        viewModel.openBookingTools.observe(context as LifecycleOwner) {
            (context as? BaseActivity<*>)?.let { BookingToolsWebViewActivity.start(it, WebViewScreenType.BOOKING_TOOLS) }
        }

        // Passes the emitted value on to the add-company-credit-card web screen, again only from a
        // BaseActivity context.
        viewModel.openAddCompanyCreditCard.observe(context as LifecycleOwner) {
            (context as? BaseActivity<*>)?.let { activity ->
                AddCompanyCreditCardWebViewActivity.start(activity, it)
            }
        }

        viewModel.paymentSwitcherState.observe(context as LifecycleOwner) {
            // The pair gives whether the switcher is shown at all, and whether the business
            // switcher (true) or the private switcher (false) is the active one.
            val (enabled, isBusinessView) = it
            Logger.log("isPaymentSwitcherOnOrderButton enabled - $enabled isBusinessView - $isBusinessView")

            if (enabled) {
                // Converts 8 dp to pixels for the current screen, truncating the fraction. At a
                // density of 2.0 this gives 16 px.
                val pixels = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    context.resources.displayMetrics
                ).toInt()
                binding.container.setPadding(
                    binding.container.paddingLeft,
                    pixels,
                    binding.container.paddingRight,
                    binding.container.paddingBottom
                )
            } else {
                // Restores the top padding recorded at construction, leaving the other three sides
                // untouched.
                binding.container.setPadding(
                    binding.container.paddingLeft,
                    containerTopPadding,
                    binding.container.paddingRight,
                    binding.container.paddingBottom
                )
            }

            paymentSwitcherContainer.setVisible(enabled)
            // The FTU position is updated even when the switcher is disabled, so a later visible
            // notification uses the switcher selected here.
            ftuPosition = if (isBusinessView) {
                paymentSwitcherBusiness.ftuPosition
            } else {
                paymentSwitcherPrivate.getFtuPosition()
            }

            // When enabled, exactly one switcher is visible and enabled, chosen by isBusinessView.
            // Otherwise both are hidden and disabled.
            if (enabled) {
                paymentSwitcherBusiness.setViewEnabled(isBusinessView)
                paymentSwitcherBusiness.setVisible(isBusinessView)

                paymentSwitcherPrivate.viewEnabled = (!isBusinessView)
                paymentSwitcherPrivate.setVisible(!isBusinessView)


            } else {
                paymentSwitcherBusiness.setViewEnabled(false)
                paymentSwitcherBusiness.setVisible(false)

                paymentSwitcherPrivate.viewEnabled = (false)
                paymentSwitcherPrivate.setVisible(false)
            }
        }

        // Only re-selects the FTU position source. Switcher visibility and padding stay as
        // paymentSwitcherState left them.
        viewModel.paymentSwitcherBusinessView.observe(context as LifecycleOwner) {
            ftuPosition = if (it) {
                paymentSwitcherBusiness.ftuPosition
            } else {
                paymentSwitcherPrivate.getFtuPosition()
            }
        }
    }

    // Crossfades the other way over 250 ms: the placeholder goes to transparent and the content to
    // opaque. It does nothing unless showPlaceholder ran first.
    private fun hidePlaceholder() {
        if (!isLoading) return

        isLoading = false
        placeholder.animate().setDuration(250).alpha(0f).start()
        binding.contentLayout.animate().setDuration(250).alpha(1f).start()
    }

    // The title resource depends on isILMode. The URL and the trailing false are passed to
    // WebViewActivity.start unchanged.
    private fun openCancellationPolicy(url: String, isILMode: Boolean) {
        WebViewActivity.start(
            context,
            resources.getString(
                if (isILMode)
                    R.string.cancellation_policy_title_IL
                else R.string.cancellation_policy_title
            ),
            url,
            false
        )
    }

    // A visible notification is sent only when ftuPosition is set. A hidden notification always
    // sends Unit.
    private fun notifyVisibility(isVisible: Boolean) {
        if (isVisible) {
            ftuPosition?.let { viewModel.confirmOrderButtonVisible.onNext(it) }
        } else {
            viewModel.confirmOrderButtonHidden.onNext(Unit)
        }
    }

    // Fades in only from GONE, over 600 ms, and fades out only from VISIBLE, over 400 ms. Any
    // other starting visibility snaps straight to the target. A fade-in notifies visible when it
    // ends, unless it is a shimmer; a shimmer notifies hidden at the start. A fade-out notifies
    // hidden first and hides the view once the fade completes. Example: Loading arrives while the
    // view is GONE and isShown is false. isShown becomes true, alpha fades from 0 to 1, and then
    // the FTU position is emitted. A second Loading emission takes the early return and only
    // re-emits the position.
    private fun animateVisibility(
        isVisible: Boolean,
        runnable: Runnable? = null,
        isShimmer: Boolean = false
    ) {
        // Repeats of the same target skip the animation but still run the runnable and re-send the
        // notification.
        if (isShown == isVisible) {
            runnable?.run()
            notifyVisibility(isVisible)
            return
        }
        isShown = isVisible

        // Cancelling the previous fade fires its cancel listeners, which run that fade's runnable
        // and visibility step before the new fade starts.
        animator?.cancel()

        if (isVisible && visibility == GONE) {
            Logger.log("onViewVisibility animate Visible")
            if (isShimmer) {
                notifyVisibility(false)
            }

            setVisible(true)

            // Alpha is zeroed before the view becomes visible, so it does not flash at full
            // opacity before the animator's first frame.
            alpha = 0f
            animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                duration = 600
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        if (!isShimmer) {
                            notifyVisibility(true)
                        }
                        runnable?.run()
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit

                })
                // A second listener repeats the end work on cancel, so an interrupted fade-in
                // still runs its runnable and notification.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        if (!isShimmer) {
                            notifyVisibility(true)
                        }
                        runnable?.run()
                    }

                    override fun onAnimationEnd(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit

                })
                start()
            }
        } else if (!isVisible && visibility == VISIBLE) {
            Logger.log("onViewVisibility animate not Visible")
            notifyVisibility(false)
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                duration = 400
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        runnable?.run()
                        setVisible(false)
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit

                })
                // On cancel, an interrupted fade-out still runs its runnable and hides the view.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                        runnable?.run()
                        setVisible(false)
                    }

                    override fun onAnimationEnd(animation: Animator) = Unit
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit

                })
                start()
            }
        } else {
            // Reached when visibility is already at the target (for example INVISIBLE, or a state
            // left by a cancelled fade). The change is applied at once, with no animation.
            Logger.log("onViewVisibility $isVisible")
            runnable?.run()
            notifyVisibility(isVisible)
            setVisible(isVisible)
        }
    }

    // Opens the ride details screen for the given ride, tagged with a fixed source label.
    private fun openFutureOrderDetails(order: Ride) {
        Logger.log("openFuture order details ")
        (context as BaseActivity<*>?)?.let {
            RideDetailsActivity.start(
                it,
                order,
                rideInfoSource = "ConfirmOrder screen"
            )
        }
    }

    // Fades the placeholder in and the content out over 150 ms. It returns early if the
    // placeholder is already showing.
    private fun showPlaceholder() {
        if (isLoading) return

        isLoading = true
        placeholder.animate().setDuration(150).alpha(1f).start()
        binding.contentLayout.animate().setDuration(150).alpha(0f).start()
    }

    // Tells BaseCustomView that the view model class to use is ConfirmOrderButtonViewModel.
    override val viewModelClass get() = ConfirmOrderButtonViewModel::class
}
