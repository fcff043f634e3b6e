package unnamed

import unnamed.GettActivitySideMenuManager.MenuAction

object MenuItemClickPredicate : rp2<MenuAction> {
    /**
     * True only for Deeplink actions. A null action yields false.
     */
    override fun test(action: MenuAction?): Boolean =
        action is MenuAction.Deeplink
}
