/*
 * Sorts rides, merges active orders with stored offline ones, picks which transport category to
 * select, and decides when main screen data should refresh. All functions sit in a companion
 * object and share no state. resolveCategoryData calls findCategory, which falls back to
 * selectDefaultCategory when the given category cannot be used. shouldRefreshMainScreen uses
 * isPickupDistancePassed for its distance check.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.OrderData
import com.google.android.gms.maps.model.LatLng
import java.util.Date

class RideHelper {
    companion object {

        private val ORDER_COMPARATOR: Comparator<Ride> =
            Comparator { ride1, ride2 -> compareRides(ride1, ride2) }

        fun getComparator(): Comparator<Ride> = ORDER_COMPARATOR

        /**
         * Rides are ranked in this order: in-progress rides, then hailing rides, then rides with a
         * pickUpTime ahead of those without one. Ties among in-progress or among hailing rides
         * sort by earliest pickUpTime, while all other rides sort latest first.
         */
        private fun compareRides(ride1: Ride, ride2: Ride): Int {
            // Active rides go before rides that are not active.
            if (ride1.isInProgress && !ride2.isInProgress) {
                return -1
            }

            if (!ride1.isInProgress && ride2.isInProgress) {
                return 1
            }

            // Hailing rides go before rides that are not hailing.
            if (ride1.isHailing && !ride2.isHailing) {
                return -1
            }

            if (!ride1.isHailing && ride2.isHailing) {
                return 1
            }

            // A ride without a start time is placed after a ride with one; two rides without one are equal.
            return if (ride1.pickUpTime == null && ride2.pickUpTime == null) {
                0
            } else if (ride1.pickUpTime == null) {
                1
            } else if (ride2.pickUpTime == null) {
                -1
            } else {

                // Both rides active - sort by order start time (ascending)
                if (ride1.isInProgress && ride2.isInProgress) {
                    // Reached only when both rides are in progress, because the first two checks
                    // return for mixed pairs.
                    ride1.pickUpTime.compareTo(ride2.pickUpTime)
                }
                // Both rides hailing - sort by order start time (ascending)
                else if (ride1.isHailing && ride2.isHailing) {
                    ride1.pickUpTime.compareTo(ride2.pickUpTime)
                } else {
                    // Neither ride is in progress or hailing here, so the order is reversed:
                    // pickups at 10:00 and 12:00 put the 12:00 ride first.
                    val result: Int =
                        ride1.pickUpTime.compareTo(ride2.pickUpTime)
                    if (result == 0) result else -result
                }
            }
        }

        /**
         * Merges the given active orders with the stored offline orders.
         * @param activeOrders active orders, placed at the start of the result
         * @return the merged list, or null when there are no active orders
         */
        fun mergeActiveOrders(activeOrders: List<Ride>?, userSettings: UserSettings): List<Ride>? {
            // add offline orders only if they are not hailing rides and not already among the active orders
            if (activeOrders != null && activeOrders.isNotEmpty()) {
                // A null stored list is treated as empty.
                val offlineOrders: List<Ride> = userSettings.offlineOrders ?: emptyList()
                val filtersOfflineOrders: MutableList<Ride> = mutableListOf()
                // Membership uses Ride equality through contains, and duplicates within the
                // offline list are kept.
                offlineOrders.forEach { ride ->
                    if (!ride.isHailing
                        && !activeOrders.contains(ride)
                    ) {
                        filtersOfflineOrders.add(ride)
                    }
                }
                // Active orders go first in their given order. For example, active [A, B] and
                // offline [C (hailing), A, D] give [A, B, D]. The result is not sorted.
                filtersOfflineOrders.addAll(0, activeOrders)
                return filtersOfflineOrders
            }
            // Both a null and an empty active list give null, even when offline orders exist.
            return null
        }

        fun resolveCategoryData(
            transportCategoriesResponse: TransportCategoriesResponse,
            categoryData: CategoryData,
            isDeliveryDeeplink: Boolean
        ): CategoryData {
            val category = findCategory(transportCategoriesResponse, categoryData, isDeliveryDeeplink)
            // When no category can be found, the header entry is returned instead of category
            // data.
            return if (category == null) {

                CategoryData.CategoryItemHeader
            } else
                CategoryData.CategoryItemData(category , category.getSelectedOption(transportCategoriesResponse), category.getOptions(transportCategoriesResponse))

        }
        fun findCategory(
            transportCategoriesResponse: TransportCategoriesResponse,
            categoryData: CategoryData,
            isDeliveryDeeplink: Boolean
        ): CategorySelection? {
            return when (categoryData) {
                is CategoryData.CategoryItemData -> {
                    var category: CategorySelection? = null

                    // A delivery deeplink always ignores the caller's category and goes straight
                    // to the default selection.
                    if (!isDeliveryDeeplink) {
                        for (apiCategory in transportCategoriesResponse.categories) {
                            // The match is made by id, but the caller's own category object is
                            // kept rather than the response's.
                            if (categoryData.category.id == apiCategory.id) {
                                category = categoryData.category
                                break
                            }
                        }
                    }
                    category ?: selectDefaultCategory(transportCategoriesResponse, isDeliveryDeeplink)
                }
                // A header or no category data gives the default selection.
                is CategoryData.CategoryItemHeader, is CategoryData.Empty -> {
                    selectDefaultCategory(transportCategoriesResponse, isDeliveryDeeplink)
                }
            }
        }

        /**
         * Returns the primary company's employeeUuid only in offline mode. It returns null
         * otherwise, including when orderData is null.
         */
        fun getCompanyName(orderData: OrderData?) = if (orderData?.isOfflineMode == true) {
            orderData.userSettings.user?.primaryCompany?.employeeUuid
        } else null

        fun getCompanyId(orderData: OrderData?) = if (orderData?.isOfflineMode == true) {
            orderData.userSettings.user?.primaryCompany?.id
        } else null

        fun getDefaultCompanyId() = (getCompanyId(null)?: 0)


        /**
         * Returns true at a distance of 100 or more, so exactly 100 counts as passed and 99.9 does
         * not.
         */
        fun isPickupDistancePassed(
            newLatLng: LatLng,
            latLng: LatLng,
        ): Boolean {
            Logger.log("calculatePickupUiTrigger - isDistanceThresholdPassed - newLatLng $newLatLng LatLng $latLng")
            val distanceInMeter = LocationUtils.distanceBetween(newLatLng, latLng)
                 if (distanceInMeter >= 100.0) {
                     return true
                 }
            return false
        }

        fun selectDefaultCategory(
            transportCategoriesResponse: TransportCategoriesResponse,
            isDeliveryDeeplink: Boolean
        ): CategorySelection? {
            // Fallback order for deeplinks is deliveryCategory, then defaultCategory, then the
            // first category, then null. Without a deeplink, deliveryCategory is skipped.
            return if (isDeliveryDeeplink) {
                transportCategoriesResponse.deliveryCategory
                    ?: transportCategoriesResponse.defaultCategory ?: if (transportCategoriesResponse.categoriesCount > 0) {
                    transportCategoriesResponse.categories[0]
                } else null
            } else {
                transportCategoriesResponse.defaultCategory
                    ?: if (transportCategoriesResponse.categoriesCount > 0) {
                        transportCategoriesResponse.categories[0]
                    } else null
            }
        }
        fun shouldRefreshMainScreen(
            newUserLocation: UserLocation,
            lastLatLng: LatLng,
            lastDate: Date
        ): Boolean {

            // Movement counts only when accuracy is 50 or less. A less accurate fix can trigger a
            // refresh only through the time check below.
            if(newUserLocation.getAccuracy() <= 50 ){
                    if (isPickupDistancePassed(newUserLocation.latLng, lastLatLng)) {
                        Logger.log("isTriggerMainScreenDataChange - distanceInMeter")
                        return true
                    }
            }
            // Applies regardless of location: 30 or more minutes since lastDate forces a refresh
            // even without movement.
            if (DateFormatUtils.minutesBetween(lastDate,
                    Date(CalendarUtils.getCalendar().timeInMillis)
                ) >= 30
            ) {
                Logger.log("isTriggerMainScreenDataChange - getDifferenceInMinutes")
                return true
            }
            Logger.log("refreshMainScreen -isTriggerMainScreenDataChange all valid")
            return false
        }

    }

}
