/*
 * Wraps the Compose RideStatusLabel in a View so that view-based layouts can show it. The label's
 * state is held in Compose mutable state that starts as a default RideStatusLabelState.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView

import com.veldevia.android.redesign.ui.composeables.RideStatusLabel
import com.veldevia.gettdesign.theme.GettTheme

import unnamed.RideStatusLabelState

/**
 * A [View] hosting [RideStatusLabel] rendered with Jetpack Compose.
 */
class RideStatusLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * The default value means Content draws a label before setState is ever called.
     */
    private val state = mutableStateOf(RideStatusLabelState())

    @Composable
    override fun Content() {
        GettTheme {
            // Reading state.value here is what makes Content redraw when setState writes.
            RideStatusLabel(state.value)
        }
    }

    /**
     * Replaces the label that Content draws; Content composes again with it.
     */
    fun setState(state: RideStatusLabelState) {
        this.state.value = state
    }
}
