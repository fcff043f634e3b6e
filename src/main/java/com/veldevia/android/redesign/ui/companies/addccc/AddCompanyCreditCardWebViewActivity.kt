
/*
 * Shows the add-company-credit-card web page. The caller passes the URL as an intent extra.
 * setupContent reads it back and pushes it into the view model's urlSubject, which works out the
 * final address and the loading state. The Compose tree nests the web view inside the activity
 * shell, inside a translucent loading overlay, and all three read the one WebViewActivityState
 * owned by the view model.
 */
package com.veldevia.android.redesign.ui.companies.addccc

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import com.veldevia.android.redesign.ui.composeables.TranslucentLoadingScreen
import unnamed.WebViewActivityState
import unnamed.WebViewSettings

class AddCompanyCreditCardWebViewActivity :
    BaseActivity<AddCompanyCreditCardWebViewActivityViewModel>() {

    override fun getViewModelClass() = AddCompanyCreditCardWebViewActivityViewModel::class

    override fun setupContent(savedInstanceState: Bundle?) {
        val state = viewModel.state

        setContent { LoadingContent(state) }

        // A missing or non-String extra becomes an empty string, which the view model treats as a
        // signal to finish the activity instead of loading a page.
        viewModel.urlSubject.onNext(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("URL", String::class.java)
            } else {
                intent.getSerializableExtra("URL") as? String
            }) ?: ""
        )
    }

    @Composable
    fun LoadingContent(state: WebViewActivityState) {
        // The overlay appears while state.isLoading is true, and the activity content stays
        // composed underneath it.
        TranslucentLoadingScreen(visible = state.isLoading.value) {
            ActivityContent(state = state)
        }
    }

    @Composable
    fun ActivityContent(state: WebViewActivityState) {
        ComposeActivity(state) { _, _, _ ->
            WebViewContent(state = state)
        }
    }

    @Composable
    fun WebViewContent(state: WebViewActivityState) {
        ComposeWebView(
            state.webViewState,
            WebViewSettings(SearchBarStyle.Default, true, true, true, true, false, true, true, false, 2),
            state
        )

    }

    companion object {

        /**
         * The URL is stored under the same "URL" key that setupContent reads, so the two keys must
         * stay equal.
         */
        fun start(context: Activity, url: String) {
            context.startActivity(Intent(context, AddCompanyCreditCardWebViewActivity::class.java).apply {
                putExtra("URL", url)
            })
        }
    }
}
