package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit

private const val MIDDLE_ELLIPSIS = "\u2026"

/**
 * Text that, when it does not fit in the available width within [maxLines], keeps its start and its
 * end and replaces the middle with an ellipsis ("Terminal 3 Depa…Gate B12"). Text that fits is shown
 * unchanged. [color] and [fontSize], when specified, override [style].
 */
@Composable
fun MiddleEllipsisText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = 1,
) {
    val textMeasurer = rememberTextMeasurer()
    val mergedStyle = style.merge(TextStyle(color = color, fontSize = fontSize))
    BoxWithConstraints(modifier) {
        val maxWidth = constraints.maxWidth
        val shown = remember(text, mergedStyle, maxWidth, maxLines) {
            middleEllipsize(text) { candidate ->
                !textMeasurer.measure(
                    text = candidate,
                    style = mergedStyle,
                    maxLines = maxLines,
                    constraints = Constraints(maxWidth = maxWidth),
                ).hasVisualOverflow
            }
        }
        Text(text = shown, style = mergedStyle, maxLines = maxLines, overflow = TextOverflow.Clip)
    }
}

/**
 * The longest "head…tail" form of [text] that [fits] accepts (the head keeps the extra character
 * of an odd count); [text] itself when it fits, the bare ellipsis when nothing else does.
 */
internal fun middleEllipsize(text: String, fits: (String) -> Boolean): String {
    if (fits(text)) return text
    var low = 0
    var high = text.length - 1
    var best = MIDDLE_ELLIPSIS
    // Binary search on the number of characters kept around the ellipsis.
    while (low <= high) {
        val kept = (low + high) / 2
        val candidate = text.take((kept + 1) / 2) + MIDDLE_ELLIPSIS + text.takeLast(kept / 2)
        if (fits(candidate)) {
            best = candidate
            low = kept + 1
        } else {
            high = kept - 1
        }
    }
    return best
}
