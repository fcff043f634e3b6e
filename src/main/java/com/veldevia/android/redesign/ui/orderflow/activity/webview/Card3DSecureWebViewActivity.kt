/*
 * Runs a card 3-D Secure challenge in a web view for a flow passed in by intent, and hands the
 * outcome back to the caller as an activity result. On create it gives the flow to a view model
 * and observes two live values. User settings are cached for the exit pop-up texts. 3DS results
 * either load the challenge redirect page, with the session token set as a cookie, or finish the
 * screen with the result stored under EXTRA_CARD_3DS_RESULT. Back presses act on the flow's
 * origin, and the nested contract builds the launch intent and turns the result code and extra
 * into a ContractResult.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import gett.drawer_sheet.PopUpData
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.Analytics
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.AuthTokenProvider as TokenProvider
import unnamed.RideStateManager

/**
 * The other version's order-request flag. No order in this tree asks the 3DS screen to stay open after
 * the order is created: the create-order flow closes it on success (as the ui/webview twin does).
 */
private val OrderStateInteractor.OrderStateFlow.CreateOrderFlow.shouldCloseOnSuccess: Boolean
    get() = true

class Card3DSecureWebViewActivity : WebViewActivity() {

    private lateinit var card3DSViewModel: Card3DSecureWebViewActivityViewModel
    /**
     * Filled by the view model's live data; while it is still null, the settings getter reads
     * Settings.getUserSettings() instead.
     */
    private var userSettings: UserSettings? = null
    private var card3DSFlow: OrderStateInteractor.OrderStateFlow? = null
    /**
     * Keeps a repeated emission of the same redirect url from reloading the page the user is
     * already on.
     */
    private var lastUrl = ""

    private val settings: UserSettings
        get() = userSettings ?: Settings.getUserSettings()

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        super.onCreateActivity(savedInstanceState)
        // Koin's viewModelForClass gives a lazy holder, and its value is read at once so the field
        // is set before anything below uses it.
        card3DSViewModel = viewModelForClass(Card3DSecureWebViewActivityViewModel::class).value

        card3DSFlow =
            intent?.getParcelableExtra(EXTRA_CARD_3DS_FLOW)
        // With no flow there is nothing to run, so the caller gets RESULT_OK carrying Error(null).
        // finish() does not return, so the observers below are still registered in that case.
        if (card3DSFlow != null) {
            card3DSViewModel.processFlow(card3DSFlow!!)

        } else {
            val result = Intent()
            result.putExtra(
                EXTRA_CARD_3DS_RESULT,
                OrderStateInteractor.OrderStateResult.Error(null)
            )
            setResult(Activity.RESULT_OK, result)
            finish()
        }
        // The activity is the lifecycle owner, so neither observer delivers after the activity is
        // destroyed.
        card3DSViewModel.userSettings.observe(this, Observer(::onUserSettingsChanged))
        card3DSViewModel.card3DSResult.observe(this, Observer(::onCard3DSResult))

        // The toolbar back button goes through onBackPressed, so it gets the same origin-based
        // pop-up as the system back key.
        binding.actionBarLayout.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onSingleClick(v: View) {
                Logger.log("onSingleClick btn_back")
                onBackPressed()
            }
        })
    }

    private fun onUserSettingsChanged(userSettings: UserSettings) {
        this.userSettings = userSettings
    }

    /**
     * Success and Error end the screen, and Required3DSecure opens or keeps the challenge page.
     * Any other result type is ignored.
     */
    private fun onCard3DSResult(result: OrderStateInteractor.OrderStateResult) {
        Logger.log("saveCardStatusLiveData: $result")

        val isFinished = (result is OrderStateInteractor.OrderStateResult.Success
                || result is OrderStateInteractor.OrderStateResult.Error)
        if (isFinished) {
            val resultIntent = Intent()
            resultIntent.putExtra(EXTRA_CARD_3DS_RESULT, result)
            // Both Success and Error go back as RESULT_OK, and parseResult tells them apart by the
            // extra's type.
            setResult(Activity.RESULT_OK, resultIntent)

            val successFlow = (result as? OrderStateInteractor.OrderStateResult.Success)?.orderStateFlow
            // Only a successful create-order flow updates the ride state. Any other Success, and
            // every Error, reaches the plain finish() at the bottom.
            if (successFlow is OrderStateInteractor.OrderStateFlow.CreateOrderFlow) {
                // The order was created: the ride state manager takes it (with its code-info flag, as
                // the ui/webview twin sends it).
                successFlow.ride.setHasCodeInfo(successFlow.createOrderResponse.hasCodeInfo())
                card3DSViewModel.updateUserSettings(
                    RideStateManager.UserInput.CreateRideSuccess(
                        successFlow.createOrderResponse, successFlow.ride
                    )
                )

                // The shouldCloseOnSuccess extension returns true, so this branch finishes. The
                // return skips the second finish() below either way.
                if (successFlow.shouldCloseOnSuccess) {
                    finish()
                }
                return
            }

            finish()
        } else if (result is OrderStateInteractor.OrderStateResult.Required3DSecure) {
            Logger.log("3DS - Open Web View: Url: " + result.redirectUrl)
            // The event source name is null when no flow was passed in.
            Analytics.card3DSecureTracker().trackWebViewOpened(card3DSFlow?.origin?.eventSourceName)
            // The cookie is set on the server url before the redirect loads, so requests the page
            // makes to that host carry the token.
            setTokenCookie(ApplicationSettings.getInstance().getServerUrl())
            if (lastUrl != result.redirectUrl) {
                lastUrl = result.redirectUrl
                loadUrl(result.redirectUrl)
            }
        }
    }

    // Hands the session token to the web view as a cookie for the given url
    private fun setTokenCookie(url: String) {
        // setAcceptCookie(true) makes the web view store the cookie set on the next lines.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Secure and HttpOnly keep the token off plain http and away from page scripts.
        // SameSite=None lets it be sent when the 3DS page runs in a cross-site context.
        val cookie = """token=${TokenProvider.getToken(this)}; path=/; Secure; HttpOnly; SameSite=None"""
        cookieManager.setCookie(url,cookie)
    }

    override fun onBackPressed() {
        Analytics.card3DSecureTracker().trackBackPressed()
        // AddCard, a null flow and any other origin finish at once. PayDebtsCard and CreateOrder
        // ask first, and dismissing their pop-up only records an analytics event.
        when (val origin = card3DSFlow?.origin) {
            is OrderStateInteractor.Card3dsParams.AddCard -> {
                finish()
            }
            is OrderStateInteractor.Card3dsParams.PayDebtsCard -> {
                // The settings' exit pop-up texts: "negative" is the stop text and "positive" the
                // continue text (as the ui/webview twin shows them); stop is this pop-up's positive button.
                val data = PopUpData()
                // Reads the cached user settings, or the stored ones if none have been emitted
                // yet.
                data.setTitleText(settings.popUpTexts.title)
                data.setDescription(settings.popUpTexts.body)
                data.setPositiveButtonText(settings.popUpTexts.negative)
                data.setNegativeButtonText(settings.popUpTexts.positive)
                data.setPositiveButtonClickListener {
                    onStopClicked(it)
                }
                data.setNegativeButtonClickListener {
                    onContinueClicked(it)
                }
                data.setOnDismiss {
                    Analytics.card3DSecureTracker().trackExitPopupDismissed()
                }
                showPopUp(data)
            }
            is OrderStateInteractor.Card3dsParams.CreateOrder -> {
                // The order's 3DS media: its close pop-up texts (stop is this pop-up's positive button).
                val data = PopUpData()
                // These texts come from the order's own 3DS media rather than from the user
                // settings.
                data.setTitleText(origin.media.closeWebViewBottomSheetTitle)
                data.setDescription(origin.media.closeWebViewBottomSheetBody)
                data.setPositiveButtonText(origin.media.closeWebViewBottomSheetStopButton)
                data.setNegativeButtonText(origin.media.closeWebViewBottomSheetContinueButton)
                data.setPositiveButtonClickListener {
                    onCreateOrderStopClicked(it)
                }
                data.setNegativeButtonClickListener {
                    onCreateOrderContinueClicked(it)
                }
                data.setOnDismiss {
                    Analytics.card3DSecureTracker().trackExitPopupDismissed()
                }
                showPopUp(data)
            }
            else -> finish()
        }
    }

    /**
     * finish() without setResult leaves RESULT_CANCELED, unless a result was set earlier, so the
     * contract reports Cancelled.
     */
    private fun onStopClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("stop")
        finish()
    }

    /**
     * Only records the choice; the web view stays open.
     */
    private fun onContinueClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("continue")
    }

    private fun onCreateOrderStopClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("stop")
        // The pending request is cancelled only when the flow itself is a CreateOrderFlow. With
        // any other flow, stop just closes the screen.
        if (card3DSFlow is OrderStateInteractor.OrderStateFlow.CreateOrderFlow) {
            val orderId = (card3DSFlow as OrderStateInteractor.OrderStateFlow.CreateOrderFlow).createOrderResponse.requestIdOrEmpty
            card3DSViewModel.cancelRequest(orderId)
        }
        finish()
    }

    private fun onCreateOrderContinueClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("continue")
    }

    /**
     * Pairs createIntent with parseResult, so callers launch with a
     * Card3DSecureActivityContractInput and get a ContractResult back.
     */
    class Card3DSecureWebViewActivityContract :
        ActivityResultContract<Card3DSecureActivityContractInput, ContractResult>() {

        override fun createIntent(context: Context, input: Card3DSecureActivityContractInput): Intent {
            val intent = Intent(context, Card3DSecureWebViewActivity::class.java)
            intent.putExtra(
                "VIEW_TITLE",
                Settings.getUserSettings().outstandingBalance3DSMedia?.webViewTitle
            )
            // No page is given at launch; the page comes later from loadUrl, once the view model
            // emits Required3DSecure.
            intent.putExtra("VIEW_URL", "")
            intent.putExtra(EXTRA_CARD_3DS_FLOW, input.card3DSFlow)
            intent.putExtra("VIEW_URL_IS_AUTHORISED", false)
            intent.putExtra("VIEW_DISPLAY_CLOSE_BUTTON", false)
            intent.putExtra("BACK_ICON", input.backIcon)
            intent.putExtra("JS_ENABLE", true)
            return intent
        }

        /**
         * Example: the stop button finishes with no result set, so the code is RESULT_CANCELED and
         * the caller gets Cancelled. RESULT_OK with a missing extra, and any other code, both
         * become Completed(Error(null)). Error results are tracked before they are returned.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ContractResult {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    val result =
                        intent?.getParcelableExtra<OrderStateInteractor.OrderStateResult>(
                            EXTRA_CARD_3DS_RESULT
                        )
                    if (result is OrderStateInteractor.OrderStateResult.Error) {
                        Analytics.card3DSecureTracker().trackError(result.errorMessage)
                    }
                    ContractResult.Completed(result ?: OrderStateInteractor.OrderStateResult.Error(null))
                }
                Activity.RESULT_CANCELED -> ContractResult.Cancelled
                else -> ContractResult.Completed(OrderStateInteractor.OrderStateResult.Error(null))
            }
        }
    }

    /**
     * backIcon defaults to R.drawable.arrow_down and is passed to the web view as BACK_ICON.
     */
    data class Card3DSecureActivityContractInput(
        val card3DSFlow: OrderStateInteractor.OrderStateFlow,
        @DrawableRes val backIcon: Int = R.drawable.arrow_down
    )

    /**
     * Completed always holds a result, because parseResult puts Error(null) in place of a missing
     * one. Cancelled holds no data.
     */
    sealed class ContractResult {
        data class Completed(val result: OrderStateInteractor.OrderStateResult) : ContractResult()

        object Cancelled : ContractResult()
    }

    companion object {
        /**
         * The same keys are used by createIntent, onCreateActivity and parseResult, so renaming
         * one breaks the hand-off.
         */
        const val EXTRA_CARD_3DS_FLOW = "extra_card_3ds_flow"
        const val EXTRA_CARD_3DS_RESULT = "extra_card_3ds_result"
    }
}
