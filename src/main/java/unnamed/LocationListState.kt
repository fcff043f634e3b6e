/*
 * Bundles a location list's Compose state; the MutableState fields let composables observe and
 * replace entries, button, header and visibility in place, while source and error flag change only
 * by copy.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.LocationListEntry
import com.veldevia.android.redesign.ui.composeables.LocationsActionButtonParams

data class LocationListState(
    val locationListTypes: MutableState<List<LocationListEntry>> = mutableStateOf(mutableListOf()),
    val locationListSource: String = "",
    val locationsButtonParams: MutableState<LocationsActionButtonParams?> = mutableStateOf(null),
    val isOnError: Boolean = false,
    val headerTitleParams: MutableState<HeaderTitleParams?> = mutableStateOf(null),
    val isVisible: MutableState<Boolean> = mutableStateOf(true)
)
