package unnamed

import com.veldevia.android.legacy.model.CarClassFleetData

/**
 * The provider chips of the confirmation drawer: the first providers of the selected class (the
 * drawer shows at most three) and whether it has more than those.
 */
class ProvidersSummary(private val items: List<CarClassFleetData>, private val more: Boolean) {

    fun providers(): List<CarClassFleetData> = items

    fun hasMore(): Boolean = more
}
