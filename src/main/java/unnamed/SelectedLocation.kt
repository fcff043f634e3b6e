package unnamed

import com.veldevia.android.legacy.model.Geocode

/**
 * A location picked in the search-address pager: the geocode, the list it came from and its row.
 */
data class SelectedLocation(
    private val geocode: Geocode,
    private val listType: String,
    private val position: Int
) {
    fun geocode(): Geocode = geocode

    fun listType(): String = listType

    fun position(): Int = position
}
