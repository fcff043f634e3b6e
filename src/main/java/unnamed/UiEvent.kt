package unnamed

import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification

/**
 * What a push opened at the splash asks the screens to do (SplashActivityViewModel: a coupon push,
 * a deep link push, a push that sends the user home to retry).
 */
sealed class UiEvent {

    sealed class Action : UiEvent() {
        data class CouponPush(val coupon: Coupon) : Action()
        data class Navigate(val target: Target) : Action()
    }

    sealed class Target {
        data class Deeplink(val notification: RemoteDeepLinkNotification) : Target()
        data class Home(val kind: Kind) : Target()
    }

    sealed class Kind {
        data object Retry : Kind()
    }
}
