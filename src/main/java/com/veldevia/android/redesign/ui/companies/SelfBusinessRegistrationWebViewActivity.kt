/*
 * Shows a registration web page in a Compose web view and relays the page's events to the view
 * model. onCreateActivity first sets the content, binding the view model's screen state to a
 * loading overlay and the web view. It then pushes the title and URL from the launching intent
 * into the view model's init params. Page JavaScript calls the inner bridge, and each bridge
 * method logs the event and emits on one view-model stream. Callers launch the screen through
 * start, which writes the extras under the keys read here.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.activity.compose.setContent
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import com.veldevia.android.redesign.ui.composeables.TranslucentLoadingScreen
import kotlin.reflect.KClass
import unnamed.Logger
import unnamed.WebViewSettings

class SelfBusinessRegistrationWebViewActivity : BaseActivity<SelfBusinessRegistrationWebViewActivityViewModel>() {

    override fun createViewModelProvider(): KClass<SelfBusinessRegistrationWebViewActivityViewModel> =
        SelfBusinessRegistrationWebViewActivityViewModel::class

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // Screen state is read once and captured by the composable lambdas, so every recomposition
        // reuses the same object.
        val screenState = viewModel.screenState()
        setContent {
            // The overlay is driven by the current isLoading value of the shared screen state.
            TranslucentLoadingScreen(screenState.isLoading.value) {
                ComposeActivity(screenState) { _, _, _ ->
                    ComposeWebView(
                        screenState.webViewState,
                        WebViewSettings(SearchBarStyle.Default, true, true, true, true, false, true, true, true, 2),
                        screenState,
                        webViewJsBridge = WebViewBridge(),
                    )
                }
            }
        }
        // Missing extras become empty strings, so the view model always receives its init params (title, url),
        // even when launched without start.
        viewModel.initParams.onNext( // init params
            SelfBusinessRegistrationWebViewActivityViewModel.SelfBusinessRegistrationInitParams(
                intent.getStringExtra("SELF_REGISTRATION_TITLE") ?: "",
                intent.getStringExtra("SELF_REGISTRATION_URL") ?: "",
            )
        )
    }

    /**
     * Inner so each callback reaches the activity's viewModel; WebView invokes these methods on
     * its own background thread, so the streams receive emissions off the main thread.
     */
    inner class WebViewBridge {

        @JavascriptInterface
        fun onSkipAddCreditCard() {
            Logger.log("Webview event: skipped_ccc")
            // A skipped card step is reported on reloadRequests; the fresh Any() payload carries
            // no data, only the event.
            viewModel.reloadRequests.onNext(Any())
        }

        @JavascriptInterface
        fun onCCCSuccessfullyAdded() {
            Logger.log("Webview event: ccc_successfully_added")
            // A successfully added card is reported on retryRequests.
            viewModel.retryRequests.onNext(Any())
        }

        @JavascriptInterface
        fun onCompanyCreatedSuccessfully() {
            Logger.log("Webview event: company_created_successfully")
            // Successful company creation is reported on onScreenOpened.
            viewModel.onScreenOpened.onNext(Any())
        }

        @JavascriptInterface
        fun onCompanyCreatedFailure() {
            Logger.log("Webview event: company_creation_failed")
            // A failed company creation is reported on titleRequests.
            viewModel.titleRequests.onNext(Any())
        }

        @JavascriptInterface
        fun onRegistrationFinished() {
            Logger.log("Webview event: onRegistrationFinished")
            // Unlike the other callbacks, this one emits Unit rather than Any() on
            // dismissRequests.
            viewModel.dismissRequests.onNext(Unit)
        }
    }

    companion object {
        /**
         * Requires an Activity, because the launch uses startActivityForResult; title and url
         * become the view model's init params.
         */
        fun start(context: Activity, title: String, url: String) {
            val intent = Intent(context, SelfBusinessRegistrationWebViewActivity::class.java)
            intent.putExtra("SELF_REGISTRATION_TITLE", title)
            intent.putExtra("SELF_REGISTRATION_URL", url)
            // request code under which the registration result is delivered
            context.startActivityForResult(
                intent,
                1001
            )
        }
    }
}
