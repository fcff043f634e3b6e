package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * One part of the map's ETA box: the main [text] ("5:32", "6") and the optional smaller [suffix]
 * drawn after it ("pm", "min"); a null suffix draws the text alone.
 */
data class EtaText(
    val text: NativeText,
    val suffix: NativeText? = null,
)
