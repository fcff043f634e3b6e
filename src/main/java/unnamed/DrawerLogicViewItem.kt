package unnamed

import com.veldevia.android.redesign.ui.base.BaseLogicDrawerView
import com.veldevia.android.redesign.ui.customviews.drawer.DrawerLogicViewsActiveTypes
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

/**
 * A logic view a GettDrawer attaches (opens) and detaches (closes) with the drawer, with the key
 * ([viewType]) GettFactory created it for and when it is active ([activeType]).
 */
data class DrawerLogicViewItem(
    val view: BaseLogicDrawerView<*>,
    val viewType: DrawerEnums.LogicViews,
    val activeType: DrawerLogicViewsActiveTypes,
)
