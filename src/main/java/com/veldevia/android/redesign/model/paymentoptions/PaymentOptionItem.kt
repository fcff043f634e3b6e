package com.veldevia.android.redesign.model.paymentoptions

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import unnamed.TextStyle

/**
 * What the confirmation drawer's payment row shows: the account title with its drop-down and
 * business promo dot, the payment method line, an optional call to action, the concur icon, and
 * what a tap on the row or on the call to action selects (the switcher's PaymentSelection).
 */
data class PaymentOptionItem(
    val accountTitle: String?,
    val showDropDown: Boolean,
    val showBusinessPromoDot: Boolean,
    val paymentMethod: PaymentMethodUi,
    val ctaText: String?,
    val ctaClick: PaymentSelection,
    @DrawableRes val concurIcon: Int,
    /** NoneSelected makes the row not clickable. */
    val optionClick: PaymentSelection,
) {

    /**
     * Whether the payment method icon is left out on phones (the switcher views show it on tablets
     * whatever this says). Nothing in this tree sets it yet, so it is false.
     */
    val isIconHidden: Boolean
        get() = false

    /**
     * The payment method line: its icon (0 for none) with an optional tint attribute, its text
     * either as a string or as a string resource, the text style, and the expiry note of a card.
     */
    data class PaymentMethodUi(
        @DrawableRes val icon: Int,
        @AttrRes val iconTintAttr: Int?,
        val text: String?,
        @StringRes val textRes: Int,
        val textStyle: TextStyle,
        val expiredText: String?,
    ) {
        fun getText(context: Context): String? =
            text ?: if (textRes != 0) context.getString(textRes) else null
    }
}
