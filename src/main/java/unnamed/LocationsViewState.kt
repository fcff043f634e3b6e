package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.LocationResult

/**
 * Compose state of customviews.LocationsViewPager: the View side writes it, the pager content
 * (LocationsViewPagerContent) draws it.
 */
class LocationsViewState {
    val pages: MutableState<List<LocationsUiState>> = mutableStateOf(emptyList())
    val selectedTab: MutableState<SearchState?> = mutableStateOf(null)
    val pagerVisible: MutableState<Boolean> = mutableStateOf(false)
    val shimmerEnabled: MutableState<Boolean> = mutableStateOf(false)
    val userScrollEnabled: MutableState<Boolean> = mutableStateOf(true)
    val locationCallback: MutableState<((LocationResult) -> Unit)?> = mutableStateOf(null)
    val tabsState: TabsState = TabsState()
    val peekHeaderState: PeekHeaderState = PeekHeaderState()

    /** The tab titles and the sheet's slide progress (the tabs fade in with [halfSlideOffset]). */
    class TabsState {
        val titles: MutableState<List<String>> = mutableStateOf(emptyList())
        val slideOffset: MutableState<Float> = mutableFloatStateOf(0f)
        val halfSlideOffset: MutableState<Float> = mutableFloatStateOf(1f)
    }

    /** The header shown while the sheet peeks; it fades out with [inverseHalfSlideOffset]. */
    class PeekHeaderState {
        val title: MutableState<String> = mutableStateOf("")
        val halfSlideReverseOffset: MutableState<Float> = mutableFloatStateOf(0f)
        val inverseHalfSlideOffset: MutableState<Float> = mutableFloatStateOf(1f)
    }
}
