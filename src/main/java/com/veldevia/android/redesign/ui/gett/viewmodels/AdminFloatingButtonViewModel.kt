package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AdminToolState
import unnamed.Analytics
import unnamed.AppLogger
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.GettFlow
import io.reactivex.rxjava3.functions.Consumer as RxConsumer
import io.reactivex.rxjava3.functions.Function
import unnamed.UserManagementRepository

class AdminFloatingButtonViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    // The same button state as BookingFloatingButtonViewModel's (visibleState).
    val visibilityState = AdminToolState()
    val clickSubject = PublishSubject.create<Unit>()

    // Bound when the composable starts (ConnectLifeCycle runs onStart once on entry).
    override fun onStart() {

        // The combined inputs become one Boolean, and distinctUntilChanged writes visibility only
        // when that result changes.
        addDisposable(
            Observables.combineLatest(
                gettFlow.observeStates(),
                userManagementRepository.userSettingsStream(),
            )
                .map(AdminToolsVisibilityMapper)
                .distinctUntilChanged()
                .subscribe {
                    AppLogger.debug("isAdminToolEnabled visibility $it")
                    visibilityState.visibleState.value = it
                })

        // Clicks are throttled, so rapid taps open the admin tools screen once.
        addDisposable(clickSubject
            .throttleOnClick()
            .doOnNext(AdminToolsClickConsumer)
            .subscribe {
                // The admin tools are the company's booking tools web screen.
                composeState.openActivity(ScreenDestination.BookingToolsScreen(WebViewScreenType.BOOKING_TOOLS))
            })
    }

    /**
     * Both feature flags are read on every combined emission, so a flag change takes effect on the
     * next emission, not immediately.
     */
    private object AdminToolsVisibilityMapper:
        Function<Pair<GettStates, UserSettings>, Boolean> {
        override fun apply(triple: Pair<GettStates, UserSettings>): Boolean {

            val isBookingToolsVisible = if (FeatureFlags.isHideBookingToolsForIrrelevantCompanies) {
                triple.second.getCompanySettings().isBookingToolsRelevant()
            } else {
                triple.second.getCompanySettings().isBookingToolsEnabled()
            }

            // The button shows only when the state is active, the booking tools check passes and
            // the service bar is off.
            // The tools button belongs to the home screen (as in BookingFloatingButtonViewModel).
            return triple.first.isHomeScreen() &&
                    isBookingToolsVisible &&
                    !FeatureFlags.isServiceBarEnabled
        }

    }

    /**
     * doOnNext runs before subscribe, so admin tools are refreshed before the web screen opens.
     */
    private object AdminToolsClickConsumer: RxConsumer<Unit> {
        override fun accept(t: Unit) {
            // Nothing in this tree caches the admin tools (the web screen loads them when it opens); the
            // tap is recorded as BookingFloatingButtonViewModel records it.
            Analytics.getInstance().trackBookingToolsClick()
        }

    }

}
