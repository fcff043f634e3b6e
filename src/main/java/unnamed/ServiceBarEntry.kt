package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/**
 * One tile of the home screen's service bar: its title, picture, background colour (a colour
 * string such as "#F3EBF4"), the drawable shown while the picture loads, and what a tap does.
 */
open class ServiceBarEntry(
    val title: MutableState<NativeText>,
    val imageUrl: MutableState<String>,
    val color: MutableState<String>,
    val fallbackIcon: MutableState<Int>? = null,
    val onClick: MutableState<() -> Unit>? = null,
)
