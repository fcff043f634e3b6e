/*
 * Hosts the payment settings Compose screen and routes activity results through its view model. A
 * result for request 1001 with RESULT_OK closes the screen, passing RESULT_OK back through the
 * screen state. Every other result goes onto the view model's activityResults stream.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import com.veldevia.android.redesign.ui.base.BaseActivity
import kotlin.reflect.KClass
import unnamed.ActivityResult
import unnamed.FinishActivityParams

class PaymentSettingsActivity : BaseActivity<PaymentSettingsActivityViewModel>() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            viewModel.screenState().finishActivity(FinishActivityParams(resultCode = RESULT_OK))
        } else {
            viewModel.activityResults.onNext(ActivityResult(requestCode, resultCode, data))
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        // Screen state is read once, outside setContent, so every recomposition uses the same
        // object.
        val screenState = viewModel.screenState()
        setContent {
            // List scroll state starts at item zero with zero offset and is remembered across
            // recompositions.
            PaymentSettingsScreen(screenState, rememberLazyListState(0, 0))
        }
    }

    override fun createViewModelProvider(): KClass<PaymentSettingsActivityViewModel> =
        PaymentSettingsActivityViewModel::class

    companion object {
        /**
         * A supplied intent is started as is, in place of the default one aimed at this activity.
         */
        fun start(activity: BaseActivity<*>, paymentIntent: Intent? = null) {
            activity.startActivity(
                paymentIntent ?: Intent(
                    activity,
                    PaymentSettingsActivity::class.java
                )
            )
        }
    }
}
