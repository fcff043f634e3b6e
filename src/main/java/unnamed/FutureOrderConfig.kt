package unnamed

/**
 * How a future (scheduled) order may be booked for the selected class: how far ahead it must be,
 * the texts the date/time picker shows, and whether the cancellation policy applies to it.
 */
data class FutureOrderConfig(
    /** The earliest pickup, in minutes from now. */
    val minimumLeadMinutes: Int,
    val actionText: String?,
    val descriptionText: String?,
    /** Shown under the picker when the picked time is past what the class allows. */
    val exceededDateTimeMessage: String,
    val hideInfoText: Boolean,
    val isCancellationEnabled: Boolean,
)
