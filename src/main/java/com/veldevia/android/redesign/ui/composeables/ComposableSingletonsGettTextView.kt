/*
 * Keeps one shared composable lambda, created once as an object property, that draws the pickup
 * navigation icon with a caller-supplied modifier.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R

@Suppress("ClassName", "EnumEntryName", "unused")
object ComposableSingletonsGettTextView {

    /**
     * The caller's modifier comes first, then 6dp start padding and a 24dp minimum width; a null
     * content description gives the icon no spoken label.
     */
    internal val `lambda$946575087`: @Composable (Modifier) -> Unit = @Composable { leadingIconModifier->
        Image(
            painter = painterResource(R.drawable.ic_navigation_pickup),
            contentDescription = null,
            modifier = leadingIconModifier
                .padding(start = 6.dp)
                .widthIn(min = 24.dp),
        )
    }
}
