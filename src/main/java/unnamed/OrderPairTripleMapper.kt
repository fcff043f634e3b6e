/*
 * Flattens a nested pair ((response, ride state), settings) into a Triple of the same three
 * values, the shape OrderQuadrupleMapper accepts.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object OrderPairTripleMapper : Function<Any, Any> {
    fun mapToOrderPairTriple(pair: Pair<Pair<CreateOrderResponse, ActiveRideState>, UserSettings>): Triple<CreateOrderResponse, ActiveRideState, UserSettings> {
        // For example, ((r, s), u) becomes (r, s, u); order is kept and no value is checked.
        return Triple(pair.first.first, pair.first.second, pair.second)
    }

    override fun apply(o: Any): Any {
        return mapToOrderPairTriple(o as Pair<Pair<CreateOrderResponse, ActiveRideState>, UserSettings>)
    }
}
