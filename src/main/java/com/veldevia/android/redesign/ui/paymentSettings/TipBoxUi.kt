/*
 * Holds the colors, visibility flags, tip options, message and selection callback for a tip
 * section of payment settings. Selection lives in each option's own isSelected state, which
 * selectTip rewrites, while currentTip is a separate plain value that selectTip does not touch.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import androidx.compose.runtime.MutableState
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.TipBoxColors
import unnamed.TipOption

/**
 * Passes no location, so its itemLocation is SINGLE_ITEM.
 */
data class TipBoxUi(
    val colors: TipBoxColors = TipBoxColors(
        GettColorAsState.BackgroundGrouped,
        GettColorAsState.BackgroundGroupedInverse,
    ),
    val isRadioGroupEnabled: Boolean = false,
    val isTipsVisible: Boolean = false,
    val isTipsMessageVisible: Boolean = false,
    val currentTip: Int? = null,
    val tipsTitle: NativeText = NativeText.Resource(R.string.AutoPay_CreditCardsListActivity_defaulttips),
    val tips: List<TipOption> = emptyList(),
    val tipsMessage: MutableState<NativeText> = NativeText.Arguments(
        R.string.AutoPay_CreditCardsListActivity_tipnote, listOf("")
    ).toMutableState(),
    val onTipSelected: (TipOption) -> Unit = {}
) : PaymentSettingsItem() {

    // Marks only the tip whose amount matches newTip as selected.
    fun selectTip(newTip: TipOption) {
        // Compares by amount, not identity, so every option with an equal amount ends up selected,
        // and an amount matching none clears them all.
        tips.forEach { it.isSelected.value = (it.amount == newTip.amount) }
    }
}
