/*
 * Drawer sheet that shows an SPS session response. setupPopupData inflates the layout into this
 * view. setUpViews then fills the title, message, link and CTA button from
 * SPSSessionResponsePopUpData, and bindPopUpData calls it again for later data. Any other
 * PopUpData type leaves the inflated views as they are.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.show

import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.DrawerSheetView
import gett.drawer_sheet.PopUpData

import unnamed.SPSSessionResponsePopUpData

internal class SPSSessionDrawerSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheetActions? = null
) :
    DrawerSheetView(context, attrs, defStyleAttr, host) {

    /**
     * bindPopUpData looks up views by id, so it depends on the layout this method inflates already
     * being attached.
     */
    override fun setupPopupData(popupData: PopUpData?) {
        inflate(context, R.layout.sps_session_drawer_sheet_layout, this)
        setUpViews(popupData)
    }

    private fun setUpViews(popupData: PopUpData?) {
        val buttonCta = requireViewById<LoadingButton>(R.id.button_cta)
        val linkAction = requireViewById<TextView>(R.id.link_action)
        if (popupData !is SPSSessionResponsePopUpData) return
        requireViewById<TextView>(R.id.text_title).setTextOrGone(popupData.title)
        requireViewById<TextView>(R.id.text_message).setTextOrGone(popupData.message)
        linkAction.setTextOrGone(popupData.linkText)
        //Render CTA button
        if (popupData.ctaText.isNullOrEmpty()) {
            buttonCta.hide()
        } else {
            buttonCta.show()
            buttonCta.text = popupData.ctaText.orEmpty()
        }
        when {
            // NoAction and LinkAction share one setup: the button is not loading and forwards
            // clicks to ctaListener. NoAction gets full opacity (1.0), while LinkAction is dimmed
            // to 0.5.
            popupData.ctaAction == SPSSessionResponsePopUpData.ResponseAction.NoAction || popupData.ctaAction is SPSSessionResponsePopUpData.ResponseAction.LinkAction -> {
                buttonCta.setLoading(false)
                val ctaAlpha =
                    if (popupData.ctaAction == SPSSessionResponsePopUpData.ResponseAction.NoAction) {
                        1.0f
                    } else {
                        0.5f
                    }
                buttonCta.alpha = ctaAlpha
                buttonCta.setClickListener { popupData.ctaListener?.onClick(it) }
                // Tapping the link forwards the click to linkListener and then dismisses the
                // sheet, even when linkListener is null.
                linkAction.setOnClickListener {
                    popupData.linkListener?.onClick(it)
                    dismiss()
                }
                linkAction.setTextStyleAndColorResource(
                    com.veldevia.gettdesign.R.style.subheadSecondary,
                    com.veldevia.gettdesign.R.attr.textInformation
                )
                linkAction.gravity = Gravity.CENTER
            }

            // DisabledAction passes an extra true to setLoading, dims the button to 0.5 and clears
            // the link's click listener. The link is styled with textSecondary instead of
            // textInformation.
            popupData.ctaAction == SPSSessionResponsePopUpData.ResponseAction.DisabledAction -> {
                buttonCta.setLoading(false, true)
                buttonCta.alpha = 0.5f
                linkAction.setOnClickListener(null)
                linkAction.setTextStyleAndColorResource(
                    com.veldevia.gettdesign.R.style.subheadSecondary,
                    com.veldevia.gettdesign.R.attr.textSecondary
                )
                linkAction.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * Returns a constant; handleBackPress does not consult it.
     */
    fun isDismissible(): Boolean = true

    /**
     * The sheet is dismissible, so a back press closes it.
     */
    override fun handleBackPress(): Boolean {
        dismiss()
        return true
    }

    override fun bindPopUpData(popUpData: PopUpData) {
        // Rebinds new data onto the views that are already inflated, without inflating the layout
        // again.
        setUpViews(popUpData)
    }
}
