package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus

/**
 * A location picked from the search screen: its [geocode], its place in its list ([index]), the
 * list it came from ([source], e.g. for analytics) and the field it was picked for ([focus]).
 */
data class SearchItemSelection(
    val geocode: Geocode,
    val index: Int,
    val source: String,
    val focus: SearchScreenFocus,
)
