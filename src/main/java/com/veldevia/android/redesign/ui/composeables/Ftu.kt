/*
 * Shows a first-use tooltip over a full-screen scrim, pointing at a chosen piece of UI. FtuAnchor
 * wraps that UI and, while the manager reports its id as active, stores the UI's window bounds in
 * the manager. FtuTooltipOverlay reads the current params and those stored bounds, and positions a
 * pulsing text bubble with an arrow just above the anchor. The tooltip is dismissed when the
 * wrapped view reports a click, when the bubble is tapped, or when the anchor moves down past a
 * threshold.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.StartOffsetType
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AnchorRegistry
import unnamed.AppTheme

/**
 * Only active anchors get the measuring Box and the click watcher. Inactive ones render bare
 * content, so they never store bounds and the overlay cannot find a rect for them.
 */
@Composable
fun FtuAnchor(
    anchorId: String,
    isAssignedViewClicked: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    val ftuManager = LocalFtuManager.current

    if (ftuManager.isAnchorActive(anchorId)) {
        Box(
            modifier = Modifier.onGloballyPositioned { coordinates: LayoutCoordinates ->
                val rect = coordinates.boundsInWindow()
                if (rect.width > 0 && rect.height > 0) { // only register anchors that have a size
                    ftuManager.putAnchorRect(
                        anchorId,
                        rect
                    )
                }
            },
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }

        // dismisses the tooltip once the assigned view reports a click
        LaunchedEffect(isAssignedViewClicked.value) {
            // Resetting the flag to false re-keys this effect, which then does nothing, so a later
            // click can set it to true and fire again.
            if (isAssignedViewClicked.value) {
                ftuManager.dismiss()
                isAssignedViewClicked.value = false
            }
        }
    } else {
        content()
    }
}

/**
 * Reads the current params and anchor bounds on every composition and draws nothing until both
 * exist. The lint suppression covers the screen-width lookup used for the bubble's width limit.
 */
@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun FtuTooltipOverlay(ftuManager: AnchorRegistry) {
    val direction = LocalLayoutDirection.current
    val params = ftuManager.currentParams ?: return
    val anchorId = params.anchor.toString()
    val anchorRect = ftuManager.getAnchorRect(anchorId) ?: return
    val text = params.text
    val horizontalPadding = params.ftuExtraPadding.horizontal(direction)
    val verticalPadding = params.ftuExtraPadding.vertical()
    val ftuAlignment = params.ftuAlignment.resolve(direction)
    val tipPosition = params.tipPosition.mirrorFor(direction)
    val onClick = params.onClick
    val onDismiss = params.onDismiss
    val anchor = params.anchor
    val density = LocalDensity.current
    val density_f = density.density
    // Converts 48dp to pixels; at density 2.0 this gives 96px.
    val thresholdPx = remember(density) { with(density) { 48.dp.toPx() } }

    // Has no keys, so it keeps the anchor's first top across recompositions. For example, if the
    // first top is 400 and the anchor later reports 500, then 100 > 96 and the tooltip is
    // dismissed. Upward moves never exceed the threshold.
    val initialAnchorTop by remember { mutableFloatStateOf(anchorRect.top) }
    LaunchedEffect(anchorRect.top) {
        // dismiss when the anchor has moved down by more than the threshold
        if (anchorRect.top - initialAnchorTop > thresholdPx) {
            onDismiss()
            ftuManager.clearParams()
        }
    }

    val visible = remember { mutableStateOf(true) }

    // Runs during composition. After a tap hides the bubble, each composition calls onDismiss and
    // clears the params. While the bubble is visible, onShown is called on each composition.
    if (!visible.value) {
        onDismiss()
        ftuManager.clearParams()
    } else {
        params.onShown()
    }

    // Dividing first gives two thirds of the screen width, e.g. 360dp / 3 * 2 = 240dp.
    val maxWidth = LocalConfiguration.current.screenWidthDp.dp / 3 * 2

    // Matches the 12dp bubble padding and is truncated to whole pixels, e.g. 24 at density 2.0.
    val tipPaddingPx = with(density) { 12.dp.toPx() }.toInt()

    val infiniteTransition = rememberInfiniteTransition()
    // Moves back and forth between 1 and 1.008 every 600ms. The 300ms fast-forward makes the first
    // cycle start halfway.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.008f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
            initialStartOffset = StartOffset(300, StartOffsetType.FastForward)
        ),
    )

    // tipPosition has already been mirrored for the real direction, so it maps straight to
    // absolute column alignment.
    val tipAlign = when (tipPosition) {
        Alignment2.Start -> Alignment.Start
        Alignment2.Center -> Alignment.CenterHorizontally
        Alignment2.End -> Alignment.End
    }

    // Forcing left-to-right keeps the column from mirroring the already mirrored tip alignment a
    // second time.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr
    ) {
        AnimatedVisibility(
            visible = visible.value,
            enter = fadeIn(
                animationSpec = tween(300, easing = LinearEasing)
            ),
            exit = fadeOut(
                animationSpec = tween(300, easing = LinearEasing)
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.overlayBackground())
            ) {
                Column(
                    modifier = Modifier
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)

                            // Centre of the anchor plus the scaled extra padding, e.g. left 100,
                            // width 80, padding 4, density 2 gives 148.
                            val centerX = anchorRect.left + anchorRect.width / 2 + horizontalPadding * density_f
                            val x = when (ftuAlignment) {
                                // End alignment puts the bubble's right edge one tip padding past
                                // the centre. Otherwise its left edge sits one tip padding before
                                // the centre, e.g. 148 - 24 = 124.
                                FtuAlignment.End -> centerX - placeable.width + tipPaddingPx
                                else -> centerX - tipPaddingPx
                            }.toInt()
                            // the animated scale makes the tooltip pulse above the anchor
                            val anchoredTop = anchorRect.top - placeable.height
                            // The lift grows with the distance from the top, e.g. anchor top 500
                            // and height 100 give 400. At scale 1.008 this drops by 3.2, and with
                            // vertical padding 6 at density 2 it drops by 12 more, giving y = 384.
                            val y = (anchoredTop - (anchoredTop * scale - anchoredTop) -
                                    verticalPadding * density_f).toInt()
                            val offset = IntOffset(x, y)

                            // The reported size stays the measured size. Only the placement is
                            // shifted, so the offset does not change the column's footprint.
                            layout(placeable.width, placeable.height) {
                                placeable.place(offset)
                            }
                        }
                        .clickable {
                            // Tapping the bubble runs the caller's handler and anchor.ensureSaved
                            // before hiding it. Hiding triggers the fade-out and the dismiss
                            // branch above.
                            onClick()
                            anchor.ensureSaved()
                            visible.value = false
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = tipAlign
                ) {
                    // Restores the caller's direction so the tooltip text lays out in its own
                    // reading order.
                    CompositionLocalProvider(LocalLayoutDirection provides direction) {
                        Text(
                            text = text,
                            modifier = Modifier
                                .wrapContentSize()
                                .widthIn(max = maxWidth)
                                .background(
                                    AppTheme.colors.tooltipBackground(),
                                    shape = RoundedCornerShape(12.dp)
                                )
                                .padding(12.dp),
                            color = AppTheme.colors.tooltipContent(),
                            maxLines = 3,
                            style = AppTheme.typography.tooltipText()
                        )
                    }

                    // The arrow sits under the bubble, kept 16dp in from each side and aligned by
                    // the column's tip alignment.
                    Image(
                        painter = painterResource(id = R.drawable.ftu_tip),
                        contentDescription = "FTU tip arrow",
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                        alignment = Alignment.Center
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewFtu() {
    GettThemePreview {
    }
}
