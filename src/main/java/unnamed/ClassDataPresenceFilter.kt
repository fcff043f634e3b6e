/*
 * Rx predicate passing only class selections whose estimate() is not null.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ClassDataPresenceFilter : RxPredicate<CarClassSelection> {
    override fun test(classData: CarClassSelection): Boolean {
        return classData.estimate() != null
    }
}
