/*
 * Groups an order state, a Long, two address data values and an address list into one HiFive, in
 * argument order as slots one to five.
 */
package unnamed

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function5

object FiveTupleCombiner :
    Function5<OrderState,
    Long,
    GettAddressData,
    GettAddressData,
    List<GettAddress>,
    HiFive<OrderState, Long, GettAddressData, GettAddressData, List<GettAddress>>> {

    override fun apply(
        t1: OrderState,
        t2: Long,
        t3: GettAddressData,
        t4: GettAddressData,
        t5: List<GettAddress>
    ): HiFive<OrderState, Long, GettAddressData, GettAddressData, List<GettAddress>> {
        // TenTupleFlattener reads this tuple by position as slots one to five of its Ten, so
        // reordering the arguments here shifts those slots.
        return HiFive(t1, t2, t3, t4, t5)
    }
}
