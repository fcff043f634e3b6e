package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object ClassAvailabilityMapper : QV0<CarClassSelection, Boolean> {
    /**
     * The result depends only on the class data's availability flag.
     */
    override fun apply(selectedClass: CarClassSelection): Boolean = selectedClass.isAvailable
}
