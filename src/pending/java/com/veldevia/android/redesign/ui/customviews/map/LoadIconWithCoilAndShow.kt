/*
 * Loads a map marker icon from a URL with Coil under a time limit, then caches and applies the
 * bitmap or shows the fallback.
 */
package com.veldevia.android.redesign.ui.customviews.map

import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.withTimeoutOrNull

private suspend fun DynamicMarkersManager.loadIconWithCoil(
    holder: MarkerHolder,
    iconUrl: String,
) {
    val timeoutMs = 2500L

    // A request still running after 2500 ms gives null here, so a timeout reaches the same
    // fallback branch as a failed request.
    val result = withTimeoutOrNull(timeoutMs) {
        try {
            val request = ImageRequest.Builder(context())
                .data(iconUrl)
                .size(iconWidth(), iconHeight())
                .build()

            Coil.imageLoader(context()).execute(request)
        } catch (e: Exception) {
            AppLogger.error("loadIconWithCoil request failed: ${e.message}")
            null
        }
    }

    // Checked after the suspension, so a holder that reports stale by then gets neither icon nor
    // fallback.
    if (holder.isStale()) return

    if (result is SuccessResult) {
        try {
            val bitmap = result.drawable.toBitmap()

            AppLogger.debug("loadIconWithCoil bitmap loaded successfully")
            bitmapCache.put(iconUrl, bitmap)
            applyIcon(holder, bitmap, iconUrl)
        } catch (e: Exception) {
            AppLogger.error("loadIconWithCoil toBitmap failed: ${e.message}")
            showFallback(holder)
        }
    } else {
        AppLogger.error("loadIconWithCoil failed or timed out")
        showFallback(holder)
    }
}
