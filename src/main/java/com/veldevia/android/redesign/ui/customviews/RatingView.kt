package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.gettdesign.theme.GettTheme

class RatingView @JvmOverloads protected constructor() : AbstractComposeView(null as Context) {

    private lateinit var ratingState: MutableState<RatingState>

    fun setState(state: RatingState) {
        // Replacing the MutableState's value recomposes renderRating with the new state.
        ratingState.value = state
    }

    @Composable
    fun renderRating() {
        // Reading value during composition subscribes this composable to later setState calls.
        Rating(ratingState.value)
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderRating()
        }
    }

}
