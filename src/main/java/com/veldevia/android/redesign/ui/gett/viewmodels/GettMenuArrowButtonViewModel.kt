/*
 * Drives the round menu/arrow button of the ride flow. One Rx pipeline combines the flow state
 * with the home screen's shimmer flag and writes a CircleActionButton variant to
 * liveDataHolder.menuArrowButtonState. A second pipeline writes whether the button sits above the
 * drawer. Menu and back taps go into clickSubject, are throttled, counted for analytics on menu
 * presses, and forwarded to the order state store's onUiTrigger. The badge shown on the menu
 * variant is one shared count of saved addresses, unread Intercom messages and unviewed Braze
 * cards. All subscriptions are registered in onPause through addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.UiTrigger
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityEffect
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.BrazeIntegration
import unnamed.CombineHelper
import unnamed.GettFlow
import unnamed.RideState as InRideState
import unnamed.LiveDataHolder
import unnamed.Logger
import unnamed.MapEvents
import unnamed.OrderActionProcessor
import unnamed.ToastHelper
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
class GettMenuArrowButtonViewModel(
    private val gettFlow: GettFlow,
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserSessionManager,
    private val mapNotifier: MapEvents
): BaseCustomViewModel() {
    /**
     * Used only for its home screen UI mode, which is reduced to the shimmer flag below.
     */
    private val homeUiModeSource: OrderActionProcessor = gettFlow.actionProcessor
    /**
     * Receives every forwarded tap trigger.
     */
    private val eventHandler: RideFlowState = gettFlow.orderStateStore

    private val liveDataHolder = LiveDataHolder()
    /**
     * Taps from all button variants meet here. A PublishSubject does not replay, so a trigger
     * emitted before the onPause subscription exists is never forwarded.
     */
    val clickSubject: PublishSubject<RideFlowState.UiTrigger> = PublishSubject.create()


    /**
     * Despite the helper's name, this builds the Disabled variant. Its click still runs
     * onArrowClick, so the shimmer-time button can reach the server toggle or RunGettActivity.
     */
    private fun buildArrowButtonState(): CircleActionButton =
        CircleActionButton.Disabled(click = { onArrowClick() })

    private fun buildHiddenButtonState(): CircleActionButton = CircleActionButton.Hidden()
    /**
     * Menu variant carrying the summed badge count; its click emits MenuPressTrigger.
     */
    private fun buildBadgeButtonState(badgeCount: Int): CircleActionButton =
        CircleActionButton.Menu(badgeCount = badgeCount, click = { onMenuClick() })

    /**
     * Arrow variant whose click emits BackPressTrigger, so it acts as a back button in
     * confirmation and search-on-map states.
     */
    private fun buildSecondaryButtonState(): CircleActionButton =
        CircleActionButton.Arrow(click = { onSecondaryClick() })

    /**
     * The branches are checked in order: a hidden arrow ignores the tap, the server switch wins
     * over navigation, and only when both flags are off does the tap open RunGettActivity.
     */
    private fun onArrowClick() {
        when {
            AutoFillFeature.isArrowHidden() -> {
                // no action
            }

            AutoFillFeature.isServerSwitchEnabled() -> {
                // Negates the stored flag, so each tap flips it: false becomes true, and a second
                // tap returns it to false.
                val newIsPerfecto = !AppProfile.getInstance().isAutomationServerDispatchUrl
                AppProfile.getInstance().setAutomationServerDispatchUrl(newIsPerfecto)

                // Resolved only after the flag is written, so the URL matches the new setting
                // before it is stored as the entry-point URL.
                val url = AppProfile.getInstance().resolveServerUrl(null)
                ApplicationSettings.getInstance().setEntryPointServerUrl(url, true)
                // A toast needs an activity, so it is shown through performActivityAction rather
                // than directly from the view model.
                composeState.performActivityAction { ctx ->
                    showPerfectoToast(newIsPerfecto, ctx)
                }
            }

            else -> {
                composeState.openActivity(ScreenDestination.RunGettActivity)
            }
        }
    }

    private fun showPerfectoToast(newIsPerfecto: Boolean, activity: BaseActivity<*>) {
        ToastHelper.clear(activity)
        activity.showToast(
            ActivityEffect(
                NativeText.Simple(
                    "Changed to isPerfecto $newIsPerfecto"
                )
            )
        )
    }

    private fun onMenuClick() {
        clickSubject.onNext(UiTrigger.MenuPressTrigger)
    }

    private fun onSecondaryClick() {
        clickSubject.onNext(UiTrigger.BackPressTrigger)
    }

    fun getLiveDataHolder(): LiveDataHolder {
        return liveDataHolder
    }

    override fun onPause() {
        super.onPause()
        // Throttling drops rapid repeat taps. Both analytics events fire only for
        // MenuPressTrigger, and they fire before the trigger reaches eventHandler.
        addDisposable(
            clickSubject.throttleOnClick()
                .doOnNext {
                    if (it is UiTrigger.MenuPressTrigger) {
                        AnalyticsEventTracker.getInstance().trackAppMenuButtonClicked()
                        AnalyticsEventTracker.getInstance().trackAppMenuScreenAppears()
                    }
                }.subscribe { trigger ->
                    eventHandler.onUiTrigger(trigger)
                }
        )
        /**
         * Emits the badge count: the sum of saved addresses, unread Intercom messages
         * (counted only while Intercom is enabled) and unviewed Braze cards
         */

        val savedAddressesCount = userManagementRepository.favouritesStream()
            .map { (if (it.hasHome()) 1 else 0) + (if (it.hasWork()) 1 else 0) + (it.customFavorites?.size ?: 0) }
            .defaultIfEmpty(0)

        // isEnabled is checked on every emission, not once at subscription, so turning
        // Intercom off zeroes the count on the next update.
        val intercomUnreadMsgCount = intercomRepository.unreadCount()
            .map { if (intercomRepository.isEnabled()) it else 0 } // zero while Intercom is disabled
            .defaultIfEmpty(0)

        // defaultIfEmpty matters only if a source completes without emitting; that source then
        // counts as 0 instead of blocking the combine.
        val unviewedBrazeCardCount = BrazeIntegration.getUnviewedCardCountStream()
            .defaultIfEmpty(0)

        // Emits only after all three sources have a value. Example: home and work saved (2) plus 2
        // custom favourites is 4, plus 1 Intercom message and 0 Braze cards, gives 5. A repeat of
        // the same total is suppressed, and the shared stream serves both badge branches below.
        val badgeCountStream = CombineHelper.combineTriple(
            savedAddressesCount,
            intercomUnreadMsgCount,
            unviewedBrazeCardCount
        ).map { (saved, intercom, braze) -> saved + intercom + braze }
            .distinctUntilChanged()
            .shareInScope()
        /**
         * Derives the displayed menu/arrow button state from the current Gett flow state and shimmer visibility
         * of the home UI.
         */
        addDisposable(CombineHelper.combinePair(
            gettFlow.observeStates(),
            homeUiModeSource.getHomeScreenUiModeFlow()
                .map { it.isShimmer() }
                .distinctUntilChanged()
        )
            .switchMap { (gettStates, isShimmerOn) ->
                when (gettStates) {
                    is GettStates.HomeSearchState -> {
                        // While the home screen shimmers, no badge is shown: the button is either
                        // hidden or the disabled arrow.
                        if (isShimmerOn) {
                            if (AutoFillFeature.isArrowHidden())
                                Observable.just(buildHiddenButtonState())
                            else
                                Observable.just(buildArrowButtonState())
                        } else {
                            // switchMap drops this badge subscription as soon as the state or
                            // shimmer flag changes.
                            badgeCountStream.map { buildBadgeButtonState(it) }
                        }
                    }

                    is GettStates.ConfirmationState -> {
                        // The button is hidden while the map is moving and shown as a back arrow
                        // otherwise. startWithItem gives an arrow at once, before any map move
                        // value arrives.
                        mapNotifier.getMoveInProgress().map { isSmooth ->
                                if (isSmooth) {
                                    buildHiddenButtonState()
                                } else buildSecondaryButtonState()
                            }
                            .startWithItem(buildSecondaryButtonState())
                    }

                    is GettStates.SearchOnMapState -> {
                        // The RIDE_REQUEST sub-state hides the button; every other search-on-map
                        // sub-state gets the back arrow.
                        Observable.just(
                            if (gettStates.searchOnMapSubStates == GettStates.SearchOnMapSubStates.RIDE_REQUEST)
                                buildHiddenButtonState()
                            else
                                buildSecondaryButtonState()
                        )
                    }

                    is GettStates.RideState -> {
                        // Hidden while looking for a taxi; every other ride state shows the menu
                        // with its badge.
                        if (gettStates.inRideState == InRideState.LookingForTaxi)
                            Observable.just(
                                buildHiddenButtonState()
                            )
                        else badgeCountStream.map { buildBadgeButtonState(it) }
                    }
                }
            }
            .subscribe {
                Logger.log("onMenuButtonUiMode menuArrowButtonStates - $it")
                liveDataHolder.menuArrowButtonState.value = it
            }
        )

        /**
         * Determines whether the menu/arrow button should be rendered above the drawer and
         * publishes that state through [liveDataHolder.aboveDrawer]
         */
        addDisposable(
            gettFlow.observeStates()
                .map { it.isConfirmationState() || it.isRide() }
                .distinctUntilChanged()
                .subscribe { aboveDrawer ->
                    Logger.log("onMenuButtonUiMode aboveDrawer - $aboveDrawer")
                    // True only in confirmation or ride states. Because of distinctUntilChanged,
                    // the holder is written only when the value changes.
                    liveDataHolder.aboveDrawer.value = aboveDrawer
                }
        )
    }
}
