package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

/**
 * Two items match when both visible and enabled are equal.
 */
val DrawerStateDiffer =
    ItemComparator { old: BaseMapViewModel.RouteButtonParams, new: BaseMapViewModel.RouteButtonParams ->
        old.visible == new.visible && old.enabled == new.enabled
    }
