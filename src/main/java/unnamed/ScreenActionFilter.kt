/*
 * Returns true for a menu action that is a MenuAction.Screen instance, including subclasses, and
 * false for every other action.
 */
package unnamed

import unnamed.GettMenuViewModel.MenuAction

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

/*
 * Lets through only [MenuAction.Screen] menu actions.
 */
object ScreenActionFilter : RxPredicate<MenuAction> {

    override fun test(action: MenuAction): Boolean = action.isScreenAction()

    private fun MenuAction.isScreenAction() = this is MenuAction.Screen
}
