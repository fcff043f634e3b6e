/*
 * Holds the Compose state for a home promotion row: its visibility, the current promo content and
 * a bottom margin, plus a click handler.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.gett.viewmodels.HomePromotionRowViewModel

/**
 * onClick is a plain value, not state, so changing it needs a copy. promotionState stays null
 * until content is set.
 */
data class HomePromotionRowState(
    val isVisible: MutableState<RowVisibility> = mutableStateOf(RowVisibility.Invisible),
    val promotionState: MutableState<HomePromotionRowViewModel.PromotionUiState.PromoRowState?> = mutableStateOf(null),
    val bottomMargin: MutableState<Int> = mutableIntStateOf(0),
    val onClick: (HomePromotionRowViewModel.PromoClickParams) -> Unit = { },
)
