/*
 * Keeps three composable lambdas, each drawing CircleActionButton in one variant: Close, Menu and
 * Arrow. Each remembers its own mutable state, wraps it in a CircleActionButtonHolder and passes
 * that holder on, and each getter returns the same stored lambda instance on every call.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal object ComposableSingletonsCircleActionButton {

    // start: CircleActionButton.kt:135
    private val closeButton: @Composable () -> Unit = {
        val buttonState = remember {
            // The type argument widens the state to CircleActionButton, so later writes may switch
            // it to any variant, not only Close.
            mutableStateOf<CircleActionButton>(
                value = CircleActionButton.Close()
            )
        }
        CircleActionButton(
            state = CircleActionButtonHolder(
                circleActionButtonStates = buttonState
            )
        )
    }

    fun `getLambda$397660453$app_gettaxiRelease`() = closeButton

    // start: CircleActionButton.kt:145
    private val menuButton: @Composable () -> Unit = {
        val buttonState = remember {
            // remember keeps this state across recompositions, so a variant written into it later
            // is not reset to Menu with badgeCount 0.
            mutableStateOf<CircleActionButton>(
                value = CircleActionButton.Menu(badgeCount = 0)
            )
        }
        CircleActionButton(
            state = CircleActionButtonHolder(
                circleActionButtonStates = buttonState
            )
        )
    }

    fun `getLambda$_2113676418$app_gettaxiRelease`() = menuButton

    // start: CircleActionButton.kt:155
    private val arrowButton: @Composable () -> Unit = {
        val buttonState = remember {
            mutableStateOf<CircleActionButton>(
                value = CircleActionButton.Arrow()
            )
        }
        CircleActionButton(
            state = CircleActionButtonHolder(
                circleActionButtonStates = buttonState
            )
        )
    }

    fun `getLambda$1839359441$app_gettaxiRelease`() = arrowButton
}
