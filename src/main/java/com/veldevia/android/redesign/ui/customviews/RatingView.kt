/*
 * Hosts the Compose Rating widget in a classic Android view, themed by GettTheme; setState pushes
 * each RatingState through Compose state, and Content shows nothing until the first one arrives.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.gettdesign.theme.GettTheme

class RatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private lateinit var ratingState: MutableState<RatingState>
    /**
     * Observable counterpart of ratingState's isInitialized check, which Compose cannot track; it
     * guards renderRating, which would throw if the lateinit were read earlier.
     */
    private val hasState = mutableStateOf(false)

    fun setState(state: RatingState) {
        // Replacing the MutableState's value recomposes renderRating with the new state; the first state
        // creates it.
        if (::ratingState.isInitialized) ratingState.value = state else {
            ratingState = mutableStateOf(state)
            hasState.value = true
        }
    }

    @Composable
    fun renderRating() {
        // Reading value here subscribes this composable, so later setState calls recompose it with
        // the replaced RatingState.
        Rating(ratingState.value)
    }

    @Composable
    override fun Content() {
        GettTheme {
            // nothing to show until the screen gives the rating
            if (hasState.value) renderRating()
        }
    }

}
