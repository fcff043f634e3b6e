/*
 * Shows one web page inside a Compose screen by hosting a view-binding layout whose WebView is set
 * up on first bind. The launch helper passes the title and URL as intent extras. onCreateActivity
 * inflates the binding, and setupBinding reads those extras, fills the app bar title and close
 * button, and hands the WebView to configureWebView. Link clicks go through
 * shouldOverrideUrlLoading, which sends mailto links to composeEmail and records the last loaded
 * URL in currentUrl. The back observer uses that same field and the WebView history to step back
 * or close the screen.
 */
package com.veldevia.android.redesign.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.activity.compose.setContent
import androidx.compose.ui.viewinterop.AndroidViewBinding

import com.veldevia.android.R
import com.veldevia.android.databinding.BaseWebBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ComposeActivity

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import unnamed.AuthTokenProvider
import unnamed.Logger

open class BaseWebActivity : BaseActivity<BaseWebActivityViewModel>() {

    companion object {
        /**
         * Only title and URL are put here, so setupBinding reads the JWT flag as false and loads
         * the page without an Authorization header. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
         * existing instance of this activity in the task to the front instead of stacking a new
         * one.
         */
        fun launch(context: Context, title: String?, url: String?) {
            val intent = Intent(context, BaseWebActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                putExtra("PARAM_TITLE_BASE_WEB_SCREEN", title)
                putExtra("PARAM_URL_BASE_WEB_SCREEN", url)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until configureWebView runs, which needs a non-null URL extra; while it is null,
     * the back observer always closes the screen.
     */
    var webView: WebView? = null
    /**
     * The last URL loaded by a link click, or the page the back handler returns to; a click on
     * this same URL goes back instead of loading again.
     */
    private var currentUrl: String? = null
    /**
     * True between onPageStarted and onPageFinished.
     */
    var isLoading = false
    private var boundBinding: BaseWebBinding? = null

    override fun getViewModelClass() = BaseWebActivityViewModel::class

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            ComposeActivity(viewModel.baseViewModelParams) { _, _, _ ->
                AndroidViewBinding<BaseWebBinding>(BaseWebBinding::inflate) {
                    // The AndroidViewBinding update block can run on every recomposition, so the
                    // identity check makes setupBinding run once per inflated binding rather than
                    // reloading the page each time.
                    if (boundBinding !== this) {
                        boundBinding = this
                        setupBinding(this)
                    }
                }
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(
        webView: WebView,
        termsUrl: String,
        progressBar: ProgressBar,
        isJWT: Boolean,
        enableJs: Boolean
    ) {
        this.webView = webView
        webView.settings.userAgentString = "Android mobile"
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // Nothing is served from the cache; every load fetches from the network.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowFileAccess = false
        // JavaScript and the chrome client are set only when asked for; setupBinding passes false,
        // so this screen shows pages with JavaScript off.
        if (enableJs) {
            webView.settings.javaScriptEnabled = true
            webView.webChromeClient = WebChromeClient()
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                this@BaseWebActivity.isLoading = false
            }

            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: android.graphics.Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
                this@BaseWebActivity.isLoading = true
            }

            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // manage mail-to separately to work from webView
                if (url != null && url.startsWith("mailto")) {
                    // Returning true keeps the WebView from trying to open the mailto URL itself.
                    composeEmail(url)
                    return true
                }
                // Example: a click on A loads it and sets currentUrl to A; a second click on A
                // then goes back one history entry instead.
                if (currentUrl != null && url != null && url == currentUrl) {
                    this@BaseWebActivity.webView?.goBack()
                    return true
                }
                // Every other link is loaded by hand and the method returns true, so pages stay in
                // this WebView; these follow-up loads carry no extra headers.
                url?.let { webView?.loadUrl(it) }
                currentUrl = url
                return true
            }
        }
        if (isJWT) {
            val extraHeaders: MutableMap<String, String> = HashMap()
            // The bearer token is attached to the first page load only.
            extraHeaders["Authorization"] = "Bearer ${AuthTokenProvider.getToken(this)}"
            webView.loadUrl(termsUrl, extraHeaders)
        } else {
            webView.loadUrl(termsUrl)
        }
    }

    fun composeEmail(url: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
        }

        val splitted = url.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()
        var field = (if (splitted.size >= 2) url.substringAfter(":") else url).split("?")[0]
        try {
            // Besides decoding %XX escapes, URLDecoder turns "+" into a space.
            field = URLDecoder.decode(field, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(field)) {
            val emails = field.split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emails)
        }

        // Matching "?cc=" or "&cc=" keeps a "bcc=" parameter from being read as CC.
        if (url.contains("?cc=") || url.contains("&cc=")) {
            val splitedInner = url.split(Regex("[?&]cc=")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitedInner.size >= 2) {
                if (!TextUtils.isEmpty(splitedInner[1])) {
                    val splittedInverter = splitedInner[1].split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Only the text after the first "?cc=" or "&cc=" and up to the next "&" is used, split on
                    // ";" into the CC list.
                    val emails = splittedInverter[0].split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    emailIntent.putExtra(Intent.EXTRA_CC, emails)
                }
            }
        }

        // Plain "bcc=" is enough here, and only the first occurrence up to the next "&" is used.
        if (url.contains("bcc=")) {
            val splitedInner = url.split(Regex("bcc=")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitedInner.size >= 2) {
                if (!TextUtils.isEmpty(splitedInner[1])) {
                    val splittedInverter = splitedInner[1].split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val emails = splittedInverter[0].split(Regex(";")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    emailIntent.putExtra(Intent.EXTRA_BCC, emails)
                }
            }
        }

        if (url.contains("subject=")) {
            val splitedInner = url.split(Regex("subject=")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitedInner.size >= 2) {
                if (!TextUtils.isEmpty(splitedInner[1])) {
                    val splittedInverter = splitedInner[1].split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var subj = splittedInverter[0]
                    try {
                        // If decoding fails, the raw text after "subject=" is still used.
                        subj = URLDecoder.decode(subj, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subj)
                }
            }
        }

        if (url.contains("body=")) {
            val splitedInner = url.split(Regex("body=")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitedInner.size >= 2) {
                if (!TextUtils.isEmpty(splitedInner[1])) {
                    val splittedInverter = splitedInner[1].split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
                    var body = splittedInverter[0]
                    try {
                        // As with the subject, the undecoded text is kept when decoding throws.
                        body = URLDecoder.decode(body, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
                }
            }
        }

        // Nothing is started unless there is at least one To address, so "mailto:?subject=x" does
        // nothing at all. When no app can handle ACTION_SENDTO, a snackbar is shown instead.
        if (!TextUtils.isEmpty(field)) {
            if (emailIntent.resolveActivity(packageManager) != null) {
                startActivity(emailIntent)
            } else {
                viewModel.baseViewModelParams.showSnackbar(
                    NativeText.Simple("No email client found.")
                )
            }
        }
    }


    fun setupBinding(binding: BaseWebBinding) {
        // A missing title extra shows an empty title.
        viewModel.baseViewModelParams.appBarState.value.title.value =
            NativeText.Simple(intent.getStringExtra("PARAM_TITLE_BASE_WEB_SCREEN") ?: "")
        val url = intent.getStringExtra("PARAM_URL_BASE_WEB_SCREEN")
        val termsUrlIsJwt = intent.getBooleanExtra("PARAM_IS_JWT_BASE_WEB_SCREEN", false)
        this.isLoading = false
        // Without a URL the WebView is never configured and the webView field stays null.
        if (url != null) {
            configureWebView(
                binding.webview,
                url,
                binding.progressBar,
                termsUrlIsJwt,
                false
            )
        }
        binding.bottomPanel.visibility = View.VISIBLE
        binding.bottomDivider.visibility = View.VISIBLE
        binding.bottomShadow.visibility = View.VISIBLE
        binding.btnClose.text = getString(R.string.ActionBar_Close)
        binding.btnClose.setOnClickListener {
            viewModel.baseViewModelParams.closeScreen()
        }
        viewModel.getBackClicked()
            .observe(this) {
                Logger.log("onEarnClicked")
                // Example: with history [A, B] at index 1, currentUrl becomes A and the view goes
                // back to A. At index 0, or with no WebView, the screen closes.
                val webViewHistory = webView?.copyBackForwardList()
                if (webViewHistory != null && webViewHistory.currentIndex > 0) {
                    currentUrl = webViewHistory.getItemAtIndex(webViewHistory.currentIndex - 1).url
                    webView?.goBack()
                } else {
                    viewModel.baseViewModelParams.closeScreen()
                }
            }
    }

}
