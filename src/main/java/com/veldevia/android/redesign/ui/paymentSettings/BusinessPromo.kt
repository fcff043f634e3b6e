/*
 * Payment settings list item holding two texts, a banner flag and a click callback.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.redesign.extentions.NativeText

data class BusinessPromo internal constructor(
    val title: NativeText,
    val subtitle: NativeText,
    val showNewBusinessPromoBanner: Boolean,
    val onClick: () -> Unit
) : PaymentSettingsItem()
