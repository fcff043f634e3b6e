package unnamed

import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import unnamed.GettActivitySideMenuManager.MenuAction
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * Expects a ScreenAction. Any other action, or null, throws at the cast.
 */
object MenuItemScreenMapper : QV0<MenuAction, ScreenDestination> {
    override fun apply(action: MenuAction?): ScreenDestination =
        (action as MenuAction.ScreenAction).screen
}
