package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.FoMenuCancelButtomSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setClickListener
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

    override fun setupPopupData(popupData: PopUpData?) {
        // Stored before the null check, so a null popupData still reaches the base sheet and only
        // the bindings below are skipped.
        this.setPopupData(popupData)
        if (popupData == null) return
        draggable = popupData.U()

        binding.apply {
            contact.setTextOrHide(popupData.D())
            cancelOrder.setTextOrHide(popupData.E())
            backToOrder.setTextOrHide(popupData.z())

            // Each row forwards the click and then dismisses. When no listener is set, the row
            // still closes the sheet.
            backToOrderLayout.setClickListener {
                Logger.log("positive_button onClick")
                popupData.u()?.onClick(it)
                dismiss()
            }
            contactLayout.setClickListener {
                Logger.log("contact onClick")
                popupData.m()?.onClick(it)
                dismiss()
            }
            cancelOrderLayout.setClickListener {
                Logger.log("cancel onClick")
                popupData.B()?.onClick(it)
                dismiss()
            }
        }
    }

}
