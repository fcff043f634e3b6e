package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.LocationListItem

/**
 * One View-hosted location list (a page of customviews.LocationsViewPager, or the autocomplete
 * list of customviews.LocationsView): its rows, the page key [tag] (LOCATIONS_SUGGESTIONS ...),
 * the button under it, an optional title, and whether it shows. [isConfirmationPage] marks the
 * favourites page whose favourites could not be loaded (no rows, only its button).
 */
data class LocationsUiState(
    val locations: MutableState<List<LocationListItem>> = mutableStateOf(emptyList()),
    val tag: String = "",
    val buttonState: MutableState<MapButtonState?> = mutableStateOf(null),
    val title: MutableState<LocationTitle?> = mutableStateOf(null),
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val isConfirmationPage: Boolean = false,
)
