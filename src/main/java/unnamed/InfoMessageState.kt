package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/** An information bubble: a title and a line of text under it (InfoMessageBox draws it). */
data class InfoMessageState(
    val title: NativeText = NativeText.Simple(""),
    val subtitle: NativeText = NativeText.Simple(""),
)
