package unnamed

import com.veldevia.android.enums.Enums.RideHistoryLoadType
import com.veldevia.android.legacy.settings.UserSettings

class RideHistoryController(
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
) {

    fun selectRide(rideId: Long): EventStream<RideHistoryResult> {
        return userManagementRepository.getUserSettingsStream()
            .firstElement(1L).switchMap { userSettings ->
                userRepository.hideUserRidesHistory(rideId.toString()).map { response ->
                    when (response) {
                        is RideResponse.Success -> {
                            // Rides are read before the hidden ride is removed from the saved
                            // settings.
                            val rides = userSettings.getRides()
                            removeRideAndSave(rideId, userSettings)
                            RideHistoryResult.Success(rides!!, null)
                        }

                        is RideResponse.Failure -> {
                            // If the error or its message is null, an empty message is reported.
                            RideHistoryResult.Error(response.error?.message ?: "")
                        }
                    }
                }
            }
    }


    private fun removeRideAndSave(
        selectedRideId: Long,
        userSettings: UserSettings
    ) {
        // Only rides that are non-null and carry the selected id match.
        CollectionHelper.matchingToList(userSettings.getHistoryRides()) { item ->
            item != null && selectedRideId == item.getId()
        }
        // The settings are persisted after they are changed.
        userManagementRepository.onDeprecatedSettings(userSettings)
    }

    private fun loadRidesPage(
        params: RideHistoryParams,
        userSettings: UserSettings
    ): EventStream<RideHistoryResult> {
        val rides = userSettings.getHistoryRides() ?: emptyList()
        // Paging cursor: the stored last ride id for filtered history, else the id of the last cached ride
        val originalLastRide =
            if (params.loadType == RideHistoryLoadType.LOAD_NEXT_PAGE) {
                // Any filter value other than -1 pages from the stored last ride id.
                if (params.consolidatedOrderRidesFilter.typeValue != -1)
                    userSettings.getLastRideId()
                else if (rides.isNotEmpty())
                    rides[rides.size - 1].getId()
                else
                    0L
            } else {
                // Every load type except LOAD_NEXT_PAGE starts from cursor 0.
                0L
            }


        return userRepository.getUserRideHistory(originalLastRide, params.consolidatedOrderRidesFilter.typeValue)
            .doOnNext { response ->
                if (response is RideHistoryResponse.Success) {
                    val historyRides = response.data.rides
                    Logger.log("caching history rides")
                    // LOAD_ALL replaces the cached rides, and every other load type appends the
                    // page to them.
                    if (params.loadType == RideHistoryLoadType.LOAD_ALL)
                        userManagementRepository.setRides(userSettings, historyRides)
                    else
                        userSettings.getHistoryRides().addAll(historyRides)

                    // An empty page resets the stored cursor to 0, so the next filtered next-page
                    // load starts from the beginning.
                    if (historyRides.isNotEmpty())
                        userSettings.setLastRideId(historyRides[historyRides.size - 1].getId())
                    else
                        userSettings.setLastRideId(0L)
                    // Caching runs before map, so settings are saved before the result is emitted.
                    userManagementRepository.onDeprecatedSettings(userSettings)
                }
            }
            .map { response ->
                when (response) {
                    is RideHistoryResponse.Success ->
                        RideHistoryResult.Success(response.data.rides, params.loadType)

                    is RideHistoryResponse.Failure -> RideHistoryResult.Error(response.message ?: "")
                }
            }
    }

    fun loadRides(params: RideHistoryParams): EventStream<RideHistoryResult> {
        Logger.log("load rides")
        // The rides page is loaded from the settings that this stream delivers.
        return userManagementRepository.getUserSettingsStream()
            .firstElement(1L).switchMap { userSettings ->
                loadRidesPage(params, userSettings)
            }
    }
}
