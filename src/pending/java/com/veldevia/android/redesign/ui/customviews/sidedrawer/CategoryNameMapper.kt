package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.ScheduleParams
import io.reactivex.rxjava3.functions.Function as ub1
object CategoryNameMapper : ub1<ScheduleParams, String> {
    override fun apply(t: ScheduleParams): String {
        // Any state other than Success, and a null category name, both give an empty string.
        return if (t is ScheduleParams.Success) t.getCategory().getName().orEmpty() else ""
    }
}
