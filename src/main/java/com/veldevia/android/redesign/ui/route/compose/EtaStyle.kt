package com.veldevia.android.redesign.ui.route.compose

import androidx.annotation.RawRes
import com.veldevia.android.R
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * Look of a route step's ETA badge: its background and text colours, and the animation shown
 * before the text while the ETA is live (none on the ride details screen).
 */
enum class EtaStyle(
    val backgroundColor: GettColorAsState,
    val textColor: GettColorAsState,
    @RawRes val liveAnimation: Int?,
) {
    Light(GettColorAsState.BackgroundGrouped, GettColorAsState.TextPrimary, R.raw.live_animation),
    Dark(GettColorAsState.BackgroundInverse, GettColorAsState.TextInverse, R.raw.live_animation),
    RideDetails(GettColorAsState.BackgroundGrouped, GettColorAsState.TextSecondary, null),
}
