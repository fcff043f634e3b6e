package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility as RouteButtonParams
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

/**
 * Two items match when both show and isAnimation are equal.
 */
val DrawerStateDiffer =
    ItemComparator { old: RouteButtonParams, new: RouteButtonParams ->
        old.show == new.show && old.isAnimation == new.isAnimation
    }
