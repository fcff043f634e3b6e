/*
 * Draws a scrolling loyalty-tier map: a serpentine road with one info badge per status and a car
 * icon that sits at the current status and, during an upgrade, drives to the next one.
 * generatePath builds the road as a Compose Path plus one Rect per level arc. LoyaltyRewardsStory
 * measures that path with the framework PathMeasure and turns the current status index plus
 * animation progress into a distance along it. That distance gives the car's position and heading.
 * The same progress value drives the badge colour blending and the auto-scroll that keeps the car
 * centred. Badge rows come from LoyaltyInfoBadge, built from BadgeImage and BadgeTextColumn, and
 * alternate sides by level.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import android.graphics.PathMeasure
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.veldevia.android.R
import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.BadgePath
import unnamed.CarPosition
import unnamed.LoyaltyRewardsState
import unnamed.MapHelper
import kotlin.math.atan2
import kotlin.math.roundToInt

/**
 * Shows a status icon in a 50dp circle (corner radius 25dp, half the side) filled with the theme
 * background. Coil loads imageUrl, with the bundled default badge drawable as both placeholder and
 * error image. The SrcAtop tint keeps the image's alpha shape but paints every visible pixel in
 * the badge colour.
 */
@Composable
internal fun BadgeImage(
    imageUrl: String?, color: Color
) {
    val defaultPainter = painterResource(R.drawable.loyalty_default_badge)
    val errorPainter = painterResource(R.drawable.loyalty_default_badge)
    val painter = rememberAsyncImagePainter(
        model = imageUrl,
        placeholder = defaultPainter,
        error = errorPainter,
    )

    Box(
        modifier = Modifier
            .size(50.dp)
            .background(
                color = AppTheme.colors.background,
                shape = RoundedCornerShape((50 / 2).dp)
            )
    ) {
        // Apply the badge color as a tint.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            colorFilter = ColorFilter.tint(color, BlendMode.SrcAtop)
        )
    }
}

/**
 * Puts the status name (bold) and the formatted points on one row. The benefit text goes below
 * only when it is neither null nor empty.
 */
@Composable
internal fun BadgeTextColumn(status: LoyaltyStatus, pointsText: String) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(start = 8.dp, end = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = status.name,
                modifier = Modifier.padding(end = 8.dp),
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = AppTheme.typography.title
            )

            Text(
                text = pointsText,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
        }
        if (!status.benefitText.isNullOrEmpty()) {
            Text(
                text = status.benefitText,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )
        }
    }
}

/**
 * Builds one badge row for a level. When shouldReverse is true, the text comes before the image
 * and the 50dp inset moves from the start edge to the end edge. The image therefore always sits on
 * the outer side that the caller aligned the row to. Top padding is 7dp.
 */
@Composable
internal fun LoyaltyInfoBadge(
    modifier: Modifier, status: LoyaltyStatus, badgeColor: Color, shouldReverse: Boolean
) {
    val pointsText = stringResource(
        R.string.LoyaltyProgram_PointsTemplate, status.points
    )

    Row(
        modifier = modifier.padding(
            start = if (shouldReverse) 0.dp else 50.dp,
            top = 7.dp,
            end = if (shouldReverse) 50.dp else 0.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (shouldReverse) {
            BadgeTextColumn(status, pointsText)
            BadgeImage(status.imageUrl, badgeColor)
        } else {
            // Layout: [Image] [Text]
            BadgeImage(status.imageUrl, badgeColor)
            BadgeTextColumn(status, pointsText)
        }
    }
}

/**
 * Composes the whole story screen. The road order follows the list order in state.statuses, from
 * the top down. currentStatus is matched by id, and when no id matches, index 0 is used.
 */
@Composable
fun LoyaltyRewardsStory(state: LoyaltyRewardsState) {
    val density = LocalDensity.current
    // Each level takes 75dp of height. This value is also passed to generatePath as the arc
    // diameter, so badge rows and road arcs stay in step.
    val levelHeightPx = with(density) { 75.dp.toPx() }
    val sidePaddingPx = with(density) { 30.dp.toPx() }
    val itemStrokeWidthPx = with(density) { 15.dp.toPx() }
    val itemSpacing = 5.dp

    val currentBadgeColor = AppTheme.colors.currentBadge
    val upcomingBadgeColor = AppTheme.colors.upcomingBadge
    val completedBadgeColor = AppTheme.colors.completedBadge
    val backgroundColor = AppTheme.colors.background

    // The level count shapes both the road (one semicircle per level plus a quarter arc at each
    // end) and the content height.
    val numberOfLevels = state.statuses.size
    // Find the index of the current status to use as the starting point for the animation.
    val currentStatusIndex = state.statuses.indexOfFirst { it.id == state.currentStatus.id }.takeIf { it >= 0 } ?: 0

    // Layout is forced to LTR because the path uses absolute pixel x values, while badge alignment
    // and start/end padding follow layout direction. In RTL the badges would mirror away from
    // their arcs.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            val screenWidthPx = with(density) { maxWidth.toPx() }

            // Content height is (levels + 0.5) level heights. For example, 3 levels of 75dp give
            // 262.5dp.
            val totalContentHeightDp = with(density) {
                ((numberOfLevels + 1) * levelHeightPx - (levelHeightPx / 2)).toDp()
            }
            // The path is rebuilt only when the width or the level count changes.
            val badgePath = remember(screenWidthPx, numberOfLevels) {
                generatePath(
                    screenWidthPx, numberOfLevels, sidePaddingPx, levelHeightPx
                )
            }

            // PathMeasure needs the framework path behind the Compose one, hence the cast. It
            // measures the contour opened by forceMoveTo in generatePath, and the result is cached
            // per path.
            val pathMeasure = remember(badgePath) {
                val androidPath = badgePath.path as? AndroidPath
                    ?: throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
                PathMeasure(androidPath.internalPath, false)
            }

            // Progress from 0 to 1, from the current level toward the next. It is remembered
            // across recompositions and only ever animated upward here.
            val upgradeProgress = remember { Animatable(0f) }

            // Keyed on isUpgrading, so the 4-second linear run starts when the flag becomes true.
            // On the last level the car does not move.
            LaunchedEffect(state.isUpgrading) {
                // Animate only when there is a next level to upgrade to.
                if(state.isUpgrading && currentStatusIndex < numberOfLevels-1){
                    upgradeProgress.animateTo(
                        targetValue = 1.0f,
                        animationSpec = tween(4000, easing = LinearEasing))
                }
            }
            // Calculation is based on finding the total length of all segments and then
            // distributing that length proportionally by the number of levels.
            // 1. Length of a straight horizontal segment between the side arcs
            val horizontalTotal = screenWidthPx - sidePaddingPx - sidePaddingPx - levelHeightPx
            // 2. Remaining path length (available for distribution)
            val verticalTotal = pathMeasure.length - (horizontalTotal * (numberOfLevels + 1).toFloat())

            // The road has numberOfLevels+1 horizontal lines, and its arcs add up to
            // numberOfLevels+1 semicircles of diameter levelHeight. So baseDistance is one line
            // plus one semicircle. Example at density 1 with width 360, padding 30 and level
            // height 75: horizontalTotal 225, semicircle ≈117.8, baseDistance ≈342.8.
            val baseDistance = horizontalTotal + (verticalTotal / (numberOfLevels + 1))
            // A distance of k+1 base units lands the car at the middle of rects[k]'s semicircle.
            // For index 0, 342.8 = 58.9 (quarter arc) + 225 (line) + 58.9, which is halfway round
            // the first left arc. A progress of 0.5 puts the car halfway to the next level's
            // midpoint.
            val totalDistance = baseDistance * (currentStatusIndex + upgradeProgress.value + 1)

            // Car state (position and angle) is calculated based on the computed totalDistance.
            val carPos = remember(totalDistance) {
                val position = FloatArray(2)
                val tangent = FloatArray(2)

                // The distance is clamped so getPosTan never gets a value past either end of the
                // road.
                pathMeasure.getPosTan(
                    totalDistance.coerceIn(0f, pathMeasure.length),
                    position,
                    tangent
                )
                // Update the car's rotation ONLY when the position changes.
                val calculatedRotation = (atan2(
                    tangent[1].toDouble(),
                    tangent[0].toDouble()
                ) * 180 / Math.PI).toFloat() + 90f

                // Rotation is the tangent angle in degrees plus 90. A tangent pointing up the
                // screen (0,-1) gives 0°, and one pointing left (-1,0) gives 270°.
                CarPosition(
                    x = position[0], y = position[1], rotation = calculatedRotation
                )
            }

            val scrollState = rememberScrollState()

            // SCROLL LOGIC: Center the car vertically.
            LaunchedEffect(carPos.y, state.isUpgrading) {
                // maxHeight is the viewport height in pixels. Half of it is subtracted from carY:
                // a car at y 900 in a 1600px viewport scrolls to 100. A car closer to the top than
                // half a screen clamps to 0.
                val viewportHeight = constraints.maxHeight
                val carY = carPos.y
                // The target scroll position is the car's Y position minus half the screen height.
                // This aims to place the car in the middle of the viewport.
                val scrollTo = (carY - viewportHeight / 2).coerceAtLeast(0f)

                // Smooth scrolling happens only at the start and end of an upgrade. On the frames
                // in between, carPos.y changes each frame and relaunches this effect, so an
                // instant scroll follows the car without piling up animations.
                val shouldSmoothScroll = state.isUpgrading
                        && (upgradeProgress.value == 0f || upgradeProgress.value == 1f)

                when {
                    shouldSmoothScroll -> scrollState.animateScrollTo(scrollTo.roundToInt())

                    else -> scrollState.scrollTo(scrollTo.roundToInt())
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
            ) {
                // This fixed-height box gives the scroll container its full length, and everything
                // inside is placed in path pixel coordinates. The canvas first draws a thick road
                // in the upcoming colour. It then draws a 1dp dashed centre line (10px on, 20px
                // off) in the background colour on top.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(totalContentHeightDp)
                ) {

                    // Path Drawing & Coloring
                    Canvas(modifier = Modifier.matchParentSize()) {

                        // Path number color border
                        drawPath(
                            path = badgePath.path,
                            color = upcomingBadgeColor,
                            style = Stroke(width = itemStrokeWidthPx)
                        )
                        // Path side border
                        drawPath(
                            path = badgePath.path,
                            color = backgroundColor,
                            style = Stroke(
                                width = 1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(
                                    floatArrayOf(10f, 20f), phase = 0f
                                )
                            )
                        )
                    }

                    // Info Badges - alternate sides per level
                    val transitionValue = upgradeProgress.value
                    // rects has one entry per level, so index k pairs with statuses[k]. getOrNull
                    // skips any rect that has no matching status.
                    badgePath.rects.forEachIndexed { index, rect ->
                        val levelStatus = state.statuses.getOrNull(index)
                        if (levelStatus != null) {
                            // Rects alternate between left arcs (even index) and right arcs (odd
                            // index). Odd-index rows are aligned to the end edge with the text
                            // first and the image at the right.
                            val isImageLeft = (index + 1) % 2 == 0


                            // Codes are -1 completed, 0 current and 1 upcoming, as mapped by
                            // getBadgeColor. Once progress leaves 0, the current level already
                            // counts as completed and the next one as current. For example, with
                            // index 2 current and progress 0.1, index 2 gets -1 and index 3 gets
                            // 0.
                            val displayState = when {
                                index < currentStatusIndex -> -1
                                index == currentStatusIndex && transitionValue == 0f -> 0
                                index == currentStatusIndex && transitionValue > 0f -> -1
                                index == currentStatusIndex + 1 && transitionValue > 0f -> 0
                                else -> 1
                            }

                            // While an upgrade animation runs, the two levels involved blend
                            // colours by progress instead of switching. At 0.5 the current badge
                            // is halfway from current to completed, and the next badge halfway
                            // from upcoming to current. All other levels use the fixed mapping.
                            val badgeColor = when {
                                state.isUpgrading && transitionValue > 0f -> {
                                    if(index == currentStatusIndex){
                                        lerp(currentBadgeColor, completedBadgeColor, transitionValue)
                                    }else if (index == (currentStatusIndex + 1)){
                                        lerp(upcomingBadgeColor, currentBadgeColor, transitionValue)
                                    }
                                    else{
                                        getBadgeColor(displayState, currentBadgeColor, upcomingBadgeColor, completedBadgeColor)
                                    }
                                }
                                else -> {
                                    getBadgeColor(displayState, currentBadgeColor, upcomingBadgeColor, completedBadgeColor)
                                }
                            }
                            // The row top follows the arc rect's top, which is the y of the
                            // horizontal line entering that arc, plus 5dp.
                            val offsetYDp = with(density) { (rect.top + itemSpacing.toPx()).toDp() }

                            Box(
                                modifier = Modifier
                                    .offset(y = offsetYDp)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {

                                LoyaltyInfoBadge(
                                    modifier = Modifier.align(if (isImageLeft) Alignment.TopEnd else Alignment.TopStart),
                                    status = levelStatus,
                                    badgeColor = badgeColor,
                                    shouldReverse = isImageLeft
                                )
                            }
                        }

                    }

                    // Car
                    Image(
                        painter = painterResource(id = MapHelper.getTaxiIconResId()),
                        contentDescription = "Car",
                        modifier = Modifier
                            .width(40.dp)
                            .height(80.dp)
                            .offset {
                                // Offset is positioned by subtracting half the width/height,
                                // assuming x, y are the car's center coordinates from getPosTan.
                                with(density) {
                                    // The pixel offset is rounded to whole pixels and read in the
                                    // layout phase, so position changes do not need a new
                                    // composition of the image.
                                    IntOffset(
                                        x = (carPos.x - 20.dp.toPx()).roundToInt(),
                                        y = (carPos.y - 40.dp.toPx()).roundToInt()
                                    )
                                }
                            }
                            // Apply the calculated rotation to the car
                            .rotate(carPos.rotation)
                            .zIndex(10f)
                    )
                }
            }
        }
    }
}

/**
 * Generates a Reversed 'S' (U-Turn) path for a serpentine layout starting from the top-right.
 */
private fun generatePath(
    width: Float, numberOfLevels: Int, sidePadding: Float, arcSize: Float
): BadgePath {
    val path = Path()
    val rects = mutableListOf<Rect>()
    // cornerRadius is a quarter of arcSize and horizontalArcSize three quarters. So the line for
    // level i sits at (i - 0.75)·arcSize: with arcSize 75, the lines lie at y 18.75, 93.75, 168.75
    // and so on.
    val cornerRadius = arcSize / 4

    // The end of the drawing area where the first horizontal line ends.
    val rightBound = width - sidePadding
    val horizontalArcSize = 3 * cornerRadius

    // Draw levels from top to bottom in a Reversed 'S' pattern
    for (i in 1..numberOfLevels + 1) {
        val currentY = i * arcSize
        val nextY = currentY - horizontalArcSize

        // For i ≥ 2, each rect runs from the previous line (top) to this level's line (bottom) and
        // is arcSize wide and tall. Each arc is therefore a semicircle of diameter arcSize joining
        // two consecutive lines.
        val semiCircleRect = if (i % 2 == 1) { // Length is odd, draw arc to the Right, then line to Left (Wave starts on the right)
            // This circle is centred arcSize/4 above the top edge, so sweeping from 0° to 90° runs
            // from its right point down to its bottom point at y = arcSize/4, the first line.
            // forceMoveTo opens the contour.
            if (i == 1) {
                // The top-most arc is a special case: a quarter arc that starts the path.
                val specialRect = Rect(
                    left = rightBound - arcSize,
                    top = -horizontalArcSize,
                    right = rightBound,
                    bottom = cornerRadius
                )
                path.arcTo(
                    rect = specialRect,
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f, // Draw 90 degrees clockwise
                    forceMoveTo = true
                )
                // Now, draw the line to the center to start the regular 'S' pattern
                path.lineTo(sidePadding + (arcSize / 2), nextY)
                // No semicircleRect added to `rects` for this special arc
                null
            } else {
                // Standard arc for all other odd-numbered levels
                Rect(rightBound - arcSize, (i - 1) * arcSize - horizontalArcSize, rightBound, nextY)
                    .also {
                        // Starting at the top point (270°), a +180° sweep goes clockwise through
                        // the right edge to the bottom point. The line then runs left to the top
                        // point of the next left arc.
                        path.arcTo(rect = it, startAngleDegrees = 270f, sweepAngleDegrees = 180f, forceMoveTo = false)
                        path.lineTo(sidePadding + (arcSize / 2), nextY)
                    }
            }

        } else { // Length is even, draw arc to the Left, then line to Right (Wave starts on the left)
            Rect(sidePadding, (i - 1) * arcSize - horizontalArcSize, sidePadding + arcSize, nextY).also {
                // A -180° sweep from the top point goes counter-clockwise through the left edge at
                // sidePadding. The line then runs right to the top of the next right arc.
                path.arcTo(rect = it, startAngleDegrees = 270f, sweepAngleDegrees = -180f, forceMoveTo = false)
                path.lineTo(rightBound - (arcSize / 2), nextY)
            }
        }

        // Only levels 2 to numberOfLevels+1 produce rects, so the list has numberOfLevels entries.
        semiCircleRect?.let { rects.add(it) }
    }

    // Final arc at the bottom of the path
    val bottomArcY = (numberOfLevels + 1) * arcSize
    // The closing quarter arc runs from the last line down to the side point of its circle. With 3
    // levels and arcSize 75, the last line is at 243.75 and the road ends at 281.25.
    if (numberOfLevels % 2 == 1) { // After odd levels, end on the Left, so arc to the Right (sweep up)
        val finalArcRect = Rect(
            rightBound - arcSize, bottomArcY - horizontalArcSize, rightBound, bottomArcY + cornerRadius
        )
        path.arcTo(rect = finalArcRect, startAngleDegrees = 270f, sweepAngleDegrees = 90f, forceMoveTo = false)

    } else { // After even levels, end on the Right, so arc to the Left (sweep down)
        val finalArcRect = Rect(sidePadding, bottomArcY - horizontalArcSize, sidePadding + arcSize, bottomArcY + cornerRadius)
        // Starts at the circle's top point and ends at its left-hand point.
        path.arcTo(rect = finalArcRect, startAngleDegrees = 270f, sweepAngleDegrees = -90f, forceMoveTo = false)
    }

    return BadgePath(path, rects)
}

/**
 * Maps the display codes: -1 to passed, 0 to selected, and any other value to unreached.
 */
private fun getBadgeColor(
    state: Int, selected: Color, unreached: Color, passed: Color
): Color {
    return when (state) {
        -1 -> passed
        0 -> selected
        else -> unreached
    }
}

/**
 * Preview with three statuses, the first two carrying benefit text. The last one is current and
 * the state gets a third argument of false, inside the design-system preview theme. Because the
 * current index is the last one, the upgrade animation cannot run here.
 */
@Preview
@Composable
private fun PreviewLoyaltyRewardsStory() {
    val statuses = arrayOf(
        LoyaltyStatus(1, 1000, "Bronze").apply { benefitText = "benefitText" },
        LoyaltyStatus(2, 1500, "Silver").apply { benefitText = "benefitText" },
        LoyaltyStatus(3, 2000, "Gold")
    )

    val currentState = statuses[2]
    val loyaltyState = LoyaltyRewardsState(listOf(*statuses), currentState, false)

    GettThemePreview {
        Box(modifier = Modifier.fillMaxSize()) {
            LoyaltyRewardsStory(loyaltyState)
        }
    }
}
