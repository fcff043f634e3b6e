/*
 * Maps three bar color choices to fixed AppTheme colors.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import unnamed.AppTheme

sealed class StatusAndNavigationColorType {
    data object Gray : StatusAndNavigationColorType()
    data object White : StatusAndNavigationColorType()
    data object WhiteElevation : StatusAndNavigationColorType()

    @Composable
    fun getStatusAndNavigationColor(): Color {
        /**
         * The when covers all three objects, so adding a type requires a new branch here.
         */
        return when (this) {
            Gray -> AppTheme.colors.base200Grey
            White -> AppTheme.colors.base100White
            WhiteElevation -> AppTheme.colors.base150Elevation
        }
    }
}
