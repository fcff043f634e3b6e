/*
 * Shows the user's outstanding debts as a list, along with the total amount, the card that will be
 * charged and a pay button, all drawn from state exposed by the view model's screenState().
 * Compose hosts an inflated view binding, and once that binding exists, three LaunchedEffects
 * re-render the list, the card and amount block, and the pay button whenever their state values
 * change. User actions go back to the view model by pushing into its subjects: pay click, card
 * CTA, popup action and selected card id. When a payment needs 3-D Secure, openCardSecureFlow
 * opens a web view, and its result either re-enables paying or is forwarded as a 3-D Secure
 * result.
 */
package com.veldevia.android.redesign.ui.ob

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.veldevia.android.R
import com.veldevia.android.databinding.OutstandingBalanceActivityRedesignBinding
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.maskForSessionReplayWhileAttached
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setImageDrawableOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivityViewModel.OBUIData
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivityViewModel.PayButtonStatus
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivityViewModel.PayDebtSuccessResponseProcessParams
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity

import com.veldevia.gettdesign.R as DesignR

import kotlin.reflect.KClass

import unnamed.AppLogger
import unnamed.CreditCardFormatter

/**
 * The generic argument ties BaseActivity to the view model class that createViewModelProvider
 * returns.
 */
class OutstandingBalanceActivity :BaseActivity<OutstandingBalanceActivityViewModel>(){
    companion object {
        /**
         * These live in the companion object, so setupList overwrites them for every new screen,
         * and they keep the last screen's values even after that screen is gone.
         */
        @JvmStatic var isOriginPage = false
        /**
         * renderUiData checks this flag to decide whether to fill and wire the business title.
         */
        @JvmStatic var isBusiness = false

        /**
         * A null argument is left out of the extras entirely, so setupList reads false for it
         * through the getBooleanExtra defaults.
         */
        fun start(
            activity: Activity,
            requestCode: Int?,
            isBusiness: Boolean?,
            isPrivateFlow: Boolean?,
            isConfirmScreen: Boolean?,
        ) {
            val starter = Intent(activity, OutstandingBalanceActivity::class.java)
            // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
            // stacking a second copy.
            starter.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            if(isBusiness != null) starter.putExtra("IS_BUSINESS", isBusiness)
            if(isPrivateFlow != null) starter.putExtra("ORIGIN_PAGE", isPrivateFlow)
            if(isConfirmScreen != null) starter.putExtra("IS_BUSINESS", isConfirmScreen)

            // A non-null requestCode sends the result back to the caller's onActivityResult;
            // otherwise the screen is started without expecting a result.
            if (requestCode != null) {
                activity.startActivityForResult(starter, requestCode)
            } else {
                activity.startActivity(starter)
            }
        }
    }

    /**
     * The launcher is registered in a property initializer so registration happens before the
     * activity starts, as the Activity Result API requires. It handles the outcome of the 3-D
     * Secure web view.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            val result = Card3DSecureWebViewActivity.parseResult(activityResult)

            when (result) {
                Card3DSecureWebViewActivity.Card3DSecureResult.Canceled -> {
                    AppLogger.log("Received Activity Result: Canceled")
                    // A cancel leaves the debt unpaid, so an Enabled status unlocks the pay button
                    // and card actions again through the pay-button effect below.
                    viewModel.payBtnStatusSubject.onNext(PayButtonStatus.Enabled())
                }

                is Card3DSecureWebViewActivity.Card3DSecureResult.Completed -> {
                    AppLogger.log("Received Activity Result: Completed ${result.result}")
                    // A completed result goes to the view model together with the user's stored
                    // phone; the second field is passed as null.
                    viewModel.threeDsResultSubject.onNext(
                        PayDebtSuccessResponseProcessParams(
                            result.result,
                            null,
                            ApplicationSettings.getInstance().getUserPhone(),
                        )
                    )
                }
            }
        }

    /**
     * This is assigned in setupList, which runs inside the AndroidViewBinding block right after
     * bindingRef is set. The list effect only touches it once bindingRef is non-null, so it
     * already exists by then.
     */
    private lateinit var mAdapter: OutstandingBalanceOrderAdapter

    /**
     * These flags record the last requested shadow state, so show and hide only animate on a real
     * change and not on every scroll callback.
     */
    private var topShadowVisible: Boolean = false
    private var bottomShadowVisible: Boolean = false

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            // This stays null until AndroidViewBinding inflates the layout. Every effect uses it
            // as a key, so each one runs again once the binding appears.
            val bindingRef = remember { mutableStateOf<OutstandingBalanceActivityRedesignBinding?>(null) }

            ComposeActivity(viewModel.screenState()) { _, _, _ ->
                AndroidViewBinding(factory = OutstandingBalanceActivityRedesignBinding::inflate) {
                    bindingRef.value = this
                    setupList(this)
                }
            }

            // Update the order items list
            LaunchedEffect(bindingRef.value, viewModel.screenState().userDebtsList.value) {
                // Nothing is drawn until both the binding and the debts data exist; the value is
                // read again here so the latest state is used.
                bindingRef.value?.let { binding ->
                   val debtsListData = viewModel.screenState().userDebtsList.value
                    if (debtsListData != null) {
                        mAdapter.updateData(debtsListData.first, debtsListData.second)

                        // The check is posted so it runs after the RecyclerView lays out the new
                        // items and reports real positions. For example, with 5 items and
                        // positions 0 to 2 fully visible, 2 < 5 and the bottom shadow is shown.
                        binding.list.post {
                            val layoutManager = binding.list.layoutManager as LinearLayoutManager?
                            if (layoutManager != null
                                && layoutManager.findLastCompletelyVisibleItemPosition() < debtsListData.first.size
                            ) {
                                showBottomShadow(binding)
                            }
                        }
                    }
                }
            }

            // Update the CC card object
            LaunchedEffect(bindingRef.value, viewModel.screenState().userOBUIData.value) {
                bindingRef.value?.let { binding ->
                    val obUIData = viewModel.screenState().userOBUIData.value
                    if (obUIData != null) {
                        renderUiData(binding, obUIData)
                    }
                }
            }

            // Update the pay button status
            LaunchedEffect(bindingRef.value, viewModel.screenState().payBtnStatus.value) {
                bindingRef.value?.let { binding ->
                    val status = viewModel.screenState().payBtnStatus.value
                    if (status != null) {
                        // Loading and Enabled set the same views to opposite states; any other
                        // status leaves the views as they are.
                        when (status) {
                            is PayButtonStatus.Loading -> {
                                // A null button text becomes an empty label.
                                binding.payButton.text = status.btnText ?: ""
                                binding.payButton.showLoading(true)
                                // While loading, the pay button, the card CTA and the business
                                // title all refuse clicks, and the two text actions turn grey with
                                // textSecondary, so the card or flow can't change mid-payment.
                                binding.payButton.isEnabledFrame = false
                                binding.payButton.isClickable = false
                                binding.ccCta.isClickable = false
                                binding.toleranceBusinessTitle.isClickable = false
                                binding.ccCta.isEnabled = false
                                binding.toleranceBusinessTitle.isEnabled = false
                                binding.ccCta.setTextStyleAndColorResource(
                                    DesignR.style.subheadSecondary,
                                    DesignR.attr.textSecondary
                                )
                                binding.toleranceBusinessTitle.setTextStyleAndColorResource(
                                    DesignR.style.subheadSecondary,
                                    DesignR.attr.textSecondary
                                )
                            }

                            is PayButtonStatus.Enabled -> {
                                binding.payButton.text = status.btnText ?: ""
                                binding.payButton.hideLoading(true)
                                // Enabled makes all three clickable again and recolours the two
                                // text actions with textInformation.
                                binding.payButton.isEnabledFrame = true
                                binding.payButton.isClickable = true
                                binding.ccCta.isClickable = true
                                binding.toleranceBusinessTitle.isClickable = true
                                binding.ccCta.isEnabled = true
                                binding.toleranceBusinessTitle.isEnabled = true
                                binding.ccCta.setTextStyleAndColorResource(
                                    DesignR.style.subheadSecondary,
                                    DesignR.attr.textInformation
                                )
                                binding.toleranceBusinessTitle.setTextStyleAndColorResource(
                                    DesignR.style.subheadSecondary,
                                    DesignR.attr.textInformation
                                )
                            }

                            else -> {
                                // Nothing to do here for now
                            }
                        }
                    }
                }
            }
        }
    }

    fun setupList(binding: OutstandingBalanceActivityRedesignBinding){
        mAdapter = OutstandingBalanceOrderAdapter()
        // The card icon and last digits are masked for session replay while they are attached.
        binding.ccIcon.maskForSessionReplayWhileAttached()
        binding.ccDigits.maskForSessionReplayWhileAttached()
        (findViewById<View>(R.id.list) as RecyclerView).apply {
            // Stable ids must be set before the adapter is attached, because RecyclerView refuses
            // the change once the adapter has observers.
            mAdapter.setHasStableIds(true)
            layoutManager =
                LinearLayoutManager(this@OutstandingBalanceActivity)
            adapter = mAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // canScrollVertically(1) returns false at the bottom edge, which hides the
                    // bottom shadow; the -1 check does the same for the top edge and the top
                    // shadow.
                    if (!recyclerView.canScrollVertically(1)) {
                        hideBottomShadow(binding)
                    } else {
                        showBottomShadow(binding)
                    }

                    if (!recyclerView.canScrollVertically(-1)) {
                        hideTopShadow(binding)
                    } else {
                        showTopShadow(binding)
                    }
                }
            })
        }
        // This asks the view model to load the debts, whose result later reaches the list effect.
        viewModel.refreshDebtsSubject.onNext(Any())
        // The intent flags are copied into the companion statics and forwarded to the view model,
        // with the ORIGIN_PAGE value pushed as isProcessing.
        isOriginPage = intent.getBooleanExtra("ORIGIN_PAGE", false)
        isBusiness = intent.getBooleanExtra("IS_BUSINESS", false)
        viewModel.isProcessing.onNext(isOriginPage)
        viewModel.isBusiness.onNext(intent.getBooleanExtra("IS_BUSINESS", false))
    }

    private fun renderUiData(
        b: OutstandingBalanceActivityRedesignBinding,
        data: OBUIData
    ) {
        // The screen title is written straight into the app bar state.
        viewModel.screenState().appBarState.value.title.value = NativeText.Simple(data.title)
        renderAmount(b, data)

        b.payButton.text = data.obBtnTitle
        // The listener is set again on every render, replacing the previous one.
        b.payButton.setOnClickListener {
            onPayClick()
        }

        // If this is false, the business title is neither filled nor given a listener, so it keeps
        // whatever the layout defines.
        if (isBusiness) {
            b.toleranceBusinessTitle.setTextOrGone(data.secondBtnText)
            b.toleranceBusinessTitle.setAccessibilityDelegate(
                getString(R.string.ob_screen_reorder_with_business),
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(R.string.ob_screen_reorder_with_business_action)
            )
            b.toleranceBusinessTitle.setOnClickListener {
                viewModel.popupActionSubject.onNext(Any())
            }
        }

        // The icon, digits and status are hidden from accessibility one by one, because cardInfo
        // announces them together as a single string: the formatted card text, a space, then the
        // status.
        b.ccIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        b.ccIcon.setImageDrawableOrGone(null, data.ccData.ccIcon)
        b.ccDigits.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        b.ccDigits.setTextOrGone(data.ccData.cc4Digits)
        b.cardInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        b.cardInfo.setAccessibilityDelegate(
            getString(
                R.string.ob_screen_card,
                data.ccData.cardType,
                data.ccData.cc4Digits
            ) + " " + data.ccData.ccStatus,
            AccessibilityNodeInfo.ACTION_FOCUS
        )
        b.ccStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        b.ccStatus.setTextOrGone(data.ccData.ccStatus)
        b.ccCta.setTextOrGone(data.ccData.ccCTA.btnText)
        b.ccCta.setAccessibilityDelegate(
            data.ccData.ccCTA.btnText,
            AccessibilityNodeInfo.ACTION_CLICK
        )
        b.ccCta.setOnClickListener {
            // The listener captures this render's CTA; the next render replaces it with a listener
            // for the newer one.
            viewModel.ctaClickSubject.onNext(data.ccData.ccCTA)
        }
    }


    private fun renderAmount(
        b: OutstandingBalanceActivityRedesignBinding,
        data: OBUIData
    ) {
        b.lblOutstandingBalanceTitle.setTextOrGone(data.totalTitle)
        // CreditCardFormatter turns the raw total and currency into display text, and the text is
        // hidden when the result is empty.
        b.lblAmount.setTextOrGone(CreditCardFormatter.formatAmount(data.totalAmount, data.currency))
        b.lblAmount.setTextStyleAndColorResource(
            DesignR.style.titlePrimary,
            DesignR.attr.textPrimary
        )
    }

    /**
     * Launches the 3-D Secure web view for a debt payment; its outcome comes back through
     * resultLauncher.
     */
    fun openCardSecureFlow(debtResponseBody: PayDebtResponseBody) {
        Card3DSecureWebViewActivity.launch(
            this, OrderStateInteractor.OrderStateFlow.PayDebtsCardFlow(debtResponseBody),
            resultLauncher
        )

    }

    /**
     * Hiding fades the shadow out over 250 ms and showing fades it in over 150 ms. The flag flips
     * before the animation starts, so repeated scroll callbacks during the fade don't restart it.
     */
    private fun hideBottomShadow(b: OutstandingBalanceActivityRedesignBinding) {
        if (bottomShadowVisible) {
            bottomShadowVisible = false
            b.outstandingBalanceDetailsShadow.animate()
                .setDuration(250)
                .alpha(0f)
                .start()
        }
    }

    private fun showBottomShadow(b: OutstandingBalanceActivityRedesignBinding) {
        if (!bottomShadowVisible) {
            bottomShadowVisible = true
            b.outstandingBalanceDetailsShadow.animate()
                .setDuration(150)
                .alpha(1f)
                .start()
        }
    }

    /**
     * The top shadow uses confirmShadow with the same flag-guarded fade as the bottom shadow.
     */
    private fun hideTopShadow(b: OutstandingBalanceActivityRedesignBinding) {
        if (topShadowVisible) {
            topShadowVisible = false
            b.confirmShadow.animate()
                .setDuration(250)
                .alpha(0f)
                .start()
        }
    }

    private fun showTopShadow(b: OutstandingBalanceActivityRedesignBinding) {
        if (!topShadowVisible) {
            topShadowVisible = true
            b.confirmShadow.animate()
                .setDuration(150)
                .alpha(1f)
                .start()
        }
    }

    /**
     * Tells BaseActivity which view model class to create for this screen.
     */
    override fun createViewModelProvider(): KClass<OutstandingBalanceActivityViewModel> {
        return OutstandingBalanceActivityViewModel::class
    }

    /**
     * This only signals the click; the view model decides what the payment does.
     */
    fun onPayClick() {
        viewModel.payClickSubject.onNext(Any())
    }

    /**
     * This older result path handles request code 1200 separately from resultLauncher. An OK
     * result with a non-empty card id closes the drawer sheet and pushes the id as the selected
     * card.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1200) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val id: String? = it.getStringExtra("PARAM_CREDITCARDS_ID")
                    if (!id.isNullOrEmpty()) {
                        drawerSheet?.close()
                        viewModel.selectedCardId.onNext(it.getStringExtra("PARAM_CREDITCARDS_ID") ?: "")
                    }
                }
            }
        }
    }
}
