/*
 * Hosts the add-credit-card flow as a Compose screen driven by AddCreditCardActivityViewModel,
 * passing the launching Intent and 3-D Secure outcomes into that view model's subjects. Callers
 * start it through launch, which sends an origin source and any extra bundle. setupContent sets
 * the secure window flag, builds the screen state, renders it, and only then hands the intent to
 * the view model. The sheet shows the card form or the tip selector, depending on the current
 * screen type.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity

import unnamed.Logger

class AddCreditCardActivity : BaseActivity<AddCreditCardActivityViewModel>()
{
    /**
     * Registered as a property initializer so registration happens before the activity starts. A
     * Completed 3-D Secure result forwards its payload to orderStateSubject, while a cancel only
     * hides the loading indicator.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        when (val result = Card3DSecureWebViewActivity.parseResult(activityResult))
        {
            is Card3DSecureWebViewActivity.Card3DSecureResult.Completed ->
                viewModel.orderStateSubject.onNext(result.result)
            Card3DSecureWebViewActivity.Card3DSecureResult.Canceled ->
                viewModel.hideLoadingSubject.onNext(Unit)
        }
    }

    companion object Launcher
    {
        /** Boolean extra: the card is added as a business card. */
        const val EXTRA_IS_BUSINESS = "PARAM_ADD_BUSINESS_CREDIT_CARD"

        /** Boolean extra: the screen opens straight on the auto-pay tip selection. */
        const val EXTRA_SHOW_TIP_SELECTOR = "PARAM_SHOW_TIP_SELECTOR"

        @Composable
        private fun renderActivityContent(screenState: AddCreditCardScreenState)
        {
            ComposeActivity(screenState) { _, _, _ ->
                renderSheetContent(screenState)
            }
        }

        @Composable
        private fun renderSheetContent(screenState: AddCreditCardScreenState)
        {
            // Any screen type other than the form or payment settings renders an empty Box.
            when (val screenType = screenState.screenType.value)
            {
                is AddCreditCardScreenType.FormScreen -> AddCreditCardScreen(screenType.state)
                is AddCreditCardScreenType.PaymentSettingsScreen -> TipSelectorScreen(screenType.state)
                else -> Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {}
            }
        }

        // Extras from data are added after the origin source, so a bundle using the same key
        // replaces it. The result comes back to the caller under request code 1200.
        fun launch(activity: Activity, source: String?, data: Bundle? = null)
        {
            activity.startActivityForResult(
                Intent(activity, AddCreditCardActivity::class.java)
                    .putExtra("PARAM_ORIGIN_SOURCE", source)
                    .apply {
                        data?.let { putExtras(it) }
                    },
                1200
            )
        }
    }

    private fun handleIncomingIntent()
    {
        viewModel.intentResults.onNext(intent)
    }

    override fun viewModelProvider() = AddCreditCardActivityViewModel::class

    override fun setupContent(savedInstanceState: Bundle?)
    {
        Logger.log("onCreateActivity")

        // Blocks screenshots and screen recording of the card form
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val screenState = viewModel.screenState()

        setContent {
            renderActivityContent(screenState)
        }

        // Runs after setContent, so the view model gets the intent only once the screen state
        // exists.
        handleIncomingIntent()
    }
}
