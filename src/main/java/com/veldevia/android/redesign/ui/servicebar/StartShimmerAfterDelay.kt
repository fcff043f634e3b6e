/*
 * Waits 300 ms, then starts the binding's shimmer. If the coroutine is cancelled during the wait,
 * the shimmer never starts.
 */
package com.veldevia.android.redesign.ui.servicebar

import com.veldevia.android.databinding.ServiceBarItemShimmerBinding

import kotlinx.coroutines.delay

internal suspend fun startShimmerAfterDelay(binding: ServiceBarItemShimmerBinding) {
    delay(300L)
    binding.shimmerLayout.startShimmer()
}
