/*
 * Models the rows of a payment-settings list as a closed set of row kinds, each carrying a
 * ListItemLocation. Add-payment rows hold a title resource, an accessibility text and a click
 * callback, while header rows hold a literal title or a resource id plus a HeaderItemLocation.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import androidx.annotation.StringRes
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation

/**
 * Header passes nothing up, so its location is always SINGLE_ITEM.
 */
sealed class PaymentSettingsListItem(val location: ListItemLocation = ListItemLocation.SINGLE_ITEM) {

    data class AddPaymentMethod(
        @param:StringRes val title: Int,
        private val _itemLocation: ListItemLocation = ListItemLocation.SINGLE_ITEM,
        val accessibilityTitle: NativeText =
            NativeText.Resource(
                R.string.payment_settings_add_card_action
            ),
        private val _onItemClick: () -> Unit = {}
    ) : PaymentSettingsListItem(_itemLocation) {

        // The callback stays a private constructor property, so it still counts in the generated
        // equals and hashCode.
        val onItemClick: () -> Unit
            get() = _onItemClick
    }

    data class Header(
        val title: String? = null,
        @param:StringRes val titleRes: Int = 0,
        val headerLocation: HeaderItemLocation = HeaderItemLocation.TOP
    ) :
        PaymentSettingsListItem()
}
