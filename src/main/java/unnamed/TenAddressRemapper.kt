/*
 * Narrows a ten-slot tuple into a more precisely typed one: slot one is cast to OrderState.Data,
 * and slot three is replaced by the GettAddress held inside its GettAddressData.Data. The other
 * eight slots pass through unchanged and in the same order, so slot four keeps its
 * GettAddressData.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

/**
 * The out-projected input slots accept a Ten whose slots hold subtypes, while the output slots
 * name the concrete narrowed types.
 */
object TenAddressRemapper : Function<Ten<out OrderState,
        Long,
        out GettAddressData,
        out GettAddressData,
        out List<GettAddress>,
        out UserSettings,
        UserPaymentMethodData,
        out ResponseState,
        out DirectionResult,
        BookingState>,
        Ten<OrderState.Data,
                Long,
                GettAddress,
                GettAddressData,
                List<GettAddress>,
                UserSettings,
                UserPaymentMethodData,
                ResponseState,
                DirectionResult,
                BookingState>> {

    /**
     * Precondition: slot one must be OrderState.Data and slot three GettAddressData.Data, the pair
     * DataAddressPredicate tests; any other variant makes the unchecked cast throw
     * ClassCastException, which inside an Rx map ends the stream with an error.
     */
    override fun apply(
        ten: Ten<out OrderState,
                Long,
                out GettAddressData,
                out GettAddressData,
                out List<GettAddress>,
                out UserSettings,
                UserPaymentMethodData,
                out ResponseState,
                out DirectionResult,
                BookingState>
    ): Ten<OrderState.Data,
            Long,
            GettAddress,
            GettAddressData,
            List<GettAddress>,
            UserSettings,
            UserPaymentMethodData,
            ResponseState,
            DirectionResult,
            BookingState> {

        // Slot three is unwrapped to its address, while slot four stays GettAddressData.
        return Ten(
            ten.component1() as OrderState.Data,
            ten.component2(),
            ((ten.component3() as GettAddressData.Data).address),
            ten.component4(),
            ten.component5(),
            ten.component6(),
            ten.component7(),
            ten.component8(),
            ten.component9(),
            ten.component10()
        )
    }
}
