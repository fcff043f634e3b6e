package com.veldevia.android.redesign.ui.customviews

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.veldevia.android.redesign.ui.composeables.Banner
import unnamed.BannerState

/**
 * The ride's banners for RideBannerView, top to bottom (the status banner above the notification
 * banner, as the home screen stacks them); nothing is drawn while [isVisible] is false.
 */
@Composable
fun RideBanner(
    banners: List<BannerState>,
    isVisible: Boolean,
    modifier: Modifier = Modifier,
) {
    if (!isVisible) return
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        banners.forEach { Banner(it) }
    }
}
