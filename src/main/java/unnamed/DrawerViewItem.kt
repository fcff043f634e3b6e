package unnamed

import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

/**
 * A view a GettDrawer can show, with the key ([viewType]) the drawer's show requests name it by.
 */
data class DrawerViewItem(
    val view: BaseDrawerView<*>,
    val viewType: DrawerEnums.DrawerViews,
)
