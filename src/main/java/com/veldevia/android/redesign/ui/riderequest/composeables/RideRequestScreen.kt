/*
 * Shows a ride request screen only when the state is an active request; the empty state draws
 * nothing. An active request becomes a vertically scrolling column of header logo, title,
 * subtitle, explanation rows and an accessibility disclaimer. Layout direction comes from
 * DeviceUtils.isRtl() and is provided to all of it. Each NativeText is resolved with the
 * LocalContext, which is read once and passed to every helper. While the bottom sheet is expanded,
 * a full-size clickable Surface is added after the column, and tapping it collapses the sheet.
 */
package com.veldevia.android.redesign.ui.riderequest.composeables

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.hasText
import com.veldevia.android.redesign.extentions.toCharSequence as resolveText
import com.veldevia.android.redesign.extentions.NativeText.Simple as nativeTextOf
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.DeviceUtils
import unnamed.ExplanationItem
import unnamed.RideRequestLogo

@Suppress("TestFunctionName")
@Composable
internal fun RideRequestScreen(state: RideRequestScreenState) {
    when (state) {
        is RideRequestScreenState.ActiveRequest -> DataState(state)
        // The empty state composes nothing, so no scroll state or layout direction is set up for
        // it.
        RideRequestScreenState.EmptyScreenState -> Unit
    }
}

@Composable
private fun DataState(state: RideRequestScreenState.ActiveRequest) {
    val context = LocalContext.current
    // The direction is set from the device check instead of being inherited, so every start
    // padding and Alignment.Start below flips to the right edge in RTL.
    val direction = if (DeviceUtils.isRtl()) LayoutDirection.Rtl else LayoutDirection.Ltr
    // The scroll state is remembered, so the scroll position survives recomposition of this
    // screen.
    val scrollableState = rememberScrollState()
    CompositionLocalProvider(
        LocalLayoutDirection provides direction
    ) {
        Column(
            modifier = Modifier.verticalScroll(scrollableState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HeaderLogo(state.logo, context)
            HeaderTitle(state.title, context)
            HeaderSubtitle(state.subtitle, context)
            // Gaps, for two explanations: 26dp after the subtitle, then 18dp after each row, so an
            // 18dp gap also comes before the disclaimer.
            Spacer(modifier = Modifier.height(26.dp))
            state.explanations.forEach { explanation ->
                Explanation(explanation, context)
                Spacer(modifier = Modifier.height(18.dp))
            }
            AccessibilityDisclaimer(state.accessibilityDisclaimer, context)
            // This trailing space adds 240dp to the scroll range, so the disclaimer can scroll at
            // least that far up from the bottom of the viewport.
            Spacer(modifier = Modifier.height(240.dp))
        }

        // The overlay exists only while the sheet value is Expanded; in any other value nothing
        // covers the column.
        if (state.bottomSheetState.valueState.value == BottomSheetValue.Expanded) {
            val bgColor = AppTheme.colors().surface
            // Filled with the theme surface colour, empty of content; its click sends Collapsed to
            // the sheet state, which is the only way this screen changes that state.
            Surface(
                onClick = {
                    state.bottomSheetState.onValueChange(BottomSheetValue.Collapsed)
                },
                modifier = Modifier.fillMaxSize(),
                color = bgColor,
            ) {}
        }
    }
}

@Composable
private fun AccessibilityDisclaimer(accessibilityDisclaimer: NativeText, context: Context) {
    // The disclaimer is resolved before the check, so an empty resolved text removes the whole
    // row, icon included.
    val disclaimer = accessibilityDisclaimer.resolveText(context)
    if (disclaimer.hasText()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                .semantics(mergeDescendants = true) {},
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The icon has no content description, and the row merges its descendants, so
            // accessibility reads only the disclaimer text as one node.
            Image(
                painter = painterResource(id = R.drawable.ic_vehicle_wheelchair),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors().textPrimary)
            )
            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = disclaimer,
                color = AppTheme.colors().textPrimary,
                style = AppTheme.typography().body,
            )
        }
    }
}

@Composable
private fun Explanation(explanation: ExplanationItem, context: Context) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp)
            .semantics(mergeDescendants = true) {},
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Unlike the disclaimer icon, this one carries a resolved description, which the merged
        // row reads together with the title and description.
        Image(
            modifier = Modifier.size(24.dp),
            painter = painterResource(id = explanation.iconRes),
            contentDescription = explanation.contentDescription.resolveText(context)
        )
        Column(
            modifier = Modifier.padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is always shown, even when it resolves to empty text.
            val text = explanation.title.resolveText(context)
            Text(
                text = text,
                color = AppTheme.colors().textSecondary,
                style = AppTheme.typography().caption,
            )
            val description = explanation.description.resolveText(context)
            // A blank description, whitespace included, drops the second line and its 4dp top
            // padding, leaving only the title beside the icon.
            if (description.isNotBlank()) {
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = description,
                    color = AppTheme.colors().textPrimary,
                    style = AppTheme.typography().label,
                )
            }
        }
    }
}

@Composable
private fun HeaderLogo(logo: RideRequestLogo, context: Context) {
    // A null or empty source uses the bundled drawable directly. Any other source is loaded by
    // Coil with a crossfade, and the same drawable is shown as the placeholder. Both cases fill
    // the width, capped at 142dp high.
    if (logo.source.isNullOrEmpty()) {
        Image(
            modifier = Modifier
                .heightIn(max = 142.dp)
                .fillMaxWidth(),
            painter = painterResource(id = com.veldevia.android.R.drawable.ic_ride_request_logo),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
        )
    } else {
        AsyncImage(
            modifier = Modifier
                .heightIn(max = 142.dp)
                .fillMaxWidth(),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            placeholder = painterResource(id = com.veldevia.android.R.drawable.ic_ride_request_logo),
            model = ImageRequest.Builder(context)
                .data(logo.source)
                .crossfade(true)
                .build(),
        )
    }

}

@Composable
private fun HeaderSubtitle(subtitle: NativeText, context: Context) {
    val text = subtitle.resolveText(context)
    // Blank subtitles, whitespace only included, are skipped entirely, so the title is followed
    // directly by the 26dp spacer.
    if (!text.isBlank()) {
        Text(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            text = text,
            color = AppTheme.colors().textPrimary,
            style = AppTheme.typography().body,
        )
    }
}

@Composable
private fun HeaderTitle(title: NativeText, context: Context) {
    // The title is shown with no emptiness check, so an empty title still takes its 16dp top
    // padding.
    val text = title.resolveText(context)
    Text(
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
        text = text,
        color = AppTheme.colors().textSecondary,
        style = AppTheme.typography().headline,
    )
}

/**
 * Sample active request with two explanation rows, a disclaimer and the default bottom sheet
 * state; it is not referenced by the composables shown here.
 */
private val previewState =
    RideRequestScreenState.ActiveRequest(
        title = NativeText.Simple("ניתן לקבל מונית רק בהמתנה בתור המוניות המורשות"),
        explanations = listOf(
            ExplanationItem(
                iconRes = R.drawable.ic_human_walk,
                title = NativeText.Simple("יש להתקדם לתור המוניות בקומה G"),
                description = NativeText.Simple("ביציאה פנו שמאלה, עקבו אחר השילוט")
            ),
            ExplanationItem(
                iconRes = R.drawable.ic_vehicle_taxi,
                title = NativeText.Simple("בהגיע תורכם נכוון אתכם למונית הפנויה בתור"),
                description = NativeText.Simple("הציגו את הקוד לנהג על מנת להתחיל בנסיעה")
            ),
        ),
        accessibilityDisclaimer = nativeTextOf("this is acc"),
        bottomSheetState = defaultBottomSheetState()
    )
