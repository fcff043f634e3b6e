/*
 * Shows a post-order drawer sheet with a title, a close button and two optional action buttons,
 * all filled from the popup data. setupPopupData is the entry point. It stores the data and lets
 * the base sheet run its shared setup. It then binds the views only when the data is an
 * OrderForSomeoneElsePostOrderPopupData. Each button runs the data's callback and then dismisses
 * the sheet.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.databinding.OrderForSomeoneElsePostOrderDrawerSheetBinding
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.model.popupdata.OrderForSomeoneElsePostOrderPopupData
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.gettdesign.R as DesignR
import gett.drawer_sheet.PopUpData
import unnamed.OnClickBase

class OrderForSomeoneElsePostOrderDrawerSheet @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout becomes this view's child as soon as the
     * sheet is constructed.
     */
    val binding =
        OrderForSomeoneElsePostOrderDrawerSheetBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setupPopupData(popupData: PopUpData?) {
        // Null data leaves the sheet untouched, and the previously stored popupData is kept.
        popupData ?: return
        this.popupData = popupData
        super.setupPopupData(popupData)
        val data =
            popupData as? OrderForSomeoneElsePostOrderPopupData ?: return
        binding.titleText.setTextOrGone(data.title)
        binding.closeButton.setTextOrGone(data.closeButtonText)

        val trackRideLabel = data.trackRideButtonText
        // The button is shown only when both the label and the link are non-empty. For example, a
        // label "Track" with a null or empty link hides the button.
        if (trackRideLabel != null && trackRideLabel.isNotEmpty() &&
            data.trackRideLink?.isNotEmpty() == true) {
            binding.trackRideButton.text = trackRideLabel
            binding.trackRideButton.setIconWithTint(
                DesignR.drawable.ic_operation_open_in, DesignR.attr.alwaysWhite
            )
        } else {
            binding.trackRideButton.hide()
        }

        val bookingToolsLabel = data.bookingToolsButtonText
        if (bookingToolsLabel.isNullOrEmpty()) {
            binding.bookingToolsButton.hide()
        } else {
            binding.bookingToolsButton.text = bookingToolsLabel
            binding.bookingToolsButton.setIconWithTint(
                DesignR.drawable.ic_object_shield_person, DesignR.attr.alwaysWhite
            )
        }

        // Listeners are attached whether or not the buttons were hidden above.
        binding.trackRideButton.setOnClickListener(TrackRideClickListener(data, this))
        binding.bookingToolsButton.setOnClickListener(BookingToolsClickListener(data, this))

        binding.closeButton.setOnSingleClickListener {
            // The caller's listener runs before dismiss, and a null listener just dismisses the
            // sheet.
            data.closeButtonClickListener?.onClick(it)
            dismiss()
        }
    }

    override val layout: Int
        get() = R.layout.order_for_someone_else_post_order_drawer_sheet

    class TrackRideClickListener(
        private val data: OrderForSomeoneElsePostOrderPopupData,
        private val sheet: OrderForSomeoneElsePostOrderDrawerSheet
    ) : OnClickBase() {
        override fun onClick(view: View) {
            data.trackRideButtonClickListener()
            sheet.dismiss()
        }
    }

    class BookingToolsClickListener(
        private val data: OrderForSomeoneElsePostOrderPopupData,
        private val sheet: OrderForSomeoneElsePostOrderDrawerSheet
    ) : OnClickBase() {
        override fun onClick(view: View) {
            data.bookingToolsButtonClickListener()
            sheet.dismiss()
        }
    }
}
