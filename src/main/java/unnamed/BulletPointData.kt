package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText

/** A bullet of the invite-friends how-it-works sheet: a bold title over a smaller text. */
data class BulletPointData(
    val title: MutableState<NativeText>,
    val subText: MutableState<NativeText>,
)
