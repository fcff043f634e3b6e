/*
 * Drawer sheet filled from OrderForSomeoneElsePostOrderPopupData. setupPopupData stores the data
 * and runs base setup. It then sets the title and close text, and shows or hides the track-ride
 * and booking-tools buttons depending on whether their texts are present. Each button runs its
 * popup callback and then dismisses the sheet.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.databinding.OrderForSomeoneElsePostOrderDrawerSheetBinding
import com.veldevia.android.redesign.model.popupdata.OrderForSomeoneElsePostOrderPopupData
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData

class OrderForSomeoneElseDrawerSheet constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Calls the popup's close listener, if any, before dismissing, so a null listener still
         * closes the sheet.
         */
        private fun onCloseClick(
            popupData: OrderForSomeoneElsePostOrderPopupData,
            sheet: OrderForSomeoneElseDrawerSheet,
            view: View
        ) {
            popupData.closeButtonClickListener?.onClick(view)
            sheet.dismiss()
        }
    }

    override val layout: Int
        get() = R.layout.order_for_someone_else_post_order_drawer_sheet

    /**
     * Inflated and attached to this view at construction, so the child views exist before
     * setupPopupData runs.
     */
    private val binding =
        OrderForSomeoneElsePostOrderDrawerSheetBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setupPopupData(popupData: PopUpData?) {
        // A null argument leaves the sheet and its stored popupData unchanged.
        if (popupData == null) return

        this.popupData = popupData
        // Base setup runs for any PopUpData. Only OrderForSomeoneElsePostOrderPopupData goes on to fill the
        // views and wire the buttons.
        super.setupPopupData(popupData)

        if (popupData !is OrderForSomeoneElsePostOrderPopupData) return

        binding.titleText.setTextOrGone(popupData.title)
        binding.closeButton.setTextOrGone(popupData.negativeBtnText)

        // Setup Track Ride Button
        val trackRideText = popupData.trackRideButtonText
        val trackRideSubtitle = popupData.trackRideButtonSubtitle
        // The track-ride button needs both a text and a subtitle, and is hidden if either is null
        // or empty; for example, a text with an empty subtitle still hides it. The subtitle is
        // checked here but not set on any view.
        if (trackRideText.isNullOrEmpty() || trackRideSubtitle.isNullOrEmpty()) {
            binding.trackRideButton.setGone()
        } else {
            binding.trackRideButton.text = trackRideText
            binding.trackRideButton.setIconWithTint(
                com.veldevia.gettdesign.R.drawable.ic_operation_open_in,
                com.veldevia.gettdesign.R.attr.alwaysWhite
            )
        }

        // Setup Booking Tools Button
        val infoBtn = popupData.bookingToolsButtonText
        if (infoBtn.isNullOrEmpty()) {
            binding.bookingToolsButton.setGone()
        } else {
            binding.bookingToolsButton.text = infoBtn
            binding.bookingToolsButton.setIconWithTint(
                com.veldevia.gettdesign.R.drawable.ic_object_shield_person,
                com.veldevia.gettdesign.R.attr.alwaysWhite
            )
        }


        // Listeners are set even on hidden buttons; each runs its popup callback before dismiss.
        binding.trackRideButton.setOnClickListener(object : ClickListener {
            override fun onClick(v: View) {
                popupData.trackRideButtonClickListener()
                dismiss()
            }
        })

        binding.bookingToolsButton.setOnClickListener(object : ClickListener {
            override fun onClick(v: View) {
                popupData.bookingToolsButtonClickListener()
                dismiss()
            }
        })

        // Unlike the other two buttons, the close button uses a single-click listener and routes
        // through onCloseClick.
        binding.closeButton.setOnSingleClickListener { view ->
            onCloseClick(popupData, this, view)
        }
    }
}
