/*
 * Shows a web page in a WebView screen whose title, back or cancel control, close button,
 * JavaScript switch, auth header and page-loaded analytics event all come from Intent extras that
 * createIntent writes. onCreateActivity inflates the binding, calls init to configure the WebView
 * and its clients, sets up the action bar and accessibility, and finally calls loadUrl. init and
 * every later step read binding, so they must run after the inflate. The chrome client drives the
 * horizontal progress bar, and the view client sends link loads through handleUrlRequest before
 * its own checks. Companion helpers build the Intent and start the screen, and openBookings builds
 * a bookings URL that carries the session id and opens it.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.webview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.veldevia.android.R
import com.veldevia.android.databinding.WebViewActivityRedesignBinding
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setAccessibilityAction
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setTextAndShow
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.ui.base.BaseActivity

import java.text.MessageFormat
import java.util.HashMap

import kotlin.reflect.KClass

import unnamed.AppConfig
import unnamed.Analytics
import unnamed.AuthTokenProvider
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.SessionManager

/**
 * Open so subclasses can override init and handleUrlRequest; the companion's cls parameter lets
 * callers launch such a subclass with the same extras.
 */
open class WebViewActivity : BaseActivity<WebViewActivityViewModel>() {

    /**
     * Assigned at the start of onCreateActivity; any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WebViewActivityRedesignBinding

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        binding = WebViewActivityRedesignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
        binding.actionBarLayout.txtTitle.text = intent.getStringExtra(VIEW_TITLE)
        // A missing extra counts as true, so the close button shows unless a caller turns it off.
        if (intent.getBooleanExtra(VIEW_DISPLAY_CLOSE_BUTTON, true)) {
            binding.btnOk.root.visibility = View.VISIBLE
            binding.btnOk.buttonConfirm.text =
                resources.getString(R.string.general_pop_up_dialog_btn_close)
            // Finishes without setResult, so a startActivityForResult caller gets RESULT_CANCELED
            // here, while the back arrow below reports RESULT_OK.
            binding.btnOk.buttonConfirm.setOnClickListener(object :
                OnClickListenerAdapter() {
                override fun onSingleClick(view: View) {
                    Logger.log("onSingleClick button_confirm")
                    finish()
                }
            })
        } else {
            binding.btnOk.root.visibility = View.GONE
        }
        // In cancel mode the back icon is INVISIBLE rather than GONE, so it keeps its space. The
        // cancel text stays hidden until configureCancelButton runs 3000 ms later.
        if (intent.getBooleanExtra(SHOW_CANECL_INSTEAD_BACK, false)) {
            binding.actionBarLayout.ivBack.visibility = View.INVISIBLE
            binding.actionBarLayout.txtTitle.gravity = Gravity.CENTER_HORIZONTAL
            binding.actionBarLayout.tvCancel.visibility = View.INVISIBLE
            binding.actionBarLayout.tvCancel.postDelayed({
                configureCancelButton(binding.actionBarLayout.tvCancel, this@WebViewActivity)
            }, 3000L)
        } else {
            binding.actionBarLayout.txtTitle.gravity = Gravity.LEFT
            binding.actionBarLayout.ivBack.apply {
                visibility = View.VISIBLE
                // Falls back to arrow_down when no icon extra is present.
                val resId = intent.getIntExtra(BACK_ICON, R.drawable.arrow_down)
                setImageResource(resId)
                // Any icon other than the default arrow gets its rotation reset to 0, so a
                // rotation the view carries applies only to the default arrow.
                if (resId != R.drawable.arrow_down) {
                    rotation = 0F
                }
                setOnClickListener(object : OnClickListenerAdapter() {
                    override fun onSingleClick(view: View) {
                        Logger.log("onSingleClick btn_back")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })

                setAccessibilityAction(
                    getString(R.string.redesign_accessibility_search_back),
                    AccessibilityNodeInfo.ACTION_CLICK,
                    getString(R.string.redesign_accessibility_search_back_hint)
                )
            }
        }

        binding.btnOk.buttonConfirm.setAccessibilityAction(
            getString(R.string.general_pop_up_dialog_btn_close),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_search_back_hint)
        )

        binding.actionBarLayout.txtTitle.setAccessibilityDescription(
            binding.actionBarLayout.txtTitle.text.toString() + getString(R.string.redesign_accessibility_search_title)
        )

        if (AccessibilityUtils.isAccessibilityEnabled()) {
            // The 1500 ms delay gives the layout time to settle before focus moves to the title.
            binding.actionBarLayout.txtTitle.postDelayed({
                focusAndAnnounce(binding)
            }, 1500L)
        }

        loadUrl(
            intent.getStringExtra(VIEW_URL),
            intent.getBooleanExtra(VIEW_URL_IS_AUTHORISED, true)
        )

    }

    /**
     * Moves input focus to the title and sends TYPE_VIEW_FOCUSED, so screen readers announce it
     * first.
     */
    private fun focusAndAnnounce(binding: WebViewActivityRedesignBinding) {
        binding.actionBarLayout.txtTitle.requestFocus()
        binding.actionBarLayout.txtTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Runs before any page loads. Overrides must still install clients if they want the progress
     * bar and link handling.
     */
    open fun init() {

        val webViewSettings = binding.webView.settings
        // Replaces the whole user agent string rather than appending to the WebView default.
        webViewSettings.userAgentString = "Android mobile"
        webViewSettings.setSupportZoom(true)
        webViewSettings.builtInZoomControls = true
        webViewSettings.displayZoomControls = false
        // JavaScript stays off unless the launching Intent sets JS_ENABLE to true.
        webViewSettings.javaScriptEnabled = intent.getBooleanExtra(JS_ENABLE, false)
        webViewSettings.domStorageEnabled = true
        webViewSettings.allowFileAccess = false
        binding.webView.webChromeClient = chromeClient
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                handlePageLoadedEvent()
            }

            // The subclass hook gets the first say. When it declines, the framework default is
            // used, which passes the URL string to the overload below.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (handleUrlRequest(view, request)) return true
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Returning true cancels the navigation; false lets the WebView load the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A URL containing this marker is swallowed, so the WebView stays on the current
                // page.
                if (url?.contains("pricing://full=true") == true) {
                    return true
                } else if (url?.contains("tel:") == true) {
                    try {
                        val dialIntent = Intent(Intent.ACTION_DIAL)
                        dialIntent.data = Uri.parse(url)
                        startActivity(dialIntent)
                        return true
                    } catch (ex: Exception) {
                    }
                }
                return false
            }
        }

    }

    /**
     * Hook for subclasses to intercept navigation. Return true to consume the request; the base
     * class consumes nothing.
     */
    open fun handleUrlRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return false
    }

    /**
     * Built when the activity is constructed, but it reads binding only inside the callback, which
     * runs after inflation.
     */
    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding.progressBarHorizontal.apply {
                // The bar only moves forward. A finished bar restarts from 0 for the next load;
                // otherwise a value at or below the current progress is ignored, so it never
                // animates backwards.
                if (progress == 100 && newProgress < 100) progress = 0
                if (newProgress <= progress) return
                if (newProgress > 0)
                    show()
                // Animates the bar's progress property from its current value to the new one. For
                // example, 40 then 70 animates 40 to 70, and a later 60 is dropped by the check
                // above.
                val animation =
                    ObjectAnimator.ofInt(this, "progress", progress, newProgress)
                animation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    // The bar hides only once an animation that targets 100 ends. The next load's
                    // first value below 100 resets it to 0, and show() makes it visible again.
                    override fun onAnimationEnd(animator: Animator) {
                        if (newProgress == 100) {
                            binding.progressBarHorizontal.hide()
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                })
                animation.start()
            }
        }
    }

    /**
     * Steps back through the WebView history first and leaves the screen only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        binding.webView.apply {
            if (canGoBack())
                binding.webView.goBack()
            else
                super.onBackPressed()
        }
    }

    /**
     * A null URL loads nothing and closes the screen.
     */
    fun loadUrl(url: String?, isAuth: Boolean = true) {
        // the query may carry a session id, so it is left out of the log
        Logger.log("loadUrl ${url?.substringBefore('?')}")
        binding.webView.apply {
            if (url != null) {
                val headers = HashMap<String, String>()
                // The Bearer token is fetched on every call. Unauthorised loads pass an empty
                // header map.
                if (isAuth) {
                    headers["Authorization"] =
                        "Bearer ${AuthTokenProvider.getAccessToken(this@WebViewActivity)}"
                    binding.webView.loadUrl(url, headers)
                } else
                    binding.webView.loadUrl(url, headers)
            }
            if (url == null) {
                Logger.log("url is null")
                finish()
            }
        }
    }

    /**
     * Runs on every onPageFinished, so each finished page sends the event again. Only ADMIN_TOOLS
     * maps to a tracker call; other names are ignored.
     */
    private fun handlePageLoadedEvent() {
        val eventname = this.intent.getStringExtra(EVENT_ON_PAGE_LOADED)
        eventname?.run {
            val analytics = Analytics.getInstance()
            when (eventname) {
                ADMIN_TOOLS -> {
                    analytics.trackAdminToolsWebViewAppears()
                }
            }
        }
    }

    override fun usesActionBar(): Boolean = true

    override fun getViewModelClass(): KClass<WebViewActivityViewModel> =
        WebViewActivityViewModel::class

    companion object {

        /**
         * Gives the hidden cancel text its label, a finish-on-click handler and its accessibility
         * action. Finishing this way sets no result.
         */
        private fun configureCancelButton(
            tvCancel: TextView,
            activity: WebViewActivity
        ) {
            tvCancel.setTextAndShow(activity.getString(R.string.redesign_future_cancel))
            tvCancel.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onSingleClick(view: View) {
                    activity.finish()
                }
            })
            tvCancel.setAccessibilityAction(
                activity.getString(R.string.redesign_future_cancel),
                AccessibilityNodeInfo.ACTION_CLICK,
                activity.getString(R.string.redesign_accessibility_search_back_hint)
            )
        }

        const val JS_ENABLE = "JS_ENABLE"
        const val VIEW_TITLE = "VIEW_TITLE"
        const val VIEW_URL = "VIEW_URL"
        const val BACK_ICON = "BACK_ICON"
        const val SHOW_CANECL_INSTEAD_BACK = "SHOW_CANECL_INSTEAD_BACK"
        const val VIEW_URL_IS_AUTHORISED = "VIEW_URL_IS_AUTHORISED"
        const val VIEW_DISPLAY_CLOSE_BUTTON = "VIEW_DISPLAY_CLOSE_BUTTON"
        const val EVENT_ON_PAGE_LOADED = "EVENT_ON_PAGE_LOADED"
        /**
         * openBookings passes this value so that page loads are tracked as admin tools
         * appearances.
         */
        const val ADMIN_TOOLS = "admin_tools|webview_appears"

        /**
         * Writes every launch option into one Intent under the companion keys that
         * onCreateActivity and init read back. cls chooses which activity class is started.
         */
        fun createIntent(
            context: Context?,
            title: String?,
            url: String?,
            isAuthorizationNeeded: Boolean,
            shouldDisplayCloseButton: Boolean,
            eventOnPageLoaded: String?,
            @DrawableRes backIcon: Int,
            isJsEnable: Boolean,
            showCancelInsteadBack: Boolean,
            cls: Class<*>?
        ): Intent {
            val webViewIntent = Intent(context, cls)
            webViewIntent.putExtra(VIEW_TITLE, title)
            webViewIntent.putExtra(VIEW_URL, url)
            webViewIntent.putExtra(VIEW_URL_IS_AUTHORISED, isAuthorizationNeeded)
            webViewIntent.putExtra(VIEW_DISPLAY_CLOSE_BUTTON, shouldDisplayCloseButton)
            webViewIntent.putExtra(EVENT_ON_PAGE_LOADED, eventOnPageLoaded)
            webViewIntent.putExtra(BACK_ICON, backIcon)
            webViewIntent.putExtra(JS_ENABLE, isJsEnable)
            webViewIntent.putExtra(SHOW_CANECL_INSTEAD_BACK, showCancelInsteadBack)
            return webViewIntent
        }

        fun startActivity(
            context: Context,
            title: String,
            url: String,
            isAuthorizationNeeded: Boolean = true,
            shouldDisplayCloseButton: Boolean = true,
            eventOnPageLoaded: String? = null,
            @DrawableRes backIcon: Int = R.drawable.arrow_down,
            isJsEnable: Boolean = false,
            showCancelInsteadBack: Boolean = false,
            cls: Class<*> = WebViewActivity::class.java,
        ) {
            Logger.log("startActivity ${url.substringBefore('?')}")
            context.startActivity(
                createIntent(
                    context, title, url, isAuthorizationNeeded,
                    shouldDisplayCloseButton, eventOnPageLoaded, backIcon, isJsEnable,
                    showCancelInsteadBack, cls
                )
            )
        }

        /**
         * Same extras as startActivity, but the result comes back to context under requestCode:
         * RESULT_OK from the back arrow, otherwise the default.
         */
        fun startActivityForResult(
            context: Activity,
            requestCode: Int,
            title: String,
            url: String,
            isAuthorizationNeeded: Boolean = true,
            shouldDisplayCloseButton: Boolean = true,
            eventOnPageLoaded: String? = null,
            @DrawableRes backIcon: Int = R.drawable.arrow_down,
            isJsEnable: Boolean = false,
            showCancelInsteadBack: Boolean = false,
            cls: Class<*> = WebViewActivity::class.java,
        ) {
            Logger.log("startActivityForResult ${url.substringBefore('?')}")
            context.startActivityForResult(
                createIntent(
                    context, title, url, isAuthorizationNeeded,
                    shouldDisplayCloseButton, eventOnPageLoaded, backIcon, isJsEnable,
                    showCancelInsteadBack, cls
                ),
                requestCode
            )
        }

        /**
         * Opens the bookings page without an auth header, with no close button, with JavaScript on
         * and with ADMIN_TOOLS as the page-loaded event.
         */
        fun openBookings(context: Context) {

            // The built-in URL puts the session id in placeholder {0}.
            var url =
                MessageFormat.format(
                    "https://portal.example/bookings/active?native_app_session={0}",
                    SessionManager.getInstance().getSessionId()
                )
            if (!TextUtils.isEmpty(Settings.getInstance().getBusinessConfig().getBookingsConfig().getUrlFormat())) {
                url = MessageFormat.format(
                    Settings.getInstance().getBusinessConfig().getBookingsConfig().getUrlFormat(),
                    AppConfig.getInstance().getBaseUrl(),
                    SessionManager.getInstance().getSessionId()
                )
            }
            // add tracking params
            url += "&utm_source=example&utm_medium=app&utm_campaign=android"

            // Counts the opening here; the page-loaded event for the same screen is counted later
            // in handlePageLoadedEvent.
            Analytics.getInstance().trackAdminToolsOpened()
            // Positional arguments in order: not authorised, no close button, ADMIN_TOOLS event,
            // exit icon, JavaScript on, back arrow rather than cancel.
            startActivity(
                context,
                Settings.getInstance().getAdminToolsConfig().getTitle(),
                url,
                false,
                false,
                ADMIN_TOOLS,
                R.drawable.ic_operation_exit,
                true,
                false
            )
        }
    }
}
