/*
 * Models drawer content as a closed set of two variants that share an optional image URL, title,
 * body text, footer text and positive and negative call-to-action states; a `when` over the sealed
 * type can read these shared fields from the base and check the subtype only for variant-specific
 * data.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ClickableNativeText

/**
 * Every field is nullable, so a drawer may omit any part, and whatever renders it must handle each
 * null.
 */
sealed class DrawerContent(
    open val imageUrl: String?,
    open val title: NativeText?,
    open val bodyText: ClickableNativeText?,
    open val footerText: ClickableNativeText?,
    open val positiveCta: CtaButtonState?,
    open val negativeCta: CtaButtonState?
) {
    /**
     * Equality and copy cover exactly these six properties.
     */
    data class StandardDrawer(
        override val imageUrl: String?,
        override val title: NativeText?,
        override val bodyText: ClickableNativeText?,
        override val footerText: ClickableNativeText?,
        override val positiveCta: CtaButtonState?,
        override val negativeCta: CtaButtonState?,
    ): DrawerContent(
        imageUrl = imageUrl,
        title = title,
        bodyText = bodyText,
        footerText = footerText,
        positiveCta = positiveCta,
        negativeCta = negativeCta
    )

    /**
     * Unlike StandardDrawer, this variant requires a non-null dismissButton, so every full-screen
     * drawer carries one.
     */
    data class FullScreen(
        override val imageUrl: String?,
        override val title: NativeText?,
        override val bodyText: ClickableNativeText?,
        override val footerText: ClickableNativeText?,
        override val positiveCta: CtaButtonState?,
        override val negativeCta: CtaButtonState?,
        val dismissButton: CircleActionButtonHolder
    ): DrawerContent(
        imageUrl = imageUrl,
        title = title,
        bodyText = bodyText,
        footerText = footerText,
        positiveCta = positiveCta,
        negativeCta = negativeCta
    )

    companion object {

    }
}
