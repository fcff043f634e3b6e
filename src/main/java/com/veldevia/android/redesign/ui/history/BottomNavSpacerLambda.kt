/*
 * A lazy-list item that spans the full width with a spacer as tall as the bottom navigation bar,
 * painted in the theme background. When placed last in a list, it lets the final rows scroll clear
 * of the bar.
 */
package com.veldevia.android.redesign.ui.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.veldevia.android.redesign.ui.composeables.getBottomNavigationBarHeight
import unnamed.AppTheme

object BottomNavSpacerLambda {
    @Composable
    fun Content(item: LazyItemScope) {
        // The background is applied after the height, so it fills exactly the spacer's area.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(getBottomNavigationBarHeight())
                .background(AppTheme.colors.background)
        )
    }
}
