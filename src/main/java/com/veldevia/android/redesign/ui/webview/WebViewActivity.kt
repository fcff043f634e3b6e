/*
 * Shows a web page inside a Compose-hosted view binding, configured entirely from intent extras
 * that createIntent writes and that setupView, configureWebView and trackPageLoaded read back by
 * the same keys. onCreateActivity inflates the binding, and setupView stores it, builds the app
 * bar and close button, configures the WebView and then loads the URL, so the clients are in place
 * before the first request. Page progress flows from the chrome client into an animated progress
 * bar, and finished pages can trigger tracking. Open methods let subclasses add URL interception,
 * back handling and an action-icon click.
 */
package com.veldevia.android.redesign.ui.webview

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.WebViewActivityRedesignBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivityViewModel
import kotlin.reflect.KClass
import unnamed.AppLogger
import unnamed.AuthTokenProvider
import unnamed.EventTracker
import unnamed.FinishActivityParams
import unnamed.OnClickBase as OnSingleClickListener
import unnamed.ButtonItem

/**
 * The view model supplies uiManager, through which every app bar change and screen close in this
 * class is routed.
 */
open class WebViewActivity : BaseActivity<WebViewActivityViewModel>() {
    /**
     * Null until the binding factory in onCreateActivity runs setupView; the chrome client and
     * handleBackPress do nothing while it is null.
     */
    private var binding: WebViewActivityRedesignBinding? = null

    override fun getViewModelClass(): KClass<WebViewActivityViewModel> =
        WebViewActivityViewModel::class

    /**
     * Checked first for each navigation that reaches the request overload; returning true consumes
     * the navigation, so neither the WebView nor the scheme handling below sees it.
     */
    open fun shouldOverrideUrl(view: WebView?, request: WebResourceRequest?): Boolean = false

    /**
     * JavaScript stays off unless the JS_ENABLE extra is true, file access is off, and pinch zoom
     * works while the on-screen zoom buttons stay hidden.
     */
    open fun configureWebView(binding: WebViewActivityRedesignBinding) = binding.webView.run {
        settings.userAgentString = "Android mobile"
        settings.setSupportZoom(true)
        settings
            .setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        settings.javaScriptEnabled = intent.getBooleanExtra("JS_ENABLE", false)
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        // chromeClient is a property initialized at construction, so it already exists when
        // setupView calls this method.
        webChromeClient = chromeClient
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (shouldOverrideUrl(view, request))
                    return true
                // WebViewClient's default for this overload passes the URL string to the
                // deprecated overload below, so the scheme handling there runs on both paths.
                return super.shouldOverrideUrlLoading(view, request)
            }

            @SuppressLint("UnsafeIntentLaunch")
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Links with this prefix are swallowed: returning true keeps the WebView from
                // loading them, and nothing else is done.
                if (url != null && url.startsWith("pricing://full=true")) {
                    return true
                } else if (url != null && url.startsWith("tel:")) {
                    // Opens the dialer prefilled with the number; if no app can take the intent,
                    // the exception is caught and the method returns false, so the WebView tries
                    // to load the tel URL itself.
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    } catch (ex: Exception) {
                        // falls through to return false
                    }
                } else if (url != null && url.startsWith("mailto:")) {
                    // Same pattern for mail links: a failed launch returns false and leaves the
                    // URL to the WebView.
                    try {
                        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                        return true
                    } catch (ex: Exception) {
                        return false
                    }
                }

                // Any other URL, null included, loads in the WebView as usual.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after every finished page, so navigation inside the WebView can report the
                // event again.
                trackPageLoaded()
            }
        }
    }

    /**
     * Loads url, adding a bearer token header when isAuthorizationNeeded is true, or closes the
     * screen when url is null.
     */
    private fun loadPage(
        binding: WebViewActivityRedesignBinding,
        url: String?,
        isAuthorizationNeeded: Boolean
    ) {
        AppLogger.log("loadUrl $url")
        url?.let {
            val headerMap = HashMap<String, String>()
            if (isAuthorizationNeeded) {
                // The token is read at load time, and WebView sends these extra headers with this
                // request only; pages reached by following links go out without them.
                headerMap["Authorization"] = "Bearer ${AuthTokenProvider.getAccessToken(this)}"
                binding.webView.loadUrl(url, headerMap)
            } else {
                binding.webView.loadUrl(url, headerMap)
            }
        }
        url ?: let {
            AppLogger.log("url is null")
            viewModel.uiManager().closeScreen()
        }
    }

    /**
     * Called by the app bar icon that setupView adds when ACTION_BAR_ICON is positive; it does
     * nothing unless a subclass overrides it.
     */
    open fun onActionIconClick() {

    }

    open fun onBackClicked() {
        AppLogger.log("onSingleClick btn_back")
        // Finishes with result code -1, the value of Activity.RESULT_OK.
        viewModel.uiManager().finishActivity(FinishActivityParams(-1))
    }

    open fun shouldInterceptBack(): Boolean {
        return false
    }

    /**
     * Back first walks the WebView history; only at its start does it ask shouldInterceptBack, and
     * a true answer makes this call do nothing. Before setupView has stored the binding, nothing
     * happens.
     */
    fun handleBackPress() {
        binding?.let { binding ->
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else if(!shouldInterceptBack()){
                onBackClicked()
            }
        }
    }

    /**
     * Stores the binding before anything else so the chrome client and back handling can reach it,
     * then applies the extras; loadPage comes last so the clients set by configureWebView are in
     * place for the first request.
     */
    open fun setupView(binding: WebViewActivityRedesignBinding, savedInstanceState: Bundle?) {
        this.binding = binding

        // A missing VIEW_TITLE gives an empty title rather than null.
        viewModel.uiManager().appBarState.value.title.value =
            NativeText.Simple(intent.getStringExtra("VIEW_TITLE").orEmpty())
        val isNeedBack = intent.getBooleanExtra("BACK_ICON", false)
        configureWebView(binding)

        // The close button shows unless the extra is explicitly false; a missing extra counts as
        // true.
        if (intent.getBooleanExtra("VIEW_DISPLAY_CLOSE_BUTTON", true)) {
            binding.confirmAddress.root.visibility = View.VISIBLE
            binding.confirmAddress.confirmButton.text =
                resources.getString(R.string.general_pop_up_dialog_btn_close)
            binding.confirmAddress.confirmButton.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    AppLogger.log("onSingleClick button_confirm")
                    viewModel.uiManager().closeScreen()
                }
            })
        } else {
            binding.confirmAddress.root.visibility = View.GONE
        }

        // The three app bar branches exclude each other: the cancel text action wins, then a
        // positive ACTION_BAR_ICON, and only the last branch honours BACK_ICON. For example,
        // launch with showCancelInsteadBack and isBackIconX both true shows Cancel and leaves the
        // back icon unchanged.
        if (intent.getBooleanExtra("SHOW_CANCEL_INSTEAD_BACK", false)) {
            viewModel.uiManager().appBarState.value.actions.value = listOf()
            viewModel.uiManager().appBarState.value.textAction.value = ActionState.Action(
                actionName = NativeText.Resource(R.string.redesign_future_cancel),
                onAction = { viewModel.uiManager().closeScreen() },
            )
        } else if (intent.getIntExtra("ACTION_BAR_ICON", 0) > 0) {
            viewModel.uiManager().appBarState.value.textAction.value = ActionState.Empty
            val actionIcon =
                ButtonItem(
                    iconRes = intent.getIntExtra("ACTION_BAR_ICON", 0),
                    onClick = { onActionIconClick() }
                )
            viewModel.uiManager().appBarState.value.actions.value = listOf(actionIcon)
        } else {
            viewModel.uiManager().appBarState.value.textAction.value = ActionState.Empty
            viewModel.uiManager().appBarState.value.actions.value = listOf()

            if (isNeedBack) {
                viewModel.uiManager().appBarState.value.backIcon.value = Icons.Filled.Close
            }
        }


        // Applied whether or not the close button is visible.
        binding.confirmAddress.confirmButton.setAccessibilityDelegate(
            getString(R.string.general_pop_up_dialog_btn_close),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_search_back_hint)
        )

        loadPage(
            binding,
            intent.getStringExtra("VIEW_URL"),
            intent.getBooleanExtra("VIEW_URL_IS_AUTHORISED", true)
        )

    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        AppLogger.log("onCreateActivity")

        // AndroidViewBinding inflates the binding inside Compose, and setupView runs in its
        // factory lambda, so setup happens when the view is created rather than directly in this
        // method.
        setContent {
            ComposeActivity(viewModel.uiManager()) { _, _, _ ->
                AndroidViewBinding({ inflater, parent, attachToParent ->
                    WebViewActivityRedesignBinding.inflate(inflater, parent, attachToParent)
                        .apply { setupView(this, savedInstanceState) }
                })
            }
        }
    }

    /**
     * Moves the progress bar only forward: a value not above the current progress is dropped, and
     * a higher one is animated from the current value. For example, at 30 a report of 70 animates
     * from 30 to 70, a later 50 is ignored, and 100 animates up and then hides the bar through
     * ProgressAnimatorListener.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding?.let { binding ->
                val progressBar = binding.progressBar
                if (newProgress > progressBar.progress) {
                    if (newProgress > 0) {
                        progressBar.setVisible()
                    }
                    val animation: ObjectAnimator = ObjectAnimator.ofInt(
                        progressBar, "progress", progressBar.progress, newProgress
                    )
                    animation.addListener(ProgressAnimatorListener(newProgress, binding))
                    animation.start()
                }
            }
        }
    }

    /**
     * Returns early when EVENT_ON_PAGE_LOADED is absent; only the two names below lead to a
     * tracker call, and any other value is ignored.
     */
    private fun trackPageLoaded() {
        val eventName =
            intent.getStringExtra("EVENT_ON_PAGE_LOADED") ?: return

        val eventTracker = EventTracker.getInstance()
        if (eventName == "admin_tools|webview_appears") {
            eventTracker.trackAdminToolsWebViewAppears()
        } else if (eventName == "work_commute_requests|screen_appears") {
            eventTracker.trackWorkCommuteRequestsScreenAppears()
        }

    }

    companion object {
        /**
         * Writes the settings under the keys that setupView, configureWebView and trackPageLoaded
         * read back, so a key renamed here must be renamed there too.
         */
        fun createIntent(
            context: Context?,
            title: String?,
            url: String?,
            isAuthorizationNeeded: Boolean,
            shouldDisplayCloseButton: Boolean,
            eventOnPageLoaded: String?,
            isBackIconX: Boolean,
            isJsEnable: Boolean,
            showCancelInsteadBack: Boolean,
            @DrawableRes actionBarIcon: Int,
            screenType: WebViewScreenType?,
            targetClass: Class<*>?
        ): Intent {
            return Intent(context, targetClass).apply {
                putExtra("VIEW_TITLE", title)
                putExtra("VIEW_URL", url)
                putExtra("VIEW_URL_IS_AUTHORISED", isAuthorizationNeeded)
                putExtra("VIEW_DISPLAY_CLOSE_BUTTON", shouldDisplayCloseButton)
                putExtra("EVENT_ON_PAGE_LOADED", eventOnPageLoaded)
                putExtra("BACK_ICON", isBackIconX)
                putExtra("JS_ENABLE", isJsEnable)
                putExtra("SHOW_CANCEL_INSTEAD_BACK", showCancelInsteadBack)
                putExtra("ACTION_BAR_ICON", actionBarIcon)
                putExtra("SCREEN_TYPE", screenType)
            }
        }

        /**
         * With a requestCode the screen starts for a result, otherwise with a plain start; a null
         * context starts nothing. The defaults here match the fallbacks setupView uses for missing
         * extras, such as authorization and the close button both on.
         */
        fun launch(
            context: Activity?,
            requestCode: Int? = null,
            title: String,
            url: String,
            isAuthorizationNeeded: Boolean = true,
            shouldDisplayCloseButton: Boolean = true,
            eventOnPageLoaded: String? = null,
            isBackIconX: Boolean = false,
            isJsEnable: Boolean = false,
            showCancelInsteadBack: Boolean = false,
            @DrawableRes actionBarIcon: Int = 0,
            screenType: WebViewScreenType = WebViewScreenType.NONE,
            targetClass: Class<*> = WebViewActivity::class.java
        ) {
            AppLogger.log("startActivityForResult $url")
            requestCode?.let {
                context?.startActivityForResult(
                    createIntent(
                        context,
                        title,
                        url,
                        isAuthorizationNeeded,
                        shouldDisplayCloseButton,
                        eventOnPageLoaded,
                        isBackIconX,
                        isJsEnable,
                        showCancelInsteadBack,
                        actionBarIcon,
                        screenType,
                        targetClass
                    ),
                    it
                )
            } ?: run {
                context?.startActivity(
                    createIntent(
                        context,
                        title,
                        url,
                        isAuthorizationNeeded,
                        shouldDisplayCloseButton,
                        eventOnPageLoaded,
                        isBackIconX,
                        isJsEnable,
                        showCancelInsteadBack,
                        actionBarIcon,
                        screenType,
                        targetClass,
                    )
                )
            }
        }

        /**
         * Opens [url] under [title] from any context (a link tapped in a text, SpannableLinkMedia),
         * with launch's defaults but without authorization; [asNewTask] starts it in a new task, which a context that is not an
         * activity needs.
         */
        fun start(context: Context, title: String, url: String, asNewTask: Boolean = false) {
            val intent = createIntent(
                context, title, url, false, true, null, false, false, false, 0,
                WebViewScreenType.NONE, WebViewActivity::class.java
            )
            if (asNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

}
