/*
 * Holds a placeholder's title and subtitle, both empty by default.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

data class PlaceHolderParams(
    val title: NativeText = NativeText.empty(),
    val subtitle: NativeText = NativeText.empty()
)
