/*
 * Bundles a type scale as one Compose text style set, each entry a fixed font size paired with the
 * design typeface in regular, medium or bold weight. Every field has a default, so a plain
 * TextStyles() yields the whole scale, and copy() can override single entries while keeping the
 * rest.
 */
package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.veldevia.gettdesign.R

/** The design typeface in its medium and bold weights (the regular one is GettFonts.regular). */
private val mediumFont = FontFamily(Font(R.font.graphikgett_medium, FontWeight.Medium))
private val boldFont = FontFamily(Font(R.font.graphikgett_bold, FontWeight.Bold))

@Immutable
data class TextStyles(
    val headingPrimary: TextStyle = TextStyle(
        fontSize = 36.sp,
        fontFamily = GettFonts.regular),

    val headingSecondary: TextStyle = TextStyle(
        fontSize = 30.sp,
        fontFamily = GettFonts.regular),

    val titlePrimary: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontFamily = GettFonts.regular),

    val titleSecondary: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontFamily = mediumFont),

    val subtitlePrimary: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = GettFonts.regular),

    val subtitleSecondary: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = mediumFont),

    val headlinePrimary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = GettFonts.regular),

    val headlineSecondary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = mediumFont),

    val bodyPrimary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = mediumFont),

    val subheadPrimary: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = GettFonts.regular),

    val subheadSecondary: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = mediumFont),

    val captionPrimary: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = GettFonts.regular),

    val captionSecondary: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = mediumFont),

    val micro: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = mediumFont),

    val numberingIcon: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = boldFont),

    val numberingIconBig: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontFamily = boldFont),
)
