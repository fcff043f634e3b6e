/*
 * Draws a tab strip, an optional title or shimmer placeholder, and a horizontal pager of page
 * composables, all driven by one shared TabsViewPagerState. TabsViewPager creates a pager only
 * when the view list does not have exactly one entry, and passes the pager's current page to
 * TabsView for highlighting. A tab click writes selectedTab into the state, and an effect in
 * TabsViewPager reacts by scrolling the pager. A second effect reports target page changes through
 * onTabChanged. With a single view, that view is drawn directly and the tabs highlight index 0.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.viewinterop.AndroidViewBinding

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import com.veldevia.android.R
import com.veldevia.android.databinding.LocationTitleShimmerBinding

import unnamed.AppTheme
import unnamed.SelectTabParams
import unnamed.TabsParams
import unnamed.TabsViewPagerState
import unnamed.TitleParams

@Composable
private fun TabsView (
    state: TabsViewPagerState,
    page: Int,
    onTabClick: ((Int) -> Unit)?,
) {
    // The height factor scales the dimension resource, so a factor of 0.5 on a 48dp resource gives
    // a 24dp strip and a factor of 0 collapses it.
    val height =
        state.tabsParams.height.value * dimensionResource(id = R.dimen.tabs_view_pager_height)

    val modifier1 = Modifier
        .fillMaxWidth()
        .height(height)
        .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 12.dp)
        .background(AppTheme.colors.tabsBackground)
        .alpha(state.tabsParams.alpha.value)

    LazyRow (modifier = modifier1) {
        // The element index doubles as the tab index, which is compared with page to pick the
        // selected colours and is sent on click.
        state.tabsParams.tabsList.value.forEachIndexed { tab, text ->
            item {
                // Taps work only while the strip is more than half opaque, so at alpha 0.3 the
                // tabs still show but ignore clicks.
                val isClickable = state.tabsParams.alpha.value > 0.5f

                val modifierTab1 = Modifier
                    .padding(start = 4.dp, end = 4.dp)
                    .background(
                        color = if (page == tab) AppTheme.colors.selectedTabBackground
                        else AppTheme.colors.tabBackground,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clip (RoundedCornerShape(8.dp))

                // The click does not scroll the pager itself. It writes selectedTab, and the
                // LaunchedEffect keyed on that value in TabsViewPager performs the scroll.
                val modifierTab = modifierTab1.gettClick (
                    enabled = isClickable,
                    onClick = {
                        state.selectedTab.value = SelectTabParams (
                            index = tab
                        )
                        onTabClick?.invoke (tab)
                    }
                )

                Box(
                    modifier = modifierTab,
                    contentAlignment = Alignment.TopStart
                ) {
                    val modifierText = Modifier
                        .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 8.dp)
                    val style = AppTheme.typography.tabText
                    val color = if (page == tab) AppTheme.colors.selectedTabText
                                            else AppTheme.colors.secondaryText
                    Text(
                        text = text,
                        modifier = modifierText,
                        color = color,
                        style = style
                    )
                }
            }
        }
    }
}

@Composable
fun TabsViewPager(
    state: TabsViewPagerState,
    onTabClick: ((Int) -> Unit)? = null,
    onTabChanged: ((Int) -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()

    // An empty view list still gets a pager, with zero pages. Only a list of exactly one view
    // skips the pager.
    val pagerState = if (state.viewsList.size == 1) null else rememberPagerState(
        initialPage = state.initialTab.value,
        pageCount = { state.viewsList.size }
    )

    val height =
        state.titleParams.height.value * dimensionResource(id = R.dimen.location_list_title_height)

    // When hidden, nothing is composed, including both effects, so selectedTab changes made
    // meanwhile are only applied once the composable is visible again.
    if (state.isVisible.value) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (state.tabsParams.tabsList.value.isNotEmpty())
                // Without a pager there is no current page, so the first tab is shown as selected.
                TabsView(state, pagerState?.currentPage ?: 0, onTabClick)
            if (state.titleParams.text.value.isNotEmpty()) {
                // The shimmer replaces the title only when a title text exists. An empty text
                // shows neither.
                if (state.isShimmer.value) AndroidViewBinding(LocationTitleShimmerBinding::inflate)
                else {
                    val modifierTitle = Modifier
                        .wrapContentWidth(align = Alignment.Start)
                        .height(height)
                        .padding(start = 25.dp, top = 12.dp, end = 16.dp)
                        .alpha(state.titleParams.alpha.value)
                    Text(
                        text = state.titleParams.text.value,
                        modifier = modifierTitle,
                        color = AppTheme.colors.secondaryText,
                        maxLines = 1,
                        style = AppTheme.typography.titleText
                    )
                }
            }

            if (pagerState == null) {
                if (state.viewsList.isNotEmpty())
                    state.viewsList[0]()
            } else {
                HorizontalPager(
                    state = pagerState,
                    beyondViewportPageCount = state.tabsParams.tabsList.value.size ,
                    userScrollEnabled = state.userScrollEnabled.value
                ) { page ->
                    state.viewsList[page]()
                }

                // This restarts whenever selectedTab changes, and a null value requests no scroll.
                // The scroll runs in the remembered scope rather than in the effect's own
                // coroutine, so a restart of this effect does not cancel a scroll already in
                // progress.
                LaunchedEffect(state.selectedTab.value) {
                    state.selectedTab.value?.let { params ->
                        scope.launch {
                            // The animate flag picks a smooth scroll, or an immediate jump to the
                            // index.
                            if (params.animate)
                                pagerState.animateScrollToPage(params.index)
                            else
                                pagerState.scrollToPage(params.index)
                        }
                    }
                }

                // snapshotFlow emits the current targetPage first, so onTabChanged also receives
                // the initial page. distinctUntilChanged limits later calls to one per new target,
                // even while a swipe is still moving.
                LaunchedEffect(pagerState) {
                    snapshotFlow { pagerState.targetPage }
                        .distinctUntilChanged()
                        .collect { page -> onTabChanged?.invoke(page) }
                }
            }

        }
    }
}

@Preview
@Composable
private fun PreviewTabsViewPager(){
    // The title text is set so that the title row is drawn in the preview.
    val titleParams = remember { TitleParams(
        text = mutableStateOf("Title"),
    )}
    // Three tabs with a height factor of 1 give the full-height strip.
    val tabsParams = remember { TabsParams(
        tabsList = mutableStateOf(listOf("Tab 1", "Tab 2", "Tab 3")),
        height = mutableFloatStateOf(1f),
    )}
    // Three views match the three tabs, so the preview takes the pager path and not the
    // single-view path.
    val views = remember { listOf<@Composable () -> Unit>({
        Box (
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Red)
        ) {}}, {
        Box (
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Blue)
        ) {}
    }, {
        Box (
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Green)
        ) {}
    })}
    val isShimmer = remember { mutableStateOf(false) }

    // Fields not passed here take the TabsViewPagerState defaults.
    TabsViewPager (TabsViewPagerState(
        titleParams = titleParams,
        tabsParams = tabsParams,
        viewsList = views,
        isShimmer = isShimmer
    ))
}
