/*
 * Lays out the ride-request sheet as one top-aligned column built from a
 * RideRequestBottomSheetState, drawing its parts in a fixed order: header, share code, route, car
 * lines, quick notes and disclaimer. Every text is a state value turned into displayable text with
 * the composition's context. The optional parts are skipped through null checks or emptiness
 * checks, and the gap before each one sits inside that check, so a missing part leaves no blank
 * space. The share-code block is the exception: it has no such check and renders on every sheet.
 * The only state the sheet reads and acts on is the code's hidden flag, paired with the toggle
 * callback.
 */
package com.veldevia.android.redesign.ui.riderequest.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.route.compose.RouteView
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.RideRequestBottomSheetState

/**
 * The ride-request sheet: the header, the ride code the rider shows the driver (with its show/hide
 * button when offered), the route, the car's info lines, the chosen quick notes and the disclaimer
 * at the bottom. Parts whose state is null or empty are left out.
 */
@Composable
internal fun RideRequestBottomSheet(state: RideRequestBottomSheetState) {
    // The context is read once and passed to every toCharSequence call and to RouteView, so all
    // texts resolve against the current composition's resources.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        state.headerState?.let { header ->
            Text(
                modifier = Modifier.padding(horizontal = 16.dp),
                text = header.title.toCharSequence(context),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.headline,
            )
            // The subtitle is optional; when it is null, the title is followed directly by the
            // 16dp gap.
            header.subtitle?.let { subtitle ->
                Text(
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp),
                    text = subtitle.toCharSequence(context),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body,
                )
            }
            // This gap is added only when a header exists, so without one the share-code caption
            // starts at the column's 16dp top padding.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // The share-code state is read without a null check, so the caption and code row are
        // always drawn.
        val shareCode = state.shareCodeState
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = shareCode.shareCodeDisclaimer.toCharSequence(context),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.caption,
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the code take all the width the 24dp button leaves, which pushes the
            // button to the row's end; without the button, the code fills the whole row.
            Text(
                modifier = Modifier.weight(1f),
                text = shareCode.obfuscatedCode.toCharSequence(context),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title,
            )
            // The button shows what a tap does: reveal the code while it is hidden, hide it
            // otherwise.
            if (shareCode.showVisibilityButton) {
                // isHidden is read during composition, so whenever its value changes this image
                // recomposes and swaps between the two icons.
                Image(
                    painter = painterResource(
                        if (shareCode.isHidden.value) R.drawable.ic_operation_visibility_on
                        else R.drawable.ic_operation_visibility_off
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { shareCode.onVisibilityToggle() },
                    colorFilter = ColorFilter.tint(AppTheme.colors.iconPrimary),
                )
            }
        }

        // The spacer sits inside let, so a null route adds no gap before the car lines.
        state.routeState?.let { route ->
            Spacer(modifier = Modifier.height(16.dp))
            RouteView(state = route, context = context)
        }

        // The emptiness check comes before the spacer so that an empty list adds no 16dp gap. Each
        // entry becomes its own Text, with no space between lines.
        if (state.rideCarInfo.isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            state.rideCarInfo.forEach { line ->
                Text(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    text = line.toCharSequence(context),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body,
                )
            }
        }

        // The selected notes are turned into a single text. isNotBlank drops a result that is
        // empty or only whitespace; for example, "  " draws nothing.
        val quickNotes = state.selectedQuickNoteIds.toCharSequence(context)
        if (quickNotes.isNotBlank()) {
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                text = quickNotes,
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body,
            )
        }

        state.disclaimerState?.let { disclaimer ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 8dp spacer is inside the icon's let, so without an icon the disclaimer text
                // starts right at the row's 16dp start padding.
                disclaimer.icon?.let { icon ->
                    Image(
                        painter = painterResource(icon),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.iconSecondary),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                Text(
                    text = disclaimer.text.toCharSequence(context),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption,
                )
            }
        }
    }
}
