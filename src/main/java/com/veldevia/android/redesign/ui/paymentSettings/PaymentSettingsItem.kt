/*
 * Defines the sealed set of payment-settings row types; subtypes may pass their list position to
 * the base constructor, which exposes it read-only as itemLocation.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import androidx.annotation.StringRes
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.HeaderItemLocation
import com.veldevia.android.redesign.model.ListItemLocation

/**
 * Subclasses that pass no location get SINGLE_ITEM.
 */
sealed class PaymentSettingsItem(private val _itemLocation: ListItemLocation = ListItemLocation.SINGLE_ITEM) {
    val itemLocation: ListItemLocation
        get() = _itemLocation

    /**
     * Add-method row; unlike GooglePayListItem its enabled flag is a plain Boolean, so a change
     * needs a new copy of the item.
     */
    data class AddPaymentMethodItem(
        @StringRes val titleRes: Int,
        private val _itemLocation: ListItemLocation = ListItemLocation.SINGLE_ITEM,
        val accessibilityTitle: NativeText = NativeText.Resource(R.string.payment_settings_add_card_action),
        val onItemClick: () -> Unit = {},
        val isEnabled: Boolean
    ) : PaymentSettingsItem(_itemLocation)

    /**
     * HeaderItem passes no location, so its itemLocation is always SINGLE_ITEM; headerLocation is a
     * separate value.
     */
    data class HeaderItem(
        val title: String? = null,
        @StringRes val titleRes: Int = 0,
        val headerLocation: HeaderItemLocation = HeaderItemLocation.TOP,
    ) : PaymentSettingsItem()
}
