/*
 * Pairs a required title with a subtitle that may be null.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

internal data class RideRequestBottomSheetHeaderState(
    val title: NativeText,
    val subtitle: NativeText?,
)
