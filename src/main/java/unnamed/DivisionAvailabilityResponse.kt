package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.AvailableCarClassesMedia

/**
 * The car classes a division offers at a place, with the classes preselected for private and
 * business rides and the media the class selector shows.
 */
class DivisionAvailabilityResponse {
    var carClasses: List<CarClass> = emptyList()
    var defaultPrivateClassId: Int = 0
    var defaultBusinessClassId: Int = 0
    var availableCarClassesMedia: AvailableCarClassesMedia? = null

    override fun toString(): String =
        "DivisionAvailabilityResponse(carClasses=${carClasses.size}, defaultPrivateClassId=$defaultPrivateClassId, " +
            "defaultBusinessClassId=$defaultBusinessClassId, availableCarClassesMedia=$availableCarClassesMedia)"
}
