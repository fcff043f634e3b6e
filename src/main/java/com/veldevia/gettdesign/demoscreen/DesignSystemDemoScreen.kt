/*
 * Shows the design-system demo as a scaffold with a top app bar, a three-page horizontal pager and
 * a bottom navigation bar. DesignSystemDemoScreen creates one PagerState and one coroutine scope
 * and passes them to both Pager and BottomBar. A tap on a bottom bar item launches an animated
 * scroll on that shared state. The pager's current page then feeds back into which item is
 * highlighted. The same ordered category list indexes both the pages and the bar items, so they
 * stay aligned.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettTheme
import com.veldevia.gettdesign.theme.GettThemePreview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.veldevia.gettdesign.util.label
import com.veldevia.gettdesign.util.title
import unnamed.AppTheme

@Composable
fun DesignSystemDemoScreen(onBackPressed: () -> Unit) {
    // Each category's position in this list is its page index in Pager and its item index in
    // BottomBar, so reordering here moves the tabs and the pages together.
    val pages = listOf(
        DemoCategory.Colors,
        DemoCategory.TextStyles,
        DemoCategory.Drawables
    )
    // The page count is a lambda that the pager reads, so it follows pages.size; with three
    // entries, the valid indices are 0 to 2.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    // The scope is tied to this composition, so scroll animations launched from bottom bar clicks
    // are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    GettTheme {
        Scaffold(
            topBar = {
                AppBar(onBackPressed)
            },
            bottomBar = {
                BottomBar(pages, pagerState, scope)
            },
            content = { padding ->
                Pager(padding, pagerState, pages)
            }
        )
    }
}

@Composable
private fun Pager(
    padding: PaddingValues,
    pagerState: PagerState,
    pages: List<DemoCategory>
) {
    // The Scaffold padding is applied before fillMaxSize, so page content fills only the space
    // between the top and bottom bars.
    HorizontalPager(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize(),
        state = pagerState,
        pageContent = { index ->
            when (pages[index]) {
                is DemoCategory.Colors -> ColorsContent()
                is DemoCategory.TextStyles -> TextStylesContent()
                is DemoCategory.Drawables -> DrawablesContent()
            }
        }
    )
}

@Composable
private fun BottomBar(
    pages: List<DemoCategory>,
    pagerState: PagerState,
    scope: CoroutineScope
) {
    NavigationBar(
        containerColor = AppTheme.colors().surface(),
        contentColor = AppTheme.colors().onSurface()
    ) {
        // Selection is derived from pagerState.currentPage rather than stored separately, so
        // swiping the pager also moves the highlight. For example, a swipe to page 1 highlights
        // the second item.
        pages.forEachIndexed { index, item ->
            NavigationBarItem(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // animateScrollToPage is a suspend function, which is why the click
                        // handler launches it in the shared scope instead of calling it directly.
                        pagerState.animateScrollToPage(index)
                    }
                },
                icon = {
                    Image(
                        painter = painterResource(id = item.icon!!),
                        contentDescription = item.title,
                        colorFilter = ColorFilter.tint(AppTheme.colors().onSurface())
                    )
                },
                label = {
                    Text(
                        text = item.title,
                        color = AppTheme.colors().textSecondary(),
                        style = AppTheme.typography().label(),
                    )
                },
                colors = NavigationBarItemDefaults.colors().copy(
                    selectedIndicatorColor = AppTheme.colors().primary()
                ),
            )
        }
    }
}

@Composable
private fun AppBar(onBackPressed: () -> Unit) {
    TopAppBar(
        title = {
            Text(
                text = buildString {
                    append("Design system")
                    append(" ")
                    append("(1.0.15)")
                },
                style = AppTheme.typography().title(),
                color = AppTheme.colors().onPrimary(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        },
        navigationIcon = {
            IconButton(onClick = { onBackPressed() }) {
                // The icon is tinted onPrimary so that it contrasts with the primary container
                // colour set for the bar below.
                Image(
                    painter = painterResource(R.drawable.ic_operation_arrow_back),
                    contentDescription = "Back",
                    colorFilter = ColorFilter.tint(AppTheme.colors().onPrimary()),
                    modifier = Modifier.padding(4.dp)
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors().primary())
    )
}

@Composable
@Preview
private fun UiPreview() {
    // The preview renders the light variant and passes a no-op back handler, because no navigation
    // exists in preview.
    GettThemePreview(dark = false) {
        DesignSystemDemoScreen(
            onBackPressed = {}
        )
    }
}
