/*
 * Tests a ten-slot tuple of order, address, settings, payment and booking values, and passes it
 * only when the order state is a Data value and the first address slot is a GettAddressData.Data.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object DataAddressPredicate : RxPredicate<Ten<out OrderState,
        Long,
        out GettAddressData,
        out GettAddressData,
        out List<GettAddress>,
        out UserSettings,
        UserPaymentMethodData,
        out ResponseState,
        out DirectionResult,
        BookingState>> {
    override fun test(t: Ten<out OrderState,
            Long,
            out GettAddressData,
            out GettAddressData,
            out List<GettAddress>,
            out UserSettings,
            UserPaymentMethodData,
            out ResponseState,
            out DirectionResult,
            BookingState>): Boolean {
        // These are the two slots that TenAddressRemapper casts, so a tuple that passes here will
        // not fail those casts; slot four is not checked.
        return t.component1() is OrderState.Data && t.component3() is GettAddressData.Data
    }
}
