package unnamed

import com.veldevia.android.enums.Enums.RideDrawerViewType

/** The ride drawer's rows, in display order, and whether they are clickable (animate). */
data class DrawerViewsData(val viewTypes: List<RideDrawerViewType>, val animate: Boolean)
