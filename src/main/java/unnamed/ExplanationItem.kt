package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/** One step of the ride request screen's instructions: its icon, the icon's description, a title and a text. */
data class ExplanationItem(
    @DrawableRes val iconRes: Int,
    val contentDescription: NativeText = NativeText.EMPTY,
    val title: NativeText,
    val description: NativeText,
)
