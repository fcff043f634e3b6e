/*
 * Shows a clickable, animated strip with a centred highlight title, and sets the strip's height
 * from a dimension resource chosen by how many lines the title wraps to. The Text stores its
 * layout in textLayoutResult. An effect keyed on that result picks the matching dimension, saves
 * it as viewHeight for the Box, and passes the same pixel value to both callbacks. The title, the
 * visibility and the click handler all come from the HighlightsState, and hiding the strip reports
 * a real height of zero.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.pxToDp
import unnamed.AppTheme
import unnamed.GettFonts
import unnamed.HighlightsState

/**
 * View for showing the class highlights
 *
 * @param state [HighlightsState] The state items
 * @param onHeightChange the callback for the height change programmatically
 * @param onRealHeightChange the callback for the height of the view
 */
@Composable
fun ClassHighlights(
    state: HighlightsState,
    onHeightChange: ((Float) -> Unit)? = null,
    onRealHeightChange: ((Float) -> Unit)? = null
) {
    val context: Context = LocalContext.current
    // Holds the last measured title layout; each new layout restarts the height effect further
    // down.
    val textLayoutResult: MutableState<TextLayoutResult?> = remember { mutableStateOf(null) }
    // Starts at zero, so the Box has no height until the first layout result sets it.
    val viewHeight: MutableState<Dp> = remember { mutableStateOf(0.dp) }
    val resources: Resources = LocalResources.current
    val density = LocalDensity.current

    // Only onRealHeightChange is set to 0 when the strip hides; onHeightChange is not called here.
    LaunchedEffect(state.isVisible.value) {
        if (!state.isVisible.value) {
            onRealHeightChange?.invoke(0f)
        }
    }

    // On enter, the strip expands over 150 ms after a 100 ms delay, then fades in from 250 to 350
    // ms, once the expand has finished. On exit, it fades out in the first 100 ms and only then
    // shrinks, from 100 to 250 ms.
    androidx.compose.animation.AnimatedVisibility(
        visible = state.isVisible.value,
        enter = androidx.compose.animation.expandIn(androidx.compose.animation.core.tween(durationMillis = 150, easing = androidx.compose.animation.core.LinearEasing,
            delayMillis = 100)) + androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(durationMillis = 100, delayMillis = 250, easing = androidx.compose.animation.core.LinearEasing)),
        exit = androidx.compose.animation.shrinkOut(androidx.compose.animation.core.tween(durationMillis = 150, easing = androidx.compose.animation.core.LinearEasing,
            delayMillis = 100)) + androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(durationMillis = 100, delayMillis = 0, easing = androidx.compose.animation.core.LinearEasing))) {

        // Clicks are debounced, and a tap does nothing while state.onClick holds null.
        Box(
            modifier = Modifier.fillMaxWidth().height(viewHeight.value).background(AppTheme.colors.background).padding(start = 16.dp,
                end = 16.dp).gettClick(debounce = true, onClick = { state.onClick.value?.invoke() }),
            contentAlignment = Alignment.Center
        ) {
            // Capped at two lines with an ellipsis, so a longer title still reports at most two
            // lines.
            Text(
                text = state.title.value,
                style = TextStyle().copy(
                    fontSize = 12.sp,
                    fontFamily = GettFonts.fontFamily,
                    textDirection = androidx.compose.ui.text.style.TextDirection.Content,
                    platformStyle = androidx.compose.ui.text.PlatformTextStyle(includeFontPadding = false)
                ),
                color = AppTheme.colors.text,
                textAlign = TextAlign.Center,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                maxLines = 2,
                onTextLayout = {
                    textLayoutResult.value = it
                }
            )
        }

        // Runs again whenever a new layout result arrives, for example after the title text
        // changes.
        LaunchedEffect(textLayoutResult.value) {
            textLayoutResult.value?.let {
                // Save the real size of height
                val heightPx = when (it.lineCount) {
                    // getDimension returns pixels. One line picks the single-line height, two
                    // lines pick the two-line height, and any other count falls to the three-line
                    // height.
                    1 -> resources.getDimension(R.dimen.drawer_class_highlights_view_single_line_height)
                    2 -> resources.getDimension(R.dimen.drawer_class_highlights_view_two_line_height)
                    else -> resources.getDimension(R.dimen.drawer_class_highlights_view_three_line_height)
                }

                // The Box height needs Dp, while both callbacks below receive the raw pixel value.
                viewHeight.value = with(density) { heightPx.toDp() }

                onHeightChange?.invoke(heightPx)
                onRealHeightChange?.invoke(heightPx)
            }
        }
    }
}

@Composable
@Preview
private fun PricingClassHighlightsPreview() {
    // The preview state sets only the title and visibility, and starts visible.
    ClassHighlights(
        remember {
            HighlightsState(
                title = mutableStateOf("title"),
                isVisible = mutableStateOf(true)
            )
        }
    )
}
