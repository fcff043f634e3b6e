/*
 * Narrows the first element of a five-part tuple from CreateOrderState to CreateOrderState.Data
 * for an RxJava map step. The other four elements pass through unchanged. CreateOrderSuccessFilter
 * tests the same tuple type for Data, so it is the guard for the cast here.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object CreateOrderDataMapper : ItemMapper<HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>, HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>> {
    fun mapCreateOrderData(it: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?> {
        val (state, p, userSettings, origOrder, code) = it
        // This cast is unchecked. Any other CreateOrderState subtype throws ClassCastException and
        // fails the stream.
        val data = state as CreateOrderState.Data
        // Builds a new HiFive from the same five references. Only the declared type of the first
        // element changes.
        return HiFive(data, p, userSettings, origOrder, code)
    }

    override fun apply(t: HiFive<CreateOrderState, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?> = mapCreateOrderData(t)
}
