/*
 * Maps any Boolean to the PromotionRowState given at construction; PromoStateSwitcher uses it
 * after filtering to re-emit that state.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import io.reactivex.rxjava3.functions.Function as Mapper

class ConstantStateMapper(
    private val state: PromotionRowState
) : Mapper<Boolean, PromotionRowState> {
    override fun apply(t: Boolean): PromotionRowState {
        return state
    }
}
