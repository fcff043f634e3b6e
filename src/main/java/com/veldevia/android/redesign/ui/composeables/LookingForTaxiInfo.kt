/*
 * Shows the taxi-search status as a full-width block with a status line, a progress bar and an ETA
 * line, stacked top to bottom. All three read observable values from the given state, so writing
 * to any of those values updates the block. Both text values are resolved into character sequences
 * through the current context.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.LookingForTaxiInfoState

@Composable
fun LookingForTaxiInfo(state: LookingForTaxiInfoState) {
    val context = LocalContext.current
    // Layout direction comes from isRTL() and is passed down to all children, so Start alignment
    // and start/end padding switch sides in right-to-left mode.
    val direction = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp)
                .background(AppTheme.colors.background)
                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With softWrap off, the status does not wrap at the block's width. It stays on one
            // line and ends in an ellipsis, and a second line appears only where the text itself
            // holds a line break.
            Text(
                modifier = Modifier.padding(bottom = 16.dp),
                text = state.statusText.value.toCharSequence(context),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                color = AppTheme.colors.textPrimary,
                maxLines = 2,
                style = AppTheme.typography.body,
            )

            // Progress is passed as a lambda, so its value is read when the bar is drawn. Values
            // run from 0 to 1; for example, 0.4f fills 40% of the track.
            LinearProgressIndicator(
                modifier = Modifier
                    .padding(1.dp)
                    .height(6.dp)
                    .fillMaxWidth(),
                progress = { state.progress.value },
                color = AppTheme.colors.accent,
                trackColor = AppTheme.colors.track,
            )

            Text(
                modifier = Modifier.padding(top = 9.dp),
                text = state.etaText.value.toCharSequence(context),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                color = AppTheme.colors.secondaryText,
                style = AppTheme.typography.caption,
                maxLines = 1,
            )
        }
    }
}

@Preview
@Composable
fun PreviewLookingForTaxiInfo() {
    // remember keeps this single state object across preview recompositions instead of building a
    // new one each time.
    val state = remember {
        LookingForTaxiInfoState(
            mutableStateOf(NativeText.Simple("Waiting for a driver to accept your ride from his daddy..")),
            mutableStateOf(NativeText.Simple("ETA: 16min")),
            mutableStateOf(0.4f)
        )
    }

    LookingForTaxiInfo(state)
}
