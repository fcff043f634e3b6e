package unnamed

import unnamed.GettMenuViewModel.MenuAction

import io.reactivex.rxjava3.functions.Predicate as rp2

/*
 * Lets through only [MenuAction.PWG] menu actions.
 */
object PayWithGettActionFilter : rp2<MenuAction> {

    /**
     * True only for PayWithGettAction; every other menu action is rejected.
     */
    override fun test(action: MenuAction): Boolean = action.isPayWithGettAction()

    private fun MenuAction.isPayWithGettAction() = this is MenuAction.PWG
}
