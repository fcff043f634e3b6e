/*
 * Reduces a UI mode to isPromotionRawApi(), the second flag that must hold before a promotion is
 * fetched.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Function as Mapper

object UiModePromoFlagMapper : Mapper<HomeScreenUiMode, Boolean> {
    override fun apply(it: HomeScreenUiMode): Boolean {
        return it.isPromotionRawApi()
    }
}
