/*
 * Provides a composable lambda that draws a loading skeleton of stacked bars. The caller supplies
 * the brush, so the bars take whatever fill it passes, and the column's fixed top padding and
 * per-bar insets set the skeleton's size.
 */
package com.veldevia.android.redesign.ui.additionalFields.additional

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp

// Loading placeholder: four rows painted with the given brush.
internal val additionalFieldsPlaceholder: @Composable (Brush) -> Unit = { brush: Brush ->
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(0.dp, 8.dp, 0.dp, 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            repeat(4) {
                // Padding comes before background, so only the inner 16dp strip is painted. Each
                // row takes 24 + 16 + 24 = 64dp, and the four rows plus the column's 8dp top
                // padding come to 264dp. The 80dp right inset, against 16dp on the left, ends each
                // bar well short of the right edge.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 24.dp, 80.dp, 24.dp)
                    .height(16.dp)
                    .background(brush, RoundedCornerShape(6.dp)))
            }
        }
    )
}
