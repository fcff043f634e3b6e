/*
 * Turns ride history requests into RideHistoryResult streams, reading the user settings only once
 * per call. selectRide asks the repository to hide one ride and, on success, deletes it from the
 * cached history. loadRides fetches a page keyed by a cursor taken from that cache and writes the
 * returned rides back into it. Both paths change the same UserSettings object and then hand it to
 * onDeprecatedSettings, so a cache change is always followed by that call.
 */
package unnamed

import com.veldevia.android.enums.Enums.RideHistoryLoadType
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.core.Observable as EventStream

class RideHistoryController(
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
) {

    /**
     * take(1) uses only the first settings emission, so later settings changes do not trigger the
     * hide request again.
     */
    fun selectRide(rideId: Long): EventStream<RideHistoryResult> {
        return userManagementRepository.userSettingsStream()
            .take(1).switchMap { userSettings ->
                userRepository.hideUserRidesHistory(rideId.toString()).map { response ->
                    when (response) {
                        HideRidesResult.Success -> {
                            // The history is read before removeRideAndSave runs; the rides!! on
                            // the next line throws if this returned null.
                            val rides = userSettings.getHistoryCopy()
                            removeRideAndSave(rideId, userSettings)
                            RideHistoryResult.Success(rides!!, null)
                        }

                        is HideRidesResult.Error -> {
                            // An exception without a message yields an empty error string rather
                            // than null.
                            RideHistoryResult.Error(response.exception.message ?: "")
                        }
                    }
                }
            }
    }


    private fun removeRideAndSave(
        selectedRideId: Long,
        userSettings: UserSettings
    ) {
        // The predicate is false for null entries, so the id comparison never runs on a null item.
        CollectionUtils.removeMatching(userSettings.getHistoryList()) { item ->
            item != null && selectedRideId == item.getId()
        }
        userManagementRepository.onDeprecatedSettings(userSettings)
    }

    private fun loadRidesPage(
        params: RideHistoryParams,
        userSettings: UserSettings
    ): EventStream<RideHistoryResult> {
        // A null history list is treated as empty, which makes the cursor fall back to 0.
        val rides = userSettings.getHistoryList() ?: emptyList()
        // Paging cursor: the stored last ride id for filtered history, else the id of the last cached ride
        val originalLastRide =
            if (params.loadType == RideHistoryLoadType.LOAD_NEXT_PAGE) {
                // Any filter type other than -1 pages from the stored last filtered id. Otherwise,
                // with cached ids [10, 7, 4], the next page starts after 4. Load types other than
                // LOAD_NEXT_PAGE start at 0.
                if (params.consolidatedOrderRidesFilter.typeValue != -1)
                    userSettings.getLastFilteredRideId()
                else if (rides.isNotEmpty())
                    rides[rides.size - 1].getId()
                else
                    0L
            } else {
                0L
            }


        return userRepository.getUserRideHistory(originalLastRide, params.consolidatedOrderRidesFilter.typeValue)
            .doOnNext { response ->
                if (response is OrderHistoryState.OrderHistoryUpdate) {
                    val historyRides = response.response.getAllRides()
                    Logger.log("caching history rides")
                    // LOAD_ALL hands the page to setRides, while other load types append it to the
                    // cached list.
                    if (params.loadType == RideHistoryLoadType.LOAD_ALL)
                        userManagementRepository.setRides(userSettings, historyRides)
                    else
                        userSettings.getHistoryList().addAll(historyRides)

                    // The last id of this page becomes the cursor for the next filtered page, and
                    // an empty page resets it to 0.
                    if (historyRides.isNotEmpty())
                        userSettings.setLastFilteredRideId(historyRides[historyRides.size - 1].getId())
                    else
                        userSettings.setLastFilteredRideId(0L)
                    userManagementRepository.onDeprecatedSettings(userSettings)
                }
            }
            .map { response ->
                when (response) {
                    is OrderHistoryState.OrderHistoryUpdate ->
                        RideHistoryResult.Success(response.response.getAllRides(), params.loadType)

                    is OrderHistoryState.Error -> RideHistoryResult.Error(response.message ?: "")
                }
            }
    }

    /**
     * Reads only the first settings emission; switchMap then follows the page request for that
     * snapshot.
     */
    fun loadRides(params: RideHistoryParams): EventStream<RideHistoryResult> {
        Logger.log("load rides")
        return userManagementRepository.userSettingsStream()
            .take(1).switchMap { userSettings ->
                loadRidesPage(params, userSettings)
            }
    }
}
