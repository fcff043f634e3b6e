/*
 * Keeps one composable lambda that shows FtuTooltipOverlay.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import unnamed.AnchorRegistry

/**
 * A new AnchorRegistry is built on each composition, since it is not remembered.
 */
internal object ComposableSingletonsFtuKt {
  // Cached lambda instance
  internal val ftuTooltipOverlayContent: @Composable () -> Unit = {
    FtuTooltipOverlay(
      ftuManager = AnchorRegistry(),
    )
  }
}
