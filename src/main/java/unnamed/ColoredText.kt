package unnamed

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

/** A piece of text with the design-system colour it is drawn in. */
data class ColoredText(
    val text: NativeText,
    val color: GettColorAsState,
)
