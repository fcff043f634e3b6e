package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.datasource.LoremIpsum
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.ceil
import kotlin.math.roundToInt
import unnamed.CursorTextBuilder

/** The ellipsis put between the kept start and end of a text that does not fit (as MiddleEllipsisText). */
private const val ellipsisText = "\u2026"

private const val FILL_RATIO_STEP = 0.12f
private const val MAX_FILL_ITERATIONS = 4
private const val MIN_FILL_RATIO = 0.3f

/**
* A Text composable that truncates the middle of the text with an ellipsis when it doesn't fit into [maxLines],
* and shrinks its width to the widest rendered line.
*
* This composable accepts a `String` text, which is then rendered directly using [Text].
* It offers full customization through [TextStyle] and other text-related parameters
* like [TextDecoration], [TextAlign], and [maxLines].
*
* ### Usage
* ```kotlin
* WrapTightText(
*     text = "Sample Orchard avenue 12",
*     maxLines = 2,
*     modifier = Modifier.width(200.dp)
* )
* ```
*
* @param text The text to be displayed.
* @param modifier [Modifier] to be applied to the layout.
* @param color [Color] to apply to the text. Defaults to [Color.Unspecified].
* @param fontSize [TextUnit] for the text size. Defaults to [TextUnit.Unspecified].
* @param fontWeight [FontWeight] of the text.
* @param letterSpacing [TextUnit] for the spacing in between text letters.
* @param textDecoration Style configuration for text such as underline or line-through.
* @param textAlign [TextAlign] for text's reference position.
* @param lineHeight [TextUnit] for line height.
* @param softWrap Allow breaking long lines of text across multiple lines. Defaults to `true`.
* @param maxLines [Int] limiting the text display to this number of lines. Defaults to `1`.
* @param onTextLayout Function triggered on text layout changes.
* @param style [TextStyle] configuration for the text appearance.
*/
@Composable
public fun WrapTightText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    softWrap: Boolean = true,
    maxLines: Int = 1,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
) {
    val charSequence = remember(text) {
        "$text $ellipsisText"
    }

    // Keyed on charSequence so a layout of previous text is dropped when the text changes.
    val subcompositionResult: MutableState<TextLayoutResult?> = remember(charSequence) {
        mutableStateOf(null)
    }

    // This is shared by all probes and overwritten on each measure. After the loop it holds the
    // layout of the last probe.
    val visibleTextLayout: MutableState<TextLayoutResult?> = remember {
        mutableStateOf(null)
    }

    // The latest layout reported by each fitting probe slot, indexed by iteration.
    val probeLayouts = remember {
        arrayOfNulls<TextLayoutResult>(MAX_FILL_ITERATIONS + 1)
    }

    // Direction follows the text content, so per-character bounds and line edges match
    // right-to-left text too.
    val effectiveStyle = style.copy(textDirection = TextDirection.Content)

    // The char layout is measured with unbounded Constraints(), so it never wraps and every
    // character sits on one line with its own bounding box.
    SubcomposeLayout(modifier = modifier) { constraints ->
        subcompose("measure-chars") {
            // A temporary text layout for all characters in the given text, including the ellipsis text.
            // It's used to measure the width of each character individually.
            Text(
                text = charSequence,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                letterSpacing = letterSpacing,
                textDecoration = textDecoration,
                textAlign = textAlign,
                lineHeight = lineHeight,
                softWrap = softWrap,
                maxLines = maxLines,
                onTextLayout = { subcompositionResult.value = it },
                style = effectiveStyle,
            )
        }.first().measure(Constraints())

        // The char layout is only known through the onTextLayout callback. If it never arrived,
        // the composable takes zero size instead of truncating blindly.
        val charLayout = subcompositionResult.value ?: return@SubcomposeLayout layout(0, 0) {}

        // With maxLines 1 the budget ratio has no effect: the whole maxWidth is the budget.
        var finalText = computeFinalText(
            text = text,
            layoutText = charSequence,
            charLayout = charLayout,
            maxWidth = constraints.maxWidth,
            maxLine = maxLines,
            budgetRatio = 0.85f,
        )

        if (maxLines > 1) {
            // First pass: truncate the text to the estimated width of the maxLines' area at 85% budget.
            // Then iteratively verify whether the full truncated text fits into the available height
            // (the visibility at 85% was just an approximation, which may not cover extreme cases).
            // At each iteration the budget ratio is decreased further, down to the MIN_FILL_RATIO.
            // This loop continues as long as the text doesn't fit and the iteration limit/minimum budget ratio is not hit.
            var budgetRatio = 0.85f
            // The range is inclusive, so there are at most five probes. Budgets run 0.85, 0.73,
            // 0.61, 0.49, 0.37, and the last probe breaks on the iteration limit before the ratio
            // can reach MIN_FILL_RATIO.
            for (iteration in 0..MAX_FILL_ITERATIONS) {
                // Each probe uses its own slot id, so every iteration composes and measures a
                // separate Text within the same measure pass.
                subcompose("visible-probe-$iteration") {
                    Text(
                        text = finalText,
                        color = color,
                        fontSize = fontSize,
                        fontWeight = fontWeight,
                        letterSpacing = letterSpacing,
                        textDecoration = textDecoration,
                        textAlign = textAlign,
                        lineHeight = lineHeight,
                        softWrap = softWrap,
                        maxLines = maxLines,
                        onTextLayout = { probeLayouts[iteration] = it },
                        style = effectiveStyle,
                    )
                }.first().measure(constraints)

                val visibleLayout = probeLayouts[iteration]
                visibleTextLayout.value = visibleLayout
                // The probe is measured with the real constraints and maxLines. Overflowing height
                // or exceeding maxLines both mean the truncated text still does not fit.
                val fits = visibleLayout != null
                        && !visibleLayout.didOverflowHeight
                        && visibleLayout.lineCount <= maxLines

                if (fits || iteration == MAX_FILL_ITERATIONS || budgetRatio <= MIN_FILL_RATIO) {
                    break
                }

                budgetRatio = (budgetRatio - FILL_RATIO_STEP).coerceAtLeast(MIN_FILL_RATIO)
                finalText = computeFinalText(
                    text = text,
                    layoutText = charSequence,
                    charLayout = charLayout,
                    maxWidth = constraints.maxWidth,
                    maxLine = maxLines,
                    budgetRatio = budgetRatio,
                )
            }

        } else {
            // A single line needs no fitting loop, because the truncation already targets the full
            // maxWidth.
            subcompose("visible-probe") {
                // A probe text layout, which is used to measure the line widths of the truncated text.
                Text(
                    text = finalText,
                    color = color,
                    fontSize = fontSize,
                    fontWeight = fontWeight,
                    letterSpacing = letterSpacing,
                    textDecoration = textDecoration,
                    textAlign = textAlign,
                    lineHeight = lineHeight,
                    softWrap = softWrap,
                    maxLines = maxLines,
                    onTextLayout = { visibleTextLayout.value = it },
                    style = effectiveStyle,
                )
            }.first().measure(constraints)
        }

        // Shrink the final slot to the widest visual line.
        val measuredVisibleLayout = visibleTextLayout.value
        // For example, a widest line of 137.2 px gives 138. The result is then clamped into the
        // incoming min and max width.
        val tightWidth = if (measuredVisibleLayout != null && measuredVisibleLayout.lineCount > 0) {
            (0 until measuredVisibleLayout.lineCount).maxOf { index ->
                measuredVisibleLayout.getLineRight(index) - measuredVisibleLayout.getLineLeft(index)
            }.let { ceil(it) }
                .toInt()
                .coerceIn(constraints.minWidth, constraints.maxWidth)
        } else {
            constraints.maxWidth
        }

        // Only this final Text reports to the caller's onTextLayout. The probe layouts are never
        // passed on.
        val placeable = subcompose("visible-final") {
            // A final text layout, which is used to measure the width of the truncated text and place the text on the screen.
            Text(
                text = finalText,
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                letterSpacing = letterSpacing,
                textDecoration = textDecoration,
                textAlign = textAlign,
                lineHeight = lineHeight,
                softWrap = softWrap,
                maxLines = maxLines,
                onTextLayout = onTextLayout,
                style = effectiveStyle,
            )
        }.first().measure(
            constraints.copy(maxWidth = tightWidth)
        )

        layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }
}

/**
 * @param text The original text to be displayed.
 * @param layoutText The text that was measured: [text] followed by a space and the ellipsis text.
 * @param charLayout A temporary text layout for all characters in the given [layoutText], including the ellipsis text.
 * @param maxWidth The maximum available width.
 * @param maxLine The maximum number of lines for the text to span across.
 * @param budgetRatio The fraction of the available area reserved for text.
 *
 * @return The final text to be rendered.
 */
private fun computeFinalText(
    text: String,
    layoutText: String,
    charLayout: TextLayoutResult,
    maxWidth: Int,
    maxLine: Int,
    budgetRatio: Float,
): String {
    // Empty text is returned as is, so no lone ellipsis is shown.
    if (text.isEmpty()) return text

    // This sums glyph widths over the indices of text only, which are a prefix of layoutText. The
    // trailing space and ellipsis are excluded.
    val layoutWidth = text.indices.sumOf { index ->
        val bounds = charLayout.getBoundingBox(index)
        (bounds.right - bounds.left).toDouble()
    }.toFloat()

    val fullWidth = if (maxLine <= 1) {
        maxWidth.toFloat()
    } else {
        // Full width of the surrounding composable, all lines, scaled by the budget ratio.
        maxWidth.toFloat() * maxLine * budgetRatio
    }

    // Text that fits is returned unchanged, without any ellipsis.
    if (layoutWidth <= fullWidth) return text

    // Reserve room for the ellipsis: three times the width of the first visible glyph
    // among the last 3 characters of the layout text.
    val reservedTail = layoutText.indices.toList().takeLast(3).firstNotNullOfOrNull { index ->
        val bounds = charLayout.getBoundingBox(index)
        val width = bounds.right - bounds.left
        width.takeIf { it > 0f }?.times(3)
    } ?: 0f

    val usableWidth = fullWidth - reservedTail

    val startBuilder = CursorTextBuilder(text, charLayout) { it }
    val endBuilder = CursorTextBuilder(text, charLayout) { text.lastIndex - it }

    while (usableWidth - startBuilder.width - endBuilder.width > 0.0f) {
        val endPosition = endBuilder.getEndPosition()

        // The end side takes its next character only while the start side is at least endPosition
        // wide and both still fit in usableWidth. Otherwise the start side is tried. This keeps
        // the halves near equal, with ties going to the end side.
        if (startBuilder.width >= endPosition && usableWidth - startBuilder.width - endPosition >= 0) {
            endBuilder.appendNextChar()
            continue
        }

        if (usableWidth - startBuilder.getEndPosition() - endBuilder.width >= 0) {
            startBuilder.appendNextChar()
            continue
        }

        // Neither side can take another character without exceeding usableWidth. Without this
        // break the loop would never end.
        break
    }

    val startText = startBuilder.typedText.trimEnd()
    // The end builder walks the text from the last index backwards, so its typed characters are
    // reversed to restore reading order. Whitespace next to the ellipsis is trimmed on both sides.
    val endText = endBuilder.typedText.reversed().trimStart()

    return "$startText$ellipsisText$endText"
}

@Preview
@Composable
private fun PreviewWrapTightText() {
    val text = remember {
        LoremIpsum(100).values.first().replace("\n", " ")
    }
    var visibleCharsCount by remember {
        mutableIntStateOf(24)
    }
    var boxWidth by remember {
        mutableFloatStateOf(200f)
    }

    Column {
        WrapTightText(
            text = text.take(visibleCharsCount),
            modifier = Modifier
                .widthIn(max = boxWidth.dp)
                .background(Color(0xFFB3E5FC))
                .padding(8.dp),
            fontSize = 20.sp,
            maxLines = 2,
        )

        Spacer(Modifier.height(8.dp))

        // Rendered under the same width and text as the composable above, for side-by-side
        // comparison.
        MiddleEllipsisText(
            text = text.take(visibleCharsCount),
            modifier = Modifier
                .widthIn(max = boxWidth.dp)
                .background(Color(0xFFFFCDD2))
                .padding(8.dp),
            fontSize = 20.sp,
            maxLines = 2,
        )

        Slider(
            value = visibleCharsCount.toFloat(),
            onValueChange = {
                visibleCharsCount = it.roundToInt()
            },
            valueRange = 2f..text.length.toFloat()
        )

        Slider(
            value = boxWidth,
            onValueChange = {
                boxWidth = it
            },
            valueRange = 40f..360f
        )
    }
}

@Preview(
    name = "WrapTightText - address tail preserved",
    showBackground = true,
)
@Composable
private fun PreviewWrapTightTextAddressTail() {
    Column(modifier = Modifier.padding(8.dp)) {
        WrapTightText(
            text = "Sample Orchard avenue 12",
            modifier = Modifier
                .widthIn(max = 140.dp)
                .background(Color(0xFFB3E5FC))
                .padding(4.dp),
            fontSize = 16.sp,
            maxLines = 2,
        )
    }
}
