package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

@Immutable
data class TextStyles(
    val headingPrimary: TextStyle = TextStyle(
        fontSize = 36.sp,
        fontFamily = AppFonts.fonts.regular()),

    val headingSecondary: TextStyle = TextStyle(
        fontSize = 30.sp,
        fontFamily = AppFonts.fonts.regular()),

    val titlePrimary: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontFamily = AppFonts.fonts.regular()),

    val titleSecondary: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontFamily = AppFonts.fonts.medium()),

    val subtitlePrimary: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = AppFonts.fonts.regular()),

    val subtitleSecondary: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontFamily = AppFonts.fonts.medium()),

    val headlinePrimary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = AppFonts.fonts.regular()),

    val headlineSecondary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = AppFonts.fonts.medium()),

    val bodyPrimary: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontFamily = AppFonts.fonts.medium()),

    val subheadPrimary: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = AppFonts.fonts.regular()),

    val subheadSecondary: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontFamily = AppFonts.fonts.medium()),

    val captionPrimary: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = AppFonts.fonts.regular()),

    val captionSecondary: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontFamily = AppFonts.fonts.medium()),

    val micro: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = AppFonts.fonts.medium()),

    val numberingIcon: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontFamily = AppFonts.fonts.bold()),

    val numberingIconBig: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontFamily = AppFonts.fonts.bold()),
)
