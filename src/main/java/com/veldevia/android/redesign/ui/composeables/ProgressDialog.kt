/*
 * Builds a full-screen loading screen that stacks a half-transparent overlay on a theme background
 * and centers a looping animation over both.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import unnamed.AppTheme

@Preview
@Composable
private fun PreviewProgressDialog() {
    ProgressLoadingDialog()
}

@Composable
fun ProgressLoadingDialog() {
    // The outer box fills the screen and applies disableClickAndRipple. Its imePadding keeps the
    // centered animation clear of the on-screen keyboard.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .disableClickAndRipple()
                .background(AppTheme.colors.background)
                .imePadding(),
    ) {
        // The overlay sits at half alpha above the opaque background and under the animation.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .disableClickAndRipple()
                    .background(AppTheme.colors.overlay.copy(alpha = 0.5f)),
        )
        // The animation is fixed at 64 dp and centered in the outer box.
        LottieAnimationBox(
            modifier =
                Modifier
                    .size(64.dp)
                    .align(Alignment.Center),
            rawRes = R.raw.mask_animation
        )
    }
}
