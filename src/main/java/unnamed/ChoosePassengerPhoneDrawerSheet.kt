/*
 * Drawer sheet that lists the phone numbers of one contact and reports which one is picked.
 * setupPopupData casts the incoming PopUpData to ChoosePassengerPhoneDrawerSheetPopupData and
 * fills in the body and negative-button text. It then inflates one row per UiPhoneWithType into
 * phoneList. Clicking a row records an analytics event and then passes the contact id and number
 * to that item's own callback. The negative button runs its listener, then the close action, then
 * closeHost, in that order.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.databinding.ChoosePassengerPhoneDrawerSheetLayoutBinding
import com.veldevia.android.databinding.ChoosePassengerPhoneListItemBinding
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.ui.choosecontact.UiPhoneWithType
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import gett.drawer_sheet.PopUpData

class ChoosePassengerPhoneDrawerSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GenericDrawerSheet(context, attrs, defStyle) {
    /**
     * Inflated and attached to this view when the sheet is built, so every binding field can be
     * used from setupPopupData on.
     */
    private val binding: ChoosePassengerPhoneDrawerSheetLayoutBinding = ChoosePassengerPhoneDrawerSheetLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    override val layout: Int
        get() = R.layout.choose_passenger_phone_drawer_sheet_layout

    override fun setupPopupData(popUpData: PopUpData?) {
        // Stored before the null check, so a null argument clears the previous data and returns
        // without calling super.
        popupData = popUpData
        if (popUpData == null) {
            return
        }
        // Throws ClassCastException if any other PopUpData subtype is passed.
        val data = popUpData as ChoosePassengerPhoneDrawerSheetPopupData
        val items = data.items
        binding.body.setTextOrGone(data.bodyText)
        binding.negativeButton.setTextOrGone(data.negativeBtnText)
        items?.forEach { item ->
            val phoneWithType = item as UiPhoneWithType
            val view = createPhoneItemView(phoneWithType)
            binding.phoneList.addView(view)
            // Items without onClick still get a row, but that row does not respond to clicks.
            phoneWithType.onClick?.let { cb ->
                view.setOnSingleClickListener {
                    // The number is sent as its hashCode string, not as the digits themselves.
                    AnalyticsEventTracker.getInstance().trackPhoneChosen(
                        phoneWithType.phoneNumber.hashCode().toString(),
                        getPhoneTypeLabel(phoneWithType.phoneType),
                        popUpData.screenParams.contactType.analyticsName,
                        popUpData.screenParams.flowType.analyticsName
                    )
                    cb(phoneWithType.contactId, phoneWithType.phoneNumber)
                }
            }
        }
        binding.negativeButtonLayout.setOnSingleClickListener {
            Logger.log("negative_button onClick")
            popUpData.negativeButtonClickListener?.onClick(it)
            popUpData.onCloseAction()
            closeHost()
        }
        // Runs only for non-null data, after this sheet's own views and listeners are set.
        super.setupPopupData(popUpData)
    }

    private fun createPhoneItemView(listItemData: UiPhoneWithType): View {
        val itemBinding = ChoosePassengerPhoneListItemBinding.inflate(
            LayoutInflater.from(context),
            binding.phoneList,
            false
        )
        itemBinding.phoneNumber.text = listItemData.phoneNumber
        itemBinding.phoneType.text = getPhoneTypeLabel(listItemData.phoneType)
        return itemBinding.root
    }

    /**
     * Type 2 maps to mobile, 1 to home and 3 to work; any other code, such as 0, falls to other.
     */
    fun getPhoneTypeLabel(type: Int): String = when (type) {
        2 -> getString(R.string.phone_type_mobile)
        1 -> getString(R.string.phone_type_home)
        3 -> getString(R.string.phone_type_work)
        else -> getString(R.string.phone_type_other)
    }
}
