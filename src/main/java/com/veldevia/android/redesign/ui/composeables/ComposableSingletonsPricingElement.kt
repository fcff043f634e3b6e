/*
 * Holds a composable lambda that renders PricingElementInternal with one fixed, remembered
 * PricingElementState. The sample is visible and selected, has no discount label and no badge,
 * carries a long repeated subtitle, and has a callback that does nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import android.text.SpannableString
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import unnamed.PricingElementState

internal val `lambda-828563129`: @Composable () -> Unit = {
    PricingElementInternal(
        remember<PricingElementState> {
            // remember builds this state once per composition, so the mutableStateOf holders keep
            // any changes across recompositions; fullPrice is ₪225 and price is ₪325.
            PricingElementState(
                fullPrice = mutableStateOf<String?>(
                    "₪225"
                ),
                isVisible = mutableStateOf<Boolean>(
                    true
                ),
                price = mutableStateOf<String?>(
                    "₪325"
                ),
                discountLabel = mutableStateOf<SpannableString?>(
                    null
                ),
                priceSubtitle = mutableStateOf<SpannableString?>(
                    SpannableString("Enjoy your ultimate rider discount Enjoy your ultimate rider discount")
                ),
                isSelected = mutableStateOf<Boolean>(
                    true
                ),
                badge = mutableStateOf<Boolean>(
                    false
                ),
                callback = mutableStateOf<(() -> Unit)?>(
                    { })
            )
        }
    )
}
