/*
 * Packs five booleans into a HiFive in argument order; the result types slots four and five as
 * nullable, though these inputs are never null.
 */
package unnamed

import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.Function5

object FiveBooleanPacker : Function5<Boolean, Boolean, Boolean, Boolean, Boolean, HiFive<Boolean, Boolean, Boolean, Boolean?, Boolean?>> {
    override fun apply(t1: Boolean, t2: Boolean, t3: Boolean, t4: Boolean, t5: Boolean): HiFive<Boolean, Boolean, Boolean, Boolean?, Boolean?> {
        return HiFive(t1, t2, t3, t4, t5)
    }
}
