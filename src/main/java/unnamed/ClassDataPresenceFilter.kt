package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

object ClassDataPresenceFilter : rp2<CarClassSelection> {
    override fun test(classData: CarClassSelection): Boolean {
        // Returns false for selections whose pricing option is null.
        return classData.estimate() != null
    }
}
