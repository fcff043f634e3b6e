/*
 * Draws a TextIconState's text as a single-line label on the theme's warning color with 8dp
 * rounded corners, and gives a preview with a fixed sample.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.mixpanel.android.sessionreplay.extensions.mpReplaySensitive
import unnamed.AppTheme
import unnamed.TextIconState

@Preview
@Composable
fun PreviewTextIcon() {

    // The sample is held in a remembered MutableState so it matches the shape TextIconState takes.
    val state = remember { mutableStateOf<NativeText>(NativeText.Simple("42-34-62")) }

    TextIcon(TextIconState(state))
}

@Composable
fun TextIcon(
    state: TextIconState,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The NativeText is turned into characters with the current Context, so the same state can
    // resolve differently per configuration.
    val text = state.text.value.toCharSequence(context)

    // Nothing is drawn for empty text
    if (text.isNotEmpty()) {
        // The background is applied before padding, so the colored rounded area includes the 8dp
        // horizontal and 2dp vertical insets. mpReplaySensitive(true) marks the label as sensitive
        // for Mixpanel session replay. Text longer than one line is cut with an ellipsis.
        Text(
            modifier = modifier
                .background(AppTheme.colors.warning, RoundedCornerShape(8.dp))
                .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp)
                .mpReplaySensitive(true),
            color = AppTheme.colors.highlightBlack,
            text = text,
            letterSpacing = 0.8.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.typography.bodyBold,
        )
    }
}
