package unnamed

import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.GettDrawerContentState

/**
 * How a screen with a Gett drawer lays itself out: the drawer's state, the views the drawer shows
 * (in order), the screen's name (for logs) and the padding above the screen's content.
 */
data class DrawerScreenConfig(
    val drawerState: GettDrawerContentState,
    val drawerViews: List<DrawerViewParams>,
    val screenName: String,
    val contentTopPadding: ContentTopPadding,
)
