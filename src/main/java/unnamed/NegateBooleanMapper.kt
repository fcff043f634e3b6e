/*
 * Inverts its input, so a true delivery flag gives false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object NegateBooleanMapper : Function<Boolean, Boolean> {
    override fun apply(categoryIsDelivery: Boolean): Boolean {
        return ! categoryIsDelivery
    }
}
