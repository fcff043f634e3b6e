/*
 * Renders a counter picker sheet driven by a CounterPickerState: a header with the title and an
 * optional done action, a row with minus and plus buttons around the current value, and a note.
 * The buttons read currentPick and pickerRange and write a new value back to currentPick. The
 * value is clamped to the range before it is shown or passed to onDone. The compact flag changes
 * paddings, title style and alignment, and moves the note from under the counter row into the
 * header. A preview builds a sample state whose pick lies outside its range.
 */
package com.veldevia.android.redesign.ui.additionalFields.counter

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.CounterPickerState
import unnamed.AppTheme

@Composable
internal fun CounterPicker(modifier: Modifier = Modifier, state: CounterPickerState, compact: Boolean = false) {
    // colorsReversed swaps these two colors, so the sheet and the inner counter box trade the
    // panel and app colors.
    val backgroundColor = if (state.colorsReversed) AppTheme.colors.panel else AppTheme.colors.app
    val counterBackgroundColor = if (state.colorsReversed) AppTheme.colors.app else AppTheme.colors.panel

    // Only the top corners are rounded. The bottom padding comes after the background, so it lies
    // inside the colored area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
            )
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title column and the done action share this Box. The column fills the width, and the
        // done text is placed over its end edge through CenterEnd. Compact mode uses 12dp top and
        // 16dp bottom padding; otherwise it uses 18dp top and none at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    top = if (compact) 12.dp else 18.dp,
                    bottom = if (compact) 16.dp else 0.dp,
                    start = 16.dp,
                    end = 16.dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center),
                horizontalAlignment = if (compact) Alignment.Start else Alignment.CenterHorizontally
            ) {

                // TextDirection.Content makes the title's direction follow its own characters
                // rather than the layout direction.
                Text(
                    text = state.counterTitle.value.toCharSequence(LocalContext.current),
                    modifier = Modifier.wrapContentSize(),
                    color = AppTheme.colors.textPrimary,
                    style = (if (compact) AppTheme.typography.navigation3 else AppTheme.typography.navigation1)
                        .copy(textDirection = TextDirection.Content),
                )

                // The note appears here only in compact mode. The check at the bottom of the sheet
                // uses the opposite compact test, so a non-empty note is shown in exactly one of
                // the two places.
                if (state.note.value != NativeText.EMPTY && compact) {
                    Text(
                        text = state.note.value.toCharSequence(LocalContext.current),
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(vertical = 4.dp, horizontal = 0.dp),
                        color = AppTheme.colors.textSecondary,
                        textAlign = TextAlign.Start,
                        style = AppTheme.typography.caption2.copy(textDirection = TextDirection.Content),
                    )
                }

            }


            // The done action appears only when its text resolves to a non-empty string. Tapping
            // it hands the pick, clamped to the picker range, to onDone.
            if (state.doneActionText.value.toCharSequence(LocalContext.current).isNotEmpty()) {
                // With the preview's pick of 0 and range 4 to 8, tapping this text passes 4 to
                // onDone.
                Text(
                    text = state.doneActionText.value.toCharSequence(LocalContext.current),
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterEnd)
                        .clickable(onClick = { state.onDone(state.pickerRange.value.clamp(state.currentPick.value)) }),
                    color = AppTheme.colors.textLink,
                    style = AppTheme.typography.navigation1,
                )
            }
        }

        // Forcing left-to-right keeps minus on the left and plus on the right, even under a
        // right-to-left locale.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            // The padding before the background leaves an outer margin around the rounded box. The
            // later padding(10.dp) insets the buttons inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        top = 18.dp,
                        bottom = 18.dp,
                        start = if (compact) 16.dp else 20.dp,
                        end = if (compact) 16.dp else 20.dp
                    )
                    .background(color = counterBackgroundColor, shape = RoundedCornerShape(12.dp))
                    .padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val current = state.currentPick.value
                val lowerBound = state.pickerRange.value.lower
                val upperBound = state.pickerRange.value.upper
                // Each icon is tinted disabled only when the shown (clamped) pick sits at that
                // bound.
                val minusImageColor =
                    if (lowerBound == null || current > lowerBound) AppTheme.colors.icon else AppTheme.colors.iconDisabled
                // Both tints test current as read from state. With pick 0 and range 4 to 8, minus
                // is tinted disabled because 0 is not above 4, and plus stays enabled because 0 is
                // below 8.
                val plusImageColor =
                    if (upperBound == null || current < upperBound) AppTheme.colors.icon else AppTheme.colors.iconDisabled
                // Displayed value is clamped to the picker range
                val currentPick = when {
                    // A pick below the range shows the lower bound, and one above it shows the
                    // upper bound. State is not written here: pick 0 in range 4 to 8 shows 4 while
                    // currentPick stays 0.
                    current < lowerBound -> lowerBound
                    current > upperBound -> upperBound
                    else -> current
                }

                // background draws the rounded tile. clip comes before gettClick, so whatever that
                // modifier draws stays inside the same corners.
                Image(
                    painter = painterResource(R.drawable.ic_operation_minus),
                    contentDescription = "minus",
                    modifier = Modifier
                        .size(48.dp)
                        .background(AppTheme.colors.panel, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick {
                            // Decrements the shown (clamped) pick and writes it back only if it
                            // stays at or above the lower bound, so tapping at the minimum does
                            // nothing.
                            val coercedCurrent = state.pickerRange.value.clamp(state.currentPick.value) - 1
                            // With pick 0 and range 4 to 8, the clamped value is 4, so minus
                            // yields 3. That fails this check and leaves the pick at 0.
                            if (coercedCurrent >= state.pickerRange.value.lower) {
                                state.currentPick.value = coercedCurrent
                            }
                        },
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(color = minusImageColor)
                )

                // weight(1f) gives the value all the width left between the two 48dp buttons, so
                // the centered text sits midway between them.
                Text(
                    text = currentPick.toString(),
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.navigation2
                )

                Image(
                    painter = painterResource(R.drawable.ic_operation_plus),
                    contentDescription = "plus",
                    modifier = Modifier
                        .size(48.dp)
                        .background(AppTheme.colors.panel, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick {
                            // Increments the shown (clamped) pick and writes it back only while it stays at
                            // or below the upper bound, so tapping at the maximum does nothing.
                            val coercedCurrent = state.pickerRange.value.clamp(state.currentPick.value) + 1
                            // From the same pick of 0, plus clamps to 4 and writes 5. The first
                            // tap therefore moves an out-of-range pick straight into the range.
                            if (coercedCurrent <= state.pickerRange.value.upper) {
                                state.currentPick.value = coercedCurrent
                            }
                        },
                    contentScale = ContentScale.Inside,
                    colorFilter = ColorFilter.tint(color = plusImageColor)
                )
            }
        }

        // In the non-compact layout, the note sits centered beneath the counter row, indented 28dp
        // on each side.
        if (state.note.value != NativeText.EMPTY && !compact) {
            Text(
                text = state.note.value.toCharSequence(LocalContext.current),
                modifier = Modifier
                    .wrapContentSize()
                    .padding(horizontal = 28.dp)
                    .align(Alignment.CenterHorizontally),
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption1
            )
        }

    }
}

@Preview
@Composable
private fun PreviewCounterPicker() {
    // The pick starts at 0, below the range 4 to 8, so the preview shows 4 with minus tinted
    // disabled. onDone is a no-op lambda held in remember, so the same instance survives
    // recomposition.
    val state = CounterPickerState(
        colorsReversed = true,
        onDone = remember { { _: Int -> } }
    ).apply {
        counterTitle.value = "Number of passengers".toNativeText()
        note.value =
            "If a large vehicle isn\u2019t available, you might get two standard vehicles instead.".toNativeText()
        currentPick.value = 0
        pickerRange.value = Range(4, 8)
        note.value =
            "If a large vehicle isn\u2019t available, you might get two standard vehicles instead.".toNativeText()
    }
    // Compact mode puts both the title and the note in the header, start-aligned.
    GettThemePreview {
        CounterPicker(
            state = state,
            compact = true
        )
    }
}
