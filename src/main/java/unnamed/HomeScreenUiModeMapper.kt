/*
 * Picks one home-screen mode from six values bundled in a Sixth, testing gates in a fixed order so
 * the first match wins. Loading and blocking come first, then transport category state, then
 * pickup validity, then location permission. Each outcome logs its reason before returning.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the home-screen UI mode from the combined inputs.
 */
object HomeScreenUiModeMapper : Function<Sixth<TransportState, LocationAddressesState,
    LocationProvider.LocationStatus, GettAddressData, Boolean, Boolean>, OrderEnums.HomeScreenUiMode> {

    override fun apply(sixth: Sixth<TransportState, LocationAddressesState,
            LocationProvider.LocationStatus, GettAddressData, Boolean, Boolean>): OrderEnums.HomeScreenUiMode {
        // The destructuring order must match the Sixth's components: the fifth Boolean is the
        // block flag, the sixth the loading-chain flag.
        val (transportState, locationAddressesState, permissionStatus, data, isHomeScreenBlocked, userPassedLoadingChain) = sixth

        // Shimmer beats every other mode, e.g. userPassedLoadingChain=true with
        // isHomeScreenBlocked=true still returns SHIMMER even if transport failed.
        if (!userPassedLoadingChain || isHomeScreenBlocked) {
            Logger.log("getHomeScreenUiMode - SHIMMER userPassedLoadingChain $userPassedLoadingChain isHomeScreenBlocked $isHomeScreenBlocked")
            return OrderEnums.HomeScreenUiMode.SHIMMER
        }

        return when {

            // Empty and Error transport states are checked before the pickup, so they hide an
            // invalid pickup.
            transportState is TransportState.Empty -> {
                Logger.log("getHomeScreenUiMode - SHIMMER transportationCategories is empty")
                OrderEnums.HomeScreenUiMode.SHIMMER
            }

            transportState is TransportState.Error -> {
                Logger.log("getHomeScreenUiMode - HOME_SCREEN_CATEGORIES_ERROR")
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR
            }

            // An unknown or restricted pickup is invalid unless the addresses are still shimmering
            data is GettAddressData.Data
                    && (data.address.geocode.isLocationUnknown || data.address.geocode.isRestricted)
                    && !(locationAddressesState is LocationAddressesState.ShimmerState && locationAddressesState.isShimmer) -> {
                Logger.log("getHomeScreenUiMode - HOME_SCREEN_PICKUP_INVALID")
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID
            }

            // Permission denial only shows when autofill is off and no earlier case matched; with
            // autofill on, a disabled permission falls through to HOME_SCREEN.
            !AutoFillFeature.isEnabled()
                    && (permissionStatus is LocationProvider.LocationStatus.PermissionDisabled
                    || permissionStatus is LocationProvider.LocationStatus.ResolutionDisabled) -> {
                Logger.log("getHomeScreenUiMode - HOME_SCREEN_PERMISSION_DENIED")
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED
            }

            else -> {
                Logger.log("getHomeScreenUiMode - HOME_SCREEN")
                OrderEnums.HomeScreenUiMode.HOME_SCREEN
            }
        }
    }

}
