/*
 * Keeps one empty composable lambda, reused wherever a slot must draw nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable

internal object ComposableSingletonsGettAppBarKt {
  // Cached lambda instance
  internal val emptyContent: @Composable () -> Unit = {
  }
}
