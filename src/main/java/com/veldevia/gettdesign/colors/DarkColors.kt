/*
 * Builds the dark theme by reading named palette color resources and assigning them to the
 * semantic slots of a ThemeColors object. The function holds no state and has no branches. Each
 * call resolves every color again through colorResource and returns a new ThemeColors. It must
 * therefore run during composition, where the current Context's resources are available.
 * lightColors fills exactly the same slots, so a slot added to ThemeColors has to be set in both
 * builders.
 */
package com.veldevia.gettdesign.colors

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.veldevia.gettdesign.R
import unnamed.ThemeColors

/**
 * The suppressions silence static-analysis limits on method length and complexity, which this
 * single constructor call with dozens of arguments would trip; they do not change behaviour. The
 * Composable annotation is required because colorResource is itself composable, so darkColors can
 * only be called from other composable code.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
@Composable
fun darkColors(): ThemeColors {
    // All arguments are named, so their order need not match the ThemeColors parameters or the
    // order used in lightColors. Many slots share one palette entry. For example, backgroundColor,
    // surfaceTertiary, cardBackground and cardBackgroundElevated all resolve gray800, so editing
    // that resource shifts every one of them. The Light variants of primary, alert, success,
    // warning and neutral use plain gray400 or gray500 rather than tinted shades. iconContrast,
    // textContrastOnBlue and buttonTextOnLight take gray800, the same gray as the background.
    // primaryText, neutral, iconDefaultColor and buttonText take the light gray100.
    return ThemeColors(
        backgroundColor = colorResource(R.color.palette_gray800),
        surface = colorResource(R.color.palette_gray700),
        surfaceSecondary = colorResource(R.color.palette_gray600),
        fill = colorResource(R.color.palette_gray600),
        surfaceTertiary = colorResource(R.color.palette_gray800),
        primaryBackground = colorResource(R.color.palette_orange800),
        secondaryBackground = colorResource(R.color.palette_blue800),
        successBackground = colorResource(R.color.palette_green800),
        alertBackground = colorResource(R.color.palette_red800),
        orderBackground = colorResource(R.color.palette_purple800),
        overlayDim = colorResource(R.color.palette_alpha_gray_70a),
        selectedBackground = colorResource(R.color.palette_alpha_blue_15a),

        borderColor = colorResource(R.color.palette_gray500),
        focusedBorderColor = colorResource(R.color.palette_blue500),
        errorBorderColor = colorResource(R.color.palette_red500),
        dividerColor = colorResource(R.color.palette_gray600),

        primary = colorResource(R.color.palette_orange400),
        primaryDark = colorResource(R.color.palette_orange600),
        primaryLight = colorResource(R.color.palette_gray400),
        alert = colorResource(R.color.palette_red500),
        alertDark = colorResource(R.color.palette_red700),
        alertLight = colorResource(R.color.palette_gray500),
        success = colorResource(R.color.palette_green500),
        successDark = colorResource(R.color.palette_green700),
        successLight = colorResource(R.color.palette_gray500),
        warning = colorResource(R.color.palette_orange400),
        warningDark = colorResource(R.color.palette_orange700),
        warningLight = colorResource(R.color.palette_gray500),
        neutral = colorResource(R.color.palette_gray100),
        neutralDark = colorResource(R.color.palette_gray200),
        neutralLight = colorResource(R.color.palette_gray500),

        cardBackground = colorResource(R.color.palette_gray800),
        cardBackgroundSecondary = colorResource(R.color.palette_gray700),
        cardBackgroundElevated = colorResource(R.color.palette_gray800),

        iconDefaultColor = colorResource(R.color.palette_gray100),
        iconSecondary = colorResource(R.color.palette_gray300),
        iconTertiary = colorResource(R.color.palette_gray400),
        iconContrast = colorResource(R.color.palette_gray800),
        iconDisabled = colorResource(R.color.palette_gray400),
        iconBrand = colorResource(R.color.palette_orange400),
        iconInfo = colorResource(R.color.palette_blue500),
        iconSuccess = colorResource(R.color.palette_green500),
        iconAlert = colorResource(R.color.palette_red500),
        iconOrder = colorResource(R.color.palette_purple500),

        shadowColor = colorResource(R.color.palette_alpha_black_15a),
        shadowStrongColor = colorResource(R.color.palette_alpha_black_45a),

        textBrand = colorResource(R.color.palette_orange400),
        textDisabled = colorResource(R.color.palette_gray400),
        textHighlightedBlue = colorResource(R.color.palette_blue500),
        textContrastOnBlue = colorResource(R.color.palette_gray800),
        textAlert = colorResource(R.color.palette_red500),
        textSuccess = colorResource(R.color.palette_green500),
        primaryText = colorResource(R.color.palette_gray100),
        secondaryText = colorResource(R.color.palette_gray300),
        textOrder = colorResource(R.color.palette_purple500),

        buttonText = colorResource(R.color.palette_gray100),
        buttonTextOnLight = colorResource(R.color.palette_gray800),
        buttonTextDisabled = colorResource(R.color.palette_gray400),
        buttonTextBrand = colorResource(R.color.palette_orange400)
    )
}
