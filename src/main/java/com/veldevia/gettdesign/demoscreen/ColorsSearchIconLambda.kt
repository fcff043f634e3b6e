/*
 * Draws the magnifying-glass drawable as a composable, tinted with the theme's icon tint colour
 * and labelled "Search" for accessibility.
 */
package com.veldevia.gettdesign.demoscreen

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.veldevia.gettdesign.R
import unnamed.AppTheme

internal class ColorsSearchIconLambda {
    @Composable
    fun render() {
        Image(
            painter = painterResource(R.drawable.ic_object_magnifying_glass),
            contentDescription = "Search",
            colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
        )
    }

    companion object {
        /**
         * Single shared instance: the class has no fields, so one object can serve every caller.
         */
        val instance = ColorsSearchIconLambda()
    }
}
