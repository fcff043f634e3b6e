/*
 * Draws a map tooltip as a small label row stacked above a text bubble with a pencil icon, and
 * fades it in and out from the fields of TooltipState. MapTooltip reads the state, then takes the
 * bubble shape and the column's horizontal alignment from the pointing position. It passes one
 * interaction source and one animated shadow blur down to MapTooltipLabel, so a press reported on
 * either part drives the shadow of both. The icon's height follows the measured height of the
 * bubble text, and only the label's click handler invokes the state's onClick.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.TooltipState

@Composable
fun MapTooltip(tooltipState: TooltipState) {
    val context = LocalContext.current
    // Starts at 0.dp, so the pencil icon has zero height until the bubble text reports its size
    // through onGloballyPositioned and the new value triggers a recomposition.
    var textHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    val interactionSource = remember { MutableInteractionSource() }
    // Shared by the label and the bubble, so this is true while a press is reported through either
    // one's gettClick.
    val isPressed = interactionSource.collectIsPressedAsState().value
    // Drops from 8.dp to 0.dp while pressed and animates back on release, which makes the tooltip
    // look pushed flat.
    val shadowBlur by animateDpAsState(
        targetValue = if (isPressed) 0.dp else 8.dp,
        label = "shadowBlur"
    )
    // Shape and alignment both come from the current pointing position, so a change to that state
    // changes the bubble outline and the side the label lines up on together.
    val shape = tooltipState.pointingPosition.value.createShape()
    val alignment = tooltipState.pointingPosition.value.horizontalAlignment
    val text = tooltipState.tooltipText.value.toCharSequence(context)
    // Hidden when isVisible is false and also when the resolved text is empty, so an empty
    // tooltipText keeps the tooltip hidden even with isVisible true. Each fade lasts 50 ms with
    // linear easing.
    AnimatedVisibility(
        visible = tooltipState.isVisible.value && text.isNotEmpty(),
        enter = fadeIn(animationSpec = tween(50, easing = LinearEasing)),
        exit = fadeOut(animationSpec = tween(50, easing = LinearEasing))
    ) {
        // The label comes first and the bubble second, each aligned per the pointing position,
        // with an 8.dp padded container behind both.
        Column(
            modifier = Modifier
                .background(
                    color = AppTheme.colors.tooltipContainer
                )
                .wrapContentSize()
                .padding(8.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = alignment
        ) {
            MapTooltipLabel(context, tooltipState, shadowBlur, interactionSource)
            // The shadow modifier comes before clip, so clip only affects the background and
            // content drawn after it.
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .shadow(
                        shape = shape,
                        context = context,
                        dpBlur = shadowBlur
                    )
                    .clip(shape)
                    .background(color = AppTheme.colors.tooltipSurface)
                    // Only shares the press state with the label; the click itself does nothing here
                    .gettClick(
                        tooltipState.onClick != null,
                        scaleEffect = true,
                        interactionSource = interactionSource
                    ) {
                    }
                    .padding(
                        start = 10.dp, top = 4.dp, end = 5.dp, bottom = 4.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {

                // Capped at two lines and at least 35.dp wide. Its measured pixel height is
                // converted to dp for the icon, so 48 px at density 2 becomes 24.dp.
                MiddleEllipsisText(
                    text = text,
                    modifier = Modifier
                        .defaultMinSize(minWidth = 35.dp)
                        .wrapContentHeight()
                        .onGloballyPositioned { coordinates ->
                            textHeight = with(density) { coordinates.size.height.toDp() }
                        },
                    color = AppTheme.colors.tooltipContent,
                    style = AppTheme.typography.tooltip,
                    maxLines = 2,
                )
                // Gets the text's height after a 5.dp start gap, and the inner 2.dp padding on
                // every side leaves the glyph 4.dp shorter than the text, e.g. 20.dp for 24.dp of
                // text.
                Image(
                    painter = painterResource(R.drawable.ic_object_pencil),
                    contentDescription = "edit",
                    modifier = Modifier
                        .padding(
                            start = 5.dp
                        )
                        .height(textHeight)
                        .padding(2.dp),
                    colorFilter = ColorFilter.tint(AppTheme.colors.tooltipIcon)
                )
            }
        }
    }
}

/**
 * Draws the label row above the bubble with its own shape from createShapeLabel. It passes whether
 * onClick is set to gettClick, and uses the caller's interaction source so its press state matches
 * the bubble's.
 */
@Composable
private fun MapTooltipLabel(
    context: Context,
    tooltipState: TooltipState,
    shadowBlur: Dp,
    interactionSource: MutableInteractionSource
) {
    val shape = tooltipState.pointingPosition.value.createShapeLabel()
    Row(
        modifier = Modifier
            .wrapContentSize()
            .shadow(
                shape = shape,
                context = context,
                dpBlur = shadowBlur
            )
            .clip(shape)
            .background(color = AppTheme.colors.tooltipLabelSurface)
            .gettClick(
                tooltipState.onClick != null,
                scaleEffect = true,
                interactionSource = interactionSource
            ) {
                // With ?. a missing onClick makes this handler do nothing.
                tooltipState.onClick?.invoke()
            }
            .padding(
                start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Label text resolved from labelText with the same context, limited to one line and at
        // least 35.dp wide.
        MiddleEllipsisText(
            text = tooltipState.labelText.value.toCharSequence(context),
            modifier = Modifier
                .defaultMinSize(minWidth = 35.dp)
                .wrapContentHeight(),
            color = AppTheme.colors.tooltipLabelContent,
            style = AppTheme.typography.tooltip,
            maxLines = 1,
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewMapTooltip() {
    GettThemePreview {
    }
}
