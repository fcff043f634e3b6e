/*
 * Draws a map-marker tooltip: a rounded bubble with one square corner that points at the anchor,
 * optionally stacked under a small coloured label chip. MarkerTooltip gets every shape from the
 * two shape helpers, which branch on TooltipDirection. It uses isUp to decide whether the chip and
 * the bubble merge, and isLeft to pick which edge the two line up on. Its press colour comes from
 * an interaction source that it shares with the clickable modifier. The chip and the bubble are
 * each capped at half the window width minus 20dp.
 */
package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.AbsoluteRoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.WrapTightText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import unnamed.AppTheme

/**
 * Bubble shape. When [hasConnectedLabel] is true the corner touching the label badge is square
 * (merging into a single visual rectangle with the label).
 */
fun tooltipBubbleShape(
    direction: TooltipDirection,
    hasConnectedLabel: Boolean = false,
): Shape {
    // The square corner in each branch is the one facing the anchor: LEFT_UP sits up and to the
    // left of the point, so its bottom-right corner is square. Only the two up directions also
    // square a top corner for the label; the down directions ignore hasConnectedLabel.
    val r = 10.dp
    // For LEFT_UP the chip is right-aligned above the bubble, so the bubble's top-right corner is
    // squared to meet it. For RIGHT_UP the chip is left-aligned, so the top-left corner is
    // squared.
    return when (direction) {
        TooltipDirection.LEFT_UP -> AbsoluteRoundedCornerShape(
            topLeft = r,
            topRight = if (hasConnectedLabel) 0.dp else r,
            bottomRight = 0.dp,
            bottomLeft = r,
        )

        TooltipDirection.RIGHT_UP -> AbsoluteRoundedCornerShape(
            topLeft = if (hasConnectedLabel) 0.dp else r,
            topRight = r,
            bottomRight = r,
            bottomLeft = 0.dp,
        )

        TooltipDirection.LEFT_DOWN -> AbsoluteRoundedCornerShape(
            topLeft = r,
            topRight = 0.dp,
            bottomRight = r,
            bottomLeft = r,
        )

        TooltipDirection.RIGHT_DOWN -> AbsoluteRoundedCornerShape(
            topLeft = 0.dp,
            topRight = r,
            bottomRight = r,
            bottomLeft = r,
        )
    }
}

/**
 * Chip corners use a smaller 6dp radius. In each direction, the corners on the side the chip is
 * aligned to are square: one for the up directions, where that corner meets the bubble's squared
 * top corner, and both top and bottom for the down directions.
 */
fun tooltipLabelShape(direction: TooltipDirection): Shape {
    val r = 6.dp
    return when (direction) {
        TooltipDirection.LEFT_UP -> AbsoluteRoundedCornerShape(
            topLeft = r,
            topRight = r,
            bottomRight = 0.dp,
            bottomLeft = r,
        )

        TooltipDirection.RIGHT_UP -> AbsoluteRoundedCornerShape(
            topLeft = r,
            topRight = r,
            bottomRight = r,
            bottomLeft = 0.dp,
        )

        TooltipDirection.LEFT_DOWN -> AbsoluteRoundedCornerShape(
            topLeft = r,
            topRight = 0.dp,
            bottomRight = 0.dp,
            bottomLeft = r,
        )

        TooltipDirection.RIGHT_DOWN -> AbsoluteRoundedCornerShape(
            topLeft = 0.dp,
            topRight = r,
            bottomRight = r,
            bottomLeft = 0.dp,
        )
    }
}

fun TooltipDirection.isUp(): Boolean =
    this == TooltipDirection.LEFT_UP || this == TooltipDirection.RIGHT_UP

fun TooltipDirection.isLeft(): Boolean =
    this == TooltipDirection.LEFT_UP || this == TooltipDirection.LEFT_DOWN

// ── Label chip ────────────────────────────────────────────────────────────────

@Composable
private fun LabelChip(
    direction: TooltipDirection,
    label: LabelData,
) {
    val context = LocalContext.current
    val configuration = LocalWindowInfo.current
    val density = LocalDensity.current
    // containerSize is already in pixels, so this is just the window width in px. The density
    // scope is only used on the next line.
    val screenWidthPx = with(density) { configuration.containerSize.width }
    // Chip width cap in dp. For example, a 1080px window at density 2.625 is about 411dp, and 411
    // / 2 - 20 gives about 186dp. The same formula caps the bubble in MarkerTooltip.
    val maxWidth = with(density) { screenWidthPx.toDp() } / 2 - 20.dp
    // The cap is applied before the padding, so the 8dp horizontal padding counts inside the
    // maximum width and the text gets the rest.
    Row(
        modifier = Modifier
            .background(
                color = Color(context.gettColor(label.colorAttrRes)),
                shape = tooltipLabelShape(direction),
            )
            .widthIn(max = maxWidth)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        WrapTightText(
            text = label.text,
            modifier = Modifier,
            style = AppTheme.typography.title14SemiboldLH20,
            color = AppTheme.colors.onPrimary,
        )
        // The person icon appears only for the OrderForSomeOneElse label icon; every other
        // LabelIcon value shows text alone.
        if (label.icon is LabelIcon.OrderForSomeOneElse) {
            Icon(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(12.dp),
                painter = painterResource(R.drawable.ic_human_person),
                contentDescription = null,
                tint = AppTheme.colors.onPrimary,
            )
        }
    }
}

// ── Bubble content ─────────────────────────────────────────────────────────────

@Composable
private fun BubbleContent(
    title: String,
    subtitle: String?,
    isSelected: Boolean,
    textColor: Color,
    showPencil: Boolean,
) {
    // A selected bubble, a subtitle or a pencil each switch to the two-line-capable row layout.
    // Otherwise the title is a single centred line that ends in an ellipsis when it overflows.
    if (isSelected || subtitle != null || showPencil) {
        Row(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, top = 7.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight with fill = false lets the text column shrink to its content but never
            // push the pencil out. Long titles wrap within the width left after the 16dp icon and
            // its 4dp gap.
            Column(
                modifier = Modifier.weight(weight = 1.0f, fill = false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                WrapTightText(
                    text = title,
                    style = AppTheme.typography.text16RegularLH20,
                    color = textColor,
                    maxLines = 2,
                )
                if (subtitle != null) {
                    WrapTightText(
                        text = subtitle,
                        style = AppTheme.typography.text12RegularLH20,
                        color = textColor,
                        maxLines = 2,
                    )
                }
            }
            if (showPencil) {
                Icon(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(16.dp),
                    painter = painterResource(R.drawable.ic_object_pencil),
                    contentDescription = null,
                    tint = AppTheme.colors.primary,
                )
            }
        }
    } else {
        Text(
            text = title,
            color = textColor,
            style = AppTheme.typography.text16RegularLH20,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
        )
    }
}

// ── Public composable ──────────────────────────────────────────────────────────

@Composable
fun MarkerTooltip(
    direction: TooltipDirection,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    isSelected: Boolean = false,
    label: LabelData? = null,
    showPencil: Boolean = false,
    color: Color = AppTheme.colors.backgroundDark,
    pressedColor: Color = AppTheme.colors.surface2,
    textColor: Color = AppTheme.colors.onSurface,
    onClick: (() -> Unit)? = null,
) {
    // Remembered so the same source survives recomposition; the clickable below reports presses
    // into it, and isPressed reads them back.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Without onClick no clickable is attached, so nothing feeds the source and the bubble always
    // shows color.
    val backgroundColor = if (isPressed) pressedColor else color
    // The chip and the bubble merge into one shape only when the label is present and the tooltip
    // points up. For down directions the chip still sits above the bubble, but the bubble keeps
    // its rounded top corners.
    val labelConnectedToBubble = label != null && direction.isUp()
    val configuration = LocalWindowInfo.current
    val density = LocalDensity.current
    val screenWidthPx = with(density) { configuration.containerSize.width }
    val maxWidth = with(density) { screenWidthPx.toDp() } / 2 - 20.dp

    // Aligning to the side opposite the pointing corner lines up the chip's and the bubble's outer
    // edges. For example, LEFT_UP aligns both on the right, where their squared corners meet.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (direction.isLeft()) AbsoluteAlignment.Right else AbsoluteAlignment.Left,
    ) {
        if (label != null) {
            LabelChip(direction = direction, label = label)
        }

        // Shadow and background are given the same shape so the shadow follows the squared corners
        // exactly. The width cap matches the one LabelChip computes.
        Box(
            modifier = Modifier
                .widthIn(max = maxWidth)
                .shadow(
                    elevation = 4.dp,
                    shape = tooltipBubbleShape(direction, labelConnectedToBubble),
                )
                .background(
                    color = backgroundColor,
                    shape = tooltipBubbleShape(direction, labelConnectedToBubble),
                )
                .then(
                    if (onClick != null) Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = onClick,
                    ) else Modifier
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            BubbleContent(
                title = title,
                subtitle = subtitle,
                isSelected = isSelected,
                textColor = textColor,
                showPencil = showPencil,
            )
        }
    }
}
