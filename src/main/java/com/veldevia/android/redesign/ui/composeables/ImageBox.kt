/*
 * Draws an image inside a box whose width, height and clip shape come from ImageBoxState. It loads
 * state.imageUrl asynchronously with Coil, or shows the local placeholder drawable when that URL
 * is null or empty. The placeholder also serves as both the loading and the error painter, so a
 * failed load looks the same as having no URL. The preview composable renders an empty themed
 * surface.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import coil.compose.rememberAsyncImagePainter

import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.ImageBoxState

@Preview()
@Composable
fun DriverImageBoxPreview() {
    GettThemePreview {

    }
}

@Composable
fun ImageBox(
    state: ImageBoxState,
    modifier: Modifier = Modifier
) {
    // Clipping comes after the fixed size, so the shape cuts the content to the box bounds, and
    // children are centred within it.
    Box(
        modifier = modifier
            .width(state.boxWidth)
            .height(state.boxHeight)
            .clip(state.shape),
        contentAlignment = Alignment.Center
    ) {
        // Null and empty URLs both take the else branch. For example, "" shows the placeholder
        // without any load attempt.
        if (state.imageUrl.value != null && state.imageUrl.value?.isNotEmpty() == true) {
            Image(
                painter = rememberAsyncImagePainter(
                    model = state.imageUrl.value,
                    placeholder = painterResource(state.placeHolder),
                    error = painterResource(state.placeHolder),
                    ),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds(),
                contentScale = state.contentScale,
                colorFilter = state.colorFilter,
            )
        } else {
            // Unlike the URL branch, no contentScale is passed here, so the placeholder uses
            // Image's default Fit scaling rather than state.contentScale.
            Image(
                painter = painterResource(id = state.placeHolder),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds(),
                colorFilter = state.colorFilter,
            )
        }

    }
}
