package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.ui.composeables.WrapTightText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor

import unnamed.AppTheme

/**
 * A tooltip meant to be placed at the center of the screen, next to the center marker.
 *
 * [side] decides whether the bubble grows towards the left or right edge. The bubble
 * body is capped at half the screen width minus a 28dp margin, so long titles wrap
 * instead of running off-screen. An optional label chip is shown above the body.
 *
 * @param side Which screen edge the bubble grows towards.
 * @param title Description text inside the bubble body.
 * @param label Optional label chip rendered above the bubble body.
 * @param editable Whether the body renders the trailing pencil (and whose tap fires [onClick]).
 * @param onClick Tap handler on the body. Applied only when [editable] is true.
 *   Also surfaces as `onClick(label = onClickLabel)` via `Modifier.semantics`,
 *   so accessibility services can trigger the action without
 *   synthesizing a pointer event.
 * @param onClickLabel Optional screen-reader hint for the accessibility click
 *   action (e.g., "Edit"). The accessibility action is only added when both
 *   [onClick] and this label are set.
 * @param modifier Applied to the outer anchor column.
 */
@Composable
fun CenterTooltip(
    side: CenterTipSide,
    title: String,
    modifier: Modifier = Modifier,
    label: LabelData? = null,
    editable: Boolean = true,
    onClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
) {
    // The bubble always sits below the tip, growing towards [side].
    val tipDirection = if (side == CenterTipSide.RIGHT) TooltipDirection.RIGHT_DOWN else TooltipDirection.LEFT_DOWN
    // Width cap: half the screen width minus a 28dp margin.
    val screenDp = with(LocalDensity.current) { LocalWindowInfo.current.containerSize.width.toDp() }
    // Worked example: on a 360dp-wide window the body is capped at 180dp - 28dp = 152dp, including
    // its 10dp horizontal padding.
    val maxBubbleWidth = screenDp / 2 - 28.dp
    // The press state swaps the body background.
    val interactionSource = remember { MutableInteractionSource() }
    // The pressed state only changes when the shared interactionSource is wired into clickable,
    // which needs editable and a non-null onClick. Otherwise the body keeps the plain background.
    val isPressed by interactionSource.collectIsPressedAsState()
    val bodyBackgroundColor: Color = if (isPressed) {
        AppTheme.colors.pressedBackground
    } else {
        AppTheme.colors.background
    }
    // The label text comes first, then the title, joined by a space. For example, "Pickup" and
    // "Main St" give "Pickup Main St"; with no label it is the title alone.
    val semanticsText = listOfNotNull(label?.text, title).joinToString(" ")
    // Mirror the label/body alignment to [side]: a LEFT tip's content sits on the
    // absolute right, a RIGHT tip's on the absolute left (not RTL-flipping).
    val horizontalAlignment = when (side) {
        CenterTipSide.LEFT -> AbsoluteAlignment.Right
        CenterTipSide.RIGHT -> AbsoluteAlignment.Left
    }
    // One alignment applies to both chip and body, so the chip sits flush with the body edge on
    // the same absolute side.
    Column(modifier = modifier, horizontalAlignment = horizontalAlignment) {
        if (label != null) {
            // The chip gets the same tipDirection as the body so its shape corner matches the
            // bubble's tip.
            LabelChipForCenter(positioning = tipDirection, labelData = label)
        }
        Box(
            modifier = Modifier
                .widthIn(max = maxBubbleWidth)
                .shadow(
                    elevation = 4.dp,
                    shape = tooltipBubbleShape(tipDirection, false),
                )
                .background(
                    color = bodyBackgroundColor,
                    shape = tooltipBubbleShape(tipDirection, false),
                )
                .then(
                    if (editable && onClick != null) {
                        // No indication is drawn, so the background swap through the shared
                        // interactionSource is the only press feedback.
                        Modifier
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = onClick,
                            )
                    } else {
                        Modifier
                    }
                )
                .semantics(mergeDescendants = false) {
                    // The chip sits outside this node, so its text is included here to be read
                    // together with the title.
                    contentDescription = semanticsText
                    // This action needs editable as well as onClick and onClickLabel.
                    if (editable && onClick != null && onClickLabel != null) {
                        onClick(label = onClickLabel) {
                            onClick()
                            // Returning true reports the action as handled.
                            true
                        }
                    }
                },
        ) {
            // Giving the text weight without fill lets it shrink at the width cap. It then wraps
            // to two lines while the pencil keeps its 16dp plus 5dp padding.
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // WrapTightText measures each line to its actual text run, so the bubble
                // hugs short captions and caps long ones at [maxBubbleWidth].
                WrapTightText(
                    text = title,
                    modifier = Modifier.weight(1f, fill = false),
                    color = AppTheme.colors.titleColor,
                    maxLines = 2,
                    style = AppTheme.typography.titleStyle
                )
                // Trailing pencil only in the editable state.
                if (editable) {
                    // The icon has no description of its own; the body's contentDescription
                    // already speaks for it.
                    Icon(
                        painter = painterResource(R.drawable.ic_object_pencil),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .size(16.dp),
                        tint = AppTheme.colors.iconTint,
                    )
                }
            }
        }
    }
}

/**
 * Label chip for [CenterTooltip]. The chip's width is capped to half the screen
 * width minus a 20dp margin so a long label wraps instead of overflowing.
 */
@Composable
private fun LabelChipForCenter(
    positioning: TooltipDirection,
    labelData: LabelData,
) {
    val screenDp = with(LocalDensity.current) { LocalWindowInfo.current.containerSize.width.toDp() }
    // On a 360dp window the chip's cap is 160dp, including its 8dp side padding, because widthIn
    // precedes padding.
    val maxLabelWidth = screenDp / 2 - 20.dp
    val backgroundColor = Color(
        LocalContext.current.gettColor(
            labelData.colorAttrRes
        )
    )
    Box(
        modifier = Modifier
            .background(
                shape = tooltipLabelShape(direction = positioning),
                color = backgroundColor,
            )
    ) {
        WrapTightText(
            text = labelData.text,
            modifier = Modifier
                .widthIn(max = maxLabelWidth)
                .padding(horizontal = 8.dp, vertical = 1.dp),
            color = AppTheme.colors.labelColor,
            style = AppTheme.typography.labelStyle
        )
    }
}
