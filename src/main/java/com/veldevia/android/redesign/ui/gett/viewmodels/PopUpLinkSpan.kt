/*
 * An underlined clickable text span that, when tapped, logs a legal-popup terms click with the car
 * class ids and then opens the given url in a web view screen, reaching the activity through the
 * view model. The page opens only when the popup data has an adapter, while the analytics event is
 * sent on every click.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.PopUpData
import unnamed.AnalyticsEventTracker

class PopUpLinkSpan(
    private val source: String,
    private val carClass: CarClass,
    private val viewModel: ConfirmOrderButtonViewModel,
    private val popUpData: PopUpData,
    private val title: String,
    private val url: String,
) : ClickableSpan() {

    override fun onClick(textView: View) {
        AnalyticsEventTracker.getInstance()
            .trackLegalPopupTermsClicked(source, carClass.id, carClass.externalId)

        // The activity comes from the view model's composeState, since onClick is only handed the
        // clicked View.
        viewModel.composeState.performActivityAction { activity ->
            openLinkInWebView(
                data = popUpData,
                title = title,
                url = url,
                activity = activity,
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the base link styling first; the next line then turns the underline on
        // whatever that styling chose.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }

    private companion object {

        private fun openLinkInWebView(
            data: PopUpData,
            title: String,
            url: String,
            activity: BaseActivity<*>,
        ) {
            // A null adapter ends the click here without opening the page, after the event has
            // already been tracked.
            if (data.adapter == null) {
                return
            }

            // The page shows a close button in the secondary outline style.
            SimpleWebViewActivity.start(
                activity = activity,
                title = title,
                url = url,
                showCloseButton = true,
                closeButtonStyle = CtaButtonType.SecondaryOutline
            )
        }

    }

}
