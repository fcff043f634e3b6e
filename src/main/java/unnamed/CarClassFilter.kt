/*
 * Chooses which priced car class to preselect for a future order. selectClass checks the default
 * class first, then takes the first matching entry of classList, and returns null if nothing
 * matches.
 */
package unnamed

import com.veldevia.android.legacy.model.CarClass

object CarClassFilter {

	fun isPreferredFutureOrderClass(carClass: CarClass): Boolean {
		// A class is preferred only when future orders are enabled and the flight tracker flag is
		// also true; null settings give false.
		return isFutureOrderClass(carClass) && carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled == true
	}

	fun isFutureOrderClass(carClass: CarClass): Boolean {
		return carClass.futureOrderSettings?.isEnable == true
	}

	fun selectClass(
		classList: List<AggregatedResponse.CarClassWithPrice>,
		defaultClass: AggregatedResponse.CarClassWithPrice?,
		isAirportPickup: Boolean
	): AggregatedResponse.CarClassWithPrice? {

		// For airport pickups, a default class without the flight tracker flag is passed over, so
		// priority 3 can return it only if it is also the first future-order entry in classList.
		if (isAirportPickup) {
			// Priority 1: default class
			val lastChosenClass = defaultClass?.takeIf {
				isPreferredFutureOrderClass(it.carClass)
			}
			if (lastChosenClass != null) {
				return lastChosenClass
			}

			// Priority 2: preferred class
			val preferredFutureOrderClass = classList.firstOrNull { entry ->
				isPreferredFutureOrderClass(entry.carClass)
			}
			if (preferredFutureOrderClass != null) {
				return preferredFutureOrderClass
			}

			// Priority 3: future order class
			return classList.firstOrNull { entry ->
				isFutureOrderClass(entry.carClass)
			}
		} else {
			// Priority 1: default class
			val lastChosenClass = defaultClass?.takeIf {
				isFutureOrderClass(it.carClass)
			}
			if (lastChosenClass != null) {
				return lastChosenClass
			}

			// Priority 2: future order class
			return classList.firstOrNull { entry ->
				isFutureOrderClass(entry.carClass)
			}
		}
	}
}
