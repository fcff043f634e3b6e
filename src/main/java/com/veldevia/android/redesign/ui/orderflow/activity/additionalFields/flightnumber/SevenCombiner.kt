/*
 * Packs seven inputs into a Seven in a fixed order, casting each input. A mismatched type throws
 * ClassCastException, but Pair's Int and String arguments are erased at runtime, so only Pair
 * itself is checked for t3.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import unnamed.CategoryMedia
import unnamed.Combiner7
import unnamed.FlightOffset

class SevenCombiner <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, R : Any>: Combiner7<T1, T2, T3, T4, T5, T6, T7,R>  {
    override fun combine(
        t1: T1, t2: T2, t3: T3, t4: T4, t5: T5, t6: T6, t7: T7
    ): R {
        return Seven(t1 as Boolean, t2 as AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode, t3 as Pair<Int, String>, t4 as CarDivision, t5 as CategoryMedia,t6 as UserSettings, t7 as FlightOffset ) as R
    }

}
