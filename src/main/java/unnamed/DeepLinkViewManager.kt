/*
 * Turns deep-link events from DeepLinkManager into a single current view deep link, held in
 * activeViewDeepLink. Push or specific view events, typed view links and general view links each
 * become a ViewDeepLinkProcessParams, and resetSubject adds a fourth stream that carries Empty
 * with the reset flag set. All four are merged, and Empty results are dropped unless they come
 * from a reset, so a link that resolves to nothing leaves the active one in place. The whole chain
 * is wired and subscribed in init, so it starts when the object is built.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.redesign.extentions.shareInScope
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.DeepLinkManager.ReceivedEvent.ReceivedView
import unnamed.DeepLinkManager.DeepLinkStatusParams.ViewGeneral as ViewGeneralStatus
import unnamed.DeepLinkManager.DeepLinkStatusParams.View as ViewStatus
import unnamed.DeepLinkManager.ViewDeepLink
import unnamed.DeepLinkManager.ViewDeepLinkProcessParams
import unnamed.DeepLinkManager.ViewTypes

@SuppressLint("CheckResult")
data class DeepLinkViewManager(
    private val userManagementRepository: UserSessionManager,
    private val deepLinkManager: DeepLinkManager
) {

    /**
     * Starts as Empty, so subscribers always get a value at once. It later holds the last
     * non-empty link, or Empty after a reset.
     */
    val activeViewDeepLink: BehaviorSubject<ViewDeepLink> =
        BehaviorSubject.createDefault<ViewDeepLink>(ViewDeepLink.Empty)

    /**
     * Emitting here is the only way an Empty can reach activeViewDeepLink.
     */
    val resetSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    init {
        // withLatestFrom emits only after both the user settings stream and the payment stream
        // have produced a value, so a ReceivedView that arrives before then is dropped. The
        // payment stream's latest value is the third item of the destructured triple.
        val receivedPushViewRx = deepLinkManager.events
            .filter { it is ReceivedView }
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.paymentStream()
            )
            .map { (event, userSettings, containsCredentials) ->
                when (val viewTypes = (event as ReceivedView).receivedViewTypes) {
                    is ViewTypes.Push -> {
                        Logger.d(
                            TAG,
                            "onDeepLinkViewReceived Push ${viewTypes.notification}"
                        )
                        // A push notification goes through the same
                        // DeepLinkManager2.onViewGeneralProcess call as the external general path
                        // below.
                        ViewDeepLinkProcessParams(
                            DeepLinkManager2.onViewGeneralProcess(
                                viewTypes.notification,
                                userSettings,
                                containsCredentials
                            )
                        )
                    }
                    is ViewTypes.Specific -> {
                        Logger.d(
                            TAG,
                            "onDeepLinkViewReceived Specific ${viewTypes.viewDeepLink}"
                        )
                        // A specific link is used as it is, with no lookup against settings or
                        // payment.
                        ViewDeepLinkProcessParams(viewTypes.viewDeepLink)
                    }
                }
            }.shareInScope()

        // getDeepLinkProcessParams is subscribed twice, once per status subtype, and each
        // subscription keeps only its own subtype. Here the middle item of the triple is ignored,
        // while the general path uses it as the credentials flag.
        val receivedDeepLinkViewRx = deepLinkManager.getDeepLinkProcessParams()
            .filter { it.first is ViewStatus }
            .map { (params, _, userSettings) ->
                val viewDeepLinkData = (params as ViewStatus).viewDeepLinkData
                // Any type other than 2, 3 or 4 becomes Empty, which the filter on the
                // merged stream drops.
                val viewDeepLink = when (viewDeepLinkData.type) {
                    2 -> {
                        Logger.d(TAG, "externalDeepLinkViewReceived HISTORY_ID")
                        DeepLinkManager2.calculateHistoryViewDeepLink(viewDeepLinkData, userSettings)
                    }
                    3 -> {
                        Logger.d(TAG, "externalDeepLinkViewReceived DELIVERY_ID")
                        DeepLinkManager2.checkViewDeepLinkResult(viewDeepLinkData)
                    }
                    4 -> {
                        Logger.d(TAG, "externalDeepLinkViewReceived SEARCH_ID")
                        DeepLinkManager2.checkOrderSearchViewDeepLink(viewDeepLinkData)
                    }
                    else -> {
                        Logger.d(TAG, "externalDeepLinkViewReceived Empty")
                        ViewDeepLink.Empty
                    }
                }
                ViewDeepLinkProcessParams(viewDeepLink)
            }
            .shareInScope()

        val receivedDeepLinkViewGeneralRx = deepLinkManager.getDeepLinkProcessParams()
            .filter { it.first is ViewGeneralStatus }
            .map { (params, containCredentials, userSettings) ->
                val notification = (params as ViewGeneralStatus).notification
                Logger.d(TAG, "externalDeepLinkViewGeneralReceived $notification")
                ViewDeepLinkProcessParams(
                    DeepLinkManager2.onViewGeneralProcess(
                        notification,
                        userSettings,
                        containCredentials
                    )
                )
            }
            .shareInScope()

        // The true second argument is what lets this Empty through the filter on the merged
        // stream, which is how a reset clears the active link.
        val resetState = resetSubject
            .map {
                Logger.d(TAG, "onResetViewDeepLinkProcess")
                ViewDeepLinkProcessParams(ViewDeepLink.Empty, true)
            }

        // Merging interleaves emissions in arrival order, with no priority between sources. For
        // example, a reset that comes after a push link replaces that link with Empty.
        Observable.merge(
            receivedPushViewRx,
            receivedDeepLinkViewRx,
            receivedDeepLinkViewGeneralRx,
            resetState
        ).doOnNext { deepLink -> Logger.d(TAG, "onActiveViewDeepLinkProcess - ${deepLink}") }
            .shareInScope()
            .filter { (deepLink, isReset) -> isReset || deepLink != ViewDeepLink.Empty }
            .map { (deepLink) -> deepLink }
            .subscribe { deepLink ->
                Logger.d(TAG, "onActiveViewDeepLinkProcess - ${deepLink}")
                // Nothing here suppresses repeats, so the same link received twice is pushed twice
                // to subscribers, and late subscribers get only the latest value.
                activeViewDeepLink.onNext(deepLink)
            }
    }

    companion object {
        private const val TAG = "VIEW_DEEPLINK_LOGGER"
    }
}
