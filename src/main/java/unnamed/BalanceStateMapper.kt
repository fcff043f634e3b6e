/*
 * Builds a CreateError order status for an RxJava map step from a four-part tuple: an order result
 * holder, a ride state, user settings and an optional outstanding balance. The ride state is
 * ignored. Only the holder's error, whether a balance exists and the settings reach the status.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple

object BalanceStateMapper : ItemMapper<Quadruple<ResultHolder<CreateOrderResponse?>, ActiveRideState?, UserSettings, OutstandingBalance?>, OrderCreationCoordinator.OrderStatus.CreateError> {
    fun toBalanceState(quadruple: Quadruple<ResultHolder<CreateOrderResponse?>, ActiveRideState?, UserSettings, OutstandingBalance?>): OrderCreationCoordinator.OrderStatus.CreateError {
        val (holder, _, settings, balance) = quadruple
        // True for any non-null balance, whatever it holds. A null balance gives false.
        val hasBalance = balance != null
        // holder.error may be null, which gives an error status without an error.
        return OrderCreationCoordinator.OrderStatus.CreateError(holder.error, hasBalance, settings)
    }

    override fun apply(t: Quadruple<ResultHolder<CreateOrderResponse?>, ActiveRideState?, UserSettings, OutstandingBalance?>): OrderCreationCoordinator.OrderStatus.CreateError = toBalanceState(t)
}
