package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

/*
 * Extracts the deeplink carried by a [MenuAction.Deeplink] menu action.
 */
object DeeplinkMapper : QV0<MenuAction, CouponEvents.DeepLink> {

    private fun MenuAction.toDeeplink(): CouponEvents.DeepLink =
        (this as MenuAction.Deeplink).deeplink

    /**
     * Only MenuAction.Deeplink may be passed; other actions fail the cast.
     */
    override fun apply(action: MenuAction): CouponEvents.DeepLink = action.toDeeplink()
}
