/*
 * Opens a URL in a Compose web view screen and takes everything it shows from intent extras. The
 * companion's start helpers pack the title, URL, close-button options, authorization and
 * JavaScript flags and a legacy marker into an intent. They launch for a result only when a
 * request code is given. onCreateActivity reads the extras back: the legacy and JavaScript flags
 * shape the WebViewSettings built inside the composition, and the title, URL and close-button
 * options go to the view model's paramsSubject. A missing or empty URL asks the compose state to
 * finish the activity, but the params are still emitted after that call.
 */
package com.veldevia.android.redesign.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.os.Bundle
import androidx.activity.compose.setContent
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import kotlin.reflect.KClass
import unnamed.WebViewSettings

class SimpleWebViewActivity : BaseActivity<SimpleWebViewActivityViewModel>() {

    companion object {

        /**
         * These keys are shared by the start helpers and by the readers in onCreateActivity and
         * buildWebViewConfig. If a key is renamed on only one side, the reader silently falls back
         * to its default.
         */
        private const val EXTRA_SIMPLE_WEB_VIEW_TITLE = "EXTRA_SIMPLE_WEB_VIEW_TITLE"
        private const val EXTRA_SIMPLE_WEB_VIEW_URL = "EXTRA_SIMPLE_WEB_VIEW_URL"
        private const val EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE = "EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE"
        private const val EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED =
            "EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED"
        private const val EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS = "EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS"
        private const val EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE =
            "EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE"
        private const val EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY = "EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY"

        /**
         * Marks the launch as legacy. buildWebViewConfig turns that into the Custom search bar
         * style, null DOM storage and nested scrolling values, and overscroll set to never.
         */
        fun start(
            activity: Activity,
            title: String,
            url: String,
            showCloseButton: Boolean,
            isAuthorizationNeeded: Boolean = false,
            enableJS: Boolean = false,
            requestCode: Int? = null,
            closeButtonStyle: CtaButtonType = CtaButtonType.Primary
        ) {
            val intent = Intent(activity, SimpleWebViewActivity::class.java).apply {
                putExtra(EXTRA_SIMPLE_WEB_VIEW_TITLE, title)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_URL, url)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED, isAuthorizationNeeded)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS, enableJS)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE, showCloseButton)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY, true)
                // onCreateActivity reads this with getSerializableExtra as a CtaButtonType and
                // uses Primary when nothing of that type comes back.
                putExtra(EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE, closeButtonStyle)
            }

            // With a request code, also runs startActivityForResult and yields Unit, so the elvis
            // branch is skipped. For example, requestCode = 7 gives startActivityForResult(intent,
            // 7). With null, also is not run and startActivity is used.
            requestCode?.also {
                activity.startActivityForResult(intent, it)
            } ?: activity.startActivity(intent)
        }

        /**
         * The legacy screens' form: opens the page for a result. A URL that does not carry the
         * access token yet gets the user's authorization; the page has no download action here.
         */
        fun startForResult(
            activity: Activity,
            title: String,
            url: String,
            showCloseButton: Boolean,
            canDownload: Boolean,
            isAlreadyUrlWithAccessToken: Boolean,
            requestCode: Int
        ) = start(
            activity,
            title,
            url,
            showCloseButton,
            isAuthorizationNeeded = !isAlreadyUrlWithAccessToken,
            requestCode = requestCode
        )

        /**
         * Builds the same extras as start, except the legacy marker is false. That gives the
         * Default search bar style, DOM storage off, nested scrolling on and a null overscroll
         * mode.
         */
        fun startWithoutLegacy(
            activity: Activity,
            title: String,
            url: String,
            showCloseButton: Boolean,
            isAuthorizationNeeded: Boolean = false,
            enableJS: Boolean = false,
            requestCode: Int? = null,
            closeButtonStyle: CtaButtonType = CtaButtonType.Primary
        ) {
            val intent = Intent(activity, SimpleWebViewActivity::class.java).apply {
                putExtra(EXTRA_SIMPLE_WEB_VIEW_TITLE, title)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_URL, url)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED, isAuthorizationNeeded)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS, enableJS)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE, showCloseButton)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY, false)
                putExtra(EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE, closeButtonStyle)
            }

            requestCode?.also {
                activity.startActivityForResult(intent, it)
            } ?: activity.startActivity(intent)
        }

        //Opens the web view with the cancellation policy title
        fun openCancellationPolicy(activity: Activity, url : String) {
            // isIsrael chooses between the two title resources. The policy page always shows a
            // close button in the SecondaryOutline style, with authorization and JavaScript left
            // at false.
            val policyTitle = if (ApplicationSettings.getInstance().isIsrael())
                activity.resources.getString(R.string.cancellation_policy_title_IL)
            else
                activity.resources.getString(R.string.cancellation_policy_title)

            start(
                activity,
                policyTitle,
                url,
                true,
                closeButtonStyle = CtaButtonType.SecondaryOutline
            )
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // One state object is captured here and shared by the composable content and by the finish
        // call below.
        val state = viewModel.composeState
        setContent {
            ComposeActivity(state) { _, _, _ ->
                val actionState = state.composeWebViewState
                // Typed lookup on API 33+, checked cast on older versions
                val isLegacy = intent?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY, Boolean::class.javaObjectType)
                    } else {
                        it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_IS_LEGACY) as? Boolean
                    }
                } ?: false
                // A missing extra or a value of the wrong type gives false, so JavaScript stays
                // off unless the launcher set it. Both flags are read inside the composable
                // lambda, so they are read again whenever that content recomposes.
                val enableJS = intent?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS, Boolean::class.javaObjectType)
                    } else {
                        it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_ENABLE_JS) as? Boolean
                    }
                } ?: false

                val webViewSettings = buildWebViewConfig(
                    isLegacy = isLegacy,
                    enableJS = enableJS
                )

                ComposeWebView(
                    state = actionState,
                    webViewParams = webViewSettings,
                    composeActivityState = state
                )
            }
        }

        // The URL is read outside setContent, after the content has already been set.
        val url = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_URL, String::class.java)
            } else {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_URL) as? String
            }
        }
        // A null or empty URL finishes the activity, but this method does not return here. The
        // params below are still emitted with url "".
        if (url.isNullOrEmpty()) {
            viewModel.composeState.onFinishActivity()
        }

        val subject = viewModel.paramsSubject
        val title = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_TITLE, String::class.java)
            } else {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_TITLE) as? String
            }
        }
        val showCloseButton = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE, Boolean::class.javaObjectType)
            } else {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_SHOW_CLOSE) as? Boolean
            }
        }
        val closeButtonStyle = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE, CtaButtonType::class.java)
            } else {
                it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_CLOSE_BUTTON_STYLE) as? CtaButtonType
            }
        }

        // Defaults for missing extras are an empty title, an empty URL, the close button shown and
        // the Primary style.
        subject.onNext(
            SimpleWebViewActivityViewModel.SimpleWebViewParams(
                title = title ?: "",
                url = url ?: "",
                showCloseButton = showCloseButton ?: true,
                closeButtonStyle = closeButtonStyle ?: CtaButtonType.Primary,
            )
        )
    }

    /**
     * Builds settings from the two flags plus the authorization extra, which is read straight from
     * the intent and defaults to false. For example, isLegacy = false and enableJS = true give the
     * Default style, DOM storage false, JavaScript true, nested scrolling true and overScrollMode
     * null. Zoom with its controls is always on and the progress indicator is always off.
     */
    fun buildWebViewConfig(isLegacy: Boolean, enableJS: Boolean): WebViewSettings {
        return WebViewSettings(
            mailLinkStyle = if (isLegacy) SearchBarStyle.Custom else SearchBarStyle.Default,
            isAuthorizationNeeded = intent?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED, Boolean::class.javaObjectType)
                } else {
                    it.getSerializableExtra(EXTRA_SIMPLE_WEB_VIEW_IS_AUTH_NEEDED) as? Boolean
                }
            } ?: false,
            supportZoom = true,
            builtInZoomControls = true,
            displayZoomControls = true,
            domStorageEnabled = if (isLegacy) null else false,
            javaScriptEnabled = enableJS,
            nestedScrollingEnabled = if (isLegacy) null else true,
            showProgress = false,
            overScrollMode = if (isLegacy) View.OVER_SCROLL_NEVER else null
        )
    }

    /**
     * Supplies the concrete view model class matching BaseActivity's type parameter.
     */
    override fun viewModelClass(): KClass<SimpleWebViewActivityViewModel> {
        return SimpleWebViewActivityViewModel::class
    }
}
