/*
 * Fills a three-row cancel menu sheet from a PopUpData object and routes each row's tap to one of
 * that object's listeners. The binding supplies the row views. setupPopupData labels them from
 * PopUpData fields and attaches click handlers that call the matching listener and then dismiss
 * the sheet.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.FoMenuCancelButtomSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData
import unnamed.Logger

open class CancelFromMenuBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    override val layout: Int
        get() = R.layout.fo_menu_cancel_buttom_sheet_layout

    private val binding =
        FoMenuCancelButtomSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A null popupData is still stored in popupData before the early return, so labels and click
     * handlers from an earlier call stay as they were.
     */
    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        if (popupData == null) return
        setBackPressBlocked(popupData.backPressEnabled)

        binding.apply {
            contact.setTextOrHide(popupData.footerText)
            cancelOrder.setTextOrHide(popupData.imageAltText)
            backToOrder.setTextOrHide(popupData.positiveBtnText)

            // Back to order calls negativeButtonClickListener, contact calls linkClickListener and
            // cancel calls positiveButtonClickListener. Each row dismisses after its listener, and
            // still dismisses when that listener is null.
            backToOrderLayout.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                popupData.negativeButtonClickListener?.onClick(it)
                dismiss()
            }
            contactLayout.setOnSingleClickListener {
                Logger.log("contact onClick")
                popupData.linkClickListener?.onClick(it)
                dismiss()
            }
            cancelOrderLayout.setOnSingleClickListener {
                Logger.log("cancel onClick")
                popupData.positiveButtonClickListener?.onClick(it)
                dismiss()
            }
        }
    }

}
