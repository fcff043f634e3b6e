package unnamed

import com.veldevia.android.legacy.model.CarClass

/**
 * How a ride for later is set up: the class it is booked in, the pickup date text and time zone
 * the planning screen shows, and how many minutes ahead the class needs the booking (0 when it
 * sets no minimum).
 */
data class ScheduleRideConfiguration(
    val classId: Int? = null,
    val pickupDate: String? = null,
    val timeZone: String? = null,
    val minimumTimeInMin: Int = 0,
) {
    companion object {
        @JvmStatic
        fun create(pickupDate: String?, classId: Int?, timeZone: String?): ScheduleRideConfiguration =
            ScheduleRideConfiguration(classId = classId, pickupDate = pickupDate, timeZone = timeZone)

        /** The configuration the class itself asks for. */
        @JvmStatic
        fun from(carClass: CarClass): ScheduleRideConfiguration =
            ScheduleRideConfiguration(
                classId = carClass.id,
                minimumTimeInMin = carClass.futureOrderSettings?.minimumTimeInMin ?: 0,
            )
    }
}
