/*
 * Keeps one fixed composable lambda that draws DriverRatingBox with the rating "4.87".
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import unnamed.DriverRatingBoxState

/**
 * The rating state is created under remember, so it survives recomposition of this lambda.
 */
internal object ComposableSingletonsDriverRatingBoxKt {
  // Cached lambda instance
  internal val driverRatingBoxContent: @Composable () -> Unit = {
    DriverRatingBox(
      state = DriverRatingBoxState(
        rating = remember { mutableStateOf<String?>("4.87") },
      ),
    )
  }
}
