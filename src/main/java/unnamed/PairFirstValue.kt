package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus

/**
 * An address the user picked on the search screen: the geocode, the field it was picked for, its
 * zero-based position in the list and the name of the source tab it came from. It is the first
 * value of the (selection, home search sub-state) pairs the search drawer tracks and routes.
 */
data class PairFirstValue(
    val geocode: Geocode,
    val focus: SearchScreenFocus,
    val position: Int,
    val searchSource: String,
)
