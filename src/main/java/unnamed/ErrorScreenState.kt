/*
 * Bundles Compose state for an error screen, each part in its own MutableState so a composable
 * reading one part recomposes when only that part changes. The screen starts visible in the old
 * design, with no image, titles or buttons until set, a slide value of 0 and a height of 900.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

data class ErrorScreenState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val isNewDesign: MutableState<Boolean> = mutableStateOf(false),
    val topImage: MutableState<IllustrationState?> = mutableStateOf(null),
    val topTitle: MutableState<ErrorTitleParams?> = mutableStateOf(null),
    val middleTitle: MutableState<ErrorTitleParams?> = mutableStateOf(null),
    val primaryButton: MutableState<CtaButtonState?> = mutableStateOf(null),
    val secondaryButton: MutableState<CtaButtonState?> = mutableStateOf(null),
    val slideValue: MutableState<Float> = mutableFloatStateOf(0f),
    val screenHeight: MutableState<Float> = mutableFloatStateOf(900f),
)
