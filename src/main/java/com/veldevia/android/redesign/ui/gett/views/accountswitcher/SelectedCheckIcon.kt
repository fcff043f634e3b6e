/*
 * Draws a fixed 24 dp check mark tinted with the theme accent colour, centred vertically in the
 * Row whose scope the caller supplies at construction.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import unnamed.AppTheme

/**
 * Trailing tinted check icon for the currently-selected row, shown inside the caller's
 * `AnimatedVisibility`.
 */
internal class SelectedCheckIcon(
    private val rowScope: RowScope,
) {
    @Composable operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        val image = painterResource(id = R.drawable.ic_operation_valid)
        // The tint replaces the drawable's own colours with the accent colour, so the resource's
        // original colours don't show.
        val colorFilter = ColorFilter.tint(AppTheme.colors.accent)
        // Screen readers announce the fixed English word "selected" for this icon.
        Image(
            painter = image,
            contentDescription = "selected",
            modifier = with(rowScope) {
                // align(CenterVertically) exists only in RowScope, hence with(rowScope).
                Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .align(Alignment.CenterVertically)
            },
            colorFilter = colorFilter,
        )
    }
}
