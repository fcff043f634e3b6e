/*
 * Builds the light theme, the counterpart of darkColors, by mapping palette color resources onto
 * the same set of ThemeColors slots. It keeps no state, evaluates every colorResource call again
 * on each invocation and returns a fresh ThemeColors. It must run inside composition to read the
 * current Context's resources. Several slots resolve the same resources in both builders, such as
 * the alpha overlay, focus and error borders, status icons and alert and success text. Editing one
 * of those resources therefore changes both themes at once.
 */
package com.veldevia.gettdesign.colors

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.veldevia.gettdesign.R
import unnamed.ThemeColors

/**
 * Static-analysis length and complexity warnings are suppressed for this long single-expression
 * builder without affecting behaviour. The Composable annotation is needed because every argument
 * is read through the composable colorResource, so callers must themselves be composable.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod")
@Composable
fun lightColors(): ThemeColors {
    // Named arguments let this list follow its own order, which differs from darkColors, without
    // changing which slot receives which color. White, through basic_white, is shared by
    // backgroundColor, surface, fill, both card backgrounds, iconContrast, textContrastOnBlue and
    // buttonText. The Light variants here are tinted shades, for example orange200 for
    // primaryLight and red100 for alertLight, where the dark builder uses grays. Text inverts the
    // dark mapping: primaryText is gray800 and secondaryText is gray400. shadowColor and
    // shadowStrongColor both resolve alpha_black_15a, so in this theme the two shadows render
    // identically.
    return ThemeColors(
        backgroundColor = colorResource(R.color.palette_basic_white),
        primaryBackground = colorResource(R.color.palette_orange50),
        surface = colorResource(R.color.palette_basic_white),
        secondaryBackground = colorResource(R.color.palette_blue50),
        surfaceSecondary = colorResource(R.color.palette_beige50),
        alertBackground = colorResource(R.color.palette_red50),
        overlayDim = colorResource(R.color.palette_alpha_gray_70a),
        selectedBackground = colorResource(R.color.palette_alpha_blue_15a),
        successBackground = colorResource(R.color.palette_green50),
        fill = colorResource(R.color.palette_basic_white),
        surfaceTertiary = colorResource(R.color.palette_beige50),
        orderBackground = colorResource(R.color.palette_purple50),

        borderColor = colorResource(R.color.palette_gray200),
        focusedBorderColor = colorResource(R.color.palette_blue500),
        errorBorderColor = colorResource(R.color.palette_red500),
        dividerColor = colorResource(R.color.palette_gray100),

        primary = colorResource(R.color.palette_orange500),
        primaryDark = colorResource(R.color.palette_orange600),
        primaryLight = colorResource(R.color.palette_orange200),
        alert = colorResource(R.color.palette_red500),
        alertDark = colorResource(R.color.palette_red700),
        alertLight = colorResource(R.color.palette_red100),
        success = colorResource(R.color.palette_green500),
        successDark = colorResource(R.color.palette_green700),
        successLight = colorResource(R.color.palette_green100),
        warning = colorResource(R.color.palette_orange500),
        warningDark = colorResource(R.color.palette_orange700),
        warningLight = colorResource(R.color.palette_orange100),
        neutral = colorResource(R.color.palette_gray800),
        neutralDark = colorResource(R.color.palette_gray700),
        neutralLight = colorResource(R.color.palette_gray200),

        cardBackground = colorResource(R.color.palette_basic_white),
        cardBackgroundSecondary = colorResource(R.color.palette_gray100),
        cardBackgroundElevated = colorResource(R.color.palette_basic_white),

        iconDefaultColor = colorResource(R.color.palette_gray800),
        iconSecondary = colorResource(R.color.palette_gray400),
        iconTertiary = colorResource(R.color.palette_gray300),
        iconContrast = colorResource(R.color.palette_basic_white),
        iconDisabled = colorResource(R.color.palette_gray300),
        iconBrand = colorResource(R.color.palette_orange500),
        iconInfo = colorResource(R.color.palette_blue500),
        iconSuccess = colorResource(R.color.palette_green500),
        iconAlert = colorResource(R.color.palette_red500),
        iconOrder = colorResource(R.color.palette_purple500),

        shadowColor = colorResource(R.color.palette_alpha_black_15a),
        shadowStrongColor = colorResource(R.color.palette_alpha_black_15a),

        textBrand = colorResource(R.color.palette_orange500),
        textDisabled = colorResource(R.color.palette_gray300),
        textHighlightedBlue = colorResource(R.color.palette_blue500),
        textContrastOnBlue = colorResource(R.color.palette_basic_white),
        textAlert = colorResource(R.color.palette_red500),
        textSuccess = colorResource(R.color.palette_green500),
        primaryText = colorResource(R.color.palette_gray800),
        secondaryText = colorResource(R.color.palette_gray400),
        textOrder = colorResource(R.color.palette_purple500),

        buttonText = colorResource(R.color.palette_basic_white),
        buttonTextOnLight = colorResource(R.color.palette_gray800),
        buttonTextDisabled = colorResource(R.color.palette_gray400),
        buttonTextBrand = colorResource(R.color.palette_orange500)
    )
}
