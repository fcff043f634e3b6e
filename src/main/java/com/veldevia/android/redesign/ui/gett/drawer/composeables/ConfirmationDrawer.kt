/*
 * Builds a confirmation drawer and an additional-fields drawer out of drawer sections, each
 * wrapped in DrawerViewParams and backed by a view model resolved from the activity's Koin scope.
 * ConfirmationDrawer reads the view model's confirmation state and the vertical-list flag, then
 * chooses and orders which sections appear. It also feeds measured section heights into a
 * collapsed height written to the shared drawerStateHolder. ConfirmationDrawers combines both
 * drawer states into one visibility flag and uses it to start or stop the logic view model, both
 * on state changes and on resume and stop lifecycle events.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.pxToDp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ClassHighlights
import com.veldevia.android.redesign.ui.composeables.ClassProviders
import com.veldevia.android.redesign.ui.composeables.ClassSquareRowList
import com.veldevia.android.redesign.ui.composeables.ClassVerticalList
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.DrawerList
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.ErrorScreen
import com.veldevia.android.redesign.ui.composeables.GettDrawerContent
import com.veldevia.android.redesign.ui.composeables.PricingElement
import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.composeables.rememberLifecycleEvent
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.AdditionalFieldsDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.ConfirmationDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassHighlightsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassSelectorDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ConfirmationErrorsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProvidersInfoDrawerViewModel
import com.veldevia.android.redesign.ui.route.compose.RouteContainerView
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.viewmodel.resolveViewModel
import org.koin.viewmodel.defaultExtras
import unnamed.ViewHeightState
import unnamed.DrawerViewParams
import unnamed.AppTheme

/**
 * The preview casts LocalContext to BaseActivity, so it throws ClassCastException wherever the
 * context is not that activity type; the lint suppression only silences the warning about this
 * cast.
 */
@SuppressLint("ContextCastToActivity")
@Preview
@Composable
private fun ConfirmationDrawerPreview() {
    GettThemePreview {
        LazyColumn {
            item {
                ConfirmationDrawer(context = LocalContext.current as BaseActivity<*>)
            }
        }
    }
}

/**
 * Renders the drawer and keeps its section list and collapsed height in step with the view model.
 * The default view model comes from getGettViewModel, which also connects lifecycle and attaches
 * the compose host.
 */
@Composable
fun ConfirmationDrawer(
    context: BaseActivity<*>,
    viewModel: ConfirmationDrawerModel = getGettViewModel(context),
) {

    //Drawer heights
    val classHighlightsHeight = remember {
        mutableFloatStateOf(
            context.resources.getDimension(
                R.dimen.drawer_class_highlights_view_single_line_height
            )
        )
    }
    // Starts at the same single-line dimension as the minimum height, in pixels since getDimension
    // returns px. Minimal states use this real height, while Full and Partial use the minimum one.
    val classHighlightsRealHeight = remember {
        mutableFloatStateOf(
            context.resources.getDimension(
                R.dimen.drawer_class_highlights_view_single_line_height
            )
        )
    }
    // Stays null until the vertical list first reports its size; the vertical-mode height effect
    // returns early while it is null, so no collapse height is set before measurement.
    val classSelectorViewHeight = remember { mutableStateOf<Dp?>(null) }
    val pricingHeight =
        remember { mutableFloatStateOf(context.resources.getDimension(R.dimen.drawer_pricing_view_height)) }
    // Zero means no error is shown; any positive pixel value replaces the state-based drawer
    // height in both height calculations.
    val errorHeight = remember { mutableFloatStateOf(0f) }

    // All views the drawer can show; the state effect below picks and orders the ones to display.
    val isVerticalClassListEnabled = viewModel.verticalClassListEnabled.value

    // Positions matter: 0 providers, 1 selector, 2 highlights, 3 pricing, 4 error, 5 additional
    // fields, 6 route. The state effect selects sections by index, so reordering this list changes
    // what is shown. All seven helpers run on every recomposition, so every section view model is
    // resolved even when hidden.
    val activeViewsList = listOf(
        classProvidersView(context = context),
        classSelectorView(
            classSelectorViewHeightChange = { classSelectorViewHeight.value = it },
            context = context,
            isVerticalClassList = isVerticalClassListEnabled
        ),
        classHighlightsView(
            onMinHeightChange = { classHighlightsHeight.floatValue = it },
            onRealHeightChange = { classHighlightsRealHeight.floatValue = it },
            context = context
        ),
        pricingView(pricingHeightChange = { pricingHeight.floatValue = it }, context),
        errorView(errorHeightChange = { errorHeight.floatValue = it }, context),
        additionalFieldsView(context = context, isVerticalList = isVerticalClassListEnabled),
        routeView(context),
    )

    // Last state the effect applied, compared with each incoming state so that an unchanged state
    // does not rebuild the section list.
    var currentState: ConfirmationDrawerModel.ConfirmationState by remember {
        mutableStateOf<ConfirmationDrawerModel.ConfirmationState>(
            ConfirmationDrawerModel.ConfirmationState.Hide(false, false)
        )
    }
    var activeViews by remember { mutableStateOf<List<DrawerViewParams>>(emptyList()) }
    // Null while hidden, which keeps both height effects from writing a collapse height; set to
    // the shown state's ViewHeightState on Show.
    var startListenToViewHeightChange by remember { mutableStateOf<ViewHeightState?>(null) }
    // Starts null so the first effect run never matches the Boolean flag and always applies the
    // current state.
    var activeViewsVerticalClassList by remember {
        mutableStateOf<Boolean?>(
            null
        )
    }

    // Runs on every recomposition, copying the order button height into the holder's bottom
    // padding so the drawer content leaves room for it.
    viewModel.drawerStateHolder.bottomPadding.value = viewModel.orderButtonHeight.value

    // Both modes use 66.dp top padding; only the lazy or column layout variant follows the flag.
    GettDrawerContent(
        state = viewModel.drawerStateHolder,
        drawerType = if (isVerticalClassListEnabled) ContentTopPadding.TopPaddingWithLazy(66.dp) else ContentTopPadding.TopPaddingWithColumns(66.dp),
        source = "ConfirmationDrawer",
        activeViews = activeViews,
    )

    // Restarts when either the state value or the flag changes; the check below still skips work
    // when both match what was last applied.
    LaunchedEffect(viewModel.confirmationState.value, isVerticalClassListEnabled) {

        val activeState = viewModel.confirmationState.value
        // For example, flipping the flag while the same Show state stays active still passes this
        // check and rebuilds the list for the new layout.
        if (currentState != activeState || activeViewsVerticalClassList != isVerticalClassListEnabled) {
            currentState = activeState
            activeViewsVerticalClassList = isVerticalClassListEnabled

            when (activeState) {
                is ConfirmationDrawerModel.ConfirmationState.Hide -> {
                    // Clearing tracking stops the height effects from overwriting the collapse
                    // height while the drawer animates out.
                    startListenToViewHeightChange = null
                    viewModel.drawerStateHolder.drawerAnimationState.value = SheetVisibility.HideState(activeState.exitAnimation)
                }

                is ConfirmationDrawerModel.ConfirmationState.Show -> {

                    val viewHeightState = activeState.confirmationDrawerStates
                    // Traced: Full in column mode shows selector, providers, highlights, pricing,
                    // error, additional fields, route. Partial drops providers and puts route
                    // before additional fields. Minimal keeps only selector, highlights, pricing
                    // and error. In vertical mode every state shows just selector and error.
                    activeViews = when (viewHeightState) {
                        is ViewHeightState.Full -> if (isVerticalClassListEnabled) listOf(
                            activeViewsList[1],
                            activeViewsList[4]
                        ) else listOf(
                            activeViewsList[1],
                            activeViewsList[0],
                            activeViewsList[2],
                            activeViewsList[3],
                            activeViewsList[4],
                            activeViewsList[5],
                            activeViewsList[6]
                        )

                        is ViewHeightState.Partial -> if (isVerticalClassListEnabled) listOf(
                            activeViewsList[1],
                            activeViewsList[4]
                        ) else listOf(
                            activeViewsList[1],
                            activeViewsList[2],
                            activeViewsList[3],
                            activeViewsList[4],
                            activeViewsList[6],
                            activeViewsList[5]
                        )

                        is ViewHeightState.Minimal -> if (isVerticalClassListEnabled) listOf(
                            activeViewsList[1],
                            activeViewsList[4]
                        ) else listOf(
                            activeViewsList[1],
                            activeViewsList[2],
                            activeViewsList[3],
                            activeViewsList[4]
                        )
                    }
                    // Setting the tracked ViewHeightState restarts the active height effect, which
                    // recomputes the collapse height for the new state.
                    startListenToViewHeightChange = activeState.confirmationDrawerStates
                    viewModel.drawerStateHolder.drawerAnimationState.value = SheetVisibility.ShowState(activeState.isPeek)
                }
            }
        }
    }

    // Read here because dimensionResource is composable and cannot be called inside the
    // LaunchedEffect below.
    val notchHeightDp = dimensionResource(id = R.dimen.gett_drawer_notch_height)

    // Only one of the two height effects is in the composition at a time; when the flag flips, the
    // other one leaves and its coroutine is cancelled.
    if (isVerticalClassListEnabled) {
        // Keyed only on the heights that matter in this mode, since highlights and pricing are
        // never shown when the vertical list is enabled.
        LaunchedEffect(startListenToViewHeightChange, classSelectorViewHeight.value, errorHeight.floatValue) {
            if (startListenToViewHeightChange != null) {
                // A positive error height, with the order button under it, replaces the whole
                // drawer height, because only the selector and error view are shown in this mode.
                val drawerHeight = if (errorHeight.floatValue > 0f) {
                    // The error height is reported in px, so it is converted before adding the dp
                    // button height.
                    errorHeight.floatValue.pxToDp(context) + viewModel.orderButtonHeight.value
                } else {
                    // Waits for the first measurement; the effect reruns when the selector height
                    // key changes.
                    val selectorHeight = classSelectorViewHeight.value ?: return@LaunchedEffect

                    // With, say, a 20dp notch, a 300dp measured list and an 80dp order button, the
                    // collapsed height is 400dp.
                    notchHeightDp + selectorHeight + viewModel.orderButtonHeight.value
                }
                viewModel.drawerStateHolder.collapseCalculationType.value = DrawerState3.DrawerHeightState(drawerHeight)
            }
        }
    } else {
        // Column mode keys on all four measured heights, so a change in any of them recomputes the
        // collapse height.
        LaunchedEffect(
            startListenToViewHeightChange,
            classHighlightsHeight.floatValue,
            classHighlightsRealHeight.floatValue,
            pricingHeight.floatValue,
            errorHeight.floatValue
        ) {
            // Skips the write while hidden, when tracking is null.
            startListenToViewHeightChange?.let {
                viewModel.drawerStateHolder.collapseCalculationType.value = DrawerState3.DrawerHeightState(
                    getConfirmationDrawerHeight(
                        orderButtonHeight = viewModel.orderButtonHeight.value,
                        classHighlightsHeight = classHighlightsHeight.floatValue,
                        classHighlightsRealHeight = classHighlightsRealHeight.floatValue,
                        pricingHeightDynamic = pricingHeight.floatValue,
                        errorHeightDynamic = errorHeight.floatValue,
                        state = it,
                        context = context
                    )
                )
            }
        }
    }
}

/**
 * Composes both drawers and owns visibility and the logic view model's running state, which both
 * drawers share.
 */
@Composable
fun ConfirmationDrawers(
    context: BaseActivity<*>,
    confirmationDrawerModel: ConfirmationDrawerModel = getGettViewModel(context),
    additionalFieldsDrawerModel: AdditionalFieldsDrawerModel = getGettViewModel(context)
) {
    // Latest lifecycle event as state, used by the effect at the end.
    val lifecycleEvent = rememberLifecycleEvent()
    val confirmationLogicViewModel = confirmationLogicViewModel(context)
    // Remembered so the lifecycle effect only resumes or stops updates while a drawer is actually
    // shown.
    val isDrawerVisible = remember { mutableStateOf(false) }

    // Observe states and show drawers
    val confirmationState = confirmationDrawerModel.confirmationState.value
    val additionalFieldsState = additionalFieldsDrawerModel.drawerState.value

    // Keys are the values read during composition; the body re-reads the same state holders to
    // decide visibility.
    LaunchedEffect(confirmationState, additionalFieldsState) {
        // Either drawer showing counts as visible. For example, additional fields in ShowState
        // with confirmation in Hide still keeps the logic view model running.
        val shouldShowDrawer =
            confirmationDrawerModel.confirmationState.value is ConfirmationDrawerModel.ConfirmationState.Show || additionalFieldsDrawerModel.drawerState.value is AdditionalFieldsDrawerModel.DrawerState.ShowState

        if (!shouldShowDrawer) {
            isDrawerVisible.value = false

            // Stops updates as soon as neither drawer is shown.
            confirmationLogicViewModel.stopRunningIfActive()
        } else {
            isDrawerVisible.value = true

            // Activates the logic view model before starting its updates, so they run with the
            // drawer already shown.
            confirmationLogicViewModel.activateIfNeeded()
            // Starts updates only if the activation above, or an earlier one, left the view model
            // active.
            confirmationLogicViewModel.startRunningIfActive()
        }
    }

    // Both drawers are always composed; each one's own state decides whether it is on screen.
    ConfirmationDrawer(context, confirmationDrawerModel)
    AdditionalFieldsDrawer(context, additionalFieldsDrawerModel)

    // ON_RESUME restarts and ON_STOP stops updates, but only while a drawer is visible; ON_PAUSE
    // and every other event are ignored.
    LaunchedEffect(lifecycleEvent) {
        when (lifecycleEvent) {
            Lifecycle.Event.ON_RESUME -> if (isDrawerVisible.value) confirmationLogicViewModel.startRunningIfActive()
            Lifecycle.Event.ON_STOP -> if (isDrawerVisible.value) confirmationLogicViewModel.stopRunningIfActive()
            else -> Unit
        }
    }
}

// Resolves a view model from the activity's Koin scope for the current ViewModelStoreOwner.
@Composable
private inline fun <reified T : ViewModel> resolveScopedViewModel(context: BaseActivity<*>): T {
    // Resolving against the activity's Koin scope lets view models use dependencies declared for
    // that scope.
    val scope = context.koinScope
    // Throws IllegalStateException with this message when no ViewModelStoreOwner is provided.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Arguments are the class, the owner's store, a null key, default extras, a null qualifier,
    // the activity scope and null parameters. With the same store and no key, each type resolves
    // to one shared instance per owner.
    return resolveViewModel(
        T::class,
        viewModelStoreOwner.viewModelStore,
        null,
        defaultExtras(viewModelStoreOwner),
        null,
        scope,
        null
    )
}

/**
 * Casts to BaseCustomViewModel, so a T that does not extend it throws ClassCastException. The cast
 * back to T returns the same instance.
 */
@Composable
private inline fun <reified T : ViewModel> getGettViewModel(context: BaseActivity<*>): T {
    val viewModel = resolveScopedViewModel<T>(context) as BaseCustomViewModel
    // Connects the view model to the composition's lifecycle.
    ConnectLifeCycle(viewModel)
    // The host is attached on every recomposition that calls this, not once.
    viewModel.attachHost(context.composeHost)
    return viewModel as T
}

/**
 * For drawer-section view models, composeState is reassigned from the activity's host on every
 * recomposition.
 */
@Composable
private inline fun <reified T : ViewModel> getViewModelDrawerView(context: BaseActivity<*>): T {
    val viewModel = resolveScopedViewModel<T>(context) as BaseDrawerViewModel
    viewModel.composeState = context.composeHost
    // Keyed on Unit, so onDispose runs only when the caller leaves the composition, not on
    // recomposition, and then deactivates the view model.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.deactivate()
        }
    }
    return viewModel as T
}

/**
 * Exposes the logic view model only as BaseDrawerViewModel, whose activate, start and stop calls
 * ConfirmationDrawers relies on.
 */
@Composable
private fun confirmationLogicViewModel(
    context: BaseActivity<*>,
    drawerViewModel: ConfirmationMapLogicViewModel = getViewModelDrawerView(context)
): BaseDrawerViewModel = drawerViewModel

/**
 * Public, unlike the other section builders. Its isVerticalList default reads FeatureFlags
 * directly, while ConfirmationDrawer passes the view model's flag instead. By default it is left
 * out of the collapse-height calculation.
 */
@Composable
fun additionalFieldsView(
    context: BaseActivity<*>,
    drawerViewModel: AdditionalFieldsDrawerViewModel = getViewModelDrawerView(context),
    shouldCalculateCollapsedHeight: Boolean = false,
    isVerticalList: Boolean = FeatureFlags.isVerticalClassListEnabled,
): DrawerViewParams = DrawerViewParams(
    view = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title row appears only in the vertical layout; the column layout shows the list
            // alone.
            if (isVerticalList) {
                val title = drawerViewModel.titleState.value
                // The title state needs the context to become displayable text.
                val titleText = title.toCharSequence(context)
                Text(
                    text = titleText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 12.dp),
                    color = AppTheme.colors.titleColor,
                    style = AppTheme.typography.titleStyle,
                )
            }
            // The list renders in both layouts, beneath the optional title.
            DrawerList(state = drawerViewModel.uiState)
        }
    },
    calculateViewForCollapseHeight = shouldCalculateCollapsedHeight,
    viewModel = drawerViewModel,
)

/**
 * Reports two heights through separate callbacks: a minimum height and a real height, both in px.
 * Minimal and the other states use different ones.
 */
@Composable
private fun classHighlightsView(
    onMinHeightChange: (Float) -> Unit,
    onRealHeightChange: (Float) -> Unit,
    context: BaseActivity<*>,
    drawerViewModel: ClassHighlightsDrawerViewModel = getViewModelDrawerView(context)
) = DrawerViewParams(
    view = {
        ClassHighlights(
            state = drawerViewModel.getHighlightsState(),
            onHeightChange = onMinHeightChange,
            onRealHeightChange = onRealHeightChange,
        )
    },
    calculateViewForCollapseHeight = true,
    viewModel = drawerViewModel,
)

/**
 * Marked for the collapse calculation, but it is shown only in the Full column-mode list.
 */
@Composable
private fun classProvidersView(
    context: BaseActivity<*>,
    drawerViewModel: ProvidersInfoDrawerViewModel = getViewModelDrawerView(context),
) = DrawerViewParams(
    view = {
        ClassProviders(
            state = drawerViewModel.uiState,
        )
    },
    calculateViewForCollapseHeight = true,
    viewModel = drawerViewModel,
)

/**
 * Only the vertical list reports its size, in dp, through sizeCallback. The square row reports
 * nothing, so classSelectorViewHeight stays null in column mode, where that value is unused.
 */
@Composable
private fun classSelectorView(
    classSelectorViewHeightChange: (Dp) -> Unit,
    context: BaseActivity<*>,
    isVerticalClassList: Boolean,
    drawerViewModel: ClassSelectorDrawerViewModel = getViewModelDrawerView(context)
) = DrawerViewParams(
    view = {
        if (isVerticalClassList) {
            // Besides the list data, it receives the drawer's peek offset, size and collapsed
            // height, so the list can adapt as the drawer moves.
            ClassVerticalList(
                listItems = drawerViewModel.classListItems,
                title = drawerViewModel.classListTitle,
                isVisible = drawerViewModel.visible,
                isShimmer = drawerViewModel.shimmer,
                selectedIndex = drawerViewModel.selectedIndex,
                slideOffset = drawerViewModel.peekOffset,
                drawerSize = drawerViewModel.drawerSize,
                collapsedHeight = drawerViewModel.drawerHeight,
                onItemClick = drawerViewModel.listItemCallback,
                sizeCallback = classSelectorViewHeightChange,
            )
        } else {
            // The square row shares visibility, shimmer and selection state with the vertical list
            // but uses its own items and click callback.
            ClassSquareRowList(
                items = drawerViewModel.classSquares,
                isVisible = drawerViewModel.visible,
                isShimmer = drawerViewModel.shimmer,
                selectedIndex = drawerViewModel.selectedIndex,
                onClick = drawerViewModel.squareCallback,
            )
        }
    },
    calculateViewForCollapseHeight = true,
    viewModel = drawerViewModel,
)

/**
 * Excluded from the collapse calculation; it appears only in Full and Partial column-mode lists.
 */
@Composable
private fun routeView(
    context: BaseActivity<*>,
    drawerViewModel: RouteDrawerViewModel = getViewModelDrawerView(context)
) = DrawerViewParams(
    view = {
        RouteContainerView(
            state = drawerViewModel.drawerState,
        )
    },
    calculateViewForCollapseHeight = false,
    viewModel = drawerViewModel,
)

/**
 * Reports its measured height in px, which Minimal uses in place of the fixed pricing dimension.
 */
@Composable
private fun pricingView(
    pricingHeightChange: (Float) -> Unit,
    context: BaseActivity<*>,
    drawerViewModel: PricingDrawerViewModel = getViewModelDrawerView(context)
) = DrawerViewParams(
    { PricingElement(drawerViewModel.viewState, pricingHeightChange) },
    calculateViewForCollapseHeight = true,
    viewModel = drawerViewModel,
)

/**
 * Excluded from the collapse calculation flag, yet its reported height still overrides the whole
 * drawer height whenever it is positive.
 */
@Composable
private fun errorView(
    errorHeightChange: (Float) -> Unit,
    context: BaseActivity<*>,
    drawerViewModel: ConfirmationErrorsDrawerViewModel = getViewModelDrawerView(context)
) = DrawerViewParams(
    view = { ErrorScreen(state = drawerViewModel.errorScreenState, onHeightChange = errorHeightChange) },
    calculateViewForCollapseHeight = false,
    viewModel = drawerViewModel
)

/**
 * Adds up px section heights, converts the total once with pxToDp, then adds the dp order button
 * height.
 */
fun getConfirmationDrawerHeight(
    orderButtonHeight: Dp,
    classHighlightsHeight: Float,
    classHighlightsRealHeight: Float,
    pricingHeightDynamic: Float,
    errorHeightDynamic: Float,
    state: ViewHeightState,
    context: BaseActivity<*>
): Dp {
    // All three fixed heights come from dimension resources in px, matching the measured heights
    // passed in.
    val classSelectorHeight =
        context.resources.getDimension(R.dimen.drawer_class_selector_view_height)
    val pricingHeight = context.resources.getDimension(R.dimen.drawer_pricing_view_height)
    val additionalFieldsHeight = context.resources.getDimension(R.dimen.fleets_info_drawer_view_height)

    // Any positive error height (with the order button under it) wins over the state, so zero is
    // the only value that means "no error shown".
    if (errorHeightDynamic > 0f) return errorHeightDynamic.pxToDp(context) + orderButtonHeight

    // Full and Partial compute the same value from fixed dimensions plus the minimum highlights
    // height. Minimal uses the real highlights height and the measured pricing height. For
    // example, 200px selector, 90px real highlights and 120px pricing give 410px converted to dp,
    // plus the button.
    return when (state) {
        is ViewHeightState.Full -> (classSelectorHeight + classHighlightsHeight + pricingHeight + additionalFieldsHeight).pxToDp(context) + orderButtonHeight
        is ViewHeightState.Partial -> (classSelectorHeight + classHighlightsHeight + pricingHeight + additionalFieldsHeight).pxToDp(context) + orderButtonHeight
        is ViewHeightState.Minimal -> (classSelectorHeight + classHighlightsRealHeight + pricingHeightDynamic).pxToDp(context) + orderButtonHeight
    }
}
