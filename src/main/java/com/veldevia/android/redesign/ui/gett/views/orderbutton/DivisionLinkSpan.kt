package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.veldevia.android.legacy.model.CarDivision
import gett.drawer_sheet.PopUpData
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import unnamed.AnalyticsTracker

class DivisionLinkSpan(private val source: String,
                                private val division: CarDivision,
                                private val viewModel: ConfirmOrderButtonViewModel,
                                private val popUpData: PopUpData,
                                private val label: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        AnalyticsTracker.getInstance().trackDivisionLinkClick(source, division.id, division.externalId)
        // Opens the popup title's page at this span's label (the link), in the web view the view
        // model's host activity starts (as ConfirmOrderButtonViewModel's legal links do).
        viewModel.composeState.performActivityAction { activity ->
            SimpleWebViewActivity.start(activity, popUpData.title.orEmpty(), label, true, false, false)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the paint's link colour before the underline is set.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
