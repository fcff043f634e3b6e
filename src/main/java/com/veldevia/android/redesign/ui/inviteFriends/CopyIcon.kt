/*
 * Defines a composable that draws the copy drawable, tinted with the theme's icon tint colour and
 * labelled "copy" for accessibility. It is stored as a lambda value so it can be passed wherever a
 * composable slot is expected.
 */
package com.veldevia.android.redesign.ui.inviteFriends

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.veldevia.gettdesign.R
import unnamed.AppTheme

internal val copyIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_operation_copy),
        contentDescription = "copy",
        colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
    )
}
