/*
 * Keeps one composable lambda that draws ClassSquare in its Open style, with a title, a subtitle
 * and a 70 by 28 dp image box showing the ic_undefined_class placeholder. Each piece of state is
 * remembered separately and gathered into one ClassSquareViewState.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import unnamed.ImageBoxState

internal object ComposableSingletonsClassSquare {

    // start: ClassSquare.kt:227
    private val classSquareDefault: @Composable () -> Unit = {
        val titleState = remember {
            mutableStateOf(
                value = "Class Class"
            )
        }
        val priceState = remember {
            mutableStateOf(
                value = "Under 4 min"
            )
        }
        val imageState = remember {
            // The imageUrl is its own mutable state nested inside the remembered ImageBoxState, so
            // the URL can change without replacing the box.
            mutableStateOf(
                value = ImageBoxState(
                    imageUrl = mutableStateOf(
                        value = ""
                    ),
                    placeHolder = R.drawable.ic_undefined_class,
                    boxHeight = 28.dp,
                    boxWidth = 70.dp
                )
            )
        }
        ClassSquare(
            state = ClassSquareViewState(
                title = titleState,
                subtitle = priceState,
                imageBoxState = imageState,
                style = remember {
                    // Typed as StateStyle so later writes can move it from Open to another style.
                    mutableStateOf<StateStyle>(
                        value = StateStyle.Open
                    )
                }
            )
        )
    }

    fun `getLambda$_737736119$app_gettaxiRelease`() = classSquareDefault
}
