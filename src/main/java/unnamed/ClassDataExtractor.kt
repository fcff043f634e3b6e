/*
 * Rx mapper that takes the selected car class out of an order's Data state.
 */
package unnamed

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Function

object ClassDataExtractor : Function<OrderState.Data, CarClassSelection> {
    override fun apply(classData: OrderState.Data): CarClassSelection {
        return classData.selectedClass
    }
}
