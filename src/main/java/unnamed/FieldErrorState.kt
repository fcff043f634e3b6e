package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/** The error under a form field: its message and whether it shows (hidden at first). */
data class FieldErrorState(
    val errorMessage: MutableState<NativeText>,
    val isVisible: MutableState<Boolean> = mutableStateOf(false),
)
