/*
 * Draws a route separator row made of a column of three dots on the left. When enabled, a 16 dp
 * gap and a 1 dp divider follow and fill the rest of the width. The public composable lays out the
 * row and hands the dots to a private Canvas-based composable. Colours come from the app theme.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

@Composable
fun HorizontalRouteSeparator(
    modifier: Modifier = Modifier,
    showDivider: Boolean = true
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        VerticalDots()
        // With showDivider false, only the dots remain, left-aligned in a row that still fills the
        // width.
        if (showDivider) {
            Spacer(modifier = Modifier.width(16.dp))
            HorizontalDivider(
                thickness = 1.dp,
                color = AppTheme.colors.dividerColor()
            )
        }
    }
}

@Preview
@Composable
fun HorizontalRouteSeparatorPreview() {
    GettThemePreview {
        HorizontalRouteSeparator()
    }
}

@Composable
private fun VerticalDots(
    modifier: Modifier = Modifier,
    dotRadius: Float = 4f,
    spacing: Float = 10f
) {
    val color = AppTheme.colors.routeDotColor()

    // dotRadius and spacing are raw pixels while the canvas is sized in dp, so how much of the
    // canvas the dots fill varies with screen density.
    Canvas(
        modifier = modifier.size(24.dp)
    ) {
        val centerX = size.width / 2
        val dotDiameter = dotRadius * 2
        val totalDotsHeight = dotDiameter * 3
        val totalSpacing = spacing * 2
        // Centers the stack vertically. With the defaults, the stack is 3*8 + 2*10 = 44 px tall,
        // so on a 48 px canvas topOffset is 2 and the dot centers land at 6, 24 and 42 px.
        val topOffset = (size.height - (totalDotsHeight + totalSpacing)) / 2

        drawCircle(
            color = color,
            radius = dotRadius,
            center = Offset(centerX, topOffset + dotRadius)
        )

        drawCircle(
            color = color,
            radius = dotRadius,
            center = Offset(centerX, topOffset + dotDiameter + spacing + dotRadius)
        )

        // 4 * dotRadius equals two diameters, so this center sits after two dots and two gaps.
        drawCircle(
            color = color,
            radius = dotRadius,
            center = Offset(centerX, topOffset + 4 * dotRadius + totalSpacing + dotRadius)
        )
    }
}
