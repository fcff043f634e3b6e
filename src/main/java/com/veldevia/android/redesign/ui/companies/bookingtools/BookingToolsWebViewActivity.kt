/*
 * Hosts a Compose screen whose body is a JavaScript-enabled web view, and lets the page call back
 * into the app. start records an analytics event and launches the activity with a screen type
 * extra. onCreateActivity builds the UI from the view model's compose state, then publishes the
 * screen type, falling back to NONE. The composables nest a loading overlay, an activity scaffold
 * and the web view, and all of them read the same BookingToolsComposeState. Page callbacks arrive
 * through the inner JavaScriptBridge, which either closes the screen or forwards an order id to
 * one of two view model streams.
 */
package com.veldevia.android.redesign.ui.companies.bookingtools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import androidx.activity.compose.setContent
import com.veldevia.gettdesign.theme.GettTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import com.veldevia.android.redesign.ui.composeables.TranslucentLoadingScreen
import kotlin.reflect.KClass
import unnamed.AnalyticsEventTracker
import unnamed.BookingToolsComposeState
import kotlinx.coroutines.CoroutineScope
import unnamed.Logger
import unnamed.WebViewSettings

class BookingToolsWebViewActivity : BaseActivity<BookingToolsWebViewViewModel>() {

    companion object {
        fun start(context: Activity, screenType: WebViewScreenType) {
            AnalyticsEventTracker.getInstance().trackAppMenuAdminClicked()
            val intent = Intent(context, BookingToolsWebViewActivity::class.java)
            // The key string must match the one read in onCreateActivity; the enum travels as a
            // Serializable extra.
            intent.putExtra("BOOKING_TOOLS_SCREEN_TYPE", screenType)
            context.startActivity(intent)
        }

        @Composable
        private fun ActivityContent(
            composeState: BookingToolsComposeState,
            activity: BookingToolsWebViewActivity
        ) {
            // The overlay wraps the whole screen and shows while isLoading is true, so it covers
            // the web view during loads.
            TranslucentLoadingScreen(visible = composeState.isLoading.value) {
                ScreenContent(
                    composeState = composeState,
                    activity = activity
                )
            }
        }

        @Composable
        private fun ScreenContent(
            composeState: BookingToolsComposeState,
            activity: BookingToolsWebViewActivity
        ) {
            // ComposeActivity supplies padding, a sheet state and a coroutine scope to its content
            // lambda, and these are handed on to WebViewContent.
            ComposeActivity(state = composeState) { padding, sheetState, coroutineScope ->
                WebViewContent(
                    composeState = composeState,
                    activity = activity,
                    padding = padding,
                    sheetState = sheetState,
                    coroutineScope = coroutineScope
                )
            }
        }

        /**
         * The lint suppression covers javaScriptEnabled = true below, which page scripts need in
         * order to call the bridge methods.
         */
        @SuppressLint("SetJavaScriptEnabled")
        @Composable
        private fun WebViewContent(
            composeState: BookingToolsComposeState,
            activity: BookingToolsWebViewActivity,
            padding: PaddingValues,
            sheetState: SheetState,
            coroutineScope: CoroutineScope
        ) {
            // The bridge is an inner class built from this activity instance, so its methods reach
            // the activity's view model.
            ComposeWebView(
                state = composeState.composeWebViewState,
                webViewParams = WebViewSettings(
                    mailLinkStyle = SearchBarStyle.Default,
                    javaScriptEnabled = true,
                    showProgress = true,
                    overScrollMode = View.OVER_SCROLL_NEVER,
                ),
                composeActivityState = composeState,
                webViewJsBridge = activity.JavaScriptBridge()
            )
        }
    }

    /**
     * Tells the base activity which view model class to create; viewModel used below is that
     * instance.
     */
    override fun createViewModelProvider(): KClass<BookingToolsWebViewViewModel> {
        return BookingToolsWebViewViewModel::class
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        val composeState = viewModel.composeState
        setContent {
            // the loading overlay around the screen reads the design colours too
            GettTheme {
                ActivityContent(
                    composeState = composeState,
                    activity = this
                )
            }
        }
        // The typed overload of getSerializableExtra is only available from API 33
        viewModel.getScreenTypeState().onNext(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("BOOKING_TOOLS_SCREEN_TYPE", WebViewScreenType::class.java)
            } else {
                // A missing extra yields null on both paths, and as? also turns a value of another
                // type into null, so each of these cases ends in NONE.
                intent.getSerializableExtra("BOOKING_TOOLS_SCREEN_TYPE") as? WebViewScreenType
            }) ?: WebViewScreenType.NONE
        )
    }

    inner class JavaScriptBridge {
        @JavascriptInterface
        fun onCCCSuccessfullyAdded() {
            Logger.log("Webview event: ccc_successfully_added")
            // A page-reported card addition closes this screen through the shared compose state.
            viewModel.composeState.finishActivity()
        }

        @JavascriptInterface
        fun onGTTOrderCreated(orderId: String) {
            Logger.log("Webview event: onGTTOrderCreated $orderId")
            // orderId arrives as a string from JavaScript; toLong throws NumberFormatException
            // unless it is a decimal that fits in a Long, for example "123" becomes 123L.
            viewModel.getUserRetrySubject().onNext(orderId.toLong())
        }

        @JavascriptInterface
        fun onOrderClicked(orderId: String) {
            Logger.log("Webview event: onOrderClicked $orderId")
            // Same conversion as above, but the id goes to the ride retry stream instead of the
            // user one.
            viewModel.getRideRetrySubject().onNext(orderId.toLong())
        }

    }
}
