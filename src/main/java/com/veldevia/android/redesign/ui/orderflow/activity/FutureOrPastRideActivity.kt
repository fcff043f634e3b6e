/*
 * Shows the details of one ride, read from the launching intent or from saved state. The ride goes
 * into the view model's rideSubject; the activity then renders whatever ViewParams the view model
 * emits into four child views. Clicks on the cancel or menu button go back to the view model as
 * Unit events. The view model's LiveData streams then drive the cancel dialogs, popups and
 * finishing with RESULT_OK. Scroll position fades two shadow views in and out, and two boolean
 * flags remember their current state.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.veldevia.android.R
import com.veldevia.android.databinding.ActivityFutureOrPastRideBinding
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity

import unnamed.Analytics
import unnamed.DialogCallback as CancelDialogCallback
import unnamed.CancelOrderPayload as CancelRideResponse
import unnamed.DialogActionListener
import unnamed.DialogHelper
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.PaymentView
import unnamed.PolicyView
import unnamed.RideUtils
import unnamed.RouteView
import unnamed.SummaryView

import kotlin.reflect.KClass

class FutureOrPastRideActivity
    : BaseActivity<FutureOrPastRideActivityViewModel>() {

    // Null when neither the intent nor saved state supplies a ride; in that case the action-bar
    // buttons keep their layout visibility and no analytics event is sent.
    private var ride: Ride? = null
    private lateinit var binding: ActivityFutureOrPastRideBinding
    private var summaryView: SummaryView? = null
    private var routeView: RouteView? = null
    private var paymentView: PaymentView? = null
    private var policyView: PolicyView? = null
    // Mirrors whether bottomShadow is faded in, so repeated scroll callbacks start an animation
    // only when the state actually changes.
    private var bottomOverlayShown = false
    // Mirrors whether topShadow is faded in, with the same de-duplication role as
    // bottomOverlayShown.
    private var topOverlayShown = false

    override fun isFirstScreenActivity(): Boolean {
        return true
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        binding = ActivityFutureOrPastRideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        summaryView = SummaryView(this)
        routeView = RouteView(this)
        paymentView = PaymentView(this)
        policyView = PolicyView(this)
        // The wrapper and the text inside it both open the cancellation policy, so a tap anywhere
        // on the terms area works.
        binding.termsWrapper.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClicked(v: View) {
                openCancellationPolicy()
            }
        })
        binding.policyText.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClicked(v: View) {
                openCancellationPolicy()
            }
        })
        // Shadows depend on whether the content is scrolled to the top, the bottom or in between
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            try {
                // At the very top, bottomShadow fades in and topShadow fades out. At the exact end
                // of scroll, where scrollY equals the child height minus the viewport height (for
                // example 1800 − 1200 = 600), the reverse happens. Anywhere in between, both are
                // shown.
                if (scrollY == 0) {
                    showTopOverlay()
                    hideBottomOverlay()
                } else if (scrollY == view.getChildAt(0).measuredHeight - view.measuredHeight) {
                    hideTopOverlay()
                    showBottomOverlay()
                } else {
                    showTopOverlay()
                    showBottomOverlay()
                }
            } catch (e: Exception) {
            }
        })


        // Saved state, when it holds "_ride", replaces the intent's ride, so a restored activity
        // uses that value instead.
        ride = intent.getSerializableExtra(PARAM_ORDER) as Ride?

        if (savedInstanceState != null && savedInstanceState.containsKey("_ride")) {
            ride = savedInstanceState.getSerializable("_ride") as Ride?
        }

        // A missing extra reads as 0. Only type 0 builds the action bar and adds the child views;
        // any other value leaves rootLayout without them.
        val type = intent.getIntExtra(DETAILS_TYPE, 0)

        ride?.let { viewModel.rideSubject.onNext(it) }

        if (type == 0) {
            // The feature flag chooses between a red text "cancel" button that emits
            // cancelOrderClicks and a menu button that emits actionMenuClicks. In both cases the
            // button is shown only if the ride is cancellable by the client.
            if (!FeatureFlags.isFoDetailsMenuEnabled) {
                binding.actionBar.txtTitle.text = getString(R.string.redesign_future_header)

                ride?.let {
                    binding.actionBar.actionButton.setVisible(it.isCancellableByClient())
                    trackRideDetails(it)
                }

                binding.actionBar.actionButton.text = getString(R.string.redesign_future_cancel)
                binding.actionBar.actionButton.setTextColor(ContextCompat.getColor(this, R.color.red30))
                binding.actionBar.actionButton.setOnClickListener(object : OnClickListenerAdapter() {
                    override fun onViewClicked(v: View) {
                        viewModel.cancelOrderClicks.onNext(Unit)
                    }
                })
                // The order of these addView calls sets the on-screen order: summary, policy,
                // route, payment.
                binding.rootLayout.addView(summaryView)
                binding.rootLayout.addView(policyView)
                binding.rootLayout.addView(routeView)
                binding.rootLayout.addView(paymentView)
            } else {
                binding.actionBar.txtTitle.text = getString(R.string.redesign_future_header)

                ride?.let {
                    binding.actionBar.actionButtonMenu.setVisible(it.isCancellableByClient())
                    // The menu button replaces the text button, so the text button is hidden
                    // explicitly.
                    binding.actionBar.actionButton.visibility = View.GONE
                    trackRideDetails(it)
                }

                binding.actionBar.actionButtonMenu.setOnClickListener(object : OnClickListenerAdapter() {
                    override fun onViewClicked(v: View) {
                        viewModel.actionMenuClicks.onNext(Unit)
                    }
                })
                binding.rootLayout.addView(summaryView)
                binding.rootLayout.addView(policyView)
                binding.rootLayout.addView(routeView)
                binding.rootLayout.addView(paymentView)
                binding.actionBar.btnBack.rotation = 360f
                binding.actionBar.actionButtonMenu.setAccessibilityInfo(
                    getString(R.string.redesign_accessibility_menu_button),
                    16,
                    getString(R.string.redesign_accessibility_menu_button)
                )
            }
        }

        binding.actionBar.btnBack.setAccessibilityInfo(
            getString(R.string.redesign_accessibility_search_back),
            16,
            getString(R.string.redesign_accessibility_search_back_hint)
        )

        // The focus event is sent 1.5 s after creation so that accessibility services announce the
        // back button once the screen has settled.
        binding.actionBar.btnBack.postDelayed({
            binding.actionBar.btnBack.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 1500)
        // Finishes with RESULT_OK, the same result finishWithResultOk and the cancel dialog's
        // positive click produce.
        binding.actionBar.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClicked(v: View) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        observeRideViewModel()
    }

    // Records the back press in analytics, then keeps the base class's handling and its return
    // value.
    override fun handleHardwareBackPress(): Boolean {
        Analytics.getInstance().trackBackClick()
        return super.handleHardwareBackPress()
    }

    // Flattens the ride into analytics fields. A ride without valid flight information reports
    // isFlight false, and one without a flight number reports an empty string. The account type is
    // sent as "business" or "private".
    private fun trackRideDetails(ride: Ride) {
        val isFastOrder = RideUtils.isFastOrder(ride.getSource())
        val isFlight = ride.getFlightInformation()?.isValid() ?: false
        val from = ride.getFlightInformation()?.getFlightNumber() ?: ""
        val to = if (ride.isBusiness()) "business" else "private"
        val amountChoice = ride.getPaymentInfo().isEnabled()
        val tipsPicked = ride.getAutoTip()
        Analytics.getInstance().trackRideDetails(isFastOrder, isFlight, from, to, amountChoice, tipsPicked, ride.getClassId())
    }

    // Each observer is bound to this activity's lifecycle, so events delivered while it is stopped
    // are handled according to LiveData's lifecycle rules.
    private fun observeRideViewModel() {
        viewModel.viewParams.observe(this) { updateUi(it) }
        viewModel.cancelSuccessTrigger.observe(this) { finishWithResultOk() }
        viewModel.bottomSheetParams.observe(this) { onCancelRideResult(it) }
        viewModel.closePopUp.observe(this) { dismissDrawerSheet() }
        viewModel.cancelledRide.observe(this) { cancelRideResponse -> showCancelRideDialog(cancelRideResponse) }
        // Each emission carries both the dialog arguments and the callback that receives the
        // user's choice.
        viewModel.cancelRideParams.observe(this) { showCancelDialog(it.bundle, it.callback) }
    }

    private fun updateUi(viewParams: FutureOrPastRideActivityViewModel.ViewParams) {
        summaryView?.setData(viewParams.classViewUiData)
        // Without flight data the policy view is taken out of the layout rather than left empty.
        // If it was never added, because the type is not 0, removeView changes nothing.
        if (viewParams.flightViewUiData != null) {
            policyView?.setData(viewParams.flightViewUiData)
        } else {
            binding.rootLayout.removeView(policyView)
        }
        routeView?.setData(viewParams.routeViewUiData)
        paymentView?.setData(viewParams.listOfDetailsViewUiData)
        // The terms area becomes visible only when a policy is present. Title and subtitle are
        // joined with a space and parsed as HTML, and LinkMovementMethod makes any links inside
        // them clickable.
        viewParams.policy?.let { policy ->
            val termsTitle = getString(policy.titleRes, policy.titleArg)
            val termsSubTitle = getString(policy.subTitleRes)
            val spanned = Html.fromHtml("$termsTitle $termsSubTitle")
            binding.termsWrapper.setVisibility(View.VISIBLE)
            binding.policyText.text = spanned
            binding.policyText.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun openCancellationPolicy() {
        val intent = Intent(this, CancellationPolicyActivityLegacy::class.java)
        // Starts the policy screen with FLAG_ACTIVITY_NEW_TASK and passes the URL from Settings
        // under PARAM_URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(PARAM_URL, Settings.getInstance().getCancellationPolicyUrl())
        startActivity(intent)
    }

    private fun finishWithResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // When the view model supplies a kind, the two-argument showPopUp is used; otherwise the
    // single-argument form is called.
    private fun onCancelRideResult(params: FutureOrPastRideActivityViewModel.BottomSheetParams) {
        if (params.kind != null) {
            showPopUp(params.popUpData, params.kind)
        } else showPopUp(params.popUpData)
    }

    // A new dialog is created for each emission. Its arguments and listener come straight from the
    // view model, and it is shown under the tag "CancelFragmentDialog".
    private fun showCancelDialog(data: Bundle?, callback: CancelDialogCallback?) {
        val cancelFragmentDialog = CancelFragmentDialog(this)
        cancelFragmentDialog.arguments = data
        cancelFragmentDialog.setActionListener(callback)
        cancelFragmentDialog.show(supportFragmentManager, "CancelFragmentDialog")
    }

    private fun showCancelRideDialog(ride: CancelRideResponse) {
        // A missing title falls back to an empty string. The first button label uses the
        // Israel-specific string when ApplicationSettings reports Israel, and the second button is
        // a plain close.
        val dialog = DialogHelper.showDialog(
            supportFragmentManager,
            Handler(),
            ride.title?.text ?: "",
            ride.message,
            getString(if (ApplicationSettings.getInstance().isIsrael()) R.string.cancel_ride_popup_policy_IL
            else R.string.cancel_ride_popup_policy),
            getString(R.string.general_pop_up_dialog_btn_close),
            null,
            this
        )
        // A positive click dismisses the dialog and closes the screen with RESULT_OK. A negative
        // click only dismisses it and leaves the details open.
        dialog.setActionListener(object : DialogActionListener {
            override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismiss()
            }
        })
    }

    // Fades bottomShadow in over 150 ms and records that in bottomOverlayShown; it does nothing if
    // the shadow is already shown.
    private fun showTopOverlay() {
        if (!bottomOverlayShown) {
            bottomOverlayShown = true
            binding.bottomShadow.animate().setDuration(150).alpha(1f).start()
        }
    }

    // Fades topShadow in over 150 ms and records that in topOverlayShown; it does nothing if the
    // shadow is already shown.
    private fun showBottomOverlay() {
        if (!topOverlayShown) {
            topOverlayShown = true
            binding.topShadow.animate().setDuration(150).alpha(1f).start()
        }
    }

    // Fades bottomShadow out over 250 ms, slower than the 150 ms fade-in, and clears
    // bottomOverlayShown.
    private fun hideTopOverlay() {
        if (bottomOverlayShown) {
            bottomOverlayShown = false
            binding.bottomShadow.animate().setDuration(250).alpha(0f).start()
        }
    }

    // Fades topShadow out over 250 ms and clears topOverlayShown.
    private fun hideBottomOverlay() {
        if (topOverlayShown) {
            topOverlayShown = false
            binding.topShadow.animate().setDuration(250).alpha(0f).start()
        }
    }

    override fun getViewModelClass(): KClass<FutureOrPastRideActivityViewModel> =
        FutureOrPastRideActivityViewModel::class

    companion object {
        /**
         * Intent extra keys: PARAM_ORDER carries the serialized Ride, DETAILS_TYPE selects the
         * layout mode, and PARAM_URL is passed to the policy screen.
         */
        private const val PARAM_ORDER = "PARAM_ORDER"
        private const val DETAILS_TYPE = "DETAILS_TYPE"
        private const val PARAM_URL = "PARAM_URL"
    }
}
