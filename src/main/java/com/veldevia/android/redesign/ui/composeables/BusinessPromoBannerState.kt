/*
 * Holds a business promo banner's title, subtitle and click callback, which default to empty text
 * and a no-op.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

data class BusinessPromoBannerState(
    val title: NativeText = NativeText.empty(),
    val subtitle: NativeText = NativeText.empty(),
    val onClick: () -> Unit = {}
)
