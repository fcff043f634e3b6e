/*
 * Keeps one empty BoxScope content lambda for reuse as a slot that draws nothing.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsGenericFragmentComposableKt {
  // Cached lambda instance
  internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {
  }
}
