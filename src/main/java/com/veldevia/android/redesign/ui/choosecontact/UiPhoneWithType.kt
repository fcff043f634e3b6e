/*
 * Turns one contact phone entry into a pop-up item that keeps the contact id and an optional click
 * handler.
 */
package com.veldevia.android.redesign.ui.choosecontact

import com.veldevia.android.redesign.utils.PhoneWithType
import gett.drawer_sheet.PopUpData

data class UiPhoneWithType(
    val contactId: Long,
    val phoneNumber: String,
    val phoneType: Int,
    val onClick: ((Long, String) -> Unit)?,
) : PopUpData.PopUpItem {
    companion object {
        /**
         * Flattens PhoneWithType into its number and type fields; onClick may be null.
         */
        fun create(
            contactId: Long,
            phoneWithType: PhoneWithType,
            onClick: ((Long, String) -> Unit)?,
        ) = UiPhoneWithType(
            contactId,
            phoneWithType.phoneNumber,
            phoneWithType.phoneType,
            onClick,
        )
    }
}
