/*
 * Returns true only when the first four flags of the five-slot tuple are true and the fifth is
 * false.
 */
package unnamed

import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function

object FiveBooleanAllowedFilter : Function<HiFive<Boolean, Boolean, Boolean, Boolean, Boolean>, Boolean> {
    override fun apply(five: HiFive<Boolean, Boolean, Boolean, Boolean, Boolean>): Boolean {
        val (p1, p2, p3, p4, p5) = five
        return p1 && p2 && p3 && p4 && !p5
    }
}
