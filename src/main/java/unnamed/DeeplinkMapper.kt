package unnamed

import unnamed.GettMenuViewModel.MenuAction

import io.reactivex.rxjava3.functions.Function

/*
 * Extracts the deeplink carried by a [MenuAction.Deeplink] menu action.
 */
object DeeplinkMapper : Function<MenuAction, DeepLinkManager.ReceivedEvent> {

    private fun MenuAction.toDeeplink(): DeepLinkManager.ReceivedEvent =
        (this as MenuAction.Deeplink).deeplink

    /**
     * Only MenuAction.Deeplink may be passed; other actions fail the cast.
     */
    override fun apply(action: MenuAction): DeepLinkManager.ReceivedEvent = action.toDeeplink()
}
