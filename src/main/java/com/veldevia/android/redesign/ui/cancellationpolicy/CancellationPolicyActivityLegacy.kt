/*
 * Shows a web page from the PARAM_URL intent extra inside a Compose scaffold through a view
 * binding, with a close button that finishes the screen. onCreateActivity sets the content, the
 * ComposeActivity scaffold hosts renderBindingView, and its binding factory calls setUpBinding to
 * set the title and wire up the WebView and the button. The loading flag and the progressBar field
 * are shared between setUpBinding and the WebViewClient callbacks, which show or hide the spinner
 * as pages start and finish.
 */
package com.veldevia.android.redesign.ui.cancellationpolicy

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.CancellationPolicyTermsLegacyBinding
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import kotlin.reflect.KClass
import unnamed.ExperimentalApi
import unnamed.FinishActivityParams
import unnamed.TextCase

class CancellationPolicyActivityLegacy : BaseActivity<CancellationPolicyActivityLegacyViewModel>() {

    /**
     * True between onPageStarted and onPageFinished. shouldOverrideUrlLoading reads it to decide
     * whether a navigation may go ahead.
     */
    private var loading: Boolean = false
    private var progressBar: ProgressBar? = null

    override fun getViewModelClass(): KClass<CancellationPolicyActivityLegacyViewModel> {
        return CancellationPolicyActivityLegacyViewModel::class
    }

    private fun CancellationPolicyTermsLegacyBinding.setUpBinding() {
        // Israel builds get their own title string. The chosen resource is written into the view
        // model's app bar state, which ComposeActivity renders.
        val title = if (ApplicationSettings.getInstance().isIsrael()) {
            com.veldevia.android.R.string.cancellation_policy_title_IL
        } else {
            com.veldevia.android.R.string.cancellation_policy_title
        }

        viewModel.state.appBarState.value.title.value =
            NativeText.Resource(id = title)

        // This runs from AndroidViewBinding's factory, once per inflated binding. It resets
        // loading, applies the WebView settings and calls loadUrl.
        loading = false
        // Kept in a field so the WebViewClient callbacks can reach the binding's spinner.
        this@CancellationPolicyActivityLegacy.progressBar = this.progressBar

        this.webView.run {
            settings.userAgentString = "Android mobile"
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.allowFileAccess = false

            // With no PARAM_URL extra, nothing is loaded and the WebView stays blank.
            val url = intent.getStringExtra("PARAM_URL")
            if (url != null) {
                loadUrl(url)
            }
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@CancellationPolicyActivityLegacy.progressBar?.visibility = View.GONE
                    loading = false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@CancellationPolicyActivityLegacy.progressBar?.visibility = View.VISIBLE
                    loading = true
                }

                // Navigation is only allowed while a page is still loading.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // Returning true cancels the navigation, so links tapped after a page finishes
                    // are ignored. During a load the default decision applies, so redirects still
                    // go through.
                    return if (loading) {
                        super.shouldOverrideUrlLoading(view, url)
                    } else {
                        true
                    }
                }
            }
        }
        // The close label is lowercased for the device locale and then passed to
        // TextCase.capitalize.
        this.acceptButton.text = TextCase.capitalize(
            resources.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_close).lowercase(Locale.getDefault())
        )
        this.acceptButton.setOnClickListener {
            viewModel.state.finishActivity(FinishActivityParams(-1))
        }
    }

    @ExperimentalApi
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent { renderContent() }
    }

    @Composable
    private fun renderContent() {
        ComposeActivity(state = viewModel.state) { padding, scaffoldState, sheetState ->
            renderBindingView(padding, scaffoldState, sheetState)
        }
    }

    @Composable
    private fun renderBindingView(
        padding: PaddingValues,
        scaffoldState: SheetState,
        sheetState: CoroutineScope
    ) {
        // update is empty, so the binding is set up only when the factory inflates it.
        // Recomposition does not reapply the settings or reload the URL.
        AndroidViewBinding(
            factory = { inflater, parent, attachToParent ->
                CancellationPolicyTermsLegacyBinding.inflate(inflater, parent, attachToParent)
                    .apply { setUpBinding() }
            },
            update = { }
        )
    }
}
