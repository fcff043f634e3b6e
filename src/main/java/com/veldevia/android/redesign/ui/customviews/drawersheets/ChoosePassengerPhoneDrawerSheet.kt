/*
 * A drawer sheet that lets the user pick one of a passenger's phone numbers. setupPopupData stores
 * the data, casts it to ChoosePassengerPhoneDrawerSheetPopupData, fills the body and negative
 * button text, and adds one inflated row per item showing the number and its type label. Tapping a
 * row reports the choice to analytics and then hands the contact id and number to that item's own
 * callback. The negative button runs its listener and the close action, then dismisses. The
 * superclass setup runs last, after every view and listener here is in place.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.databinding.ChoosePassengerPhoneDrawerSheetLayoutBinding
import com.veldevia.android.databinding.ChoosePassengerPhoneListItemBinding
import com.veldevia.android.redesign.extentions.setTextOrGone as bindText
import com.veldevia.android.redesign.extentions.setOnSingleClickListener as setOnSafeClick
import com.veldevia.android.redesign.extentions.getString as stringOf
import com.veldevia.android.redesign.ui.choosecontact.UiPhoneWithType
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData
import unnamed.AnalyticsTracker
import unnamed.ChoosePassengerPhoneDrawerSheetPopupData
import unnamed.Logger

class ChoosePassengerPhoneDrawerSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GenericDrawerSheet(context, attrs, defStyleAttr)  {

    private val binding = ChoosePassengerPhoneDrawerSheetLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.choose_passenger_phone_drawer_sheet_layout

    override fun setupPopupData(popupData: PopUpData?) {
        // The field is assigned before the null check, so passing null clears the stored data
        // before returning.
        this.popupData = popupData
        if (popupData == null) return
        (popupData as ChoosePassengerPhoneDrawerSheetPopupData).run {
            binding.body.bindText(bodyText)

            binding.negativeButton.bindText(this.negativeBtnText)

            // Each item must be a UiPhoneWithType, or the cast throws. Rows are appended to
            // phoneList and existing children are not removed here.
            items?.forEach { it ->
                val phoneData = (it as UiPhoneWithType)
                val view = createContactView(phoneData)
                binding.phoneList.addView(view)
                view.setOnSafeClick {
                    // The number is sent as its String hashCode, not as the raw digits. The label
                    // uses the same mapping that the row displays.
                    AnalyticsTracker.getInstance().trackPhoneClick(
                        phoneData.phoneNumber.hashCode().toString(),
                        phoneTypeLabel(phoneData.phoneType),
                        screenParams.contactType.analyticsName,
                        screenParams.flowType.analyticsName
                    )
                    // onClick is optional. A row without it still reports the tap but does nothing
                    // further.
                    phoneData.onClick?.invoke(phoneData.contactId, phoneData.phoneNumber)
                }
            }

            binding.negativeButtonLayout.setOnSafeClick {
                Logger.log("negative_button onClick")
                negativeButtonClickListener?.onClick(it)
                // The close action runs before dismiss, while the sheet is still shown.
                onCloseAction()
                dismiss()
            }
        }
        super.setupPopupData(popupData)
    }

    private fun createContactView(listItemData: UiPhoneWithType): View {
        val inflater = LayoutInflater.from(context)
        val itemBinding = ChoosePassengerPhoneListItemBinding.inflate(inflater, binding.phoneList, false)
        itemBinding.apply {
            phoneNumber.text = listItemData.phoneNumber
            phoneType.text = phoneTypeLabel(listItemData.phoneType)
        }

        return itemBinding.root
    }

    /**
     * Maps Android-style phone type codes to labels: 1 gives home, 2 mobile, 3 work. Any other
     * code, such as 0 or 7, falls back to other.
     */
    private fun phoneTypeLabel(type: Int): String = when (type) {
        1 -> stringOf(R.string.phone_type_home)
        2 -> stringOf(R.string.phone_type_mobile)
        3 -> stringOf(R.string.phone_type_work)
        else -> stringOf(R.string.phone_type_other)
    }

}
