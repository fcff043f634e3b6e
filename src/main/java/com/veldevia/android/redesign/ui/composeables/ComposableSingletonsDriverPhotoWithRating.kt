/*
 * Keeps two fixed composable lambdas as object fields, so every caller reuses one instance for the
 * driver rating pill and the photo-with-rating layout.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState

/**
 * The photo layout gets a 64 by 64 dp box whose image URL state starts at null and a rating state
 * of "4.75"; remember keeps both across recompositions.
 */
internal object ComposableSingletonsDriverPhotoWithRatingKt {
  // Cached lambda instance
  internal val driverRatingPillContent: @Composable () -> Unit = {
    DriverRatingPill("4.75")
  }
  // Cached lambda instance
  internal val driverPhotoWithRatingContent: @Composable () -> Unit = {
    DriverPhotoWithRating(
      imageState = ImageBoxState(
        imageUrl = remember { mutableStateOf<String?>(null) },
        boxHeight = 64.toFloat().dp,
        boxWidth = 64.toFloat().dp,
      ),
      ratingState = DriverRatingBoxState(
        rating = remember { mutableStateOf<String?>("4.75") },
      ),
    )
  }
}
