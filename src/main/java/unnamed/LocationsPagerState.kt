/*
 * Bundles the observable Compose state that a locations pager reads: visibility, title and tab
 * settings, the per-page location lists, shimmer flags, whether swiping is enabled and an event
 * callback. Each property is a MutableState, so writing a new value makes composables that read it
 * recompose without building a new data class instance.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.LocationsEvent

@StabilityInferred(parameters = 1)
data class LocationsPagerState (
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val titleParams: TitleParams = TitleParams(),
    val tabsParams: TabsParams = TabsParams(),
    val locationListState: MutableState<List<LocationListState>> = mutableStateOf(emptyList()),
    val initialTab: MutableState<Int> = mutableIntStateOf(0),
    val selectedTab: MutableState<SelectTabParams?> = mutableStateOf(null),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val isSmallShimmer: MutableState<Boolean> = mutableStateOf(false),
    val userScrollEnabled: MutableState<Boolean> = mutableStateOf(true),
    val locationListCallback: MutableState<((LocationsEvent) -> Unit)?> = mutableStateOf(null),
)
