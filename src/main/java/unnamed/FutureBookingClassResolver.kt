package unnamed

/**
 * Picks the class a scheduled ride switches to: a class offered for future booking only.
 */
object FutureBookingClassResolver {

    /**
     * Among [classes] (one account side, in the order shown), the first class whose future booking
     * is enabled and future-only, and whose minimum lead time [scheduledAt] (epoch millis) meets; a
     * class with no minimum lead time always meets it. For an airport pickup a class that tracks
     * flights is preferred over the others. Null when no class fits.
     */
    fun findFutureBookingClass(
        classes: List<CarClassSelection>,
        scheduledAt: Long,
        isAirportPickup: Boolean,
    ): CarClassSelection? {
        val candidates = classes.filter {
            val settings = it.carClass.futureOrderSettings
            settings != null && settings.isEnable && settings.isFutureOnlyOrder &&
                (settings.minimumTimeInMin == 0 || it.carClass.isBeyondFutureOrderWindow(scheduledAt))
        }
        if (isAirportPickup) {
            candidates.firstOrNull { it.carClass.futureOrderSettings.isFlightTrackerFeatureEnabled }
                ?.let { return it }
        }
        return candidates.firstOrNull()
    }
}
