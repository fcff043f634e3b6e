package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import unnamed.Mapper
import unnamed.RideLiveData

class PromoStateSwitcher(
    private val model: HomePromotionRowViewModel
) : Mapper<PromotionRowState, RideLiveData<out PromotionRowState>> {
    override fun apply(promotionRowState: PromotionRowState): RideLiveData<out PromotionRowState> {
        // Each visibility emission re-emits the same state. A RowState passes only while
        // visibility is true, so while the row is hidden the last posted state stays in
        // promoStateLive.
        return model.uiModeSource.promotionRowVisibility()
                .filter(EmptyOrFlagFilter(promotionRowState))
                .map(ConstantStateMapper(promotionRowState))
    }
}
