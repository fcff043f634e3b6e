/*
 * Flattens a pair of five-slot tuples into one ten-slot tuple. The order and address HiFive fills
 * slots one to five, and the settings, payment and booking HiFive fills slots six to ten. The
 * halves match the outputs of FiveTupleCombiner and SettingsStatePacker. The result has the shape
 * that DataAddressPredicate tests and TenAddressRemapper narrows.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object TenTupleFlattener : Function<Pair<HiFive<OrderState, Long, GettAddressData, GettAddressData, List<GettAddress>>,
        HiFive<UserSettings,
                UserPaymentMethodData,
                ResponseState,
                DirectionResult,
                BookingState>>,
        Ten<OrderState,
                Long,
                GettAddressData,
                GettAddressData,
                List<GettAddress>,
                UserSettings,
                UserPaymentMethodData,
                ResponseState,
                DirectionResult,
                BookingState>> {

    override fun apply(
        t: Pair<HiFive<OrderState, Long, GettAddressData, GettAddressData, List<GettAddress>>,
                HiFive<UserSettings, UserPaymentMethodData, ResponseState, DirectionResult, BookingState>>
    ): Ten<OrderState,
            Long,
            GettAddressData,
            GettAddressData,
            List<GettAddress>,
            UserSettings,
            UserPaymentMethodData,
            ResponseState,
            DirectionResult,
            BookingState> {
        // Destructuring splits the pair into the order side and the settings side.
        val (first, second) = t
        // Slots are copied by position with no checks or casts; for example, first.first, the
        // order state, lands in slot one, and second.fifth, the booking state, lands in slot ten.
        return Ten(
            first.first,
            first.second,
            first.third,
            first.fourth,
            first.fifth,
            second.first,
            second.second,
            second.third,
            second.fourth,
            second.fifth
        )
    }
}
