/*
 * Builds the content of a bottom drawer and keeps its visibility, its view models and its measured
 * heights in step. GettDrawerContent compares the requested visibility in drawerAnimationState
 * with a locally applied visibility. It activates or deactivates view models to match, and
 * composes one of three private layouts only while the local state is ShowState. Each layout hands
 * the drawer controller and its height and mode callbacks to GettDrawer, measures the views marked
 * for the collapse height, and then either shows the drawer at a fixed height or starts a peek
 * animation. Hiding has two steps: the hide request registers a controller callback, and only that
 * callback removes the content. The two list extensions at the end split the views into the
 * measured group and the rest.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.DrawerViewParams
import unnamed.Logger
import kotlin.math.roundToInt

/**
 * Preview of the theme wrapper with empty content; it renders no drawer.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewGettContentDrawer() {
    GettThemePreview(
        content = {
        }
    )
}

/**
 * Entry point for a drawer's content. drawerType picks the layout, source tags log lines and is
 * passed on to GettDrawer, and state carries both the requests (drawerAnimationState,
 * pendingCallback) and the callbacks the layouts report into. logicViewModels are activated and
 * deactivated with the drawer. View models inside activeViews get the same calls, and the second
 * effect also activates and starts them whenever the list changes while the drawer is shown.
 */
@Composable
fun GettDrawerContent(
    state: GettDrawerContentState,
    drawerType: ContentTopPadding,
    source: String,
    activeViews: List<DrawerViewParams> = listOf(),
    logicViewModels: List<BaseDrawerViewModel> = listOf()
) {
    // Latest lifecycle event of the host; it drives the start and stop effect at the end.
    val lifecycleEvent = rememberLifecycleEvent()
    // Mode this composable has taken from the drawer. GONE also gates activation: the show branch
    // below only activates view models while the mode is GONE.
    val currentDrawerUiModes = remember { mutableStateOf(DrawerUiModes.GONE) }
    // Visibility actually applied to the content, as opposed to the requested
    // drawerAnimationState. It turns to HideState only inside the controller callback set on hide,
    // so the layout stays composed until the controller invokes that callback.
    val isDrawerVisible =
        remember { mutableStateOf<SheetVisibility>(SheetVisibility.HideState()) }
    // Scope tied to this composition, used for work that must outlive a restart of the
    // LaunchedEffect that launches it.
    val coroutineScope = rememberCoroutineScope()
    // Draggable flag saved while the drawer is hidden, restored once it is shown again
    val pendingDraggableRestore = remember { mutableStateOf<Boolean?>(null) }


    (isDrawerVisible.value as? SheetVisibility.ShowState)?.let { showState ->
        when (drawerType) {
            is ContentTopPadding.RegularWithColumns -> {
                RegularDrawerContent(coroutineScope, source, state, showState, currentDrawerUiModes, activeViews)
            }
            is ContentTopPadding.TopPaddingWithLazy -> {
                TopPaddingWithLazyColumDrawerContent(
                    coroutineScope,
                    source,
                    drawerType,
                    state,
                    showState,
                    currentDrawerUiModes,
                    activeViews
                )
            }

            is ContentTopPadding.TopPaddingWithColumns -> {
                TopPaddingWithColumDrawerContent(
                    coroutineScope,
                    source,
                    drawerType,
                    state,
                    showState,
                    currentDrawerUiModes,
                    activeViews
                )
            }
        }
    }

    // Reconciles the request with the applied state. It is keyed on both values, so it runs when a
    // request arrives and again when isDrawerVisible catches up. Example: a ShowState request
    // while hidden activates the view models and sets isDrawerVisible, which composes the layout;
    // the rerun then finds both states shown and equal and changes nothing.
    LaunchedEffect(state.drawerAnimationState.value, isDrawerVisible.value) {
        Logger.d("GettDrawerContent", " $source Drawer visibility: ${state.drawerAnimationState.value} isDrawerVisible: ${isDrawerVisible.value.isShow()}")
        // A show request puts back the draggable flag saved by an earlier hide that has not
        // completed, so a hide interrupted by a show does not leave dragging switched off.
        if (state.drawerAnimationState.value.isShow()) {
            pendingDraggableRestore.value?.let {
                state.drawerController.isDraggable.value = it
                // Cleared so a later show cannot reapply an old flag.
                pendingDraggableRestore.value = null
            }

        }
        // Only a switch between shown and hidden does the main work; two different ShowState
        // values are handled by the else branch, which only swaps the stored state.
        if (state.drawerAnimationState.value.isShow() != isDrawerVisible.value.isShow()) {
            when (val visibility = state.drawerAnimationState.value) {
                is SheetVisibility.HideState -> {
                    // Dragging is off while hiding. The previous value is kept twice: in
                    // pendingDraggableRestore for a show that interrupts, and in the callback for
                    // a hide that completes.
                    val lastModeIsDraggable = state.drawerController.isDraggable.value
                    pendingDraggableRestore.value = lastModeIsDraggable
                    state.drawerController.isDraggable.value = false
                    // A hide flagged isHideAnimation keeps the logic view models active, while the
                    // view models of activeViews are deactivated on every hide.
                    if (!visibility.isHideAnimation) {
                        logicViewModels.forEach { it.deactivateIfActive() }
                    }
                    activeViews.forEach {
                        it.viewModel?.deactivateIfActive()
                    }
                    // The mode is reported as GONE at once, but the local mode and isDrawerVisible
                    // change only in the controller callback.
                    state.onDrawerUiModeChange(DrawerUiModes.GONE)
                    // Runs when the controller completes the hide: removes the content, runs the
                    // request's own callback and restores the saved draggable flag.
                    state.drawerController.setCallback {
                        isDrawerVisible.value = SheetVisibility.HideState()
                        currentDrawerUiModes.value = DrawerUiModes.GONE
                        visibility.callback.invoke()
                        // Restores the flag from hide time; pendingDraggableRestore is cleared so
                        // the next show does not apply it again.
                        state.drawerController.isDraggable.value = lastModeIsDraggable
                        pendingDraggableRestore.value = null
                    }
                }
                is SheetVisibility.ShowState -> {

                    // Activation happens only from GONE, so a show request while the drawer is
                    // already in a visible mode just replaces the stored ShowState. As on hide,
                    // the logic view models skip a request flagged isShowAnimation. Each group is
                    // activated before it is started.
                    if (currentDrawerUiModes.value == DrawerUiModes.GONE) {
                        if (!visibility.isShowAnimation) {
                            logicViewModels.forEach { it.activateIfNeeded() }
                        }
                        activeViews.forEach {
                            it.viewModel?.activateIfNeeded()
                        }
                        if (!visibility.isShowAnimation) {
                            logicViewModels.forEach { it.startRunningIfActive() }
                        }
                        activeViews.forEach {
                            it.viewModel?.startRunningIfActive()
                        }
                    }
                    // Setting the applied state composes the layout, whose peek effect then calls
                    // the controller's show.
                    isDrawerVisible.value = visibility
                }
            }
        } else if (state.drawerAnimationState.value.isShow() && state.drawerAnimationState.value != isDrawerVisible.value) {
            // Both are shown but differ, for example a new ShowState with other flags; passing it
            // on lets the layout read the new showCallback and isPeek.
            isDrawerVisible.value = state.drawerAnimationState.value
        }
    }
    // Keyed on activeViews as well, so views added to an already visible drawer are activated and
    // started. Views that are already running receive the same calls again.
    LaunchedEffect(activeViews, isDrawerVisible.value, state.drawerAnimationState.value) {
        if (state.drawerAnimationState.value.isShow() && isDrawerVisible.value.isShow()) {
            activeViews.forEach {
                it.viewModel?.activateIfNeeded()
                it.viewModel?.startRunningIfActive()
            }
        }
    }

    // Runs a callback that must happen while the drawer is hidden. Clearing the value changes this
    // effect's key and restarts the effect, cancelling its current coroutine, so follow-up work is
    // launched in coroutineScope instead.
    LaunchedEffect(state.pendingCallback.value) {
        state.pendingCallback.value?.let { pendingCallback ->
            state.pendingCallback.value = null
            // The show count from request time is captured and passed to the follow-up, which
            // therefore gets the value from before the callback ran.
            val showCount = state.showCount
            when (state.drawerAnimationState.value) {
                is SheetVisibility.HideState -> {
                    // Already hidden: the callback runs at once, without a hide step.
                    pendingCallback.invoke()
                    coroutineScope.launch {
                        applyPeekStateIfCurrent(state, showCount)
                    }
                }

                is SheetVisibility.ShowState -> {
                    // Hide first and run the pending callback once hiding is done
                    state.drawerAnimationState.value = SheetVisibility.HideState(
                        isHideAnimation = true,
                        callback = {
                            pendingCallback.invoke()
                            coroutineScope.launch {
                                applyShowAnimationStateIfCurrent(state, showCount)
                            }
                        },
                    )
                }
            }
        }
    }

    // Stops and restarts running work with the host. ON_STOP stops and ON_RESUME starts the active
    // view models, both only while content is shown. Every other event does nothing.
    LaunchedEffect(lifecycleEvent) {
        when (lifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                if (isDrawerVisible.value.isShow()) {
                    logicViewModels.forEach {
                        it.startRunningIfActive()
                    }
                    activeViews.forEach {
                        it.viewModel?.startRunningIfActive()
                    }
                }
            }

            Lifecycle.Event.ON_PAUSE -> {}
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_STOP -> {
                if (isDrawerVisible.value.isShow()) {
                    logicViewModels.forEach {
                        it.stopRunningIfActive()
                    }
                    activeViews.forEach {
                        it.viewModel?.stopRunningIfActive()
                    }
                }
            }
            Lifecycle.Event.ON_DESTROY -> {}
            Lifecycle.Event.ON_ANY -> {}
        }
    }

}


/**
 * Column layout with a notch whose height is interpolated from notchParams. The upper column,
 * holding the notch and the views counted for the collapse height, is measured into peekSize. The
 * peek effect turns that into a fixed show or a peek animation, and the height callbacks from
 * GettDrawer are converted to pixels and forwarded to state.
 */
@Composable
private fun RegularDrawerContent(
    coroutineScope: CoroutineScope,
    source: String,
    state: GettDrawerContentState,
    showState: SheetVisibility.ShowState,
    currentDrawerUiModes: MutableState<DrawerUiModes>,
    activeViews: List<DrawerViewParams>
) {
    // Running peek animation. It lives in the outer coroutineScope, not in the effect, so a new
    // peek height must cancel it explicitly.
    val job = remember { mutableStateOf<Job?>(null) }
    val peekSize = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    // Once true, measurement stops updating peekSize, which freezes the peek height. It is set
    // here for fixed heights and passed to the peek animation.
    val isPeekingFinished = remember {
        mutableStateOf(false)
    }
    // Measured content height plus the extra height, capped by the max peek height
    val peekHeight =
        when (val calculationType = state.collapseCalculationType.value) {
            is DrawerState3.DrawerHeightState -> calculationType.height
            is DrawerState3.PeekHeightState -> {
                val maxPeekHeight = calculationType.maxPeekHeight
                // Example for a content peek with maxPeekHeight 300dp and additionalHeight 16dp:
                // measured 350dp gives 316dp, and measured 200dp gives 216dp. An unmeasured 0dp
                // still gives 16dp. With maxPeekHeight null there is no cap.
                if (maxPeekHeight != null && peekSize.value > maxPeekHeight) {
                    maxPeekHeight + calculationType.additionalHeight
                } else {
                    peekSize.value + calculationType.additionalHeight
                }
            }
        }
    // Start and end values handed to interpolateNotchHeight; contentSize below subtracts only the
    // start value.
    val notchStartHeight = dimensionResource(R.dimen.gett_drawer_notch_height)
    val notchEndHeight = getTopStatusBarHeight()
    val drawerPosition = remember { mutableStateOf<PanelState?>(null) }

    val topViewPaddingSize = remember { mutableFloatStateOf(1f) }
    // Stays 0dp until the notch effect at the end runs, and the notch is left out while it is 0dp.
    val notchHeight = remember { mutableStateOf(0.dp) }
    GettDrawer(
        source,
        state.drawerController,
        ContentTopPadding.RegularWithColumns,
        onDrawerStateCallback = {
            if (drawerPosition.value != it) {
                // Only changes of position are forwarded; repeated reports of the same PanelState
                // are dropped.
                state.onDrawerStateCallback.invoke(it)
                drawerPosition.value = it
            }

        },
        onProgressChange = {
            state.onProgressChange.invoke(it)
        },
        onCollapseHeightChange = {
            if (it != 0.dp) {
                // Zero collapse heights are dropped. fullSizeWithPadding adds 5dp, converted and rounded on
                // its own: at density 2.75, 200dp gives fullSize 550 and fullSizeWithPadding 550 + 14 = 564.
                // contentSize subtracts the notch start height before converting.
                state.onCollapseHeightChange.invoke(
                    DrawerSizeParams(
                        fullSize = with(density) { it.toPx().roundToInt() },
                        fullSizeWithPadding = with(density) { it.toPx().roundToInt() + 5.dp.toPx().roundToInt() },
                        contentSize = with(density) { (it - notchStartHeight).toPx().roundToInt() }
                    )
                )
            }

        },
        onExpandedHeightChange = {
            state.onExpandedHeightChange.invoke(
                DrawerSizeParams(
                    fullSize = with(density) { it.toPx().roundToInt() },
                    fullSizeWithPadding = with(density) { it.toPx().roundToInt() + 5.dp.toPx().roundToInt() },
                    contentSize = with(density) { (it - notchStartHeight).toPx().roundToInt() }
                )
            )
        },

        onDrawerUiModeChange = {
            if (it !is DrawerState2.Animating || currentDrawerUiModes.value != DrawerUiModes.GONE) {
                // Animating states are ignored while the mode is GONE, so an animation alone
                // cannot move the mode out of GONE. GettDrawerContent relies on GONE to decide
                // whether to activate view models.
                currentDrawerUiModes.value = it.resolveUiMode()
                state.onDrawerUiModeChange.invoke(it.resolveUiMode())
            }
        },
        onDrawerManualCollapsed = {

        }
    ) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                )
        ) {
            // Backdrop under the content. Taps that reach it are consumed with no ripple, and its
            // semantics are cleared so accessibility services skip it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppTheme.colors.backdrop)
                    .clearAndSetSemantics {

                    }
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {

                    }
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Upper column: the notch and the views counted for the collapse height. Its size,
                // taken until peeking finishes, is what peekHeight is built from.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onSizeChanged {
                            if (!isPeekingFinished.value) {
                                peekSize.value = with(density) {
                                    it.height.toDp()
                                }
                            }
                        }
                ) {
                    if (notchHeight.value != 0.dp) {
                        Notch(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(notchHeight.value)
                                .alpha(
                                    if (!state.notchParams.value.isNotHidden()) 0f
                                    else state.notchParams.value.applyAlpha(topViewPaddingSize.floatValue)
                                )
                                .padding(bottom = 10.dp),
                            drawerPosition.value,
                        )
                    }
                    // Views with calculateViewForCollapseHeight set, in list order.
                    activeViews.getSeenViews().forEach {
                        it.view()
                    }
                }

                // Lower column: the views not counted toward the collapse height, then the
                // optional bottom spacer. Neither affects peekSize.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    activeViews.getUnSeenViews().forEach {
                        it.view()
                    }

                    state.bottomPadding.value?.let {
                        Spacer(modifier = Modifier.height(it))
                    }
                }
            }
        }
    }

    // Reacts to each new peek height while a show is requested; 0dp is skipped. Example: a fixed
    // DrawerHeightState of 240dp shows at once at 240dp. A content peek instead starts the
    // animation with the latest measured value, replacing any earlier run.
    LaunchedEffect(peekHeight) {
        if (peekHeight != 0.dp && state.drawerAnimationState.value.isShow()) {
            job.value?.cancel()
            when (state.collapseCalculationType.value) {
                is DrawerState3.DrawerHeightState -> {
                    Logger.log("Peek Const height: $peekHeight")
                    // Set before show, so that further measurement of a fixed height
                    // no longer moves peekSize.
                    isPeekingFinished.value = true
                    state.drawerController.show(
                        callback = showState.showCallback,
                        heightToShow = peekHeight,
                        collapseOrExpand = showState.isPeek
                    )
                }

                is DrawerState3.PeekHeightState -> {
                    Logger.log("Peek Content Start")
                    job.value = coroutineScope.launch {
                        animateRegularPeekHeight(peekHeight, isPeekingFinished, state, showState)
                    }
                }
            }
        }
    }

    // Notch height follows notchParams; interpolating between the start and end heights is left to
    // interpolateNotchHeight.
    LaunchedEffect(state.notchParams.value) {
        notchHeight.value = state.notchParams.value.interpolateNotchHeight(0f, notchStartHeight, notchEndHeight)
    }
}

/**
 * Same flow as the regular variant. Differences: fullSizeWithPadding equals fullSize with no 5dp added, the notch
 * uses the fixed dimension, and the notch also needs isNotHidden().
 */
@Composable
private fun TopPaddingWithColumDrawerContent(
    coroutineScope: CoroutineScope,
    source: String,
    drawerType: ContentTopPadding.TopPaddingWithColumns,
    state: GettDrawerContentState,
    showState: SheetVisibility.ShowState,
    currentDrawerUiModes: MutableState<DrawerUiModes>,
    activeViews: List<DrawerViewParams>
) {
    val job = remember { mutableStateOf<Job?>(null) }
    val peekSize = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    val isPeekingFinished = remember {
        mutableStateOf(false)
    }
    // Measured content height plus the extra height, capped by the max peek height; zero stays zero
    val peekHeight =
        when (val calculationType = state.collapseCalculationType.value) {
            is DrawerState3.DrawerHeightState -> calculationType.height
            is DrawerState3.PeekHeightState -> {
                val maxPeekHeight = calculationType.maxPeekHeight
                // With maxPeekHeight 0dp, any taller content collapses to 0dp, which the peek
                // effect skips. With 300dp and additionalHeight 16dp, a 350dp measurement gives
                // 316dp.
                if (maxPeekHeight != null && peekSize.value > maxPeekHeight) {
                    if (maxPeekHeight == 0.dp) 0.dp else maxPeekHeight + calculationType.additionalHeight
                } else {
                    if (peekSize.value == 0.dp) 0.dp else peekSize.value + calculationType.additionalHeight
                }
            }
        }
    // Fixed notch height, also subtracted for contentSize. Example at density 3: a 200dp height
    // with a 24dp notch gives fullSize 600 and contentSize 528.
    val notchHeight = dimensionResource(R.dimen.gett_drawer_notch_height)
    val drawerPosition = remember { mutableStateOf<PanelState?>(null) }
    val lazyListState = rememberLazyListState()

    GettDrawer(
        source,
        state.drawerController,
        drawerType,
        onDrawerStateCallback = {
            if (drawerPosition.value != it) {
                // Only changes of position are forwarded, as in the regular layout.
                state.onDrawerStateCallback.invoke(it)
                drawerPosition.value = it
            }

        },
        onProgressChange = {
            state.onProgressChange.invoke(it)
        },
        onCollapseHeightChange = {
            if (it != 0.dp) {
                state.onCollapseHeightChange.invoke(
                    DrawerSizeParams(
                        fullSize = with(density) { it.toPx().roundToInt() },
                        fullSizeWithPadding = with(density) { it.toPx().roundToInt() },
                        contentSize = with(density) { (it - notchHeight).toPx().roundToInt() }
                    )
                )
            }

        },
        onExpandedHeightChange = {
            state.onExpandedHeightChange.invoke(
                DrawerSizeParams(
                    fullSize = with(density) { it.toPx().roundToInt() },
                    fullSizeWithPadding = with(density) { it.toPx().roundToInt() },
                    contentSize = with(density) { (it - notchHeight).toPx().roundToInt() }
                )
            )
        },
        onDrawerUiModeChange = {
            if (it !is DrawerState2.Animating || currentDrawerUiModes.value != DrawerUiModes.GONE) {
                // Animating states cannot move the mode out of GONE, matching the regular layout.
                currentDrawerUiModes.value = it.resolveUiMode()
                state.onDrawerUiModeChange.invoke(it.resolveUiMode())
            }

        },
        onDrawerManualCollapsed = {
            coroutineScope.launch { lazyListState.scrollToItem(0) }
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                )
        ) {
            // Backdrop that consumes taps reaching it without a ripple; unlike the other two
            // layouts, it keeps its semantics.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppTheme.colors.backdrop)
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {

                    }
            )

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                    ),
            ) {

                // Measured column; its height feeds peekSize until peeking finishes.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .onSizeChanged {
                            if (!isPeekingFinished.value) {
                                peekSize.value = with(density) {
                                    it.height.toDp()
                                }
                            }
                        }
                ) {
                    // The notch needs both a nonzero dimension and isNotHidden(). Its alpha is
                    // either 0 or 1, never a partial value.
                    if (notchHeight != 0.dp && state.notchParams.value.isNotHidden()) {
                        Notch(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(notchHeight)
                                .alpha(if (!state.notchParams.value.isNotHidden()) 0f else 1f)
                                .padding(bottom = 10.dp),
                            drawerPosition.value,
                        )
                    }

                    activeViews.getSeenViews().forEach {
                        it.view()
                    }
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    activeViews.getUnSeenViews().forEach {
                        it.view()
                    }

                    state.bottomPadding.value?.let {
                        Spacer(modifier = Modifier.height(it))
                    }
                }
            }
        }
    }
    // Same peek handling as the regular layout, with the animation delegated to
    // animateTopPaddingPeekHeight.
    LaunchedEffect(peekHeight) {
        if (peekHeight != 0.dp && state.drawerAnimationState.value.isShow()) {
            job.value?.cancel()

            when (state.collapseCalculationType.value) {
                is DrawerState3.DrawerHeightState -> {
                    Logger.log("Peek Const height: $peekHeight")
                    isPeekingFinished.value = true
                    state.drawerController.show(
                        callback = showState.showCallback,
                        heightToShow = peekHeight,
                        collapseOrExpand = showState.isPeek
                    )
                }

                is DrawerState3.PeekHeightState -> {
                    Logger.log("Peek Content Start")
                    job.value = coroutineScope.launch {
                        animateTopPaddingPeekHeight(peekHeight, isPeekingFinished, state, showState)
                    }
                }
            }

        }
    }

}

/**
 * LazyColumn layout. The notch is a sticky header, the measured views form the first item, and the
 * other views and the spacer follow as items. Unlike the column layouts, a content peek keeps
 * measuring after peeking ends. Later heights then only update the controller's collapsed height
 * instead of showing the drawer again.
 */
@Composable
private fun TopPaddingWithLazyColumDrawerContent(
    coroutineScope: CoroutineScope,
    source: String,
    drawerType: ContentTopPadding.TopPaddingWithLazy,
    state: GettDrawerContentState,
    showState: SheetVisibility.ShowState,
    currentDrawerUiModes: MutableState<DrawerUiModes>,
    activeViews: List<DrawerViewParams>
) {
    val job = remember { mutableStateOf<Job?>(null) }
    val peekSize = remember {
        mutableStateOf(0.dp)
    }
    val density = LocalDensity.current
    val isPeekingFinished = remember {
        mutableStateOf(false)
    }
    // Measured content height plus the extra height, capped by the max peek height; zero stays zero
    val peekHeight =
        when (val calculationType = state.collapseCalculationType.value) {
            is DrawerState3.DrawerHeightState -> calculationType.height
            is DrawerState3.PeekHeightState -> {
                val maxPeekHeight = calculationType.maxPeekHeight
                if (maxPeekHeight != null && peekSize.value > maxPeekHeight) {
                    if (maxPeekHeight == 0.dp) 0.dp else maxPeekHeight + calculationType.additionalHeight
                } else {
                    if (peekSize.value == 0.dp) 0.dp else peekSize.value + calculationType.additionalHeight
                }
            }
        }
    val notchHeight = dimensionResource(R.dimen.gett_drawer_notch_height)
    val drawerPosition = remember { mutableStateOf<PanelState?>(null) }
    // Shared by the list and the manual-collapse handler, which scrolls back to the first item.
    val lazyListState = rememberLazyListState()

    GettDrawer(
        source,
        state.drawerController,
        drawerType,
        onDrawerStateCallback = {
            if (drawerPosition.value != it) {
                state.onDrawerStateCallback.invoke(it)
                drawerPosition.value = it
            }

        },
        onProgressChange = {
            state.onProgressChange.invoke(it)
        },
        onCollapseHeightChange = {
            if (it != 0.dp) {
                state.onCollapseHeightChange.invoke(
                    DrawerSizeParams(
                        fullSize = with(density) { it.toPx().roundToInt() },
                        fullSizeWithPadding = with(density) { it.toPx().roundToInt() },
                        contentSize = with(density) { (it - notchHeight).toPx().roundToInt() }
                    )
                )
            }

        },
        onExpandedHeightChange = {
            state.onExpandedHeightChange.invoke(
                DrawerSizeParams(
                    fullSize = with(density) { it.toPx().roundToInt() },
                    fullSizeWithPadding = with(density) { it.toPx().roundToInt() },
                    contentSize = with(density) { (it - notchHeight).toPx().roundToInt() }
                )
            )
        },
        onDrawerUiModeChange = {
            if (it !is DrawerState2.Animating || currentDrawerUiModes.value != DrawerUiModes.GONE) {
                currentDrawerUiModes.value = it.resolveUiMode()
                state.onDrawerUiModeChange.invoke(it.resolveUiMode())
            }

        },
        onDrawerManualCollapsed = {
            coroutineScope.launch { lazyListState.scrollToItem(0) }
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppTheme.colors.backdrop)
                    .clearAndSetSemantics {

                    }
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {

                    }
            )

            // Bound to lazyListState so the scroll position can be reset; it fills the drawer
            // above the backdrop.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = if (state.isElevationColor) AppTheme.colors.containerLow else AppTheme.colors.backgroundDefault
                    ),
                state = lazyListState
            ) {
                // The notch is added only when not hidden, and as a sticky header it stays pinned
                // at the top while the items scroll.
                if (state.notchParams.value.isNotHidden()) {
                    stickyHeader {
                        Notch(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(notchHeight)
                                .alpha(if (state.notchParams.value.isNotHidden()) 1f else 0f)
                                .padding(bottom = 10.dp),
                            drawerPosition.value,
                        )
                    }
                }

                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .onSizeChanged {
                                // The notch sits in the sticky header, outside this item, so its
                                // height is added back to match the column layouts, where the
                                // notch is inside the measured column. Example: 180dp of views and
                                // a 24dp notch give 204dp.
                                val measuredHeight = with(density) { it.height.toDp() } + notchHeight
                                // Content peeks follow every size change, even after peeking ends;
                                // fixed heights stop once isPeekingFinished is set.
                                if (state.collapseCalculationType.value is DrawerState3.PeekHeightState) {
                                    if (measuredHeight != peekSize.value) {
                                        peekSize.value = measuredHeight
                                    }
                                } else if (!isPeekingFinished.value) {
                                    peekSize.value = measuredHeight
                                }
                            }
                    ) {
                        activeViews.getSeenViews().forEach {
                            it.view()
                        }
                    }
                }

                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        activeViews.getUnSeenViews().forEach {
                            it.view()
                        }
                    }
                }
                // The spacer is its own item and exists only when bottomPadding is set.
                state.bottomPadding.value?.let {
                    item {
                        Spacer(modifier = Modifier.height(it))
                    }
                }
            }
        }
    }
    // Keyed on peekHeight; it runs only for a nonzero height while a show is requested.
    LaunchedEffect(peekHeight) {
        if (peekHeight != 0.dp && state.drawerAnimationState.value.isShow()) {
            val calculationType = state.collapseCalculationType.value
            // Once peeking is done, content-based heights only update the collapsed height
            if (isPeekingFinished.value && calculationType is DrawerState3.PeekHeightState) {
                // Only the collapsed height moves: show is not called again and the running job is
                // left alone.
                state.drawerController.setCollapsedHeight(peekHeight)
            } else {
                // Before peeking ends, or for fixed heights, the job is replaced as in the column
                // layouts.
                job.value?.cancel()

                when (calculationType) {
                    is DrawerState3.DrawerHeightState -> {
                        Logger.log("Peek Const height: $peekHeight")
                        isPeekingFinished.value = true
                        state.drawerController.show(
                            callback = showState.showCallback,
                            heightToShow = peekHeight,
                            collapseOrExpand = showState.isPeek
                        )
                    }

                    is DrawerState3.PeekHeightState -> {
                        Logger.log("Peek Content Start")
                        job.value = coroutineScope.launch {
                            animateLazyPeekHeight(peekHeight, isPeekingFinished, state, showState)
                        }
                    }
                }
            }

        }
    }

}


/**
 * Views with calculateViewForCollapseHeight set. The layouts place them in the measured part, so
 * they decide the peek height. List order is kept.
 */
fun List<DrawerViewParams>.getSeenViews(): List<DrawerViewParams> =
    filter { it.calculateViewForCollapseHeight }

/**
 * Complement of getSeenViews: together the two results hold every entry exactly once, in the
 * original order.
 */
fun List<DrawerViewParams>.getUnSeenViews(): List<DrawerViewParams> =
    filter { !it.calculateViewForCollapseHeight }
