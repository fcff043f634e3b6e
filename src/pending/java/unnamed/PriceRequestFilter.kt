package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Decides whether a price request should fire — requires:
 *  - the address setting to be enabled, AND
 *  - the selected class's `isPriceEnabled` (or a non-zero wait time), AND
 *  - [isAirportLocation] to hold for the address.
 */
object PriceRequestFilter : Function<Quadruple<OrderState, Long, GettAddressData.Data, UserSettings>, Boolean> {

    override fun apply(
        quadruple: Quadruple<OrderState, Long, GettAddressData.Data, UserSettings>
    ): Boolean {
        val (orderState, waitTime, data, settings) = quadruple
        // Any state other than OrderState.Data counts as price disabled instead of failing.
        val isPriceEnabledForClass =
            orderState is OrderState.Data && orderState.selectedClass.details.privateOptions.isPriceEnabled

        // A non-zero wait time enables pricing even when the class disables it; the setting and
        // airport checks still apply.
        return settings.isAddressSettingEnabled && (waitTime != 0L || isPriceEnabledForClass) &&
                isAirportLocation(data.address2.geocode)
    }
}
