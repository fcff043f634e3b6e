package unnamed

import unnamed.GettMenuViewModel.MenuAction

import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * Expects a Screen action. Any other action throws at the cast.
 */
object MenuItemScreenMapper : QV0<MenuAction, ScreenDestination> {
    override fun apply(action: MenuAction): ScreenDestination =
        (action as MenuAction.Screen).screen
}
