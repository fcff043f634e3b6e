package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.Function
import unnamed.ScheduleParams

// Categories -> category name, empty when not loaded
object CategoryNameMapper : Function<ScheduleParams, String> {
    override fun apply(categories: ScheduleParams): String {
        // Any state besides Loaded, or a missing category or name, yields empty.
        return (categories as? ScheduleParams.Loaded)?.getCategory()?.getName().orEmpty()
    }
}
