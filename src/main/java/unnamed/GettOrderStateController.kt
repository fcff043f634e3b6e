/*
 * Sends analytics events by watching the order flow's screen states, back clicks, the home-screen
 * UI mode and user settings. subscribeStreams tracks home pickup selection, back clicks in certain
 * states, and the shimmer start, timeout and end. subscribeCombinedState reports which screen
 * appears, but only after the first account-switcher open flag becomes true. The shimmer
 * subscriptions talk to each other through the companion's flags. shimmerShown arms the end event,
 * and settingsSuppressed stops repeats and cancels the timeout. reset() clears these flags.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit

class GettOrderStateController(
    gettActivityViewModel: GettActivityViewModel
) : BasePresenter(
    gettActivityViewModel
) {
    private val orderRepository = gettActivityViewModel.userManagementRepository
    private val intercomRepository = gettActivityViewModel.intercomRepository
    private val stateProvider = gettActivityViewModel.gettFlow.rideStateInteractor
    private val addressRepository = gettActivityViewModel.gettFlow.orderParams.searchDrawer
    private val homeScreenModes = gettActivityViewModel.gettFlow.actionProcessor
    private val uiState = gettActivityViewModel.gettFlow.orderStateStore
    private val screenStore = gettActivityViewModel.gettFlow

    override fun subscribeStreams(savedInstanceState: Bundle?) {
        super.subscribeStreams(savedInstanceState)

        // On leaving the home screen, this takes the latest destination data. If that data holds a
        // non-empty suggested-items selection, it reports the first item's type key and geocode.
        // Nothing is reported until the destination flow has emitted at least once.
        addDisposable(
            screenStore
                .observeStates()
                .filter { it.prevState?.isHomeScreen() == true }
                .withLatestFrom(stateProvider.getDestinationDataFlow())
                .map { it.second }
                .filter { it is GettAddressData.Data && it.address.suggestedItemsSelection.isNullOrEmpty().not() }
                .map { (it as GettAddressData.Data).address.suggestedItemsSelection as ArrayList<SuggestedItemDetails> }
                .subscribe {
                    // it[0] and it[0].geocode are not null!
                    AnalyticsEventTracker.getInstance()
                        .trackHomePickupSelected(it[0].getTypeKey(), it[0].geocode.toTrackingValue())
                }
        )

        // Each back click is paired with the latest state, and back clicks made before any state
        // exists are dropped. Only the three states below produce an event, and any other state is
        // ignored.
        addDisposable(
            screenStore.actionSubject
                .filter { it == OrderActions.Actions.BACK_CLICKED }
                .withLatestFrom(screenStore.observeStates())
                .map { it.second }
                .subscribe { state ->
                    when {
                        state.isChoosePickupOnMap() -> {
                            AnalyticsEventTracker.getInstance().trackChooseOnMapBackClicked("pickup")
                        }

                        state.isChooseDestinationOnMap() -> {
                            AnalyticsEventTracker.getInstance()
                                .trackChooseOnMapBackClicked("destination")
                        }

                        state.isConfirmationState() -> {
                            AnalyticsEventTracker.getInstance().trackOrderConfirmationBackClicked()
                        }
                    }
                }
        )

        // Shimmer start is tracked at most once. It needs an account state of 2, a loading chain
        // not yet passed, shimmer mode, and no shimmer shown before, and take(1) ends the chain
        // after the first match. Ten seconds later the timeout event is sent, but only if the
        // shimmer-end subscription has not set settingsSuppressed.
        addDisposable(CombineHelper.combineLatest(
            orderRepository.loadingChainPassedStream(),
            homeScreenModes.getHomeScreenUiModeFlow()
        )
            .filter { (hasPassedChain, mode) ->
                ApplicationSettings.getInstance().getAccountState() == 2 && !hasPassedChain && mode.isShimmer() && !shimmerShown
            }
            .take(1)
            .doOnNext {
                // Setting this shared flag arms the shimmer-end subscription and blocks any later
                // start.
                shimmerShown = true
                // Start time in milliseconds, used later to compute the shimmer duration.
                shimmerStartTime = DateFormatUtils.newCalendar().timeInMillis
            }
            .shareInScope()
            .doOnNext { AnalyticsEventTracker.getInstance().trackShimmerStart() }
            .delay(10, TimeUnit.SECONDS)
            .filter { !settingsSuppressed }
            .subscribe { AnalyticsEventTracker.getInstance().trackShimmerTimeout() }
        )

        // Fires on the first non-shimmer mode after a shimmer was shown. Setting
        // settingsSuppressed blocks repeats and also stops the pending timeout event.
        addDisposable(homeScreenModes.getHomeScreenUiModeFlow()
            .filter { !it.isShimmer() && !settingsSuppressed && shimmerShown }
            .doOnNext { settingsSuppressed = true }
            .subscribe {
                // Elapsed milliseconds since the start; for example, a start of 1000 and a current
                // time of 4500 give 3500.
                val shimmerDuration =
                    DateFormatUtils.newCalendar().timeInMillis - shimmerStartTime
                AnalyticsEventTracker.getInstance().trackShimmerEnd(shimmerDuration)
            })
    }

    override fun subscribeCombinedState() {
        super.subscribeCombinedState()

        // States pass only while the latest account-switcher value is true. Each passing state is
        // joined with the latest focus and service-flow pair and with the badge-count and settings
        // pair. Nothing is emitted until both of those have emitted.
        addCombinedDisposable(CombineHelper.combineLatest(screenStore.observeStatesWithUser(), uiState.afterFirstAccountSwitcherOpenStream)
            .filter { it.second }
            .map { it.first }
            .withLatestFrom(
                CombineHelper.combineLatest(addressRepository.getDistinctSearchFocus(), uiState.serviceFlowTypeStream),
                CombineHelper.combineLatestTriple(
                    orderRepository.userSettingsStream(),
                    intercomRepository.unreadCount(),
                    BrazeIntegration.getUnviewedCardCountStream()
                ).map {
                    // The badge total adds rent events, Intercom unread messages (counted as 0
                    // when Intercom is disabled) and unviewed Braze cards. For example, 2 rent
                    // events, 3 unread with Intercom on and 1 card give 6.
                    it.first.rentSettings.events.size.let { rentEventsCount ->
                        val intercomNumber =
                            if (intercomRepository.isEnabled()) it.second else 0
                        Pair(rentEventsCount + intercomNumber + it.third, it.first)
                    }
                })
            .map { HiFive(it.first, it.second.first, it.second.second, it.third.first, it.third.second) }
            .subscribe { (states, focus, serviceBarItem, intercomCount, settings) ->
                when {
                    // intercomCount is the combined badge total, so any rent event, unread message
                    // or card makes it positive.
                    states.isHomeScreen() -> AnalyticsEventTracker.getInstance()
                        .trackHomeScreenAppears(
                            ScreenLoadMetrics.isColdStart(),
                            intercomCount > 0
                        )

                    states.isRide() -> AnalyticsEventTracker.getInstance()
                        .trackRideFlowScreenAppears()

                    states.isSearchScreen() -> AnalyticsEventTracker.getInstance()
                        .trackSearchScreenAppearsTr(RideAnalytics.getFocusName(focus))

                    states.isConfirmationState() -> {
                        // Reports only when arriving from a different state. A null prevState does
                        // not equal false, so it reports nothing.
                        if (states.prevState?.isConfirmationState() == false)
                            AnalyticsEventTracker.getInstance().trackOrderConfirmationAppears(
                                settings.confirmationTrackingValue,
                                RideHelper.getDefaultCompanyId(),
                                serviceBarItem != ServiceBarItem2.None
                            )
                    }
                }
            }
        )
    }

    /**
     * These flags are shared by every controller instance and outlive its subscriptions. Shimmer
     * tracking therefore happens once until reset() runs.
     */
    companion object OrderFlowState {
        // shimmer analytics flags
        var shimmerShown = false
        var shimmerStartTime = 0L
        var settingsSuppressed = false

        /**
         * Restores the initial values so that a new shimmer start can be tracked.
         */
        fun reset() {
            shimmerShown = false
            shimmerStartTime = 0L
            settingsSuppressed = false
        }
    }
}
