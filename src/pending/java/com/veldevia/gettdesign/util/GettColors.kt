package com.veldevia.gettdesign.util

import android.content.Context
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import com.veldevia.gettdesign.R

/**
 * The design system's colours, one per colour attribute of the Gett theme overlays
 * (R.attr.backgroundBase ... R.attr.alwaysGray), as resolved in one themed context.
 */
@Immutable
class GettColors(
    val alwaysBlack: Color,
    val alwaysBrand: Color,
    val alwaysGray: Color,
    val alwaysWhite: Color,
    val backgroundAccent: Color,
    val backgroundBase: Color,
    val backgroundBrand: Color,
    val backgroundElevation: Color,
    val backgroundGrouped: Color,
    val backgroundGroupedInverse: Color,
    val backgroundInteractive: Color,
    val backgroundInverse: Color,
    val backgroundNegative: Color,
    val backgroundOverlay: Color,
    val backgroundPolygon: Color,
    val backgroundPositive: Color,
    val borderBase: Color,
    val borderDisabled: Color,
    val borderFocused: Color,
    val borderNegative: Color,
    val buttonLinkMain: Color,
    val buttonLinkPressed: Color,
    val buttonLinksDisabled: Color,
    val buttonNegativeDisabled: Color,
    val buttonNegativeMain: Color,
    val buttonNegativePressed: Color,
    val buttonPositiveDisabled: Color,
    val buttonPositiveMain: Color,
    val buttonPositivePressed: Color,
    val buttonPrimaryDisabled: Color,
    val buttonPrimaryMain: Color,
    val buttonPrimaryPressed: Color,
    val buttonSecondaryDisabled: Color,
    val buttonSecondaryMain: Color,
    val buttonSecondaryOutlineDisabled: Color,
    val buttonSecondaryOutlineMain: Color,
    val buttonSecondaryOutlinePressed: Color,
    val buttonSecondaryPressed: Color,
    val iconAccent: Color,
    val iconBrand: Color,
    val iconDisabled: Color,
    val iconInformative: Color,
    val iconInteractive: Color,
    val iconInverse: Color,
    val iconNegative: Color,
    val iconPositive: Color,
    val iconPrimary: Color,
    val iconSecondary: Color,
    val shadowBase: Color,
    val shadowElevation: Color,
    val textAccent: Color,
    val textBrand: Color,
    val textDisabled: Color,
    val textInformation: Color,
    val textInverse: Color,
    val textNegative: Color,
    val textPositive: Color,
    val textPrimary: Color,
    val textSecondary: Color,
) {
    companion object {
        /**
         * Reads every colour attribute from [context]'s theme (wrapped by the caller in a Gett
         * theme overlay).
         */
        fun fromTheme(context: Context): GettColors = GettColors(
            alwaysBlack = context.themeColor(R.attr.alwaysBlack),
            alwaysBrand = context.themeColor(R.attr.alwaysBrand),
            alwaysGray = context.themeColor(R.attr.alwaysGray),
            alwaysWhite = context.themeColor(R.attr.alwaysWhite),
            backgroundAccent = context.themeColor(R.attr.backgroundAccent),
            backgroundBase = context.themeColor(R.attr.backgroundBase),
            backgroundBrand = context.themeColor(R.attr.backgroundBrand),
            backgroundElevation = context.themeColor(R.attr.backgroundElevation),
            backgroundGrouped = context.themeColor(R.attr.backgroundGrouped),
            backgroundGroupedInverse = context.themeColor(R.attr.backgroundGroupedInverse),
            backgroundInteractive = context.themeColor(R.attr.backgroundInteractive),
            backgroundInverse = context.themeColor(R.attr.backgroundInverse),
            backgroundNegative = context.themeColor(R.attr.backgroundNegative),
            backgroundOverlay = context.themeColor(R.attr.backgroundOverlay),
            backgroundPolygon = context.themeColor(R.attr.backgroundPolygon),
            backgroundPositive = context.themeColor(R.attr.backgroundPositive),
            borderBase = context.themeColor(R.attr.borderBase),
            borderDisabled = context.themeColor(R.attr.borderDisabled),
            borderFocused = context.themeColor(R.attr.borderFocused),
            borderNegative = context.themeColor(R.attr.borderNegative),
            buttonLinkMain = context.themeColor(R.attr.buttonLinkMain),
            buttonLinkPressed = context.themeColor(R.attr.buttonLinkPressed),
            buttonLinksDisabled = context.themeColor(R.attr.buttonLinksDisabled),
            buttonNegativeDisabled = context.themeColor(R.attr.buttonNegativeDisabled),
            buttonNegativeMain = context.themeColor(R.attr.buttonNegativeMain),
            buttonNegativePressed = context.themeColor(R.attr.buttonNegativePressed),
            buttonPositiveDisabled = context.themeColor(R.attr.buttonPositiveDisabled),
            buttonPositiveMain = context.themeColor(R.attr.buttonPositiveMain),
            buttonPositivePressed = context.themeColor(R.attr.buttonPositivePressed),
            buttonPrimaryDisabled = context.themeColor(R.attr.buttonPrimaryDisabled),
            buttonPrimaryMain = context.themeColor(R.attr.buttonPrimaryMain),
            buttonPrimaryPressed = context.themeColor(R.attr.buttonPrimaryPressed),
            buttonSecondaryDisabled = context.themeColor(R.attr.buttonSecondaryDisabled),
            buttonSecondaryMain = context.themeColor(R.attr.buttonSecondaryMain),
            buttonSecondaryOutlineDisabled = context.themeColor(R.attr.buttonSecondaryOutlineDisabled),
            buttonSecondaryOutlineMain = context.themeColor(R.attr.buttonSecondaryOutlineMain),
            buttonSecondaryOutlinePressed = context.themeColor(R.attr.buttonSecondaryOutlinePressed),
            buttonSecondaryPressed = context.themeColor(R.attr.buttonSecondaryPressed),
            iconAccent = context.themeColor(R.attr.iconAccent),
            iconBrand = context.themeColor(R.attr.iconBrand),
            iconDisabled = context.themeColor(R.attr.iconDisabled),
            iconInformative = context.themeColor(R.attr.iconInformative),
            iconInteractive = context.themeColor(R.attr.iconInteractive),
            iconInverse = context.themeColor(R.attr.iconInverse),
            iconNegative = context.themeColor(R.attr.iconNegative),
            iconPositive = context.themeColor(R.attr.iconPositive),
            iconPrimary = context.themeColor(R.attr.iconPrimary),
            iconSecondary = context.themeColor(R.attr.iconSecondary),
            shadowBase = context.themeColor(R.attr.shadowBase),
            shadowElevation = context.themeColor(R.attr.shadowElevation),
            textAccent = context.themeColor(R.attr.textAccent),
            textBrand = context.themeColor(R.attr.textBrand),
            textDisabled = context.themeColor(R.attr.textDisabled),
            textInformation = context.themeColor(R.attr.textInformation),
            textInverse = context.themeColor(R.attr.textInverse),
            textNegative = context.themeColor(R.attr.textNegative),
            textPositive = context.themeColor(R.attr.textPositive),
            textPrimary = context.themeColor(R.attr.textPrimary),
            textSecondary = context.themeColor(R.attr.textSecondary),
        )

        private fun Context.themeColor(attrId: Int): Color {
            val values = theme.obtainStyledAttributes(intArrayOf(attrId))
            try {
                return Color(values.getColor(0, 0))
            } finally {
                values.recycle()
            }
        }
    }
}
