package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.theme.GettThemePreview

/** Lays out a tooltip in each of the four diagonal directions around a marker dot. */
@Composable
private fun DirectionGrid(tooltip: @Composable (TooltipDirection) -> Unit) {
    // Row order follows the direction names: LEFT_* tooltips sit left of the dot and RIGHT_* to
    // its right, so each pointer should aim at the dot beside it.
    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The UP row is laid out first, above the DOWN row, so the vertical pairing matches the
        // direction names.
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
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
 * The fixed 12dp red square gives a clear anchor point, so a misaligned tooltip pointer is easy to
 * see against it.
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
 * showBackground with an opaque light grey fill makes the tooltip edges and shadow visible;
 * without it the preview renders on a transparent canvas.
 */
@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Simple_AllDirections() = GettThemePreview {
    DirectionGrid { direction ->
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
    DirectionGrid { direction ->
        UserLocationTooltip(
            direction = direction,
            title = "ąÜą░ąĮčåčÅšéčŗ ąĮąĖ ą┐ąŠ ą║ąŠąĮčéčĆą╗ąĖčĆą░čéąŠčĆą░, ąŻą╗ąĖčåą░ ą¦ąŠą▓ą░ąĮąĖąĮąŠ, 58",
        )
    }
}

/**
 * Confirmation previews cover subtitle present or null against showEditLabel and showEditAction,
 * so each combination can be checked side by side.
 */
@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true)
@Composable
private fun Preview_Confirmation_WithLabelAndSubtitle() = GettThemePreview {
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
    ConfirmationTooltip(
        title = "Star Mall",
        subtitle = null,
        showEditLabel = false,
        showEditAction = true,
    )
}

/**
 * widthDp = 360 bounds the frame to a phone width, so the long title has to fit that width instead
 * of growing freely.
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
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            CenterRightTooltip(
                title = "Mall of Jerusalem",
                suggested = true,
            )
            // weight(1f) takes all free width in the 360dp frame, pinning the dot to the row's
            // right edge so the tooltip sits to its left.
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
            CenterRightTooltip(
                title = "Mall of Jerusalem",
                withMarker = false,
                suggested = false,
            )
            // Without a marker the spacer only pushes the tooltip to the start edge, showing how
            // it lays out when nothing sits beside it.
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
            // UserLocationDot replaces MarkerDot here to show the tooltip against the
            // user-location anchor.
            UserLocationDot()
        }
    }
}

@Preview(backgroundColor = 0xFFEEEEEE, showBackground = true, widthDp = 360, heightDp = 200)
@Composable
private fun Preview_Center_Left_NoMarker() = GettThemePreview {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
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
        // CenterTooltip is placed directly in the padded column with no marker or spacer, so only
        // its own layout is shown.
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
    ConfirmationTooltip(
        title = "ąÜčāąĘąĖąĮąŠ ąöą╗ąĖąĮąŠčüąŠą│ąŠ ąøiąĮ ąæčĆą░čéčüą║ą░ąĮą░ čāą╗ŃĆéź┐ąŠą║čĆąŠą▓čüą║, ąÜąĖąĄą▓, ąæčĆą░čéčüą║ą░ąĮą░",
        subtitle = "ąÜąĖąĄą▓, ąÜąĖą╣ą▓čüą║ą░ čÅ ąŻą║čĆą░čŚąĮą░",
        showEditLabel = true,
        showEditAction = true,
    )
}
