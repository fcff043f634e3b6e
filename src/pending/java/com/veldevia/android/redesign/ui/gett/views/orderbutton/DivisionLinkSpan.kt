package com.veldevia.android.redesign.ui.gett.views.orderbutton

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.veldevia.android.legacy.model.CarDivision
import gett.drawer_sheet.PopUpData
import unnamed.AnalyticsTracker

class DivisionLinkSpan(private val source: String,
                                private val division: CarDivision,
                                private val viewModel: ConfirmOrderButtonViewModel,
                                private val popUpData: PopUpData,
                                private val label: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        AnalyticsTracker.getInstance().trackDivisionLinkClick(source, division.id, division.externalId)
        // The pair is the popup title and this span's label; postValue delivers it on the main
        // thread later.
        viewModel.popupData.postValue(Pair(popUpData.title, label))
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the paint's link colour before the underline is set.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
