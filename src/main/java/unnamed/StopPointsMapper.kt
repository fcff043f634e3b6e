package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

/**
 * Adapts a list of stop points according to the selected order class.
 *
 * @param orderState order state with the selected class
 */
class StopPointsMapper(private val orderState: OrderState) : Function<List<GettAddress>, List<GettAddress>> {

    override fun apply(stopPoints: List<GettAddress>): List<GettAddress> {
        // orderState must be OrderState.Data; any other state makes this cast throw
        // ClassCastException.
        return (orderState as OrderState.Data).selectedClass.filterStopPoints(stopPoints)
    }
}
