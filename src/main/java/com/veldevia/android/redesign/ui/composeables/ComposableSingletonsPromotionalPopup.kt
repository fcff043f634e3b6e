/*
 * Two composable lambdas render PromotionalPopupDialog, one with the standard drawer mock state
 * and one with the full-screen mock state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable

internal val `lambda-272870188`: @Composable () -> Unit = {
    PromotionalPopupDialog(
        state = mockClassPromotionStandardDrawerState
    )
}

internal val `lambda-528141454`: @Composable () -> Unit = {
    PromotionalPopupDialog(
        state = mockClassPromotionFullScreenState
    )
}
