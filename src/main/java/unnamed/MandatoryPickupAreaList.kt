package unnamed

import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupAreaResponse
import com.google.gson.annotations.SerializedName

/**
 * Keeps a list of mandatory pickup areas.
 */
class MandatoryPickupAreaList : ApiError() {

    /**
     * Gson fills this from the JSON key "array"; the private setter blocks writes from outside the
     * class.
     */
    @SerializedName(value = "array")
    var areas: List<MandatoryPickupAreaResponse> = mutableListOf()
        private set

    /**
     * Finds the first area whose supported car classes contain the provided [classId].
     * If none of the areas contains it, returns null.
     * @param classId [String] represents a class id to look for among the areas.
     * @return [MandatoryPickupAreaResponse] or null
     */
    fun findByClassId(classId: String): MandatoryPickupAreaResponse? = areas
        .find {
            // Exact, case-sensitive match; when several areas support the class, list order
            // decides which one is returned.
            it.supportingCarClasses.contains(classId)
        }
}
