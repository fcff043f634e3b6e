/*
 * Display data for one location row: title, subtitle, an optional drawable with its tint, a
 * shimmer flag, the searched text, and optional events for the row and its more-info button.
 */
package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.ui.composeables.LocationItemImageTint
import com.veldevia.android.redesign.ui.composeables.LocationsEvent

data class LocationItem(
    val title: String,
    val subTitle: String,
    @param:DrawableRes
    val imageRes: Int? = null,
    val isShimmer: Boolean = false,
    val searchedText: String = "",
    val imageTint: LocationItemImageTint = LocationItemImageTint.IconInformative,
    val moreInfoButtonResult: LocationsEvent? = null,
    val result: LocationsEvent? = null
)
