/*
 * Renders a future order's date block: a title-styled date line, then a row holding an optional
 * time-offset caption and an optional globe icon with a time-zone caption. Each text comes from
 * the state's NativeText values and is resolved to characters through the current context. Reading
 * each value during composition ties recomposition to changes in that value. A preview shows the
 * block with sample strings.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.FutureOrderDateState

/**
 * The caller's modifier comes first in the chain, before the primary background and full width, so
 * any padding it carries sits outside the background.
 */
@Composable
fun FutureOrderDateComponent(
    state: FutureOrderDateState,
    modifier: Modifier,
) {

    // toCharSequence needs this context to turn each NativeText into displayable characters.
    val context = LocalContext.current

    Column(
        modifier = modifier
            .background(AppTheme.colors.backgroundPrimary())
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = state.date.value.toCharSequence(context),
            color = AppTheme.colors.textPrimary(),
            style = AppTheme.typography.title()
        )

        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each piece is shown only when it resolves to a non-empty string. The offset is
            // resolved twice per composition, once for this check and once for display.
            if (state.timeOffset.value.toCharSequence(context).isNotEmpty()) {
                Text(
                    text = state.timeOffset.value.toCharSequence(context),
                    modifier = Modifier.padding(end = 8.dp),
                    color = AppTheme.colors.textPrimary(),
                    style = AppTheme.typography.caption()
                )
            }
            // The globe icon and the zone text appear or disappear together. The icon has an empty
            // content description and is centred vertically, while the texts stay top-aligned.
            if (state.timeZone.value.toCharSequence(context).isNotEmpty()) {
                Image(
                    painter = painterResource(R.drawable.ic_social_globe),
                    contentDescription = "",
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically)
                )
                Text(
                    text = state.timeZone.value.toCharSequence(context),
                    modifier = Modifier.padding(start = 4.dp),
                    color = AppTheme.colors.textPrimary(),
                    style = AppTheme.typography.caption()
                )
            }
        }
    }
}

/**
 * The lint suppression covers the calls to mutableStateOf without remember, which this preview
 * makes only to feed sample values.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun FutureOrderDateComponentPreview() {
    FutureOrderDateComponent(
        state = FutureOrderDateState(
            date = mutableStateOf(value = NativeText.Simple("Wed, Jun 10, 15:30")),
            timeOffset = mutableStateOf(value = NativeText.Simple("30 min after landing")),
            timeZone = mutableStateOf(value = NativeText.Simple("London, UK time zone")),
        ),
        modifier = Modifier.Companion.padding(24.dp)
    )
}
