package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.CategoryData as ScheduleParams
import io.reactivex.rxjava3.functions.Function
object CategoryNameMapper : Function<ScheduleParams, String> {
    override fun apply(t: ScheduleParams): String {
        // Any category data other than an item (CategoryData.CategoryItemData) gives an empty string.
        return if (t is ScheduleParams.CategoryItemData) t.category.name else ""
    }
}
