/*
 * Holds two composable icon lambdas, each taking a Modifier and drawing a drawable resource; as
 * object properties, each is created once and reused by every caller.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import unnamed.AppTheme

@Suppress("ClassName", "EnumEntryName", "unused")
object ComposableSingletonsGettTextField {

    /**
     * Chains onto the caller's modifier, so the caller's settings apply first, then 12dp start
     * padding and a 24dp minimum width.
     */
    internal val `lambda$838309162`: @Composable (Modifier) -> Unit = @Composable { modifier: Modifier ->
        Image(
            painter = painterResource(id = R.drawable.ic_object_parcel),
            contentDescription = "",
            modifier = modifier
                .padding(start = 12.dp)
                .widthIn(min = 24.dp),
        )
    }


    /**
     * Ignores the passed modifier and uses a fixed 24dp size, tinting the icon with the theme's
     * iconNegative color.
     */
    internal val `lambda$-83975341`: @Composable (Modifier) -> Unit = @Composable { modifier ->
        Image(
            painter = painterResource(id = R.drawable.ic_information_info_boxed),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(color = AppTheme.colors.iconNegative)
        )
    }
}
