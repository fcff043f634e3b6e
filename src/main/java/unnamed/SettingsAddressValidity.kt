package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.AirportUtils.isAirportLocation

/**
 * True when the user has enabled the address setting AND [isAirportLocation] holds
 * for the address.
 */
object SettingsAddressValidity : Function<Pair<GettAddressData.Data, UserSettings>, Boolean> {

    override fun apply(pair: Pair<GettAddressData.Data, UserSettings>): Boolean {
        val (address, settings) = pair
        // Same address checks as PriceRequestFilter, without its wait-time or class price
        // condition.
        return settings.isAddressSettingEnabled && isAirportLocation(address.address.geocode)
    }
}
