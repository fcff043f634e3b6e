/*
 * Rx mapper reducing a car class selection to its isAvailable flag.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object ClassAvailabilityMapper : Function<CarClassSelection, Boolean> {
    override fun apply(selectedClass: CarClassSelection): Boolean = selectedClass.isAvailable
}
