package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import android.content.Intent
import android.net.Uri
import unnamed.AnalyticsTracker

/**
 * Popup action that sends the user to an external page after recording the choice.
 */
class OrderForSomeoneElseBrowserAction(
    private val chosenPhoneHashed: String,
    private val url: String?,
    private val model: ConfirmOrderButtonViewModel
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackOrderForSomeoneElsePopupAction("browser", chosenPhoneHashed)
        val normalizedUrl = url?.let { if (it.startsWith("http")) it else "http://$it" }
        // A null url still records the choice above but posts nothing.
        // The page opens through the view model's host activity (as ConfirmOrderButtonViewModel's popup does).
        normalizedUrl?.let { link ->
            model.composeState.performActivityAction { activity ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
    }
}
