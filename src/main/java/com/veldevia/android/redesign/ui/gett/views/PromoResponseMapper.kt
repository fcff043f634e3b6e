/*
 * Converts a promotion-row reply into the state the row displays. Empty and Error replies both
 * become EmptyState as a normal value, so an Error reply never reaches the error handler in
 * onResume. A Success fills a RowState: a missing iconUrl, text or actionText becomes an empty
 * string, the icon and both colors are looked up by action, isClickable comes from
 * isSupportedAction, and the company count falls back to 0 when there is no user.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionBgColorState
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionIconState
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionTextColorState
import io.reactivex.rxjava3.functions.Function as Mapper
import unnamed.PromotionRow as PromoRowResult

class PromoResponseMapper(
    private val model: HomePromotionRowViewModel,
    private val settings: UserSettings
) : Mapper<PromoRowResult, PromotionRowState> {
    override fun apply(promoResponseData: PromoRowResult): PromotionRowState {
        return when (promoResponseData) {
            is PromoRowResult.Empty,
            is PromoRowResult.Error -> {
                PromotionRowState.EmptyState
            }

            is PromoRowResult.Success -> {


                val promotion = promoResponseData.response

                // For example, a SURGE reply yields the surge icon, textBrand and backgroundBrand,
                // with isClickable false.
                PromotionRowState.RowState(
                        promotion.iconUrl ?: "",
                        PromotionIconState.iconFor(promotion.action),
                        promotion.text ?: "",
                        promotion.action,
                        promotion.actionText ?: "",
                        PromotionTextColorState.textColorFor(promotion.action),
                        PromotionBgColorState.colorFor(promotion.action),
                        model.isSupportedAction(promotion.action),
                        settings.user?.companyCount ?: 0
                )
            }
        }
    }
}
