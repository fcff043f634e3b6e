/*
 * Draws one list row for an upcoming order: an icon on the left, a title, and an optional second
 * line with content text and a rounded flight-status chip. All values are read through the
 * `.value` of the state holders in `FutureOrderListItemState`, so the row redraws when those
 * change. The two previews build that state directly, one with sample text and one with empty
 * optional fields.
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
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.FutureOrderListItemState

@Composable
fun FutureOrderListItem(state: FutureOrderListItemState) {

    // The context turns each `NativeText` into a `CharSequence` and is also passed to `openLink`
    // when a link is tapped.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .background(AppTheme.colors.backgroundPrimary())
            .fillMaxWidth()
            .padding(start = 24.dp, end = 16.dp, top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // The row aligns children to the top, but the icon overrides this and centers itself
        // vertically against the text column. Its content description is an empty string.
        Image(
            painter = painterResource(id = state.icon.value),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 18.dp)
                .size(24.dp)
                .align(Alignment.CenterVertically)
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = state.title.value.toCharSequence(context),
                color = AppTheme.colors.textPrimary(),
                style = AppTheme.typography.paragraphMedium()
            )

            // A null `content` holder value gives null here, which the blank checks below treat
            // like blank text.
            val content = state.content.value?.toCharSequence(context)

            val flightStatus = state.flightStatus.value?.toCharSequence(context)

            // The second line is added only if either text is non-blank. With both null or blank,
            // the row shows just the icon and title.
            if (!content.isNullOrBlank() || !flightStatus.isNullOrBlank()) {
                Row(
                    modifier = Modifier.padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The `content` check decides whether this text appears. When `linkMedia` is
                    // present, though, the displayed text comes from `linkMedia` and not from
                    // `content`; `content` is only shown as the fallback.
                    if (!content.isNullOrBlank()) {
                        // Falls back to plain text when there is no link media
                        Text(
                            text = state.linkMedia.value?.let { linkMedia ->
                                linkMedia.toClickableAnnotatedString {
                                    // Tapping the clickable span opens the link with two fixed
                                    // `true` flags, plus the click event and open target taken
                                    // from the state.
                                    linkMedia
                                        .openLink(
                                            context,
                                            true,
                                            true,
                                            linkClickEvent = state.linkClickEvent,
                                            openTarget = state.linkOpenTarget
                                        )
                                }
                            } ?: AnnotatedString(content),
                            color = AppTheme.colors.textSecondary(),
                            style = AppTheme.typography.paragraphXsmall()
                        )
                    }
                    // The chip shows the status in upper case, so "Landed" appears as "LANDED".
                    if (!flightStatus.isNullOrBlank()) {
                        // Modifier order matters: the first padding sits outside the background as
                        // an 8dp gap from the content text, while the padding after `background`
                        // sits inside the rounded chip.
                        Text(
                            text = flightStatus.uppercase(),
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .background(
                                    color = AppTheme.colors.backgroundSecondary(),
                                    shape = RoundedCornerShape(CornerSize(6.dp))
                                )
                                .align(Alignment.CenterVertically)
                                .padding(start = 6.dp, end = 6.dp, top = 1.dp, bottom = 2.dp),
                            color = AppTheme.colors.textPrimary(),
                            style = AppTheme.typography.infoMedium()
                        )
                    }
                }
            }
        }
    }
}


/**
 * The lint check is suppressed because the preview builds its `mutableStateOf` holders without
 * `remember`, so each recomposition creates fresh state.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun FutureOrderListItemPreview() {
    FutureOrderListItem(
        state = FutureOrderListItemState(
            title = mutableStateOf(NativeText.Simple("Live flight tracking")),
            content = mutableStateOf(NativeText.Simple("BA164")),
            flightStatus = mutableStateOf(NativeText.Simple("Landed")),
            icon = mutableStateOf(R.drawable.ic_object_airplane)
        )
    )
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun FutureOrderListItemNoContentPreview() {
    // Both optional texts come from `NativeText.empty()`, and the icon reuses the airplane
    // drawable from the first preview.
    val state = FutureOrderListItemState(
        title = mutableStateOf(NativeText.Simple("Live flight tracking")),
        content = mutableStateOf(NativeText.empty()),
        flightStatus = mutableStateOf(NativeText.empty()),
        icon = mutableStateOf(R.drawable.ic_object_airplane)
    )
    // Unlike the first preview, this one wraps the item in `GettThemePreview` before rendering it.
    GettThemePreview {
        FutureOrderListItem(state = state)
    }
}
