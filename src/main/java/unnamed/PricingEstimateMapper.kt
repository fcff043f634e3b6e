/*
 * Derives the pricing state for an order and an address. A Data order asks its selected class via
 * pricingStateFor with the address. An Empty order yields PricingState.Empty.
 */
package unnamed

import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object PricingEstimateMapper : Function<Pair<OrderState, GettAddressData>, PricingState> {
    override fun apply(it: Pair<OrderState, GettAddressData>): PricingState {
        return when (val classData = it.first) {
            is OrderState.Data -> classData.selectedClass.pricingStateFor(it.second)
            is OrderState.Empty -> PricingState.Empty
        }
    }
}
