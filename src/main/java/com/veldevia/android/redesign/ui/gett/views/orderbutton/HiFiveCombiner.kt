/*
 * Flattens a nested RxJava pair into one HiFive. The inputs are a car division, an optional
 * number, a GettStates value, category media and user settings. In the result, the state is
 * replaced by whether the division's future-order settings are enabled.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Function
object HiFiveCombiner : Function<Pair<Pair<Pair<CarDivision, Long?>, GettStates>, Pair<CategoryMedia?, UserSettings?>>, HiFive<Boolean, Long?, CarDivision, CategoryMedia?, UserSettings?>> {
    override fun apply(it: Pair<Pair<Pair<CarDivision, Long?>, GettStates>, Pair<CategoryMedia?, UserSettings?>>): HiFive<Boolean, Long?, CarDivision, CategoryMedia?, UserSettings?> {
        val order = it.first.first.first.futureOrderSettings
        // Null future-order settings yield false, and the GettStates value is dropped from the
        // result.
        return HiFive(order?.isEnable ?: false, it.first.first.second, it.first.first.first, it.second.first, it.second.second)
    }
}
