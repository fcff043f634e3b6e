/*
 * Filters menu actions in a reactive stream, passing only Deeplink actions and dropping all
 * others.
 */
package unnamed

import unnamed.GettMenuViewModel.MenuAction

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object MenuItemClickPredicate : RxPredicate<MenuAction> {
    /**
     * True only for Deeplink actions.
     */
    override fun test(action: MenuAction): Boolean =
        action is MenuAction.Deeplink
}
