/*
 * Combines eight inputs into an Eight, casting each position to a fixed type in a fixed order. An
 * input of the wrong type throws ClassCastException, so callers must supply values in exactly this
 * order.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import java.util.Calendar
import unnamed.CategoryMedia
import unnamed.Combiner8
import unnamed.GeocodeData as DestinationData
import unnamed.GeocodeData

class EightCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, T6 : Any, T7 : Any, T8 : Any, R : Any> : Combiner8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
    override fun combine(
        t1: T1, t2: T2, t3: T3, t4: T4, t5: T5, t6: T6, t7: T7, t8: T8
    ): R {
        // DestinationData is only an import alias of GeocodeData, so t5 and t6 are checked against
        // the same type.
        return Eight(
            t1 as AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode,
            t2 as Boolean,
            t3 as Calendar, t4 as String,
            t5 as GeocodeData,
            t6 as DestinationData,
            t7 as CategoryMedia,
            t8 as UserSettings
        ) as R
    }
}
