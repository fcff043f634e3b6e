package unnamed

import com.veldevia.android.enums.Enums.RideDrawerViewType
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting

/**
 * Which rows the legacy ride drawer lists for a ride in a given ride state (the order flow's mode:
 * 1 looking for a taxi, 2 and 3 the driver on the way, 4 the driver arrived, 5 in the taxi), in
 * display order, as the redesign's ride drawer (RideDrawerModel) lists them:
 * - looking for a taxi: the radar, the route (when destination updates are on), share ride;
 * - driver on the way / arrived: the fleet's pickup instructions or else the mandatory-pickup notice,
 *   the driver (or fleet) row, the route, payment, share ride, ride info;
 * - in the taxi: rating (except carpool and fixed classes), the driver row where there is no rating
 *   and the driver is known, the route, payment, share ride, ride info.
 */
object RideDrawerViewTypeResolver {

    private const val LOOKING_FOR_TAXI = 1
    private const val IN_TAXI = 5

    @JvmStatic
    fun getViewTypes(rideState: Int?, ride: Ride?, setting: UpdateDestinationSetting?): List<RideDrawerViewType> {
        if (rideState == null || ride == null) return emptyList()
        val list = ArrayList<RideDrawerViewType>()
        val routeShown = setting != null && isUpdateDestinationEnabled(rideState, ride, setting)
        when (rideState) {
            LOOKING_FOR_TAXI -> {
                list.add(RideDrawerViewType.LOOKING_FOR_TAXI)
                if (routeShown) list.add(RideDrawerViewType.ROUTE_INFO)
                list.add(RideDrawerViewType.SHARE_RIDE)
            }
            2, 3, 4 -> {
                if (!ride.fleetPickupInstructions.isNullOrBlank()) {
                    list.add(RideDrawerViewType.INSTRUCTIONS)
                } else if (ride.pickupLocation?.isMandatoryPickupOrder == true) {
                    list.add(RideDrawerViewType.MANDETORY_PICKUP_INFO)
                }
                list.add(driverOrFleet(ride))
                if (routeShown) list.add(RideDrawerViewType.ROUTE_INFO)
                list.add(RideDrawerViewType.PAYMENT_INFO)
                list.add(RideDrawerViewType.SHARE_RIDE)
                list.add(RideDrawerViewType.RIDE_INFO)
            }
            IN_TAXI -> {
                val rating = !CarClassSubCategory.isCarpoolOrFixed(ride.rideCarClass?.subCategory)
                if (rating) list.add(RideDrawerViewType.RATING)
                val driver = ride.driver
                if (!rating && driver != null && driver.hasNameAndLicense()) list.add(driverOrFleet(ride))
                if (routeShown) list.add(RideDrawerViewType.ROUTE_INFO)
                list.add(RideDrawerViewType.PAYMENT_INFO)
                list.add(RideDrawerViewType.SHARE_RIDE)
                list.add(RideDrawerViewType.RIDE_INFO)
            }
        }
        return list
    }

    /** The row a drawer view stands for, by the view's class (null for a class that is no drawer row). */
    @JvmStatic
    fun getViewType(viewClass: Class<*>): RideDrawerViewType? = when (viewClass.simpleName) {
        "LookingForTaxiView" -> RideDrawerViewType.LOOKING_FOR_TAXI
        "RouteInfoView" -> RideDrawerViewType.ROUTE_INFO
        "DriverInfoView" -> RideDrawerViewType.DRIVER_INFO
        "PaymentInfoView" -> RideDrawerViewType.PAYMENT_INFO
        "RideInfoView" -> RideDrawerViewType.RIDE_INFO
        "RatingView" -> RideDrawerViewType.RATING
        "InstructionsView" -> RideDrawerViewType.INSTRUCTIONS
        "MandatoryPickupInfoView" -> RideDrawerViewType.MANDETORY_PICKUP_INFO
        "ShareRideView" -> RideDrawerViewType.SHARE_RIDE
        "FleetInfoView" -> RideDrawerViewType.FLEET_INFO
        else -> null
    }

    /**
     * Whether the rider may change the destination in this ride state: the ride's class allows it,
     * a business ride only where business users may, and the setting enables it for the state's screen
     * (radar, driver on the way, on board).
     */
    @JvmStatic
    fun isUpdateDestinationEnabled(rideState: Int?, ride: Ride, setting: UpdateDestinationSetting): Boolean {
        if (ride.rideCarClass?.isUpdateDestinationEnable == false) return false
        if (ride.isBusiness && !setting.isBusinessUserEnabled) return false
        return when (rideState) {
            LOOKING_FOR_TAXI -> setting.isRadarScreenEnabled
            2, 3 -> setting.isDriverIsOnTheWayScreenEnabled
            4, IN_TAXI -> setting.isOnBoardScreenEnabled
            else -> false
        }
    }

    private fun driverOrFleet(ride: Ride): RideDrawerViewType =
        if (ride.driver?.isNameSameAsPartner == true) RideDrawerViewType.FLEET_INFO else RideDrawerViewType.DRIVER_INFO
}
