/*
 * An underlined clickable text span. On tap, it logs a link click with the car division's id and
 * name. It then posts a (title, url) pair to the view model, taking the title from the popup data
 * and the url from the link target.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.veldevia.android.legacy.model.CarDivision

import gett.drawer_sheet.PopUpData
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel

internal class TextLinkSpan(
    private val eventType: String,
    private val carDivision: CarDivision,
    private val viewModel: ConfirmOrderButtonViewModel,
    private val popUpData: PopUpData,
    private val linkTarget: String
) : ClickableSpan() {
    override fun onClick(textView: View) {
        val id = carDivision.id
        val name = carDivision.name
        unnamed.Analytics.getInstance().trackLinkClick(eventType, id, name)
        // The view model is the gett twin (this generation's has no other); its view opens the (title, url) page.
        viewModel.openWebScreen.postValue(Pair(popUpData.title, linkTarget))
    }

    /**
     * The super call sets the paint to the link colour. The underline then marks the span as a
     * link.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }
}
