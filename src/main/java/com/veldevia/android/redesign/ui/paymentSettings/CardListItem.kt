/*
 * Models the rows of a payment-settings card list as a closed set of variants sharing one sealed
 * base that extends PaymentSettingsItem. Each variant is a data class that forwards its private
 * underscore-prefixed constructor values to the base. Rendering code can therefore read the icon,
 * selection, layout flag, badge, callbacks and creditCard from any CardListItem. Each variant
 * fixes the layout flag, adds its own title strings and, in one case, a badge count. Selection and
 * enabled flags are Compose MutableState objects, so composables that read them see changes to
 * their values.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.model.ListItemLocation

/**
 * Holds the fields every row shares. isSelected is held by reference, so whoever created that
 * state can change it and the row sees the change. No subclass passes isEnabled, so each instance
 * gets its own new state starting at true. Because isEnabled is not a subclass constructor
 * parameter, it is left out of data-class equals, hashCode and copy, and copy() gives back a row
 * that is enabled again. badge stays null unless a variant supplies one. onItemClick may be null,
 * while onDeleteItemClick may not.
 */
sealed class CardListItem(
    itemLocation: ListItemLocation,
    @DrawableRes val iconRes: Int,
    val isDeleteVisible: Boolean,
    val isSelected: MutableState<Boolean>,
    val singleLine: Boolean = true,
    val badge: Int? = null,
    val isEnabled: MutableState<Boolean> = mutableStateOf(true),
    val onDeleteItemClick: (CardListItem) -> Unit,
    val onItemClick: ((CardListItem) -> Unit)?,
    val creditCard: CreditCard,
) : PaymentSettingsItem(itemLocation) {
    /**
     * Only variant that sets singleLine to true; it carries one title and no badge.
     */
    data class SingleLineItem constructor(
        @DrawableRes private val _iconRes: Int,
        val title: String,
        private val _isSelected: MutableState<Boolean>,
        private val _isDeleteVisible: Boolean,
        private val _itemLocation: ListItemLocation,
        private val _onDeleteItemClick: (CardListItem) -> Unit,
        private val _onItemClick: ((CardListItem) -> Unit)?,
        private val _creditCard: CreditCard,
    ) : CardListItem(
        itemLocation = _itemLocation,
        isDeleteVisible = _isDeleteVisible,
        iconRes = _iconRes,
        isSelected = _isSelected,
        singleLine = true,
        onDeleteItemClick = _onDeleteItemClick,
        onItemClick = _onItemClick,
        creditCard = _creditCard
    )

    /**
     * Two-line row with a business title and a card title; data-class equality also compares the
     * private forwarded parameters, including the callbacks.
     */
    data class MultiLineItem(
        @DrawableRes private val _iconRes: Int,
        val businessTitle: String,
        val cardTitle: String,
        private val _isSelected: MutableState<Boolean>,
        private val _isDeleteVisible: Boolean,
        private val _itemLocation: ListItemLocation,
        private val _onDeleteItemClick: (CardListItem) -> Unit,
        private val _onItemClick: ((CardListItem) -> Unit)?,
        private val _creditCard: CreditCard,
        ) : CardListItem(
        itemLocation = _itemLocation,
        isDeleteVisible = _isDeleteVisible,
        iconRes = _iconRes,
        isSelected = _isSelected,
        singleLine = false,
        onDeleteItemClick = _onDeleteItemClick,
        onItemClick = _onItemClick,
        creditCard = _creditCard
    )

    /**
     * Two-line row whose numberOfObForCard becomes the base badge, so a value of 3 gives badge =
     * 3; no other variant sets badge.
     */
    data class ObItem(
        @DrawableRes private val _iconRes: Int,
        val title: String,
        val obTitle: String,
        private val numberOfObForCard: Int,
        private val _isSelected: MutableState<Boolean>,
        private val _isDeleteVisible: Boolean,
        private val _itemLocation: ListItemLocation,
        private val _onDeleteItemClick: (CardListItem) -> Unit,
        private val _onItemClick: ((CardListItem) -> Unit)?,
        private val _creditCard: CreditCard,
    ) : CardListItem(
        itemLocation = _itemLocation,
        isDeleteVisible = _isDeleteVisible,
        iconRes = _iconRes,
        isSelected = _isSelected,
        singleLine = false,
        badge = numberOfObForCard,
        onDeleteItemClick = _onDeleteItemClick,
        onItemClick = _onItemClick,
        creditCard = _creditCard
    )

    /**
     * This has the same fields as AboutToExpireItem. Only the class type tells the two apart, so
     * matching must be done by type, not by shape.
     */
    data class ExpiredItem(
        @DrawableRes private val _iconRes: Int,
        val title: String,
        val expiredTitle: String,
        private val _isSelected: MutableState<Boolean>,
        private val _isDeleteVisible: Boolean,
        private val _itemLocation: ListItemLocation,
        private val _onDeleteItemClick: (CardListItem) -> Unit,
        private val _onItemClick: ((CardListItem) -> Unit)?,
        private val _creditCard: CreditCard,
    ) : CardListItem(
        itemLocation = _itemLocation,
        isDeleteVisible = _isDeleteVisible,
        iconRes = _iconRes,
        isSelected = _isSelected,
        singleLine = false,
        onDeleteItemClick = _onDeleteItemClick,
        onItemClick = _onItemClick,
        creditCard = _creditCard
    )

    /**
     * Two-line row with title and expiredTitle; like the other non-badge variants, it leaves badge
     * null.
     */
    data class AboutToExpireItem(
        @DrawableRes private val _iconRes: Int,
        val title: String,
        val expiredTitle: String,
        private val _isSelected: MutableState<Boolean>,
        private val _isDeleteVisible: Boolean,
        private val _itemLocation: ListItemLocation,
        private val _onDeleteItemClick: (CardListItem) -> Unit,
        private val _onItemClick: ((CardListItem) -> Unit)?,
        private val _creditCard: CreditCard,
    ):CardListItem(
        itemLocation = _itemLocation,
        isDeleteVisible = _isDeleteVisible,
        iconRes = _iconRes,
        isSelected = _isSelected,
        singleLine = false,
        onDeleteItemClick = _onDeleteItemClick,
        onItemClick = _onItemClick,
        creditCard = _creditCard
    )
}
