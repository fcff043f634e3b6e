/*
 * Renders a bottom drawer that slides inside a full-screen dim layer, with its vertical position
 * held in a single pixel offset animated from 0 (fully expanded) up to the collapsed offset, or to
 * the full drawer height when hidden. GettDrawer owns the shared state and reacts to requests
 * posted on SheetState2: show, hide, nudge, manual collapse or expand, and a new collapsed height.
 * Each request is handled in an effect and then cleared back to null, so an identical later
 * request fires again. Depending on the padding type, one of three layouts moves the same offset
 * from drags or nested scrolls. On release, onDragEnd settles the drawer at either end, with
 * animateTo running the motion in a scope that outlives the effects.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.veldevia.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.random.Random
import unnamed.BaseLocalStyle
import unnamed.Logger

const val MAX_DIM_ALPHA = 0.67f

/**
 * Default tween length in ms for animateTo; when a max distance is given it is the duration for a
 * full collapsed-to-expanded travel and is scaled down for shorter moves.
 */
const val DRAWER_ANIMATION_DURATION = 200
/**
 * Length in ms of each of the two nudge legs (out, then back), so a full nudge lasts 1400 ms
 * unless it is cancelled.
 */
const val DRAWER_NUDGE_ANIMATION_DURATION = 700

// Scroll distance the list keeps for itself before the drag is handed over to the drawer
private const val LIST_TO_DRAWER_HANDOFF_BUFFER_DP = 250

/**
 * Radius in dp of the two top corners in the initial drawer shape; the bottom corners start
 * square.
 */
const val ROUTED_CORNER_FULL_CURVE = 24


@Composable
fun GettDrawer(
    source: String,
    state: SheetState2,
    drawerType: ContentTopPadding = ContentTopPadding.RegularWithColumns,
    onDrawerStateCallback: (PanelState) -> Unit,
    onProgressChange: (Float) -> Unit,
    onCollapseHeightChange: (Dp) -> Unit,
    onExpandedHeightChange: (Dp) -> Unit,
    onDrawerUiModeChange: (DrawerState2) -> Unit,
    onDrawerManualCollapsed: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    // Every height below is in dp and is converted to pixels only through getCollapsedOffsetPx, so
    // the offset math stays in one unit.
    val screenHeightDp = getPhysicalScreenHeightDp().dp
    val bottomNavigationBarHeight = getBottomNavigationBarHeight()
    val topStatusBarHeight = getTopStatusBarHeight()

    // The top gap is the status bar plus the type's own padding plus 16 dp; types without top
    // padding let the drawer reach the top of the screen.
    val topPadding = if (drawerType.hasTopPadding()) {
        topStatusBarHeight + drawerType.resolveTopPadding() + 16.dp
    } else {
        0.dp
    }
    // Expanded Height: Height of drawer when it's not collapsed
    val drawerHeight = screenHeightDp - bottomNavigationBarHeight - topPadding

    // Local mirror of state.isDraggable combined with the content's block flag, written by the
    // effect further down and read by every layout's gesture handlers.
    val isDraggable = remember { mutableStateOf(true) }
    // 0.dp means the drawer is hidden; the nudge, manual collapse, height change and progress
    // tracking paths all do nothing while it is 0.
    val currentCollapseHeight = remember { mutableStateOf(0.dp) }

    // Recomputed on every composition; with a collapsed height of 0 it equals the whole drawer
    // height in px, which is the hidden position.
    val collapsedOffsetPx = getCollapsedOffsetPx(
        density = density,
        expandedHeight = drawerHeight,
        collapsedHeight = currentCollapseHeight.value,
    )
    // Drag UX state
    val currentDrawerUiMode = remember { mutableStateOf<DrawerState2?>(null) }
    // Set to true by the drag and nested-scroll handlers and handed to the offset collector as
    // draggedByUser.
    val isDragging = remember { mutableStateOf(false) }

    // Pixels the drawer is pushed down from its bottom-aligned place: 0 is fully expanded, the
    // collapsed offset is collapsed, and the full height hides it. Because remember has no key,
    // only the first composition's value is used, which is the hidden position.
    val offsetY = remember { Animatable(collapsedOffsetPx) }
    // Dynamic UI State
    val cornerShape = remember {
        // The shape is held in state so the offset collector can replace it and all three layouts
        // pick up the change.
        mutableStateOf(
            RoundedCornerShape(
                ROUTED_CORNER_FULL_CURVE.dp,
                ROUTED_CORNER_FULL_CURVE.dp,
                0.dp,
                0.dp
            )
        )
    }
    // Show sets this to true and Hide to false; the collector receives it as showTopPadding and
    // shadowBlur as topOffset.
    val useShadow = remember { mutableStateOf(false) }
    val shadowBlur = remember { mutableStateOf(0.dp) }
    //Color needed from Scheme.
    val basicDimColor = BaseLocalStyle.current.dim
    // Starts as the theme's dim color made fully transparent, so no scrim shows until the
    // collector, which gets both this state and the base color, writes a new value.
    val dimColor = remember {
        mutableStateOf(basicDimColor.copy(alpha = 0f))
    }
    // When true, the full-screen layer becomes clickable and forwards taps to state.onDimClicked.
    val dimClickable = remember { mutableStateOf(false) }

    // 1 while shown and 0 after hide; the layouts also use it to pick the dim color or the plain
    // background for the full-screen layer.
    val zIndex = remember { mutableFloatStateOf(1f) }

    val nudgeHeight = dimensionResource(R.dimen.nudge_animation_height)
    // Show, hide and the manual collapse or expand run their animations in this scope, so clearing
    // the request value, which restarts the effect, does not cancel the motion already in
    // progress.
    val coroutineScope = rememberCoroutineScope()


    // Reports the expanded height on first composition and again whenever screen metrics or the
    // padding type change it.
    LaunchedEffect(drawerHeight) {
        onExpandedHeightChange(drawerHeight)
    }
    // Keyed on the pending action, so setting it back to null at the end restarts this effect with
    // nothing to do. The same action object posted twice in a row without that reset would not run
    // again.
    LaunchedEffect(state.callbackState.value) {
        val action = state.callbackState.value
        if (action != null) {
            when (action) {
                is SheetAction.Show -> {
                    Logger.debug(source, "Showing drawer collapseOrExpand: ${action.collapseOrExpand}")
                    zIndex.floatValue = 1f
                    // The collapsed height is stored before any offset is computed, so the
                    // tracking effect below starts composing and the nudge and height-change paths
                    // treat the drawer as shown.
                    currentCollapseHeight.value = action.collapsedHeight
                    onCollapseHeightChange(action.collapsedHeight)
                    useShadow.value = true
                    // true opens the drawer at its collapsed height; false opens it fully expanded
                    // at offset 0. Either way the action's callback runs only after the animation
                    // completes.
                    if (action.collapseOrExpand) {
                        val targetCollapseOffset =
                            getCollapsedOffsetPx(
                                density,
                                drawerHeight,
                                action.collapsedHeight
                            )

                        animateTo(
                            scope = coroutineScope,
                            offsetY = offsetY,
                            targetValue = targetCollapseOffset,
                            callback = action.callback,
                        )
                    } else {
                        animateTo(
                            scope = coroutineScope,
                            offsetY = offsetY,
                            targetValue = 0f,
                            callback = action.callback,
                        )
                    }
                }

                is SheetAction.Hide -> {
                    // Hiding resets the collapsed height to 0, so the target is the full drawer
                    // height and the panel slides completely below its bottom edge. The zIndex
                    // drop to 0 takes effect at once, before the slide ends.
                    Logger.debug(source, "Hiding drawer")
                    currentCollapseHeight.value = 0.dp
                    zIndex.floatValue = 0f
                    useShadow.value = false
                    animateTo(
                        scope = coroutineScope,
                        offsetY = offsetY,
                        targetValue = getCollapsedOffsetPx(
                            density,
                            drawerHeight,
                            0.dp
                        ),
                        callback = action.callback,
                    )
                }
            }
            state.callbackState.value = null
        }
    }

    //Nudge
    val nudge by state.nudge
    // The nudge awaits both legs inside the effect, so a new nudge value cancels it midway. The
    // value is cleared only when both legs finish, or at once when the drawer is hidden or fully
    // expanded.
    LaunchedEffect(nudge) {
        // Only a shown drawer resting somewhere other than offset 0 is nudged; the extra
        // nudgeHeight is added to the collapsed height, so the drawer first rises by that amount
        // and then returns.
        if (nudge != null) {
            Logger.debug(source, "Nudging drawer")
            if (
                currentCollapseHeight.value == 0.dp ||
                !isCurrentStateIsCollapsedOrExpanded(
                    density = density,
                    expandedHeight = drawerHeight,
                    offsetY = offsetY,
                    currentCollapseHeight = currentCollapseHeight.value,
                )
            ) {
                state.nudge.value = null
                return@LaunchedEffect
            }

            // Example: drawer 700 dp, collapsed 200 dp, nudge 40 dp, density 2: the offset goes
            // from 1000 px to 920 px and back to 1000 px, each leg taking 700 ms.
            offsetY.animateTo(
                targetValue = getCollapsedOffsetPx(
                    density = density,
                    expandedHeight = drawerHeight,
                    collapsedHeight = currentCollapseHeight.value + nudgeHeight
                ),
                tween(DRAWER_NUDGE_ANIMATION_DURATION)
            )

            offsetY.animateTo(
                targetValue = getCollapsedOffsetPx(
                    density = density,
                    expandedHeight = drawerHeight,
                    collapsedHeight = currentCollapseHeight.value
                ),
                tween(DRAWER_NUDGE_ANIMATION_DURATION)
            )
            state.nudge.value = null
        }
    }

    // Manual collapse or expand
    val collapseOrExpand by state.collapseOrExpand
    LaunchedEffect(collapseOrExpand) {
        // true asks for collapse and false for expand. The request is ignored while hidden, when
        // collapse is asked but the offset is not 0, and when expand is asked but the offset is
        // already 0 and differs from the collapsed offset. It is cleared in every case.
        if(collapseOrExpand != null){
            if (currentCollapseHeight.value != 0.dp) {
                // The helper is true whenever the offset is not 0, so its negation here means the
                // drawer sits at offset 0, fully expanded, and has somewhere to collapse to.
                if (collapseOrExpand == true && !isCurrentStateIsCollapsedOrExpanded(
                        density = density,
                        expandedHeight = drawerHeight,
                        offsetY = offsetY,
                        currentCollapseHeight = currentCollapseHeight.value,
                    )
                ) {
                    Logger.debug(source, "collapseOrExpand: collapse")
                    // The manual-collapse callback fires before the animation starts, not when it
                    // ends.
                    onDrawerManualCollapsed()
                    animateTo(
                        scope = coroutineScope,
                        offsetY = offsetY,
                        targetValue = getCollapsedOffsetPx(
                            density,
                            drawerHeight,
                            currentCollapseHeight.value
                        ),
                        maxDistance = null,
                        callback = null,
                        isSnap = false
                    )
                } else if (collapseOrExpand == false && isCurrentStateIsCollapsedOrExpanded(
                        density = density,
                        expandedHeight = drawerHeight,
                        offsetY = offsetY,
                        currentCollapseHeight = currentCollapseHeight.value,
                    )
                ) {
                    Logger.debug(source, "collapseOrExpand: expand")
                    // With no max distance, expanding always takes the full default duration no
                    // matter how far the drawer has to travel.
                    animateTo(
                        scope = coroutineScope,
                        offsetY = offsetY,
                        targetValue =
                            0f,
                        maxDistance = null,
                        callback = null,
                        isSnap = false,
                    )
                }
            }
            state.collapseOrExpand.value = null
        }

    }

    //Collapsed Height Offset Change
    val collapsedHeightOffset by state.collapsedHeightState
    // Keyed on the requested height, and cleared afterwards so the same height can be requested
    // again later.
    LaunchedEffect(collapsedHeightOffset) {


        if (collapsedHeightOffset != null) {
            // A new height is ignored while hidden, so only Show can set the first collapsed
            // height.
            if (currentCollapseHeight.value != 0.dp) {
                Logger.debug(source, "Collapsed height changed: $collapsedHeightOffset")
                // The stored height is replaced before the position check, so that check and the
                // target use the new height. Example: drawer 700 dp, old 200 dp, new 300 dp,
                // density 2: the offset moves from 1000 px to 800 px.
                currentCollapseHeight.value = collapsedHeightOffset ?: 0.dp
                onCollapseHeightChange(collapsedHeightOffset as Dp)

                // If we're currently in a collapsed state, eagerly move to the new collapsed offset.
                if (
                    isCurrentStateIsCollapsedOrExpanded(
                        density = density,
                        expandedHeight = drawerHeight,
                        offsetY = offsetY,
                        currentCollapseHeight = currentCollapseHeight.value
                    )
                ) {

                    val targetOffset =
                        getCollapsedOffsetPx(
                            density,
                            drawerHeight,
                            collapsedHeightOffset ?: 0.dp
                        )
                    animateTo(
                        scope = coroutineScope,
                        offsetY = offsetY,
                        targetValue = targetOffset,
                        maxDistance = null,
                        callback = null,
                        isSnap = false,
                    )
                }
            }
            state.collapsedHeightState.value = null
        }
    }
    // Dragging is allowed only while it is enabled and the content does not block it
    val draggable by state.isDraggable
    val contentState by state.blockAllInteractions
    LaunchedEffect(draggable, contentState) {
        isDraggable.value = draggable && !contentState.isBlock
    }

    // Track drawer progress & UI mode
    if (currentCollapseHeight.value != 0.dp) {
        LaunchedEffect(
            key1 = collapsedOffsetPx,
            key2 = offsetY
        ) {
            // snapshotFlow emits a new value each time the Animatable's value changes, whether the
            // change comes from a drag snap or an animation frame.
            snapshotFlow {
                offsetY.value
            }.collect(
                DrawerOffsetCollector(
                    density = density,
                    maxHeight = drawerHeight,
                    collapsedHeight = currentCollapseHeight,
                    contentTopPadding = drawerType,
                    cornerShape = cornerShape,
                    topOffset = shadowBlur,
                    showTopPadding = useShadow,
                    topPaddingPx = 8,
                    scrimColor = dimColor,
                    baseColor = basicDimColor,
                    scrimVisible = dimClickable,
                    onFractionChanged = onProgressChange,
                    draggedByUser = isDragging,
                    drawerState = currentDrawerUiMode,
                    onDrawerStateChanged = onDrawerUiModeChange,
                    onPanelEvent = onDrawerStateCallback
                )
            )
        }
    }
    // TopPaddingWithLazy relies on the content's own nested scrolling; TopPaddingWithColumns turns
    // surface drags into nested scroll; every other type, including the default, uses direct drag
    // detection.
    when (drawerType) {
        is ContentTopPadding.TopPaddingWithLazy -> {
            TopPaddingDrawerWithLazyColum(
                source = source,
                density = density,
                isDraggable = isDraggable,
                drawerHeight = drawerHeight,
                isDragging = isDragging,
                currentCollapseHeight = currentCollapseHeight,
                offsetY = offsetY,
                coroutineScope = coroutineScope,
                zIndex = zIndex,
                shadowBlur = shadowBlur,
                dimColor = dimColor,
                dimClickable = dimClickable,
                cornerShape = cornerShape,
                state = state,
                context = context,
                content = content,
            )
        }

        is ContentTopPadding.TopPaddingWithColumns -> {
            TopPaddingDrawerWithColumns(
                source = source,
                density = density,
                isDraggable = isDraggable,
                drawerHeight = drawerHeight,
                isDragging = isDragging,
                currentCollapseHeight = currentCollapseHeight,
                offsetY = offsetY,
                coroutineScope = coroutineScope,
                zIndex = zIndex,
                shadowBlur = shadowBlur,
                dimColor = dimColor,
                dimClickable = dimClickable,
                cornerShape = cornerShape,
                state = state,
                context = context,
                content = content,

            )
        }

        else -> {
            RegularDrawer(
                source = source,
                density = density,
                isDraggable = isDraggable,
                drawerHeight = drawerHeight,
                isDragging = isDragging,
                currentCollapseHeight = currentCollapseHeight,
                offsetY = offsetY,
                coroutineScope = coroutineScope,
                zIndex = zIndex,
                shadowBlur = shadowBlur,
                dimColor = dimColor,
                dimClickable = dimClickable,
                cornerShape = cornerShape,
                state = state,
                context = context,
                content = content,
            )
        }
    }
}

/* ----------------------------- Preview ----------------------------- */

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun GettDrawerPreview() {
    // Holds the last reported progress fraction so the preview's onProgressChange has somewhere to
    // write.
    val height = remember { mutableFloatStateOf(0f) }

    val state = SheetState2()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BaseLocalStyle.current.background),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Collapsed heights from 100 to 499 dp, since nextInt excludes its upper bound.
            Button(
                onClick = {
                    state.setCollapsedHeight(Random.Default.nextInt(100, 500).toFloat().dp)
                }
            ) {}

            Button(
                onClick = {
                    state.nudge()
                }
            ) {}

            Button(
                onClick = {
                    state.collapse()
                }
            ) {}

            // Opens the drawer collapsed at 400 dp with an empty callback; the other controls only
            // have an effect after this runs, because the drawer starts hidden.
            Button(
                onClick = {
                    state.show({}, 400.dp, true)
                }
            ) {}

            Button(
                onClick = {
                    state.setCallback {}
                }
            ) {}
        }
        GettDrawer(
            source = "GettDrawerPreview",
            state = state,
            drawerType = ContentTopPadding.RegularWithColumns,
            onDrawerStateCallback = {
                Logger.log("Drawer state: $it")
            },
            onProgressChange = {
                height.floatValue = it
            },
            onCollapseHeightChange = {
                Logger.log("Drawer collapsed height: $it")
            },
            onExpandedHeightChange = {
                Logger.log("Drawer expanded height: $it")
            },
            onDrawerUiModeChange = {
                Logger.log("Drawer UI mode: $it")
            },
            onDrawerManualCollapsed = {
                Logger.log("Drawer manual collapsed")
            },
            content = {},
        )
    }
}

/* ----------------------------- Private composables ----------------------------- */

@Composable
private fun RegularDrawer(
    source: String,
    density: Density,
    isDraggable: MutableState<Boolean>,
    drawerHeight: Dp,
    isDragging: MutableState<Boolean>,
    currentCollapseHeight: MutableState<Dp>,
    offsetY: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    zIndex: MutableFloatState,
    shadowBlur: MutableState<Dp>,
    dimColor: MutableState<Color>,
    dimClickable: MutableState<Boolean>,
    cornerShape: MutableState<RoundedCornerShape>,
    state: SheetState2,
    context: Context,
    content: @Composable BoxScope.() -> Unit,
) {
    // Keep latest drag delta to evaluate fling direction on release
    val totalDragY = remember { mutableFloatStateOf(0f) }
    // Full-screen layer behind the drawer; it shows the dim color while zIndex is 1 and becomes a
    // tap target only while dimClickable is true.
    Box(
        modifier = Modifier
            .zIndex(zIndex.floatValue)
            .fillMaxSize()
            .background(if (zIndex.floatValue == 1f) dimColor.value else BaseLocalStyle.current.background)
            .conditional(dimClickable.value) {
                Modifier.clickable(interactionSource = null, indication = null) {
                    Logger.debug(source, "Dim clicked")
                    state.onDimClicked()
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The panel is bottom-aligned at full drawer height and then shifted down by offsetY, so
        // the offset alone decides how much of it is visible.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset { IntOffset(0, offsetY.value.roundToInt()) }
                .shadow(cornerShape.value, context, true, shadowBlur.value)
                .size(width = Dp.Infinity, height = drawerHeight)
                .background(BaseLocalStyle.current.surface, cornerShape.value)
                .clip(cornerShape.value)
                // Consumes taps on the drawer surface so they do not reach the dim layer.
                .pointerInput(Unit) { detectTapGestures { } }
                .conditional(isDraggable.value) {
                    // Keyed on the drawer height and density so the detector restarts when they
                    // change. Other values are read from state objects, so current values are seen.
                    Modifier.pointerInput(drawerHeight, density) {
                        // Only the last event's vertical delta is kept, so on release the fling
                        // direction comes from the final movement, not from the whole gesture.
                        detectDragGestures(
                            onDragEnd = {
                                onDragEnd(
                                    source = source,
                                    scope = coroutineScope,
                                    density = density,
                                    expandedHeight = drawerHeight,
                                    currentCollapseHeight = currentCollapseHeight,
                                    offsetY = offsetY,
                                    totalDragY = totalDragY
                                )
                            },
                            onDrag = { change, dragAmount ->
                                totalDragY.floatValue = dragAmount.y
                                isDragging.value = true
                                val collapseOffsetPx = getCollapsedOffsetPx(
                                    density = density,
                                    expandedHeight = drawerHeight,
                                    collapsedHeight = currentCollapseHeight.value
                                ).coerceAtLeast(0f)
                                coroutineScope.launch {
                                    // The new position is clamped to [0, collapsed offset], so a
                                    // drag can neither pull the drawer above full expansion nor
                                    // push it below its collapsed height into hiding. Example:
                                    // collapsed 1000 px, offset 980 px, drag +50 px: the offset
                                    // snaps to 1000 px.
                                    val newOffset =
                                        (offsetY.value + dragAmount.y).coerceIn(
                                            0f,
                                            collapseOffsetPx
                                        )
                                    // Skips snaps that would not move the drawer; snapTo would
                                    // otherwise cancel any running settle animation even when the
                                    // value is unchanged.
                                    if (offsetY.value != newOffset) {
                                        offsetY.snapTo(newOffset)
                                    }
                                }
                                change.consume()
                            },
                        )
                    }
                }
                .conditional(state.blockAllInteractions.value.isBlock) {
                    // While content blocks interactions, dragging is already off through
                    // isDraggable, and taps on the panel are sent to onDimClicked, just like taps
                    // on the dim layer.
                    Modifier.pointerInput(Unit) {
                        detectTapGestures { state.onDimClicked() }
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

@Composable
private fun TopPaddingDrawerWithColumns(
    source: String,
    density: Density,
    isDraggable: MutableState<Boolean>,
    drawerHeight: Dp,
    isDragging: MutableState<Boolean>,
    currentCollapseHeight: MutableState<Dp>,
    offsetY: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    zIndex: MutableFloatState,
    shadowBlur: MutableState<Dp>,
    dimColor: MutableState<Color>,
    dimClickable: MutableState<Boolean>,
    cornerShape: MutableState<RoundedCornerShape>,
    state: SheetState2,
    context: Context,
    content: @Composable BoxScope.() -> Unit,
) {
    // Keep latest drag delta to evaluate fling direction on release
    val totalDragY = remember { mutableFloatStateOf(0f) }
    // Scrollable state that consumes nothing
    val scrollState = remember { ScrollableState { 0f } }

    // Buffer threshold in px
    val bufferPx = remember(density) { with(density) { LIST_TO_DRAWER_HANDOFF_BUFFER_DP.dp.toPx() } }
    // Rebuilt only when the drawer height or density change; other values are read from state
    // objects, so later changes are seen without rebuilding.
    val nestedScrollConnection = remember(drawerHeight, density) {
        object : NestedScrollConnection {
            /**
             * Downward scroll, in px, still to be absorbed after the content reaches its top
             * before the drawer starts to follow. It is armed by any downward scroll the content
             * consumed and reset on every fling.
             */
            var bufferRemainingPx = 0f
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (!isDraggable.value) return Offset.Zero

                val deltaY = available.y
                totalDragY.floatValue = deltaY

                // Upward movement goes to the drawer first, until it is fully expanded, and only
                // the remainder reaches the content. Example: offset 50 px, delta -100 px: the
                // drawer takes -50 px and the content scrolls by -50 px.
                if (deltaY < 0f) {
                    isDragging.value = true
                    val collapsedOffset = getCollapsedOffsetPx(
                        density = density,
                        expandedHeight = drawerHeight,
                        collapsedHeight = currentCollapseHeight.value
                    ).coerceAtLeast(0f)

                    val currentOffset = offsetY.value
                    val newOffset = (currentOffset + deltaY).coerceIn(0f, collapsedOffset)
                    // Computed from the offset before the launched snap runs, so the value
                    // returned to the nested-scroll chain does not wait for the coroutine.
                    val consumedY = newOffset - currentOffset

                    coroutineScope.launch {
                        offsetY.snapTo(newOffset)
                    }
                    return Offset(0f, consumedY)
                }
                return Offset.Zero
            }


            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                if (!isDraggable.value) return Offset.Zero
                // Arms only after the content itself scrolled down and the buffer is empty, so one
                // stream of scroll events fills it at most once until the next fling.
                if (consumed.y > 0f && bufferRemainingPx == 0f) {
                    bufferRemainingPx = bufferPx
                }
                var remainingDelta = available.y
                var consumedForBuffer = 0f

                if (remainingDelta != 0f) {
                    totalDragY.floatValue = remainingDelta
                }

                // A positive leftover means the content could not scroll down any further, so the
                // drawer may start to collapse.
                if (remainingDelta > 0f) {
                    isDragging.value = true

                    if (bufferRemainingPx > 0f) {
                        // Example: density 3 gives a 750 px buffer; a leftover of 100 px is fully
                        // absorbed, the buffer falls to 650 px, 100 px is reported consumed and
                        // the drawer stays put.
                        consumedForBuffer = minOf(bufferRemainingPx, remainingDelta)
                        bufferRemainingPx -= consumedForBuffer
                        remainingDelta -= consumedForBuffer

                        if (remainingDelta <= 0f) {
                            return Offset(0f, consumedForBuffer)
                        }
                    }

                    // Whatever is left after the buffer moves the drawer toward its collapsed
                    // offset, clamped so it never goes past it.
                    val collapsedOffset = getCollapsedOffsetPx(
                        density = density,
                        expandedHeight = drawerHeight,
                        collapsedHeight = currentCollapseHeight.value
                    ).coerceAtLeast(0f)

                    val startOffset = offsetY.value
                    val targetOffset = (startOffset + remainingDelta).coerceIn(0f, collapsedOffset)
                    val actualConsumedDrawer = targetOffset - startOffset

                    coroutineScope.launch {
                        offsetY.snapTo(targetOffset)
                    }
                    // Reports both the buffer share and the drawer share as consumed, so nothing
                    // moves on to outer scroll parents.
                    return Offset(0f, consumedForBuffer + actualConsumedDrawer)
                }

                return Offset.Zero
            }

            /**
             * Settles the drawer from the last recorded delta and returns the whole velocity as
             * consumed, so the content never starts its own fling.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!isDraggable.value) return Velocity.Zero
                bufferRemainingPx = 0f // Reset on new fling
                onDragEnd(
                    source = "$source - onPostFling",
                    scope = coroutineScope,
                    density = density,
                    expandedHeight = drawerHeight,
                    currentCollapseHeight = currentCollapseHeight,
                    offsetY = offsetY,
                    totalDragY = totalDragY,
                )
                return available
            }

            override suspend fun onPostFling(
                consumed: Velocity,
                available: Velocity
            ): Velocity {
                return Velocity.Zero
            }
        }
    }

    Box(
        modifier = Modifier
            .zIndex(zIndex.floatValue)
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
            .background(if (zIndex.floatValue == 1f) dimColor.value else BaseLocalStyle.current.background)
            .conditional(dimClickable.value) {
                Modifier.clickable(interactionSource = null, indication = null) {
                    Logger.debug(source, "Dim clicked")
                    state.onDimClicked()
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The scrollable modifier with a state that consumes nothing sends surface drags through
        // nested scroll to the outer layer's connection, so plain column content moves the drawer
        // through the same path as a scrolling list.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset { IntOffset(0, offsetY.value.roundToInt()) }
                .fillMaxWidth()
                .height(drawerHeight)
                .shadow(cornerShape.value, context, true, shadowBlur.value)
                .background(BaseLocalStyle.current.surface, cornerShape.value)
                .clip(cornerShape.value)
                // Consumes taps on the drawer surface so they do not reach the dim layer.
                .pointerInput(Unit) { detectTapGestures { } }
                .scrollable(
                    state = scrollState,
                    orientation = Orientation.Vertical
                )
                .conditional(state.blockAllInteractions.value.isBlock) {
                    Modifier.pointerInput(Unit) {
                        detectTapGestures { state.onDimClicked() }
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

@Composable
private fun TopPaddingDrawerWithLazyColum(
    source: String,
    density: Density,
    isDraggable: MutableState<Boolean>,
    drawerHeight: Dp,
    isDragging: MutableState<Boolean>,
    currentCollapseHeight: MutableState<Dp>,
    offsetY: Animatable<Float, AnimationVector1D>,
    coroutineScope: CoroutineScope,
    zIndex: MutableFloatState,
    shadowBlur: MutableState<Dp>,
    dimColor: MutableState<Color>,
    dimClickable: MutableState<Boolean>,
    cornerShape: MutableState<RoundedCornerShape>,
    state: SheetState2,
    context: Context,
    content: @Composable BoxScope.() -> Unit,
) {
    // Keep latest drag delta to evaluate fling direction on release
    val totalDragY = remember { mutableFloatStateOf(0f) }
    // Same pre-scroll and fling handling as the column variant, but with no handoff buffer: any
    // downward leftover from the list moves the drawer at once.
    val nestedScrollConnection = remember(drawerHeight, density) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (!isDraggable.value) return Offset.Zero

                val deltaY = available.y
                totalDragY.floatValue = deltaY

                // Upward deltas expand the drawer before the list scrolls; once the offset is 0
                // the consumed amount is 0 and the list gets the full delta.
                if (deltaY < 0f) {
                    isDragging.value = true
                    val collapsedOffset = getCollapsedOffsetPx(
                        density = density,
                        expandedHeight = drawerHeight,
                        collapsedHeight = currentCollapseHeight.value
                    ).coerceAtLeast(0f)

                    val currentOffset = offsetY.value
                    val newOffset = (currentOffset + deltaY).coerceIn(0f, collapsedOffset)
                    val consumedY = newOffset - currentOffset

                    coroutineScope.launch {
                        offsetY.snapTo(newOffset)
                    }
                    return Offset(0f, consumedY)
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                if (!isDraggable.value) return Offset.Zero

                val deltaY = available.y

                if (deltaY != 0f) {
                    totalDragY.floatValue = deltaY
                }

                // A positive leftover only happens once the list is at its top, so pulling down
                // further starts collapsing the drawer.
                if (deltaY > 0f) {
                    isDragging.value = true
                    val collapsedOffset = getCollapsedOffsetPx(
                        density = density,
                        expandedHeight = drawerHeight,
                        collapsedHeight = currentCollapseHeight.value
                    ).coerceAtLeast(0f)

                    val currentOffset = offsetY.value
                    val newOffset = (currentOffset + deltaY).coerceIn(0f, collapsedOffset)
                    val consumedY = newOffset - currentOffset

                    coroutineScope.launch {
                        offsetY.snapTo(newOffset)
                    }
                    return Offset(0f, consumedY)
                }

                return Offset.Zero
            }

            /**
             * The whole velocity is consumed here, so the list's own fling never runs while
             * dragging is enabled.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!isDraggable.value) return Velocity.Zero
                onDragEnd(
                    source = "$source - onPostFling",
                    scope = coroutineScope,
                    density = density,
                    expandedHeight = drawerHeight,
                    currentCollapseHeight = currentCollapseHeight,
                    offsetY = offsetY,
                    totalDragY = totalDragY,
                )
                return available
            }

            override suspend fun onPostFling(
                consumed: Velocity,
                available: Velocity
            ): Velocity {
                return Velocity.Zero
            }
        }
    }

    // There is no scrollable on the panel, so only nested scroll events sent by the content, such
    // as a lazy list, reach this connection.
    Box(
        modifier = Modifier
            .zIndex(zIndex.floatValue)
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
            .background(if (zIndex.floatValue == 1f) dimColor.value else BaseLocalStyle.current.background)
            .conditional(dimClickable.value) {
                Modifier.clickable(interactionSource = null, indication = null) {
                    Logger.debug(source, "Dim clicked")
                    state.onDimClicked()
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset { IntOffset(0, offsetY.value.roundToInt()) }
                .fillMaxWidth()
                .height(drawerHeight)
                .shadow(cornerShape.value, context, true, shadowBlur.value)
                .background(BaseLocalStyle.current.surface, cornerShape.value)
                .clip(cornerShape.value)
                // Consumes taps on the drawer surface so they do not reach the dim layer.
                .pointerInput(Unit) { detectTapGestures { } },
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

/* ----------------------------- Helpers ----------------------------- */

private suspend fun Animatable<Float, AnimationVector1D>.animateDrawerTo(
    targetValue: Float,
    maxDistance: Float,
    maxDuration: Int = DRAWER_ANIMATION_DURATION,
    easing: Easing = FastOutSlowInEasing
) {
    // Scale the duration by the share of the distance still to travel
    val distance = abs(targetValue - value)
    // Example: remaining distance 400 px, full span 1000 px, max 200 ms: the tween runs 80 ms. It
    // is kept at 1 ms or more, so a zero distance still gives a valid tween.
    val adjustedDuration = (maxDuration * (distance / maxDistance)).roundToInt().coerceAtLeast(1)
    this.animateTo(
        targetValue = targetValue,
        animationSpec = tween(durationMillis = adjustedDuration, easing = easing),
    )
}

/**
 * Launches one move of the offset: a snap, a tween scaled by distance when maxDistance is set, or
 * a fixed-length tween otherwise. Any new snapTo or animateTo on the same Animatable cancels the
 * current one; the cancelled coroutine then ends with CancellationException and its callback is
 * never invoked.
 */
fun animateTo(
    scope: CoroutineScope,
    offsetY: Animatable<Float, AnimationVector1D>,
    targetValue: Float,
    maxDistance: Float? = null,
    callback: (() -> Unit)? = null,
    isSnap: Boolean = false,
    duration: Int = DRAWER_ANIMATION_DURATION,
) {
    scope.launch {
        if (isSnap) {
            offsetY.snapTo(targetValue)
        } else if (maxDistance != null) {
            offsetY.animateDrawerTo(
                targetValue = targetValue,
                maxDistance = maxDistance,
                maxDuration = duration,
            )
        } else {
            offsetY.animateTo(
                targetValue = targetValue,
                animationSpec = tween(duration),
            )
        }
        // Runs only after the snap or animation returns normally.
        callback?.invoke()
    }
}

/**
 * Maps the offset to an openness fraction: 1 fully expanded, 0 collapsed, clamped in between.
 * Example: offset 250 px with a collapsed offset of 1000 px gives 0.75. A collapsed offset of 0 or
 * less always returns 1.
 */
fun computeFraction(offset: Float, collapsedOffsetPx: Float): Float =
    if (collapsedOffsetPx > 0f) {
        (1f - (offset / collapsedOffsetPx)).coerceIn(0f, 1f)
    } else 1f


/**
 * The collapsed offset is how far the panel moves down from full expansion to show only the
 * collapsed height. Example: 700 dp minus 200 dp at density 2 is 1000 px. It is negative when the
 * collapsed height is larger, which is why the drag paths clamp it at 0.
 */
fun getCollapsedOffsetPx(
    density: Density,
    expandedHeight: Dp,
    collapsedHeight: Dp
): Float = with(density) {
    (expandedHeight - collapsedHeight).toPx()
}


private fun isCurrentStateIsCollapsedOrExpanded(
    density: Density,
    offsetY: Animatable<Float, AnimationVector1D>,
    expandedHeight: Dp,
    currentCollapseHeight: Dp
): Boolean {
    val collapsedOffsetPx = getCollapsedOffsetPx(
        density = density,
        expandedHeight = expandedHeight,
        collapsedHeight = currentCollapseHeight
    )

    // True whenever the offset is not 0. An offset of 0 makes it true only when the collapsed
    // offset is also 0, so in practice it tells whether the drawer has moved away from full
    // expansion.
    return offsetY.value == collapsedOffsetPx || offsetY.value != 0f
}


internal fun onDragEnd(
    source : String,
    scope: CoroutineScope,
    density: Density,
    expandedHeight: Dp,
    currentCollapseHeight: MutableState<Dp>,
    offsetY: Animatable<Float, AnimationVector1D>,
    totalDragY: MutableState<Float>
) {
    // The drawer is settled only when it rests between the two ends; at exactly 0 or exactly the
    // collapsed offset, the target is null and nothing moves.
    val collapsedOffsetPx = getCollapsedOffsetPx(
        density = density,
        expandedHeight = expandedHeight,
        collapsedHeight = currentCollapseHeight.value
    )
    val target: Float? =
        if (offsetY.value != collapsedOffsetPx && offsetY.value != 0f) {
            when {
                // The sign of the last delta decides the direction: negative, meaning an upward
                // finger move, expands to 0; positive collapses.
                totalDragY.value < 0f -> 0f
                totalDragY.value > 0f -> getCollapsedOffsetPx(
                    density = density,
                    expandedHeight = expandedHeight,
                    collapsedHeight = currentCollapseHeight.value
                )

                else -> {
                    val collapsed = getCollapsedOffsetPx(
                        density = density,
                        expandedHeight = expandedHeight,
                        collapsedHeight = currentCollapseHeight.value)
                    // Without a last direction, the drawer goes to the nearer end. Example:
                    // collapsed 1000 px and offset 600 px collapse it, since 600 is more than 500.
                    if (offsetY.value > 0.5f * collapsed) collapsed else 0f
                }
            }
        } else null
    Logger.debug(source, " target: $target")
    target?.let { targetOffset ->
        val currentCollapseOffsetPx = getCollapsedOffsetPx(
            density = density,
            expandedHeight = expandedHeight,
            collapsedHeight = currentCollapseHeight.value,
        )
        // Passing the full span as maxDistance makes short settles quick. Example: from 900 px to
        // 1000 px the animation lasts 20 ms instead of 200 ms.
        animateTo(
            scope = scope,
            offsetY = offsetY,
            targetValue = targetOffset,
            maxDistance = currentCollapseOffsetPx,
        )
    }
}
