package unnamed

import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.drawer.DrawerEnums

/**
 * A view of the order-flow drawers with the key ([viewType]) the drawer's show requests name it by
 * (OrderFactory.createDrawerViews builds them). DrawerViewItem is the same pair for the home drawers'
 * own DrawerViews keys.
 */
data class DrawerViewEntry(
    val view: BaseDrawerView<*>,
    val viewType: DrawerEnums.DrawerViews,
)
