/*
 * Holds a driver rating as observable Compose state, which starts as null.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class DriverRatingBoxState(
    val rating: MutableState<String?> = mutableStateOf(null)
)
