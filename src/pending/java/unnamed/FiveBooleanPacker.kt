package unnamed

import com.veldevia.android.redesign.extentions.HiFive

object FiveBooleanPacker : HV0<Boolean, Boolean, Boolean, Boolean?, Boolean?, HiFive<Boolean, Boolean, Boolean, Boolean?, Boolean?>> {
    /**
     * Values keep argument order; the fourth and fifth may be null.
     */
    override fun a(t1: Boolean, t2: Boolean, t3: Boolean, t4: Boolean?, t5: Boolean?): HiFive<Boolean, Boolean, Boolean, Boolean?, Boolean?> {
        return HiFive(t1, t2, t3, t4, t5)
    }
}
