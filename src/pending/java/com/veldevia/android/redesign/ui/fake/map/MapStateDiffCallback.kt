package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

/**
 * Two view states count as the same only when both fields are equal.
 */
object MapStateDiffCallback : ItemComparator<BaseMapViewModel.ViewState, BaseMapViewModel.ViewState> {

    override fun test(old: BaseMapViewModel.ViewState, new: BaseMapViewModel.ViewState): Boolean {
        return old.isHomeScreenValidMode == new.isHomeScreenValidMode &&
                old.sheetState == new.sheetState
    }

}
