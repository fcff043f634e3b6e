/*
 * Draws a counter picker from a CounterPickerState: a header with a title and a done action, a
 * left-to-right row of minus button, number and plus button, and an optional note below. The
 * state's currentPick and pickerRange are read while composing, to pick the button tints and the
 * clamped number shown. The button clicks write currentPick back, and the done action only reads
 * it. Each button first clamps currentPick into pickerRange and then steps from that shown value,
 * so a count outside the range is corrected on the first accepted press. The preview starts from a
 * count below its range to show that case.
 */
package com.veldevia.android.redesign.ui.composeables

import android.util.Range
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.CounterPickerState

/**
 * This picker is driven entirely by CounterPickerState. Both buttons write count directly, and
 * onDone is called only from the action text.
 */
@Composable
fun CounterPicker(
    modifier: Modifier = Modifier,
    state: CounterPickerState
) {
    // Background comes before the bottom padding, so the surface colour and its rounded top
    // corners also fill the 16dp padding area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            )
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Title and action share one Box: the title is centred and the action is pinned to the
        // end, so both sit on the same header line.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 18.dp, end = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .align(alignment = Alignment.Center),
                text = state.counterTitle.value.toCharSequence(LocalContext.current),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body,
            )

            // The action passes the count clamped to the range, the value shown. With count 0 in
            // range 4..8 it reports 4.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .align(alignment = Alignment.CenterEnd)
                    .clickable(onClick = { state.onDone.invoke(state.pickerRange.value.clamp(state.currentPick.value)) }),
                text = state.doneActionText.value.toCharSequence(LocalContext.current),
                color = AppTheme.colors.accent,
                style = AppTheme.typography.body,
            )
        }

        // Forcing LTR keeps minus on the left and plus on the right even in a right-to-left
        // locale, matching the direction the numbers move.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The first padding sets an outer margin outside the rounded control background, and
            // the second insets the buttons and number by 10dp inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 20.dp, vertical = 18.dp)
                    .background(
                        color = AppTheme.colors.controlBackground,
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                // Both values are read once here and feed the two tints and the shown index below.
                val count = state.currentPick.value
                val range = state.pickerRange.value

                // The disabled tint appears when count is at or beyond the bound, so a count of 0
                // below 4 tints minus as disabled, as the shown "4" is the minimum.
                val minusTint = if (range.lower != null && count <= range.lower) {
                    AppTheme.colors.iconDisabled
                } else {
                    AppTheme.colors.iconEnabled
                }

                // Mirrors the minus check at the upper bound: with range 4..8, a count of 8 or of
                // 12 tints plus as disabled.
                val plusTint = if (range.upper != null && count >= range.upper) {
                    AppTheme.colors.iconDisabled
                } else {
                    AppTheme.colors.iconEnabled
                }

                // The shown number is clamped into the range; count is corrected by the first step.
                // With count 0 and range 4..8 the text reads "4" while count stays 0.
                val index = if (state.currentPick.value < range.lower) {
                    range.lower
                } else if (state.currentPick.value > range.upper) {
                    range.upper
                } else {
                    state.currentPick.value
                }

                // Range.clamp limits the count to the inclusive bounds before stepping. With range
                // 4..8, count 6 becomes 5, count 4 stays 4 because 3 < 4, and count 12 is shown as
                // 8 and becomes 7.
                Image(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            color = AppTheme.colors.controlBackground,
                            shape = RoundedCornerShape(12.dp),
                        )
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(withRipple = false, onClick = {
                            val shown = state.pickerRange.value.clamp(state.currentPick.value)
                            if (shown - 1 >= state.pickerRange.value.lower) {
                                // A step is taken from the shown number, only if the result stays
                                // at or above lower. From count 0 with lower 4, minus does nothing.
                                state.currentPick.value = shown - 1
                            }
                        }),
                    painter = painterResource(R.drawable.ic_operation_minus),
                    contentDescription = "minus",
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(minusTint),
                )

                // weight(1f) gives the number all the width left between the two 48dp buttons. It
                // shows the clamped index, not the raw count.
                Text(
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(alignment = Alignment.CenterVertically)
                        .weight(1f),
                    textAlign = TextAlign.Center,
                    text = index.toString(),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.counter,
                )

                // Plus steps from the clamped value too. With range 4..8 and count 12, the shown 8
                // would become 9, which exceeds upper, so count stays 12 while "8" is displayed.
                // Only minus or the done action then yields an in-range value.
                Image(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            color = AppTheme.colors.controlBackground,
                            shape = RoundedCornerShape(12.dp),
                        )
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(withRipple = false, onClick = {
                            val shown = state.pickerRange.value.clamp(state.currentPick.value)
                            if (shown + 1 <= state.pickerRange.value.upper) {
                                // A step is taken from the shown number, only if the result stays
                                // at or below upper. From count 0 with range 4..8, plus shows 5.
                                state.currentPick.value = shown + 1
                            }
                        }),
                    painter = painterResource(R.drawable.ic_operation_plus),
                    contentDescription = "plus",
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(plusTint),
                )
            }
        }

        // The note row is left out entirely when note equals NativeText.EMPTY, so no caption
        // padding is added.
        if (state.note.value != NativeText.EMPTY) {
            // CenterHorizontally overrides the Column's Start alignment for this text alone.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = 28.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                text = state.note.value.toCharSequence(LocalContext.current),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption,
            )
        }
    }
}

/**
 * With count 0 and range 4..8, the preview shows "4", tints minus as disabled because 0 <= 4, and
 * keeps plus enabled because 0 < 8.
 */
@Preview
@Composable
fun PreviewCounterPicker() {
    // apply sets every field on a fresh state before it is passed to CounterPicker, so the first
    // composition already sees these values.
    val state = CounterPickerState().apply {
        this.counterTitle.value = "Number of passengers".toNativeText()
        this.doneActionText.value = "Done".toNativeText()
        this.currentPick.value = 0
        // Both bounds of android.util.Range are inclusive, so 4 and 8 are both reachable picks.
        this.pickerRange.value = Range(4, 8)
        this.note.value = "If a large vehicle isn\u2019t available, you might get two standard vehicles instead.".toNativeText()
    }

        GettThemePreview {
            CounterPicker(
                state = state
            )
        }
}
