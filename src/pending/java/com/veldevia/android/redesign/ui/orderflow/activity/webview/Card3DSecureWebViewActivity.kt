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
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.interactors.Card3DSecureInteractor
import gett.drawer_sheet.PopUpData
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.Analytics
import unnamed.Environments
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.TokenProvider
import unnamed.UserManagementRepository

class Card3DSecureWebViewActivity : WebViewActivity() {

    private lateinit var card3DSViewModel: Card3DSecureWebViewActivityViewModel
    private var userSettings: UserSettings? = null
    private var card3DSFlow: Card3DSecureInteractor.Card3DSFlow? = null
    private var lastUrl = ""

    /**
     * This falls back to the global Settings until the view model has emitted user settings.
     */
    private val settings: UserSettings
        get() = userSettings ?: Settings.getInstance()

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        super.onCreateActivity(savedInstanceState)
        card3DSViewModel = getViewModel(clazz = Card3DSecureWebViewActivityViewModel::class)

        card3DSFlow =
            intent?.getParcelableExtra(EXTRA_CARD_3DS_FLOW)
        if (card3DSFlow != null) {
            card3DSViewModel.processFlow(card3DSFlow!!)

        } else {
            val result = Intent()
            result.putExtra(
                EXTRA_CARD_3DS_RESULT,
                Card3DSecureInteractor.Card3DSResult.Error(null)
            )
            // A missing flow is reported as RESULT_OK with Error(null), so the caller gets
            // Completed(Error) instead of Cancelled.
            setResult(Activity.RESULT_OK, result)
            finish()
        }
        card3DSViewModel.userSettings.observe(this, Observer(::onUserSettingsChanged))
        card3DSViewModel.card3DSResult.observe(this, Observer(::onCard3DSResult))

        binding.toolbar.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onSingleClick(v: View) {
                Logger.log("onSingleClick btn_back")
                onBackPressed()
            }
        })
    }

    private fun onUserSettingsChanged(userSettings: UserSettings) {
        this.userSettings = userSettings
    }

    private fun onCard3DSResult(result: Card3DSecureInteractor.Card3DSResult) {
        Logger.log("saveCardStatusLiveData: $result")

        // Required3DSecure is not terminal. It opens or keeps the web page instead of finishing.
        val isFinished = (result is Card3DSecureInteractor.Card3DSResult.Success
                || result is Card3DSecureInteractor.Card3DSResult.Error)
        if (isFinished) {
            val resultIntent = Intent()
            resultIntent.putExtra(EXTRA_CARD_3DS_RESULT, result)
            setResult(Activity.RESULT_OK, resultIntent)

            if (result is Card3DSecureInteractor.Card3DSResult.Success && result.flow is Card3DSecureInteractor.Card3DSFlow.CreateOrderFlow) {
                card3DSViewModel.updateUserSettings(
                    UserManagementRepository.Event.OrderCreated(
                        result.flow.createOrderResponse, result.flow.orderRequest
                    )
                )

                // The Success result is already set, so if the screen stays open, a later finish
                // (back or stop) still reports it as RESULT_OK rather than Cancelled.
                if (result.flow.orderRequest.shouldCloseOnSuccess) {
                    finish()
                }
                return
            }

            finish()
        } else if (result is Card3DSecureInteractor.Card3DSResult.Required3DSecure) {
            Logger.log("3DS - Open Web View: Url: " + result.url)
            Analytics.card3DSecureTracker().trackWebViewOpened(card3DSFlow?.origin?.trackingName)
            // The cookie is set before loadUrl so the first request can carry it. It is scoped to
            // the environment's base url, not to result.url, and is refreshed on every
            // Required3DSecure even when the page is not reloaded.
            setTokenCookie(Environments.url())
            // A repeated Required3DSecure with the same url does not reload the page, so progress
            // inside the 3DS page is kept. Only a new url triggers loadUrl.
            if (lastUrl != result.url) {
                lastUrl = result.url
                loadUrl(result.url)
            }
        }
    }

    // Hands the session token to the web view as a cookie for the given url
    private fun setTokenCookie(url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Secure limits the cookie to https, HttpOnly hides it from page scripts, and
        // SameSite=None lets it be sent on cross-site requests.
        val cookie = """token=${TokenProvider.getToken(this)}; path=/; Secure; HttpOnly; SameSite=None"""
        cookieManager.setCookie(url,cookie)
    }

    override fun onBackPressed() {
        Analytics.card3DSecureTracker().trackBackPressed()
        // AddCardFlow closes at once. OutstandingBalance takes its popup texts from settings,
        // while CreateOrder takes them from the origin itself. A null or any other origin simply
        // finishes.
        when (val origin = card3DSFlow?.origin) {
            is Card3DSecureInteractor.Card3DSOrigin.AddCardFlow -> {
                finish()
            }
            is Card3DSecureInteractor.Card3DSOrigin.OutstandingBalance -> {
                val data = PopUpData()
                data.setTitle(settings.card3DSExitPopup.title)
                data.setDescription(settings.card3DSExitPopup.message)
                data.setPositiveButtonText(settings.card3DSExitPopup.positiveButtonText)
                data.setNegativeButtonText(settings.card3DSExitPopup.negativeButtonText)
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
            is Card3DSecureInteractor.Card3DSOrigin.CreateOrder -> {
                val data = PopUpData()
                data.setTitle(origin.exitPopup.title)
                data.setDescription(origin.exitPopup.message)
                data.setPositiveButtonText(origin.exitPopup.positiveButtonText)
                data.setNegativeButtonText(origin.exitPopup.negativeButtonText)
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

    private fun onStopClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("stop")
        finish()
    }

    /**
     * Continue only tracks the choice, so the popup closes and the 3DS page stays open.
     */
    private fun onContinueClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("continue")
    }

    private fun onCreateOrderStopClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("stop")
        // Only a CreateOrderFlow has a request to cancel. The cancel is issued before finish, and
        // the screen closes either way.
        if (card3DSFlow is Card3DSecureInteractor.Card3DSFlow.CreateOrderFlow) {
            val orderId = (card3DSFlow as Card3DSecureInteractor.Card3DSFlow.CreateOrderFlow).createOrderResponse.requestIdNotNull
            card3DSViewModel.cancelRequest(orderId)
        }
        finish()
    }

    private fun onCreateOrderContinueClicked(view: View) {
        Analytics.card3DSecureTracker().trackExitPopupAction("continue")
    }

    class Card3DSecureWebViewActivityContract :
        ActivityResultContract<Card3DSecureActivityContractInput, ContractResult>() {

        override fun createIntent(context: Context, input: Card3DSecureActivityContractInput): Intent {
            val intent = Intent(context, Card3DSecureWebViewActivity::class.java)
            intent.putExtra(
                "VIEW_TITLE",
                Settings.getInstance().card3DSTexts.title
            )
            // The url is left empty here because the page is loaded only after the view model
            // reports Required3DSecure.
            intent.putExtra("VIEW_URL", "")
            intent.putExtra(EXTRA_CARD_3DS_FLOW, input.card3DSFlow)
            intent.putExtra("VIEW_URL_IS_AUTHORISED", false)
            intent.putExtra("VIEW_DISPLAY_CLOSE_BUTTON", false)
            intent.putExtra("BACK_ICON", input.backIcon)
            intent.putExtra("JS_ENABLE", true)
            return intent
        }

        /**
         * Finishing without setResult arrives as RESULT_CANCELED, for example on back or stop
         * before any terminal result. Any other code maps to Error(null).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): ContractResult {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    val result =
                        intent?.getParcelableExtra<Card3DSecureInteractor.Card3DSResult>(
                            EXTRA_CARD_3DS_RESULT
                        )
                    if (result is Card3DSecureInteractor.Card3DSResult.Error) {
                        Analytics.card3DSecureTracker().trackError(result.error)
                    }
                    // A RESULT_OK intent without the extra is treated as Error(null).
                    ContractResult.Completed(result ?: Card3DSecureInteractor.Card3DSResult.Error(null))
                }
                Activity.RESULT_CANCELED -> ContractResult.Cancelled
                else -> ContractResult.Completed(Card3DSecureInteractor.Card3DSResult.Error(null))
            }
        }
    }

    data class Card3DSecureActivityContractInput(
        val card3DSFlow: Card3DSecureInteractor.Card3DSFlow,
        @DrawableRes val backIcon: Int = R.drawable.arrow_down
    )

    sealed class ContractResult {
        data class Completed(val result: Card3DSecureInteractor.Card3DSResult) : ContractResult()

        object Cancelled : ContractResult()
    }

    companion object {
        const val EXTRA_CARD_3DS_FLOW = "extra_card_3ds_flow"
        const val EXTRA_CARD_3DS_RESULT = "extra_card_3ds_result"
    }
}
