/*
 * Renders a ride history screen from a HistoryScreenState by reading its current HistoryViewState
 * and picking one of three views: shimmer placeholder rows, a pull-to-refresh list of rides, or an
 * illustrated empty message. The loaded view hands the holder's progressState to the refresh
 * column as its refreshState, and each ride's own isVisible state drives its animated removal. A
 * preview builds a holder with sample rides, a no-op end callback and an app bar carrying one
 * filter action.
 */
package com.veldevia.android.redesign.ui.history.compose

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.GifImage
import com.veldevia.android.redesign.ui.composeables.PullToRefreshLazyColumn
import com.veldevia.android.redesign.ui.history.viewModel.HistoryViewState
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.AppTheme
import unnamed.ButtonItem
import unnamed.HistoryDefaults
import unnamed.HistoryScreenState
import unnamed.RideHistoryItemFactory

@Composable
fun HistoryScreen(historyScreenState: HistoryScreenState) {

    // Reading viewState.value during composition subscribes this function to it, so assigning a
    // new state recomposes into the matching branch.
    when(val viewState = historyScreenState.viewState.value) {
        is HistoryViewState.Shimmer -> HistoryShimmerStateView()
        is HistoryViewState.Loaded -> HistoryDataStateView(viewState, historyScreenState.progressState)
        is HistoryViewState.Empty -> HistoryEmptyStateView(viewState)
    }
}

@Composable
private fun HistoryShimmerStateView() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The placeholder count is fixed at six rows, whatever the screen height.
        repeat(6) {
            HistoryRideShimmerItem()
        }
    }
}

@Composable
private fun HistoryDataStateView(viewState: HistoryViewState.Loaded, progressState: MutableState<Boolean>) {

    // The list state is remembered, so the scroll position survives recomposition while the Loaded
    // state stays in place.
    val listState = rememberLazyListState()

    val modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(AppTheme.colors.surface)

    // Pulling to refresh invokes the view state's onScrolledToEnd callback, and progressState is
    // the same MutableState the screen holder exposes, so the holder and the column share one
    // refresh flag.
    PullToRefreshLazyColumn(
        modifier = modifier,
        listState = listState,
        refreshState = progressState,
        refreshOffset = 147.dp,
        onRefresh = { viewState.onScrolledToEnd() },
        refreshContent = ComposableSingletonsHistoryScreen.rideShimmerItem,
        lazyColumnScope = {

            val rides = viewState.rides
            items(
                count = rides.size,
                key = { index -> rides[index].itemId }
            ) { index ->
                val rideItem = rides[index]
                // Rows are keyed by itemId, so each row keeps its composition state when rides are
                // reordered or inserted. When rideItem.isVisible turns false, the row shrinks
                // horizontally over 200 ms. The item slot stays in the list, because rides is not
                // changed here.
                AnimatedVisibility(
                    visible = rideItem.isVisible.value,
                    exit = shrinkHorizontally(
                        animationSpec = tween(
                            durationMillis = 200
                        )
                    )
                ) {
                    RideListItem(rideItem)
                }
            }

            item {
                // The trailing spacer is as tall as the navigation bar, so the last ride can
                // scroll clear of the system bar.
                Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
            }
        }
    )
}

@Composable
private fun HistoryEmptyStateView(viewState: HistoryViewState.Empty) {

    val modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.background)
        .padding(horizontal = 16.dp, vertical = 0.dp)

    Column (
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With top arrangement, this fixed 100 dp gap sets where the illustration sits, whatever
        // the screen height.
        Spacer(modifier = Modifier.height(100.dp))

        GifImage(
            modifier = Modifier.align(CenterHorizontally),
            imageRes = R.drawable.illustration_no_history
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            modifier = Modifier
                .wrapContentSize()
                .align(CenterHorizontally),
            text = viewState.title,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.headline
        )

        Spacer(modifier = Modifier.height(12.dp))

        // The subtitle sets TextAlign.Center, so wrapped lines stay centered; the title sets no
        // alignment and relies on the column's align modifier.
        Text(
            modifier = Modifier
                .wrapContentSize()
                .align(CenterHorizontally),
            text = viewState.subTitle,
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.body,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The view state here comes from mutableStateOf without remember, so each recomposition of the
 * preview builds a new state; the suppression hides the lint warning for that.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun PreviewHistoryScreen() {

    val rides = RideHistoryItemFactory.getPreviewItems()
    val viewState: MutableState<HistoryViewState> = mutableStateOf(
        HistoryViewState.Loaded(
            rides = rides,
            onScrolledToEnd = {}
        )
    )

    val progressState = remember { mutableStateOf(false) }

    val screenState = HistoryScreenState(
        historyStateItem = mutableStateOf(HistoryDefaults.initialState()),
        viewState = viewState,
        progressState = progressState
    )

    // The app bar state is assigned after the holder is built and gets a simple title plus one
    // filter button whose click does nothing.
    screenState.appBarState.value = AppBarState().apply {
        title.value = NativeText.Simple("Rides and Future orders")
        actions.value = ArrayList<ButtonItem>().apply {
            add(ButtonItem(
                iconRes = R.drawable.ic_operation_filter,
                color = GettColorAsState.IconPrimary,
                contentDescription = "Filter",
                onClick = {}
            ))
        }
    }

    // The preview theme wrapper supplies the theme values the views read.
    GettThemePreview {
        HistoryScreen(historyScreenState = screenState)
    }
}
