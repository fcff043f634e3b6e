package unnamed

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

/**
 * A request to show a GettDrawer with the given views: at peek height or expanded, with or without
 * the entry animation, after [delay] ms. Without [isAsap] a drawer that is already shown only
 * switches between peek and expanded.
 */
data class DrawerShowParams @JvmOverloads constructor(
    val activeDrawerViews: List<DrawerEnums.DrawerViews>,
    val isPeek: Boolean,
    val isEntryAnimation: Boolean,
    val isAllowHeightAutoChange: Boolean,
    val delay: Long = 0L,
    val isNegativeAll: Boolean = false,
    val isAsap: Boolean = false,
)
