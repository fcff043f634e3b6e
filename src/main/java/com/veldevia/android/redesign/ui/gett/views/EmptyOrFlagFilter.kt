/*
 * Passes when the flag is true or the held state is EmptyState, so an EmptyState always passes and
 * a RowState passes only on true.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import io.reactivex.rxjava3.functions.Predicate as Condition

class EmptyOrFlagFilter(
    private val state: PromotionRowState
) : Condition<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t || state is PromotionRowState.EmptyState
    }
}
