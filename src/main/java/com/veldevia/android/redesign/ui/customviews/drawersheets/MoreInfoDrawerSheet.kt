/*
 * A two-action drawer sheet. setupPopupData reads the base PopUpData without casting, sets the
 * button texts from resource ids, and wires both buttons. Each button runs its own callback, then
 * dismissAction, then dismiss. The superclass setup runs last.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.R
import com.veldevia.android.databinding.MoreInfoDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData
import unnamed.Logger

class MoreInfoDrawerSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GenericDrawerSheet(context, attrs, defStyleAttr)  {


    private val binding = MoreInfoDrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.more_info_drawer_sheet_layout

    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        if (popupData == null) return
        popupData.run {
            setCloseOnClick(true)
            // negativeBtnTextRes is passed straight to getString, so it must be a valid string
            // resource id.
            binding.negativeButton.text = resources.getString(this.negativeBtnTextRes)


            binding.negativeButtonLayout.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                negativeButtonClickListener?.onClick(it)
                dismissAction()
                dismiss()
            }
            // When cancelTextRes is null, the cancel action keeps the text from its layout.
            this.cancelTextRes?.let { res ->
                binding.cancelAction.text = resources.getString(res)
            }
            // The cancel action runs onCancelAction instead of the negative listener, but closes
            // the same way.
            binding.cancelAction.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                onCancelAction()
                dismissAction()
                dismiss()
            }

        }
        super.setupPopupData(popupData)

    }
}
