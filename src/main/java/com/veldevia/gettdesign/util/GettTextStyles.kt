/*
 * Builds the design system's Compose text styles from Android text appearance styles, so text in
 * Compose matches the XML design library. fromTheme reads each of sixteen appearance styles
 * through one themed context, and textStyleOf turns each one's size, line height, colour, font,
 * bold flag and letter spacing into a TextStyle. The sixteen results are the constructor
 * properties; every other member is a getter or function that returns one of those same instances
 * under a screen-facing name. The object holds no mutable state, so one instance can be shared for
 * as long as its themed context stays the same.
 */
package com.veldevia.gettdesign.util

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.veldevia.gettdesign.R

/**
 * The design system's text styles, one per text appearance style of the design library
 * (R.style.headingPrimary ... R.style.numberingIconBig), read in one themed context.
 */
@Immutable
class GettTextStyles(
    val headingPrimary: TextStyle,
    val headingSecondary: TextStyle,
    val titlePrimary: TextStyle,
    val titleSecondary: TextStyle,
    val subtitlePrimary: TextStyle,
    val subtitleSecondary: TextStyle,
    val headlinePrimary: TextStyle,
    val headlineSecondary: TextStyle,
    val bodyPrimary: TextStyle,
    val subheadPrimary: TextStyle,
    val subheadSecondary: TextStyle,
    val captionPrimary: TextStyle,
    val captionSecondary: TextStyle,
    val micro: TextStyle,
    val numberingIcon: TextStyle,
    val numberingIconBig: TextStyle,
) {
    // Role names the app's screens use for the design text styles, each read from the one design text style
    // that plays that role (resolved from the theme like the rest, never a fixed value).
    val action: TextStyle get() = headlinePrimary
    /**
     * Each alias is a getter without a backing field, so it returns the very instance of its base
     * style; button, bodyBold and mediumBold are therefore the same object as headlinePrimary.
     */
    val actionLabel: TextStyle get() = headlinePrimary
    val addressTitle: TextStyle get() = headlinePrimary
    val appBarText: TextStyle get() = titleSecondary
    val b3: TextStyle get() = subheadPrimary
    val badge: TextStyle get() = micro
    val body: TextStyle get() = bodyPrimary
    val body1: TextStyle get() = bodyPrimary
    val body2: TextStyle get() = subheadPrimary
    val body4: TextStyle get() = captionPrimary
    val bodyAlt: TextStyle get() = subheadPrimary
    val bodyBold: TextStyle get() = headlinePrimary
    val bodyLarge: TextStyle get() = subtitleSecondary
    val bodyMedium: TextStyle get() = subheadPrimary
    val bodySmall: TextStyle get() = subheadSecondary
    val bodyStrong: TextStyle get() = headlinePrimary
    val bodyStyle: TextStyle get() = bodyPrimary
    val bodyText: TextStyle get() = bodyPrimary
    val button: TextStyle get() = headlinePrimary
    val buttonLabel: TextStyle get() = headlinePrimary
    val buttonSubLabel: TextStyle get() = captionSecondary
    val caption: TextStyle get() = captionPrimary
    val caption1: TextStyle get() = captionPrimary
    val caption2: TextStyle get() = captionSecondary
    val captionStyle: TextStyle get() = captionPrimary
    val centered: TextStyle get() = bodyPrimary
    val counter: TextStyle get() = numberingIcon
    val errorMessage: TextStyle get() = captionPrimary
    val etaLabel: TextStyle get() = micro
    val footnote: TextStyle get() = captionSecondary
    val gettBodyBasic: TextStyle get() = bodyPrimary
    /**
     * headlineSecondary and numberingIconBig get no alias here; only their constructor properties
     * reach them.
     */
    val h2: TextStyle get() = headingSecondary
    val h3: TextStyle get() = titlePrimary
    val h4: TextStyle get() = titleSecondary
    val headerStyle: TextStyle get() = titlePrimary
    val heading: TextStyle get() = headingPrimary
    val headline: TextStyle get() = headlinePrimary
    val highlight: TextStyle get() = headlinePrimary
    val highlightLabel: TextStyle get() = captionPrimary
    val infoMedium: TextStyle get() = subheadPrimary
    val input: TextStyle get() = bodyPrimary
    val itemTitle: TextStyle get() = headlinePrimary
    val label: TextStyle get() = captionPrimary
    val labelStyle: TextStyle get() = captionPrimary
    val listTextStyle: TextStyle get() = bodyPrimary
    val mediumBold: TextStyle get() = headlinePrimary
    val mediumRegular: TextStyle get() = bodyPrimary
    val message: TextStyle get() = bodyPrimary
    val navigation1: TextStyle get() = headlinePrimary
    val navigation2: TextStyle get() = subheadPrimary
    val navigation3: TextStyle get() = captionPrimary
    val note: TextStyle get() = captionSecondary
    val noteText: TextStyle get() = captionSecondary
    val paragraphMedium: TextStyle get() = bodyPrimary
    val paragraphXsmall: TextStyle get() = captionSecondary
    val primaryText: TextStyle get() = bodyPrimary
    val ratingBoxText: TextStyle get() = captionPrimary
    val ratingPillText: TextStyle get() = micro
    val secondaryText: TextStyle get() = subheadSecondary
    val subHeaderStyle: TextStyle get() = subtitleSecondary
    val subtitle: TextStyle get() = subtitlePrimary
    val subtitleStyle: TextStyle get() = subtitlePrimary
    val tabText: TextStyle get() = subheadPrimary
    val text: TextStyle get() = bodyPrimary
    /**
     * The numbers in this name are not applied: size and line height come from whatever
     * captionPrimary's appearance style holds, and the same goes for text16RegularLH20 and
     * title14SemiboldLH20.
     */
    val text12RegularLH20: TextStyle get() = captionPrimary
    val text16RegularLH20: TextStyle get() = bodyPrimary
    val textSmall: TextStyle get() = captionPrimary
    val textStyle: TextStyle get() = bodyPrimary
    val title: TextStyle get() = titlePrimary
    val title14SemiboldLH20: TextStyle get() = subheadPrimary
    val titleLarge: TextStyle get() = headingSecondary
    val titleMedium: TextStyle get() = titleSecondary
    val titleSelected: TextStyle get() = titlePrimary
    val titleStyle: TextStyle get() = titlePrimary
    val titleText: TextStyle get() = titlePrimary
    val tooltip: TextStyle get() = captionPrimary
    val tooltipText: TextStyle get() = captionPrimary

    // Call forms (`AppTheme.typography.x()`) that some screens use for the same text styles.
    fun appBarText(): TextStyle = appBarText
    /**
     * Each function returns the property of the same name, so the call form and the property form
     * always give the same instance.
     */
    fun badge(): TextStyle = badge
    fun body(): TextStyle = body
    fun caption(): TextStyle = caption
    fun headline(): TextStyle = headline
    fun infoMedium(): TextStyle = infoMedium
    fun labelStyle(): TextStyle = labelStyle
    fun paragraphMedium(): TextStyle = paragraphMedium
    fun paragraphXsmall(): TextStyle = paragraphXsmall
    fun ratingBoxText(): TextStyle = ratingBoxText
    fun ratingPillText(): TextStyle = ratingPillText
    fun title(): TextStyle = title
    fun textStyle(): TextStyle = textStyle
    fun tooltipText(): TextStyle = tooltipText

    /**
     * Holds the attribute ids read from each appearance style and the factory that reads all
     * sixteen styles in one context.
     */
    companion object {
        /**
         * The order here does not matter, because textStyleOf sorts a copy before every read; the
         * sort therefore runs sixteen times per fromTheme.
         */
        private val styleAttributes = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.fontFamily,
            android.R.attr.textStyle,
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight,
        )

        /**
         * Colours and theme references resolve against the given context's theme, so a context
         * wrapped in a light or dark overlay yields different colours from the same style ids.
         */
        fun fromTheme(context: Context): GettTextStyles = GettTextStyles(
            headingPrimary = context.textStyleOf(R.style.headingPrimary),
            headingSecondary = context.textStyleOf(R.style.headingSecondary),
            titlePrimary = context.textStyleOf(R.style.titlePrimary),
            titleSecondary = context.textStyleOf(R.style.titleSecondary),
            subtitlePrimary = context.textStyleOf(R.style.subtitlePrimary),
            subtitleSecondary = context.textStyleOf(R.style.subtitleSecondary),
            headlinePrimary = context.textStyleOf(R.style.headlinePrimary),
            headlineSecondary = context.textStyleOf(R.style.headlineSecondary),
            bodyPrimary = context.textStyleOf(R.style.bodyPrimary),
            subheadPrimary = context.textStyleOf(R.style.subheadPrimary),
            subheadSecondary = context.textStyleOf(R.style.subheadSecondary),
            captionPrimary = context.textStyleOf(R.style.captionPrimary),
            captionSecondary = context.textStyleOf(R.style.captionSecondary),
            micro = context.textStyleOf(R.style.micro),
            numberingIcon = context.textStyleOf(R.style.numberingIcon),
            numberingIconBig = context.textStyleOf(R.style.numberingIconBig),
        )

        /**
         * Turns a text appearance style into a Compose text style: size and line height in sp,
         * colour (resolved against [this] context's theme), font resource and weight, and letter
         * spacing in em.
         */
        private fun Context.textStyleOf(styleRes: Int): TextStyle {
            // obtainStyledAttributes expects the attribute ids in ascending order.
            val sorted = styleAttributes.sortedArray()
            // Reads the listed attributes straight from the style resource; index() below maps an
            // attribute id to its position in the sorted copy, not in styleAttributes.
            val values = obtainStyledAttributes(styleRes, sorted)
            try {
                // Pixels per sp: with density 3 and fontScale 1.0 this is 3, so a 48px textSize
                // becomes 16sp; at fontScale 1.3 the divisor is 3.9, and 48px becomes about
                // 12.3sp.
                val scaledDensity = resources.displayMetrics.density * resources.configuration.fontScale
                fun index(attr: Int) = sorted.indexOf(attr)

                // A missing size or line height reads as 0 and is later turned into
                // TextUnit.Unspecified, so the Compose default or a parent style applies.
                val textSizePx = values.getDimension(index(android.R.attr.textSize), 0f)
                val lineHeightPx = values.getDimension(index(android.R.attr.lineHeight), 0f)
                // Only the colour list's default colour is kept; state-dependent colours (pressed,
                // disabled) are not carried into the TextStyle, and a missing textColor gives
                // null.
                val color = values.getColorStateList(index(android.R.attr.textColor))?.defaultColor
                // 0 means no font resource is set, which leaves fontFamily null below.
                val fontRes = values.getResourceId(index(android.R.attr.fontFamily), 0)
                val textStyleFlags = values.getInt(index(android.R.attr.textStyle), Typeface.NORMAL)
                // Android letterSpacing is already in em, so the value is used as is; 0 counts as
                // unset.
                val letterSpacing = values.getFloat(index(android.R.attr.letterSpacing), 0f)

                // Only the bold bit chooses the weight: textStyle 1 (bold) or 3 (bold italic)
                // gives Bold, and 2 (italic) or 0 gives Normal.
                val weight = if (textStyleFlags and Typeface.BOLD != 0) FontWeight.Bold else FontWeight.Normal
                // Every value that is missing or zero becomes Unspecified or null, so merging this
                // style into another keeps the other's value for it.
                return TextStyle(
                    color = color?.let { Color(it) } ?: Color.Unspecified,
                    fontSize = if (textSizePx > 0f) (textSizePx / scaledDensity).sp else TextUnit.Unspecified,
                    lineHeight = if (lineHeightPx > 0f) (lineHeightPx / scaledDensity).sp else TextUnit.Unspecified,
                    fontFamily = if (fontRes != 0) FontFamily(Font(fontRes, weight)) else null,
                    fontWeight = weight,
                    letterSpacing = if (letterSpacing != 0f) TextUnit(letterSpacing, androidx.compose.ui.unit.TextUnitType.Em) else TextUnit.Unspecified,
                )
            } finally {
                // The typed array must be recycled after use; doing it in finally also releases it
                // when a read throws, for example on a malformed dimension.
                values.recycle()
            }
        }
    }
}
