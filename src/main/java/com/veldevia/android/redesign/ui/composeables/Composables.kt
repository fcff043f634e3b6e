package com.veldevia.android.redesign.ui.composeables

/** Ready-made states of shared composables. */
object Composables {
    /** The rate-the-driver row: a star tap reports the chosen rating. */
    object RatingRow {
        fun create(onRatingSelected: (Int) -> Unit): RatingState = RatingState.withStarClick(onRatingSelected)
    }
}
