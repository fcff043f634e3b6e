/*
 * Returns true for a menu action that is a MenuAction.PWG instance, including subclasses, and
 * false for every other action.
 */
package unnamed

import unnamed.GettMenuViewModel.MenuAction

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

/*
 * Lets through only [MenuAction.PWG] menu actions.
 */
object PayWithGettActionFilter : RxPredicate<MenuAction> {

    override fun test(action: MenuAction): Boolean = action.isPayWithGettAction()

    private fun MenuAction.isPayWithGettAction() = this is MenuAction.PWG
}
