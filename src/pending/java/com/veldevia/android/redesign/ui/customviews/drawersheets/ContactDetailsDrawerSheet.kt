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
import gett.drawer_sheet.DrawerSheetActions
import gett.drawer_sheet.PopUpData
import unnamed.ContactDetailsPopUpData

class ContactDetailsDrawerSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenericDrawerSheet(context, attrs, defStyleAttr) {

    private val binding = ContactDetailsDrawerSheetBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getLayout(): Int {
        return R.layout.contact_details_drawer_sheet
    }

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

            // A missing userId is passed on as an empty string.
            val passengerId = data.userId ?: ""

            // Closing runs the optional onClosed callback before dismissing.
            val detailsModel = ContactsUtils.getContactDetailsDialogState(
                passengerId,
                contact,
                onDismiss = {
                    data.onClosed?.let {
                        it()
                    }
                    dismiss()
                },
                onSelect = onContactSelected,
                padding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
            )

            binding.rootAlias.setState(detailsModel)
        }
    }

}
