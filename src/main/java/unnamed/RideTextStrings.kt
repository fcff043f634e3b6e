/*
 * Holds ten read-only display strings set at construction; as a plain class, two instances are
 * equal only when identical.
 */
package unnamed

class RideTextStrings(
    val driverNamePlaceholder: String,
    val vehicleDetailsPlaceholder: String,
    val noInfoLineOne: String,
    val noInfoLineTwo: String,
    val driverDetailsDriverName: String,
    val driverDetailsCarType: String,
    val driverDetailsPlateNumber: String,
    val rideDetailsDriverName: String,
    val rideDetailsCarType: String,
    val rideDetailsPlateNumber: String,
)
