package unnamed

import io.reactivex.rxjava3.functions.Function

/*
 * This class is used to convert [Triple] object to valid [ProfileLayoutParams] value.
 */
object UserContactTripMapper : Function<Triple<String?, String?, String?>, ProfileLayoutParams> {

    override fun apply(triple: Triple<String?, String?, String?>): ProfileLayoutParams = triple.toContactInfo()

    /**
     * The triple's elements are passed positionally, in their existing order.
     */
    private fun Triple<String?, String?, String?>.toContactInfo() = with(this)
    { ProfileLayoutParams(first, second, third) }
}
