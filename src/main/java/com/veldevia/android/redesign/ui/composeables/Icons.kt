/*
 * Draws small icons in Compose. CircleIcon paints a tinted drawable over a circular background of
 * a given size. IconText chooses what to draw by the ImageState subtype, either a drawable alone
 * or a drawable with text laid over it, always inside a 24 dp box. The text is resolved through
 * the current Android context.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme

@Composable
fun CircleIcon(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    tintColor : Color,
    backgroundColor : Color,
    size : Dp,
    contentDescription: String? = "",
) {
    // size comes before background in the chain, so the circle fills the whole requested size.
    // ContentScale.Inside shrinks the drawable only when it is larger than that size and never
    // enlarges it, and the tint recolours every non-transparent pixel.
    Image(
        painter = painterResource(id = iconRes),
        contentDescription = contentDescription,
        modifier = modifier
            .size(size = size)
            .background(backgroundColor, CircleShape),
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(tintColor)
    )
}

@Composable
fun IconText(state: ImageState) {
    // Needed because NativeText is turned into characters through a Context.
    val context = LocalContext.current
    // Every branch draws inside this 24 dp square, so larger drawables are scaled down to fit it.
    Box(
        modifier = Modifier
            .size(24.dp),
        contentAlignment = Alignment.Center
    ) {
        when (state) {
            is ImageState.ResourceState -> {
                Image(
                    painter = painterResource(state.resourceId),
                    contentDescription = state.iconAccessibility,
                    modifier = Modifier.fillMaxSize()
                        .align(Alignment.Center)
                )
            }
            is ImageState.ImageTextState -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(state.resourceId),
                        contentDescription = state.iconAccessibility,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center)
                    )
                    // Drawn after the image, so it sits on top of it. Turning off font padding
                    // removes the extra space above and below the glyphs, which keeps the text
                    // vertically centred on the icon.
                    Text(
                        text = state.text.toCharSequence(context),
                        style = AppTheme.typography.bodyMedium.copy(
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        ),
                        color = AppTheme.colors.textPrimary,
                        )
                }
            }
        }
    }
}
