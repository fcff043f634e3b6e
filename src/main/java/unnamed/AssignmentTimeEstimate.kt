/*
 * Holds assignment time estimates that Gson maps from JSON fields, alongside whatever ApiError
 * provides.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AssignmentTimeEstimate : ApiError() {
    @SerializedName("estimated_assignment_time")
    private var estimatedAssignmentTime: Double? = null
    @SerializedName("estimated_assignment_time_display")
    var estimatedAssignmentTimeDisplay: Double? = null
        private set
}
