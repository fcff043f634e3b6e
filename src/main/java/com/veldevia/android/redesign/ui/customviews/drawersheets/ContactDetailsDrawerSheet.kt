package com.veldevia.android.redesign.ui.customviews.drawersheets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.databinding.ContactDetailsDrawerSheetBinding
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.android.redesign.utils.ContactsUtils
import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.PopUpData
import unnamed.ContactDetailsPopUpData

class ContactDetailsDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    private val binding = ContactDetailsDrawerSheetBinding.inflate(LayoutInflater.from(context), this, true)

    override val layout: Int
        get() = R.layout.contact_details_drawer_sheet

    override fun setupPopupData(popupData: PopUpData?) {
        // Unlike the sibling sheets, base setup runs first and also runs for null data.
        super.setupPopupData(popupData)

        if (popupData == null) return
        (popupData as ContactDetailsPopUpData).let { data ->

            val contact = data.contact ?: return
            // A null contact or callback ends setup here: no drawer listener is registered and no
            // details state is set.
            val onContactSelected = data.onContactSelected ?: return

            setOnDrawerActionHappenListener(object : DrawerSheetActions.DrawerActionListener {

                override fun onAction() {
                    data.onAction()
                }

                override fun onTouch(event: MotionEvent) {
                    // A touch dismisses the sheet only when dismissOnTouch is set.
                    if (data.dismissOnTouch) {
                        dismiss()
                    }
                }

                override fun onStop() {
                    dismiss()
                }
            })

            // A missing userId is kept as an empty string. The tree's contact dialog needs no id: it
            // compares the number with the user's own phone itself.
            val passengerId = data.userId ?: ""

            // Closing runs the optional onClosed callback before dismissing. The tree's dialog takes
            // the sheet's title and itself hides the call button for the user's own number.
            val detailsModel = ContactsUtils.getContactDetailsDialogState(
                data.title.orEmpty(),
                contact,
                onCloseButtonClick = {
                    data.onClosed?.let {
                        it()
                    }
                    dismiss()
                },
                onCallButtonClick = onContactSelected,
                paddingValues = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
            )

            binding.rootAlias.setState(detailsModel)
        }
    }

}
