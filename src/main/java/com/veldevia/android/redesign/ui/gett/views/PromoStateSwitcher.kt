/*
 * Re-emits a fetched state on each UI mode emission: EmptyState every time, and a RowState only
 * while isPromotionRawVisible() holds. While that is false nothing is emitted, so the last posted
 * state stays.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.core.Observable

class PromoStateSwitcher(
    private val model: HomePromotionRowViewModel
) : Mapper<PromotionRowState, Observable<out PromotionRowState>> {
    override fun apply(promotionRowState: PromotionRowState): Observable<out PromotionRowState> {
        return model.uiModeSource.getHomeScreenUiModeFlow().map { it.isPromotionRawVisible() }
                .filter(EmptyOrFlagFilter(promotionRowState))
                .map(ConstantStateMapper(promotionRowState))
    }
}
