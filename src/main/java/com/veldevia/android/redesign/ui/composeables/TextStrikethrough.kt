package com.veldevia.android.redesign.ui.composeables

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.theme.GettThemePreview

/**
 * A simple text composable that displays strikethrough text.
 *
 * This composable is a convenience wrapper around [TextStrikethroughInternal] and [Text],
 * providing a straightforward way to render text with a strikethrough.
 *
 * **Basic Usage:**
 * ```kotlin
 * TextStrikethrough(text = "This text has a strikethrough.")
 * ```
 *
 * @param text The string to display.
 * @param modifier Modifier to be applied to the text.
 * @param color The text color. Defaults to `Color.Unspecified`.
 * @param fontSize The text size. Defaults to inherited style.
 * @param fontFamily The font family to render the text. Defaults to inherited style.
 * @param fontWeight The font weight to render the text. Defaults to inherited style.
 * @param textAlign The alignment of the text. Defaults to inherited style.
 * @param maxLines The maximum number of lines for the text. Defaults to `Int.MAX_VALUE`.
 * @param overflow How visual overflow should be handled. Defaults to `TextOverflow.Clip`.
 * @param style The style configuration for the text to be displayed. Defaults to `LocalTextStyle.current`.
 * @param strikethroughColor (Optional) The color of the line. If unspecified, [color], then the style's color,
 * then black is used.
 */
@Composable
internal fun TextStrikethrough(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    style: TextStyle = LocalTextStyle.current,
    strikethroughColor: Color = Color.Unspecified
) {
    TextStrikethroughInternal(
        content = { textModifier, onTextLayout ->
            Text(
                text = text,
                modifier = textModifier,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = fontFamily,
                textAlign = textAlign ?: TextAlign.Unspecified,
                overflow = overflow,
                maxLines = maxLines,
                onTextLayout = onTextLayout,
                style = style
            )
        },
        color = color,
        offset = 0.5.dp,
        thickness = 1.dp,
        strikethroughColor = strikethroughColor,
        modifier = modifier
    )
}

/**
 * An internal composable that handles the logic of drawing a strikethrough line on text.
 * It uses `drawWithContent` to overlay strikethrough lines on the text provided by the [content] lambda.
 *
 * @param content A composable lambda that renders the text. It receives a [Modifier] that draws the lines
 * and a callback to report the text layout.
 * @param color The text color, used for the line if [strikethroughColor] is `Color.Unspecified`.
 * @param offset The upward offset of the line from the center of the text line bounds.
 * @param thickness The thickness of the strikethrough line.
 * @param strikethroughColor The preferred color for the line. If `Color.Unspecified`, other sources for color are considered.
 * @param modifier Modifier to be applied to the composable that draws the text and strikethrough.
 */
@Composable
private fun TextStrikethroughInternal(
    content: @Composable (Modifier, onTextLayout: (TextLayoutResult) -> Unit) -> Unit,
    color: Color,
    offset: Dp,
    thickness: Dp,
    strikethroughColor: Color,
    modifier: Modifier,
) {
    // This holds the most recent layout across recompositions. Writing to it from onTextLayout
    // invalidates the draw block that reads it.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    val density = LocalDensity.current

    content.invoke(modifier.drawWithContent {
        // The text is drawn before the lines so that the strikethrough sits on top of the glyphs
        // rather than under them.
        drawContent()
        // Before the first layout is reported there is nothing to measure, so only the text is
        // drawn. Reading the state here makes the block redraw once a layout arrives.
        val textLayoutResult = layoutResult.value ?: return@drawWithContent

        val offsetPx = with(density) { offset.toPx() }
        val thicknessPx = with(density) { thickness.toPx() }
        // The colour is chosen in this order: the explicit strikethrough colour, then the text
        // colour, then the style's colour, then black.
        val resolvedColor = when {
            strikethroughColor != Color.Unspecified -> strikethroughColor
            color != Color.Unspecified -> color
            textLayoutResult.layoutInput.style.color != Color.Unspecified -> textLayoutResult.layoutInput.style.color
            else -> Color.Black
        }

        // Each line gets its own segment, spanning only that line's left to right bounds, so
        // aligned or wrapped lines are struck only where text is. With zero lines, nothing is
        // drawn.
        for (i in 0 until textLayoutResult.lineCount) {
            val lineTop = textLayoutResult.getLineTop(i)
            val lineBottom = textLayoutResult.getLineBottom(i)
            // Y grows downward, so subtracting lifts the line. For example, with a line from 0 to
            // 20 px and 0.5.dp at density 2 (1 px), centerY is 9 px.
            val centerY = (lineTop + lineBottom) / 2f - offsetPx

            drawLine(
                color = resolvedColor,
                start = Offset(textLayoutResult.getLineLeft(i), centerY),
                end = Offset(textLayoutResult.getLineRight(i), centerY),
                strokeWidth = thicknessPx
            )
        }
    }) {
        // This trailing lambda is the onTextLayout callback passed to content.
        layoutResult.value = it
    }
}

@Preview(showBackground = true, name = "TextStrikethrough")
@Composable
private fun TextStrikethroughPreview() {
    GettThemePreview {
        TextStrikethrough(text = "The quick brown fox jumps over the lazy dog.")
    }
}
