/*
 * Lays out map marker tooltips and an optional center tooltip in a single SubcomposeLayout pass.
 * Each marker's tooltip is first subcomposed in one fixed direction only to learn its size. Every
 * direction then yields a candidate rectangle, and chooseBestPlacement picks from these under the
 * padded-edge rules and Avoid rules for markers already placed earlier in the same loop. Each
 * chosen direction is stored in a remembered map keyed by marker key and passed back as the
 * preferred side on the next pass. Winning tooltips are composed again in their chosen direction
 * at exactly the chosen size, and markers with no chosen placement are not drawn.
 */
package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.enums.MapEnums.ToolTipTypes
import com.veldevia.android.redesign.ui.map.tooltip.placement.PlacementConstraint
import com.veldevia.android.redesign.ui.map.tooltip.placement.candidateBoundsFor
import com.veldevia.android.redesign.ui.map.tooltip.placement.chooseBestPlacement
import unnamed.AppTheme
import unnamed.MapTooltipState
import unnamed.MarkerModel
import com.veldevia.android.redesign.ui.map.tooltip.placement.PlacementPreferences
import com.veldevia.android.redesign.ui.map.tooltip.placement.PlacementCandidate

/**
 * Offset in dp that is added to both x and y of the center tooltip's placement point; it is
 * converted to pixels at layout time.
 */
private const val CENTER_TOOLTIP_DROP_DP = 12

/**
 * Markers are handled in the iteration order of state.markers. An earlier marker claims its bounds
 * first, and every later marker must avoid those bounds.
 */
@Composable
fun VisibleMapArea(
    state: MapTooltipState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    /**
     * Remembers the latest tooltip direction per marker key across recompositions.
     * Passed to [PlacementPreferences] as the preferred side of the marker.
     */
    val tooltipPlacement = remember { mutableStateMapOf<String, TooltipDirection>() }

    val layoutDirection = LocalLayoutDirection.current
    val density = LocalDensity.current
    // The hosting view is handed to the onClick callbacks of the center tooltip.
    val view = LocalView.current

    SubcomposeLayout(
        modifier = modifier
    ) { constraints ->

        val maxW = constraints.maxWidth
        val maxH = constraints.maxHeight

        // Start and end padding are resolved for the current layout direction, and each value is
        // rounded to whole pixels with the current density.
        val padLeft = density.run { contentPadding.calculateStartPadding(layoutDirection).roundToPx() }
        val padRight = density.run { contentPadding.calculateEndPadding(layoutDirection).roundToPx() }
        val padTop = density.run { contentPadding.calculateTopPadding().roundToPx() }
        val padBottom = density.run { contentPadding.calculateBottomPadding().roundToPx() }

        // Edges of the padded area in pixels; for example, maxW 1080 with padRight 48 gives
        // usableMaxX 1032.
        val usableMinX = padLeft
        val usableMaxX = maxW - padRight
        val usableMinY = padTop
        val usableMaxY = maxH - padBottom

        // Prune remembered directions for markers that are no longer in the state
        val stale = tooltipPlacement.keys - state.markers.keys
        // Drops keys of markers that have left the state, so the map only holds keys that are
        // currently present.
        stale.forEach { tooltipPlacement.remove(it) }

        // 1) Measure each marker with a placeholder tooltip to get rect size
        val measuredMarkers: List<MeasuredMarker> = state.markers.values.toList()
            .mapNotNull { marker ->
                val measurablePlaceholder = subcompose("size:${marker.key}") {
                    // LEFT_UP is used only for sizing, and the size it yields is reused for every
                    // direction. The "size:" key prefix keeps this slot apart from the "final:"
                    // slots.
                    MarkerTooltipFor(marker, TooltipDirection.LEFT_UP)
                }.firstOrNull()

                measurablePlaceholder?.let {
                    // Constraints() is unbounded, so the placeholder reports its natural size;
                    // markers whose subcomposition emits nothing are dropped by mapNotNull.
                    val placeable = it.measure(Constraints())
                    MeasuredMarker(
                        model = marker,
                        size = IntSize(placeable.width, placeable.height)
                    )
                }
            }

        // 2) Choose placement per marker (no overlap with earlier markers)
        val placedMarkers = mutableListOf<PlacedMarker>()
        // A gap of 0 dp always rounds to 0 px.
        val markerGapPx = density.run { 0.dp.roundToPx() }
        for (markerItem in measuredMarkers) {
            val map = markerItem.model

            // One candidate per TooltipDirection entry, built from the marker position, the tip
            // offset for its marker size and the measured tooltip size.
            val candidates = TooltipDirection.entries.map { dir ->
                val tipOffset = tipOffsetForMarker(dir, markerItem.model.markerSize, markerGapPx)
                PlacementCandidate(
                    direction = dir,
                    bounds = candidateBoundsFor(dir, markerItem.model.position, tipOffset, markerItem.size)
                )
            }

            // The x and y rules use the padded area rather than the full layout size.
            val rules = buildList<PlacementConstraint> {

                add(
                    PlacementConstraint.KeepWithinX(
                        left = usableMinX,
                        right = usableMaxX
                    )
                )
                add(
                    PlacementConstraint.KeepWithinY(
                        top = usableMinY,
                        bottom = usableMaxY
                    )
                )

                // Adds one Avoid rule, with the value 10, for each tooltip already placed in this
                // pass; the first marker gets no Avoid rules.
                placedMarkers.forEach { placed ->
                    add(PlacementConstraint.Avoid(placed.bounds, 10))
                }
            }

            // Null on a marker's first pass, because a direction is only stored after a placement
            // has been chosen.
            val preferredSide = tooltipPlacement[map.key]
            // Passes the full layout height, not the padded height, so the half-way test ignores
            // padding.
            val order = orderForMarker(map, maxH)
            val prefs = PlacementPreferences(preferredSide, order = order)

            // When this returns null, the marker gets no tooltip this pass and any direction
            // remembered for it stays unchanged.
            val chosen = chooseBestPlacement(candidates, rules, prefs)
            if (chosen != null) {
                placedMarkers.add(
                    PlacedMarker(
                        model = map,
                        bounds = chosen.bounds,
                        direction = chosen.direction
                    )
                )
                // The stored direction becomes the preferred side on the next layout pass.
                tooltipPlacement[map.key] = chosen.direction
            }
        }

        // 3) Measure the final tooltip content for the chosen bounds
        // and prepare positions to place after measuring
        val tooltipPlacements: List<Pair<Placeable, IntRect>> = placedMarkers.mapNotNull { placed ->
            val measurableFinal = subcompose("final:${placed.model.key}-${placed.direction}") {
                // The slot key includes the direction, so a change of side composes in a new slot
                // instead of reusing the previous one.
                MarkerTooltipFor(placed.model, placed.direction)
            }.firstOrNull()

            measurableFinal?.let {
                // Fixed constraints force the tooltip to exactly the chosen bounds, whose size
                // came from the LEFT_UP placeholder.
                val placeable = it.measure(
                    Constraints.fixed(
                        placed.bounds.width,
                        placed.bounds.height
                    )
                )
                // Positions are kept with the placeable because place may only be called inside
                // the layout block below.
                placeable to placed.bounds
            }
        }

        // 4) Compose and measure the CenterTooltip
        val centerPlaceable: Placeable? = state.center?.let { centerTooltip ->
            subcompose("center") { // static slot key
                // Measured with maxima equal to the full layout size, not the padded area; the
                // optional click callback is wrapped so it receives the hosting view.
                CenterTooltip(
                    side = centerTooltip.tipSide,
                    title = centerTooltip.title,
                    label = centerTooltip.label,
                    editable = centerTooltip.isEditable,
                    onClick = centerTooltip.onClick?.let { cb -> { cb(view) } },
                    onClickLabel = centerTooltip.accessibilityDescription
                )
            }.firstOrNull()
                ?.measure(Constraints(maxWidth = maxW, maxHeight = maxH))
        }

        // 5) Place tooltips for markers and center tooltip at center of the visible area
        layout(maxW, maxH) {
            // Each marker tooltip is placed with its top-left corner at the top-left of its chosen
            // bounds.
            tooltipPlacements.forEach { (placeable, bounds) ->
                placeable.place(bounds.left, bounds.top)
            }

            // Place CenterTooltip at the center of the usable area, shifted by the drop offset.
            centerPlaceable?.let { placeable ->
                val x = (usableMinX + usableMaxX) / 2
                // The top-left corner of the center tooltip goes to the midpoint; for example,
                // usableMinY 0 and usableMaxY 2000 give y 1000.
                val y = (usableMinY + usableMaxY) / 2
                val dropPx = density.run { CENTER_TOOLTIP_DROP_DP.dp.roundToPx() }
                // At density 2.0, 12 dp rounds to 24 px, so the tooltip's top-left corner lands 24
                // px right of and below the midpoint.
                placeable.place(x + dropPx, y + dropPx)
            }
        }
    }
}

/**
 * Composes one marker's tooltip bubble for a given direction and chooses its colours from the
 * marker type. USER_LOCATION markers get the userLocationSurface background with surface-coloured
 * text, while all other types get the surface background with onSurface text.
 */
@Composable
private fun MarkerTooltipFor(
    map: MarkerModel,
    tooltipDirection: TooltipDirection
) {
    val isUserLocation = map.type == ToolTipTypes.USER_LOCATION
    val isPickup = map.type == ToolTipTypes.PICKUP
    val bg = if (isUserLocation) AppTheme.colors.userLocationSurface else AppTheme.colors.surface
    val textColor = if (isUserLocation) AppTheme.colors.surface else AppTheme.colors.onSurface
    val tip = when {
        isUserLocation -> AppTheme.colors.userLocationTip
        isPickup -> Color(0xFFFF9D00)
        else -> AppTheme.colors.neutral
    }
    val view = LocalView.current
    // Keyed on the callback and the view, so the wrapping lambda is rebuilt only when either
    // changes; a null callback stays null.
    val onClick: (() -> Unit)? = remember(map.onClick, view) { map.onClick?.let { cb -> { cb(view) } } }

    // Visible is a constant true, so the scale-and-fade enter transition runs when this content
    // first composes.
    AnimatedVisibility(
        visible = true,
        enter = scaleIn() + fadeIn(),
        exit = scaleOut() + fadeOut()
    ) {
        // This tree's bubble draws its own tip in the bubble colour; the label carries the icon.
        MarkerTooltip(
            direction = tooltipDirection,
            title = map.title,
            modifier = Modifier.semantics {
                // The accessibility description comes from the model rather than from the
                // displayed title.
                contentDescription = map.contentDescription
            },
            subtitle = map.subtitle,
            isSelected = map.isSelected,
            label = map.label,
            color = bg,
            textColor = textColor,
            onClick = onClick
        )
    }
}

/**
 * Returns the candidate ordering for the given [model].
 *
 * **PICKUP** markers in the bottom half of the parent try the downward directions first.
 * All other markers return [PlacementPreferences.DEFAULT_ORDER].
 */
private fun orderForMarker(model: MarkerModel, parentHeight: Int): List<TooltipDirection> {
    // Example: with parentHeight 2000, a PICKUP marker at y 1200 is past 1000 and gets the
    // downward-first list, while one at exactly y 1000 gets the default order.
    return if (model.type == ToolTipTypes.PICKUP) {
        val isInBottomHalf = model.position.y > parentHeight / 2
        if (isInBottomHalf) {
            listOf(
                TooltipDirection.LEFT_DOWN,
                TooltipDirection.RIGHT_DOWN,
                TooltipDirection.LEFT_UP,
                TooltipDirection.RIGHT_UP
            )
        } else {
            PlacementPreferences.DEFAULT_ORDER
        }
    } else {
        PlacementPreferences.DEFAULT_ORDER
    }
}
