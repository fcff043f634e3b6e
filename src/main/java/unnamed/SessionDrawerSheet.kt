/*
 * Drawer-sheet pop-up view that renders a SessionResponsePopUpData as a title, a message, a link
 * and a call-to-action button, styled by the response's action status. setupPopupData inflates the
 * layout into this view before filling it, while bindPopUpData only refills views that already
 * exist. Setup must therefore run first, or the findViewById calls throw on !!. Accepted and
 * Declined enable the button and wire click handlers, while Dismissed greys the button out and
 * removes the link's handler.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.customviews.LoadingButton
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import gett.drawer_sheet.PopUpHostView

class SessionDrawerSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheet? = null
) : PopUpHostView(context, attrs, defStyleAttr, host) {

    /**
     * Returning true reports every back press as handled by this view.
     */
    override fun handleBackPress(): Boolean {
        return true
    }
    override fun bindPopUpData(popUpData: PopUpData) {
        setUpViews(popUpData)
    }
    override fun setupPopupData(popupData: PopUpData?) {
        inflate(context, R.layout.sps_session_drawer_sheet_layout, this)
        setUpViews(popupData)
    }
    /**
     * Any data that is not a SessionResponsePopUpData, including null, leaves the views as they
     * were.
     */
    private fun setUpViews(popUpData: PopUpData?) {
        // Both views are looked up before the type check, so the layout must contain both ids or
        // !! throws.
        val ctaButton = findViewById<LoadingButton>(R.id.button_cta)!!
        val linkText = findViewById<TextView>(R.id.link_action)!!
        if (popUpData is SessionResponsePopUpData) {
            findViewById<TextView>(R.id.text_title)!!.setTextOrGone(popUpData.title)
            findViewById<TextView>(R.id.text_message)!!.setTextOrGone(popUpData.footerText)
            findViewById<TextView>(R.id.link_action)!!.setTextOrGone(popUpData.linkText)

            // A null or empty positive text hides the button; otherwise it is shown with that
            // text.
            if (!popUpData.positiveBtnText.isNullOrEmpty()) {
                ctaButton.setVisible()
                ctaButton.text = popUpData.positiveBtnText.orEmpty()
            } else {
                ctaButton.setGone()
            }

            when (popUpData.actionStatus) {
                // Accepted is matched by equality and Declined by type, so every Declined instance
                // takes this branch.
                SessionResponsePopUpData.ActionStatus.Accepted,
                is SessionResponsePopUpData.ActionStatus.Declined -> {
                    ctaButton.setButtonEnabled(true)
                    // Declined keeps the button enabled but draws it at half opacity; only
                    // Accepted is fully opaque.
                    ctaButton.alpha = if (popUpData.actionStatus == SessionResponsePopUpData.ActionStatus.Accepted) 1f else 0.5f

                    // The button only forwards to the data's listener, while the link also closes
                    // the host sheet.
                    ctaButton.setOnSingleClickListener { onButtonClicked(popUpData, it) }
                    linkText.setOnSingleClickListener { onLinkClicked(popUpData, this, it) }

                    linkText
                        .setTextStyleAndColorResource(
                            com.veldevia.gettdesign.R.style.subheadSecondary,
                            com.veldevia.gettdesign.R.attr.textInformation
                        )

                    // Always center the link text after setting up styles
                    linkText.gravity = android.view.Gravity.CENTER
                }

                SessionResponsePopUpData.ActionStatus.Dismissed -> {
                    // Dismissed disables the button through setLoading rather than
                    // setButtonEnabled and leaves the link with no click handler.
                    ctaButton.setLoading(loading = false, disable = true)
                    ctaButton.alpha = 0.5f
                    linkText.setOnClickListener(null)
                    linkText
                        .setTextStyleAndColorResource(
                            com.veldevia.gettdesign.R.style.subheadSecondary,
                            com.veldevia.gettdesign.R.attr.textSecondary
                        )

                    // Always center the link text after setting up styles
                    linkText.gravity = android.view.Gravity.CENTER
                }
            }
        }
    }

    companion object{
        /**
         * Runs the optional link listener first, then closes the host sheet even when no listener
         * is set.
         */
        private fun onLinkClicked(popUpData: SessionResponsePopUpData, drawerSheet: SessionDrawerSheet, view: View) {
            popUpData.linkClickListener?.onClick(view)
            drawerSheet.closeHost()
        }

        /**
         * Forwards to the optional positive listener and leaves the sheet open.
         */
        private fun onButtonClicked(popUpData: SessionResponsePopUpData, view: View) {
            popUpData.positiveButtonClickListener?.onClick(view)
        }
    }
}
