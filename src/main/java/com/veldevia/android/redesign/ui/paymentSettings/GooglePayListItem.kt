/*
 * Data for a selectable payment-settings row: icon, title, click callback and list position.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.model.ListItemLocation

/**
 * Selection and enablement are MutableState, so readers recompose when they change without needing
 * a new item.
 */
data class GooglePayListItem(
    @DrawableRes val iconRes: Int,
    val title: String,
    val isSelected: MutableState<Boolean>,
    val isEnabled: MutableState<Boolean>,
    private val _itemLocation: ListItemLocation,
    val onItemClick: () -> Unit
) : PaymentSettingsItem(_itemLocation)
