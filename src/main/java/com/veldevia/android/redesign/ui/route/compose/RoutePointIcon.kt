package com.veldevia.android.redesign.ui.route.compose

import androidx.annotation.DrawableRes
import com.veldevia.gettdesign.R

/**
 * The icon at the destination end of a planned route: the flag of a ride's destination, or the
 * parcel of a delivery's drop-off.
 */
enum class RoutePointIcon(@DrawableRes val iconRes: Int) {
    Destination(R.drawable.ic_navigation_flag),
    Package(R.drawable.ic_object_parcel),
}
