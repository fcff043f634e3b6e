/*
 * Bundles a tab pager's settings, keeping visibility, initial and selected tab, scrolling and
 * shimmer in Compose MutableState holders so writes to them recompose readers. Only tabsParams has
 * no default and must be supplied.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

data class TabsViewPagerState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val titleParams: TitleParams = TitleParams(),
    val tabsParams: TabsParams,
    val viewsList: List<@Composable () -> Unit> = emptyList(),
    val initialTab: MutableState<Int> = mutableIntStateOf(0),
    val selectedTab: MutableState<SelectTabParams?> = mutableStateOf(null),
    val userScrollEnabled: MutableState<Boolean> = mutableStateOf(true),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false)
)
