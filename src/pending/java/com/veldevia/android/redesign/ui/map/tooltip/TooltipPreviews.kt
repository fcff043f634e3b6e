/*
 * Compose previews for map marker tooltips. Two private-or-internal grid helpers take a lambda
 * that draws one tooltip for a given TooltipDirection and call it once per placement.
 * DirectionGrid places eight directions around a blank centre, and DiagonalDirectionGrid places
 * the four diagonals around red dots. The internal vals wrap a grid or a single tooltip in padding
 * and are exposed as composable lambdas for reuse inside the module. The private @Preview
 * functions wrap their content in the preview theme for the IDE preview renderer. No state is
 * shared, so each preview can be rendered on its own and in any order.
 */
package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.R

import unnamed.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.gettdesign.theme.GettThemePreview

/**
 * Lays out one tooltip per [TooltipDirection] in a 3x3 grid, with the centre cell left
 * blank where the pin sits. Callers pass the tooltip variant under test via [tooltip].
 */
@Composable
internal fun DirectionGrid(tooltip: @Composable (TooltipDirection) -> Unit) {
    // The Box pins the column to its top centre whenever the Box is given more room than the grid
    // needs.
    Box(contentAlignment = Alignment.TopCenter) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Row 1: LEFT_UP, UP, RIGHT_UP
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each cell's alignment points toward the centre cell. The top row aligns to the
                // bottom edge, the left column to the end edge and the right column to the start
                // edge.
                Box(contentAlignment = Alignment.BottomEnd) { tooltip(TooltipDirection.LEFT_UP) }
                Box(contentAlignment = Alignment.BottomCenter) { tooltip(TooltipDirection.UP) }
                Box(contentAlignment = Alignment.BottomStart) { tooltip(TooltipDirection.RIGHT_UP) }
            }
            // Row 2: LEFT, blank (pin), RIGHT
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The middle row holds only the two horizontal directions; UP and DOWN come from
                // the rows above and below.
                Box(contentAlignment = Alignment.CenterEnd) { tooltip(TooltipDirection.LEFT) }
                // A zero-width Spacer still counts as a child for spacedBy(12.dp), which inserts
                // 12dp between each pair of neighbours. With three children there are two gaps, so
                // LEFT and RIGHT end up 24dp apart rather than 12dp.
                Spacer(Modifier.width(0.dp)) // centre slot occupied by the pin
                Box(contentAlignment = Alignment.CenterStart) { tooltip(TooltipDirection.RIGHT) }
            }
            // Row 3: LEFT_DOWN, DOWN, RIGHT_DOWN
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The bottom row mirrors the top one, aligning toward the top edge so that these
                // tooltips also face the centre cell.
                Box(contentAlignment = Alignment.TopEnd) { tooltip(TooltipDirection.LEFT_DOWN) }
                Box(contentAlignment = Alignment.TopCenter) { tooltip(TooltipDirection.DOWN) }
                Box(contentAlignment = Alignment.TopStart) { tooltip(TooltipDirection.RIGHT_DOWN) }
            }
        }
    }
}

/**
 * Optimal pickup tooltip, all defaults apart from the primary line.
 */
internal val gridOptimalPickup: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // The lambda changes only the direction, so all eight cells render the same content; the
        // padding adds 40dp on every side of the grid.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "Optimal pickup",
            )
        }
    }
}

/**
 * My location tooltip, using theme colours for border, dot and highlight.
 */
internal val gridMyLocation: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // The AppTheme colours are read inside the composable lambda, so they resolve from
        // whichever AppTheme is active where the grid is composed. Border and dot share the same
        // accent.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "My location",
                border = AppTheme.colors.markerAccent,
                dot = AppTheme.colors.markerAccent,
                highlightColor = AppTheme.colors.markerHighlight,
            )
        }
    }
}

/**
 * Address card — plain.
 */
internal val gridPlainPickup: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // This is the baseline address card: one bold primary line, with no secondary line and no
        // highlight.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "1 Main St",
                labelPrimaryBold = true,
            )
        }
    }
}

/**
 * Address card — with a secondary line.
 */
internal val gridAptPickup: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // This differs from the plain card only by the secondary line, which makes it easy to
        // compare the extra row's height and spacing.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "1 Main St",
                secondary = "Apt 4B",
                labelPrimaryBold = true,
            )
        }
    }
}

/**
 * Address card — pickup for someone else, with its own badge icon.
 */
internal val gridPickupSomeoneElse: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // The highlight gives its tint as a theme attribute id rather than a colour, and adds a
        // custom icon next to the badge text.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "1 Main St",
                highlight = LabelData(
                    text = "Pickup",
                    tintAttr = R.attr.iconInteractive,
                    icon = LabelIconOrderForSomeOneElse,
                ),
                labelPrimaryBold = true,
            )
        }
    }
}

/**
 * Address card — destination with ETA and secondary line.
 */
internal val gridDestination8Min: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // This combines all three text slots: a bold primary line, a secondary line and an
        // informative-tinted highlight carrying the ETA text.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "1 Main St",
                secondary = "Apt 4B",
                highlight = LabelData(
                    text = "Destination · 8 min",
                    tintAttr = R.attr.iconInformative,
                ),
                labelPrimaryBold = true,
            )
        }
    }
}

/**
 * Suggested pickup with a "GPS" badge; primary line in regular weight.
 */
internal val gridSuggestedPickup: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // labelPrimaryBold is set to false explicitly, to contrast with the address cards above
        // that pass true.
        DirectionGrid { dir ->
            MarkerTooltip(
                direction = dir,
                primary = "Suggested pickup",
                highlight = LabelData(
                    text = "GPS",
                    tintAttr = R.attr.iconInteractive,
                ),
                labelPrimaryBold = false,
            )
        }
    }
}

/**
 * Long-address overflow case: primary / secondary / ETA at maximum length to scrutinize
 * ellipsis + padding.
 *
 * Single tooltip rendered top-start (no 3x3 grid: this is about width constraints).
 */
internal val longAddressTooltip: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // A single LEFT_UP tooltip replaces the grid, so only the width of the surrounding Box
        // limits how far each long line can extend before it is cut.
        MarkerTooltip(
            direction = TooltipDirection.LEFT_UP,
            primary = "A very long street address that should ellipsize gracefully",
            secondary = "Building B, apartment 4B, floor 17",
            labelPrimaryBold = true,
            highlight = LabelData(
                text = "Destination · 18 min",
                tintAttr = R.attr.iconInformative,
            ),
        )
    }
}

/**
 * Terminal case: multi-line primary text with a badge.
 */
internal val terminalTooltip: @Composable () -> Unit = {
    Box(Modifier.padding(40.dp)) {
        // multiline = true lets the primary text wrap instead of staying on one line; the
        // direction stays LEFT_UP, as in the long-address case.
        MarkerTooltip(
            direction = TooltipDirection.LEFT_UP,
            primary = "Terminal 3, Gate 23, 2nd floor",
            multiline = true,
            highlight = LabelData(
                text = "Taxi line",
                tintAttr = R.attr.iconInformative,
            ),
        )
    }
}

// ---- CenterTooltip variants (side x copy) ----------------------------------
//
// Each fills the full preview area. Visual only: no dots, callouts, hosts, or
// controllers are exercised here.

// Regular pickup bubble: primary address + the "Pickup" badge + the tappable
// "Tap to change pickup" hint.
internal val centerPickupWithHint: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
        // Among the center* vals, only this one passes tapHint, so it is the only one showing the
        // tappable hint.
        CenterTooltip(
            side = CenterTipSide.RIGHT,
            primary = "1 Main St",
            labelBadge = LabelData("Pickup", R.attr.iconInteractive),
            tapHint = "Tap to change pickup",
        )
    }
}

/** Same bubble anchored to the LEFT side of the dot (the other opposite-edge variant). */
internal val centerPickupLeft: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
        // This keeps the text and badge of the previous variant but flips side to LEFT and drops
        // tapHint.
        CenterTooltip(
            side = CenterTipSide.LEFT,
            primary = "1 Main St",
            labelBadge = LabelData("Pickup", R.attr.iconInteractive),
        )
    }
}

// Neutral / read-only case (no badge, no hint).
internal val centerReadOnlyPickup: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
        // This is the only center* variant that passes interactive = false; it also passes neither
        // a badge nor a hint.
        CenterTooltip(
            side = CenterTipSide.RIGHT,
            primary = "Read-only pickup",
            interactive = false,
        )
    }
}

// "Use my location" + the "My location" badge.
internal val centerUseMyLocation: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
        // This uses the same RIGHT side and interactive tint as the pickup bubble, with different
        // primary and badge text.
        CenterTooltip(
            side = CenterTipSide.RIGHT,
            primary = "Use my location",
            labelBadge = LabelData("My location", R.attr.iconInteractive),
        )
    }
}

// "Optimal pickup" + the "Suggested" badge (iconBrand).
internal val centerOptimalPickup: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
        // The badge tint comes from the iconBrand attribute here, while every other center badge
        // in this file uses iconInteractive.
        CenterTooltip(
            side = CenterTipSide.RIGHT,
            primary = "Optimal pickup",
            labelBadge = LabelData("Suggested", R.attr.iconBrand),
        )
    }
}

/** Lays out a tooltip in each of the four diagonal directions around a marker dot. */
@Composable
private fun DiagonalDirectionGrid(tooltip: @Composable (TooltipDirection) -> Unit) {
    // There are two rows, each laid out as [tooltip, dot, tooltip] with 24dp gaps. Vertical
    // centring in each row lines the dot up with the middle of the tooltips beside it.
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The upper row takes the two "UP" diagonals and the lower row the two "DOWN" ones, so
            // the lambda runs four times per grid.
            tooltip(TooltipDirection.LEFT_UP)
            MarkerDot()
            tooltip(TooltipDirection.RIGHT_UP)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tooltip(TooltipDirection.LEFT_DOWN)
            MarkerDot()
            tooltip(TooltipDirection.RIGHT_DOWN)
        }
    }
}

/**
 * MarkerDot draws a 12dp square filled with Color.Red. size() comes before background(), so the
 * fill covers exactly 12x12dp.
 */
@Composable
private fun MarkerDot() {
    Box(
        modifier = Modifier
            .size(12.dp)
            .background(Color.Red),
    )
}

/**
 * 0xFFEEEEEE is an opaque ARGB light grey, which shows the tooltip edges and shadows against a
 * non-white canvas.
 */
@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Simple_AllDirections() = GettThemePreview {
    // Each diagonal gets a SimpleTooltip with both a title and a subtitle.
    DiagonalDirectionGrid { direction ->
        SimpleTooltip(
            direction = direction,
            title = "ąĪą╗ąŠą▓ąŠ ąĘą░ 6 ą║ąŠąŠčĆą┤ąĖąĮą░čéąŠčĆą░",
            subtitle = "ąōąŠčĆąŠą┤, ąŻą╗ąĖčåą░, ąöčŖčĆąČą░ą▓ą░",
        )
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_UserLocation_AllDirections() = GettThemePreview {
    // UserLocationTooltip is given only a title, so this shows the single-line layout in each
    // diagonal.
    DiagonalDirectionGrid { direction ->
        UserLocationTooltip(
            direction = direction,
            title = "ąÜą░ąĮčåčÅšéčŗ ąĮąĖ ą┐ąŠ ą║ąŠąĮčéčĆą╗ąĖčĆą░čéąŠčĆą░, ąŻą╗ąĖčåą░ ą¦ąŠą▓ą░ąĮąĖąĮąŠ, 58",
        )
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_WithLabelAndSubtitle() = GettThemePreview {
    // The confirmation previews cover the subtitle/label combinations with the edit action shown;
    // the last two turn showEditAction off.
    ConfirmationTooltip(
        title = "Mall of Jerusalem",
        subtitle = "Jerusalem - City Center, IL",
        showEditLabel = true,
        showEditAction = true,
    )
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_WithLabel() = GettThemePreview {
    // subtitle is passed as null explicitly, so the tooltip is drawn with the label but without a
    // subtitle line.
    ConfirmationTooltip(
        title = "Mall of Jerusalem",
        subtitle = null,
        showEditLabel = true,
        showEditAction = true,
    )
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_WithSubtitle() = GettThemePreview {
    // This is the only confirmation preview with showEditLabel = false and a subtitle present.
    ConfirmationTooltip(
        title = "ąĀąŠčéčłąĖą╗čīą┤ ą▒ čāą╗. ąÆąŠčĆąŠę╝ą╗ąŠą▓ą░",
        subtitle = "ąōąŠčĆąŠą┤, ąŻą╗ąĖčåą░, ąöčŖčĆąČą░ą▓ą░",
        showEditLabel = false,
        showEditAction = true,
    )
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_NoLabel_NoSubtitle() = GettThemePreview {
    // This is the minimal case: title only, with the edit action still on.
    ConfirmationTooltip(
        title = "Star Mall",
        subtitle = null,
        showEditLabel = false,
        showEditAction = true,
    )
}

/**
 * widthDp = 360 fixes the canvas width, so the long title must fit within 360dp, with no subtitle
 * and no edit action taking space.
 */
@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360)
@Composable
private fun Preview_Confirmation_LongTitle_NoSubtitle_NoEdit() = GettThemePreview {
    ConfirmationTooltip(
        title = "Jerusalem Central Bus Station, Yitzhak Rabin Boulevard, Jerusalem, Israel",
        subtitle = null,
        showEditLabel = true,
        showEditAction = false,
    )
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_ReadOnly_NoEdit() = GettThemePreview {
    // Both edit flags differ here, with the label shown and the action hidden, while a subtitle is
    // still present.
    ConfirmationTooltip(
        title = "Mall of Jerusalem",
        subtitle = "ąōąŠčĆąŠą┤, ąŻą╗ąĖčåą░, ąöčŖčĆąČą░ą▓ą░",
        showEditLabel = true,
        showEditAction = false,
    )
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_Right_Suggested() = GettThemePreview {
    // The 16dp padding on each side of a 360dp-wide preview leaves 328dp for the row.
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CenterRightTooltip(
                title = "Mall of Jerusalem",
                suggested = true,
            )
            // The weighted Spacer takes the width left over after the tooltip and the 12dp dot,
            // pushing MarkerDot to the row's end edge.
            Spacer(modifier = Modifier.weight(1f))
            MarkerDot()
        }
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_Right_NoMarker() = GettThemePreview {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // withMarker = false is the only change from the suggested case apart from the
            // suggested flag itself, and no dot is placed after the spacer.
            CenterRightTooltip(
                title = "Mall of Jerusalem",
                withMarker = false,
                suggested = false,
            )
            // With nothing after it, this Spacer just fills the rest of the row, so the tooltip
            // keeps its natural width at the start.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_Right_MyLocation() = GettThemePreview {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CenterRightTooltip(
                title = "ąÜą░ąĮčåčÅšéčŗ ąĮąĖ ą┐ąŠ ą║ąŠąĮčéčĆą╗ąĖčĆą░čéąŠčĆą░",
                suggested = false,
            )
            Spacer(modifier = Modifier.weight(1f))
            // UserLocationDot takes the place of MarkerDot, so the tooltip is shown next to the
            // user-location marker.
            UserLocationDot()
        }
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_Left_NoMarker() = GettThemePreview {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This is the left-side counterpart of the no-marker right preview, with the same
            // spacer filling the rest of the row.
            CenterLeftTooltip(
                title = "Mall of Jerusalem",
                withMarker = false,
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_NoLabel_ReadOnly() = GettThemePreview {
    Column(modifier = Modifier.padding(16.dp)) {
        // This CenterTooltip call uses title, subtitle, hasEdit and withMarker as named arguments
        // rather than side and primary, and it sits in a Column with no row or dot.
        CenterTooltip(
            title = "ą¤čĆąĖą╝ąĄčĆąĮą░čÅ čāą╗. ą¦ąŠą▓ą░ąĮąĖąĮąŠ",
            subtitle = "ąōąŠčĆąŠą┤, ąŻą╗ąĖčåą░, ąöčŖčĆąČą░ą▓ą░",
            hasEdit = false,
            withMarker = false,
        )
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360)
@Composable
private fun Preview_LongTitle_Ellipsis() = GettThemePreview {
    // The long title at widthDp = 360, with both edit flags on, checks how the text is cut when
    // the edit controls also need room.
    ConfirmationTooltip(
        title = "ąÜčāąĘąĖąĮąŠ ąöą╗ąĖąĮąŠčüąŠą│ąŠ ąøiąĮ ąæčĆą░čéčüą║ą░ąĮą░ čāą╗ŃĆéź┐ąŠą║čĆąŠą▓čüą║, ąÜąĖąĄą▓, ąæčĆą░čéčüą║ą░ąĮą░",
        subtitle = "ąÜąĖąĄą▓, ąÜąĖą╣ą▓čüą║ą░ čÅ ąŻą║čĆą░čŚąĮą░",
        showEditLabel = true,
        showEditAction = true,
    )
}
