/*
 * Runs a card 3-D Secure step in a Compose web view and turns its outcome into a sealed result for
 * the caller. A caller starts it with launch, which packs an OrderStateFlow into the intent and
 * sends it through an ActivityResultLauncher. The caller then hands the returned ActivityResult to
 * parseResult. On creation the activity reads the flow back from the intent and pushes it into the
 * view model's orderStateFlows. The extra keys must match between launch and onCreateActivity, and
 * between the finishing code and parseResult.
 */
package com.veldevia.android.redesign.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ComposeWebView
import com.veldevia.android.redesign.ui.composeables.SearchBarStyle
import kotlin.reflect.KClass
import unnamed.AnalyticsEventTracker
import unnamed.FinishActivityParams
import unnamed.WebViewSettings

class Card3DSecureWebViewActivity : BaseActivity<Card3DSecureWebViewActivityViewModel>() {
    /**
     * Canceled comes only from RESULT_CANCELED; every other result code becomes Completed,
     * possibly wrapping an error.
     */
    sealed class Card3DSecureResult {
        data class Completed(val result: OrderStateResult) : Card3DSecureResult()
        data object Canceled : Card3DSecureResult()
    }

    companion object Launcher {
        private const val INTENT_EXTRA_FLOW = "extra_card_3ds_flow"

        /**
         * RESULT_OK with no data, or with no parcelable of the right type, becomes
         * Completed(Error(null)). An unknown code such as RESULT_FIRST_USER gives the same result.
         * Only an Error read from the intent is sent to analytics, because also runs before the
         * elvis fallback.
         */
        fun parseResult(activityResult: ActivityResult): Card3DSecureResult {
            return when(activityResult.resultCode) {
                Activity.RESULT_OK -> Card3DSecureResult.Completed(
                    result = activityResult.data?.let {
                        // API 33 and above use the typed lookup; older versions use a safe cast,
                        // so an extra of another type reads as null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelableExtra("extra_card_3ds_result", OrderStateResult::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelableExtra<Parcelable>("extra_card_3ds_result") as? OrderStateResult
                        }
                    }?.also {
                        if (it is OrderStateResult.Error) {
                            AnalyticsEventTracker.getInstance().track3dSecureErrorAppears(it.errorMessage)
                        }
                    } ?: OrderStateResult.Error(null)
                )
                Activity.RESULT_CANCELED -> Card3DSecureResult.Canceled
                else -> Card3DSecureResult.Completed(result = OrderStateResult.Error(null))
            }
        }

        /**
         * The flow is stored under INTENT_EXTRA_FLOW, the key onCreateActivity reads it from.
         */
        fun launch(activity: Activity, flow: OrderStateFlow, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(activity, Card3DSecureWebViewActivity::class.java).apply {
                putExtra(INTENT_EXTRA_FLOW, flow)
            }

            intent.startActivityForResult(resultLauncher)
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        val state = viewModel.uiState()
        setContent {
            ComposeActivity(state) { _, _, _ ->
                ComposeWebView(
                    state.composeWebViewState,
                    WebViewSettings(SearchBarStyle.Default, true, true, true, true, false, true, true, false, null),
                    viewModel.uiState()
                )
            }
        }

        // If there is no intent, no extra, or an extra of another type, the flow is null and the
        // null branch runs.
        when(val flow = intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra(INTENT_EXTRA_FLOW, OrderStateFlow::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelableExtra<Parcelable>(INTENT_EXTRA_FLOW) as? OrderStateFlow
            }
        }) {
            // Without a flow to run, finish right away with an error result
            null -> viewModel.uiState().finishActivity(
                FinishActivityParams(
                    Activity.RESULT_OK,
                    Intent().apply {
                        // This key must match the one parseResult reads, so the caller receives
                        // Completed(Error(null)).
                        putExtra("extra_card_3ds_result", OrderStateResult.Error(null))
                    }
                )
            )
            else -> viewModel.orderStateFlows.onNext(flow)
        }
    }

    /**
     * Returns the view model class that BaseActivity is declared over.
     */
    override fun createViewModelProvider(): KClass<Card3DSecureWebViewActivityViewModel> {
        return Card3DSecureWebViewActivityViewModel::class
    }
}
