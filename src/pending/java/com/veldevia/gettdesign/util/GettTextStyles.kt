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
    companion object {
        private val styleAttributes = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.fontFamily,
            android.R.attr.textStyle,
            android.R.attr.letterSpacing,
            android.R.attr.lineHeight,
        )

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
            val values = obtainStyledAttributes(styleRes, sorted)
            try {
                val scaledDensity = resources.displayMetrics.density * resources.configuration.fontScale
                fun index(attr: Int) = sorted.indexOf(attr)

                val textSizePx = values.getDimension(index(android.R.attr.textSize), 0f)
                val lineHeightPx = values.getDimension(index(android.R.attr.lineHeight), 0f)
                val color = values.getColorStateList(index(android.R.attr.textColor))?.defaultColor
                val fontRes = values.getResourceId(index(android.R.attr.fontFamily), 0)
                val textStyleFlags = values.getInt(index(android.R.attr.textStyle), Typeface.NORMAL)
                val letterSpacing = values.getFloat(index(android.R.attr.letterSpacing), 0f)

                val weight = if (textStyleFlags and Typeface.BOLD != 0) FontWeight.Bold else FontWeight.Normal
                return TextStyle(
                    color = color?.let { Color(it) } ?: Color.Unspecified,
                    fontSize = if (textSizePx > 0f) (textSizePx / scaledDensity).sp else TextUnit.Unspecified,
                    lineHeight = if (lineHeightPx > 0f) (lineHeightPx / scaledDensity).sp else TextUnit.Unspecified,
                    fontFamily = if (fontRes != 0) FontFamily(Font(fontRes, weight)) else null,
                    fontWeight = weight,
                    letterSpacing = if (letterSpacing != 0f) TextUnit(letterSpacing, androidx.compose.ui.unit.TextUnitType.Em) else TextUnit.Unspecified,
                )
            } finally {
                values.recycle()
            }
        }
    }
}
