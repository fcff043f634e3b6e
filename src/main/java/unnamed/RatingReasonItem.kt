/*
 * Pairs an id and display text with observable Compose selection state that starts unselected.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.extentions.NativeText

data class RatingReasonItem(
    val id: Int,
    val text: NativeText,
    val isSelected: MutableState<Boolean> = mutableStateOf(false)
)
