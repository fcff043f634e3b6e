/*
 * Appends the constructor's extra value to each incoming triple, producing the quadruple type that
 * DrawerStateMapper takes. The same extra object is attached to every emission.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import io.reactivex.rxjava3.functions.Function

class RouteCombiner(
    private val extra: Any,
) : Function<Triple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode>, Quadruple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode, Any>> {
    override fun apply(it: Triple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode>): Quadruple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode, Any> {
        return Quadruple(
            it.first,
            it.second,
            it.third,
            extra
        )
    }
}
