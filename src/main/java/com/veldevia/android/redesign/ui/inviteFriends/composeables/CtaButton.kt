/*
 * Draws a full-width row, 51 dp tall with 12 dp rounded corners, that centers one text label and
 * runs the callback when tapped, using the app's background color, text color and button
 * typography.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import unnamed.AppColors
import unnamed.AppTypography
import unnamed.Callback0

@Composable
fun CtaButtonFill(
    text: String,
    modifier: Modifier = Modifier,
    callback: Callback0
) {
    // The same shape is passed to both background and clip, so the fill and the clipped tap area
    // have matching corners.
    val shape = RoundedCornerShape(12.dp)
    // The caller's modifier comes first; clip comes before clickable, so the touch ripple stays
    // inside the rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(51.dp)
            .background(color = AppColors.background(), shape = shape)
            .clip(shape)
            .clickable(onClick = callback),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            style = AppTypography.buttonStyle(),
            color = AppColors.text()
        )
    }
}
