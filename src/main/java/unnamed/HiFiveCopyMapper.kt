/*
 * Rebuilds a five-part tuple from its own components for an RxJava map step, in the same order and
 * with the same types. The result is a new HiFive instance, but each element given to it is the
 * reference taken from the input.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest

object HiFiveCopyMapper : ItemMapper<HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>, HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>> {
    fun copyHiFive(it: HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?> {
        // Nullable components, including a null Data, pass through without any check.
        val (data, params, settings, request, code) = it
        // The order must match the destructuring above. Swapping two elements of the same type,
        // such as settings and request if they were equal types, would compile silently.
        return HiFive(data, params, settings, request, code)
    }

    override fun apply(t: HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?>): HiFive<CreateOrderState.Data?, OrderCreationCoordinator.MakeOrderParams?, UserSettings?, RideOrderRequest?, String?> = copyHiFive(t)
}
