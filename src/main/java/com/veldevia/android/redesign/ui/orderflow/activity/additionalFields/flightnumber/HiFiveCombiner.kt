/*
 * Packs five inputs into a HiFive in the order Long, CarDivision, CategoryMedia, TimeZone,
 * Calendar. Each input is cast, so one of the wrong type throws ClassCastException.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.redesign.extentions.HiFive
import java.util.Calendar
import unnamed.CategoryMedia
import unnamed.Combiner5

class HiFiveCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any>: Combiner5<T1, T2, T3, T4, T5, R> {
    override fun combine(
        t1: T1, t2: T2, t3: T3, t4: T4, t5: T5
    ): R {
        return HiFive(t1 as Long, t2 as CarDivision, t3 as CategoryMedia, t4 as TimeZone, t5 as Calendar) as R
    }

}
