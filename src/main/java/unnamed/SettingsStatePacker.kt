/*
 * Packs user settings, payment method data, response state, direction result and booking state
 * into one HiFive in argument order.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function5

object SettingsStatePacker : Function5<UserSettings,
        UserPaymentMethodData,
        ResponseState,
        DirectionResult,
        BookingState,
        HiFive<UserSettings, UserPaymentMethodData, ResponseState, DirectionResult, BookingState>> {
    override fun apply(
        t1: UserSettings,
        t2: UserPaymentMethodData,
        t3: ResponseState,
        t4: DirectionResult,
        t5: BookingState
    ): HiFive<UserSettings, UserPaymentMethodData, ResponseState, DirectionResult, BookingState> {
        // TenTupleFlattener takes this tuple as the second half of its pair, so these five values
        // become slots six to ten of the Ten.
        return HiFive(t1, t2, t3, t4, t5)
    }
}
