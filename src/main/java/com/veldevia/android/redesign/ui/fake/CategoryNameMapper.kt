package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.Function
import unnamed.CategoryData as ScheduleParams

// Categories -> category name, empty when not loaded
object CategoryNameMapper : Function<ScheduleParams, String> {
    override fun apply(categories: ScheduleParams): String {
        // Any category data besides an item (CategoryData.CategoryItemData) yields empty, as gett/state/CategoryNameMapper.
        return (categories as? ScheduleParams.CategoryItemData)?.category?.name.orEmpty()
    }
}
