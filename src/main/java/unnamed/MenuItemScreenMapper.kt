package unnamed

import unnamed.GettMenuViewModel.MenuAction

import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import io.reactivex.rxjava3.functions.Function

/**
 * Expects a Screen action. Any other action throws at the cast.
 */
object MenuItemScreenMapper : Function<MenuAction, ScreenDestination> {
    override fun apply(action: MenuAction): ScreenDestination =
        (action as MenuAction.Screen).screen
}
