package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import gett.drawer_sheet.DrawerSheet

/**
 * A generic bottom sheet to raise: which sheet GettGenericBottomSheetFactory builds, its size
 * (large, half expanded) and how the drawer opens it.
 */
data class GenericBottomSheetParams(
    val subState: GettGenericBottomSheetFactory.GenericBottomSheetSubStates,
    val isLarge: Boolean,
    val isHalfExpanded: Boolean,
    val openMode: DrawerSheet.OpenMode,
)
