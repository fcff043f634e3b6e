package unnamed

import io.reactivex.rxjava3.functions.Function

object PricingOptionsMapper : Function<CarClassSelection, List<SubfleetItem>> {
    override fun apply(classData: CarClassSelection): List<SubfleetItem> {
        // Throws if the class has no price option.
        return classData.estimate()!!.fleets
    }
}
