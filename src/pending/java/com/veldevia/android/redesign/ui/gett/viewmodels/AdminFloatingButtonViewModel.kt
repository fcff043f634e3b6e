package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.DrawerComposables
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.GettStateStore
import com.veldevia.android.redesign.ui.webview.WebViewScreenType
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AdminTools
import unnamed.AppLogger
import unnamed.Combiner
import unnamed.GettFlow
import unnamed.RxConsumer
import unnamed.RxFunction
import unnamed.UserManagementRepository
import unnamed.VisibilityState

class AdminFloatingButtonViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    val visibilityState = VisibilityState()
    val clickSubject = PublishSubject.create<Unit>()

    override fun subscribe2() {

        // The combined inputs become one Boolean, and distinctUntilChanged writes visibility only
        // when that result changes.
        addDisposable(
            Combiner.combine(
                gettFlow.states(),
                userManagementRepository.observeAdmin(),
                gettFlow.settingsSource().observe(),
            )
                .map(AdminToolsVisibilityMapper)
                .distinctUntilChanged()
                .subscribe {
                    AppLogger.debug("isAdminToolEnabled visibility $it")
                    visibilityState.state().value = it
                })

        // Clicks are throttled, so rapid taps open the admin tools screen once.
        addDisposable(clickSubject
            .throttleOnClick()
            .doOnNext(AdminToolsClickConsumer)
            .subscribe {
                navigator().navigate(DrawerComposables.OpenWebScreen(type = WebViewScreenType.ADMIN_TOOLS))
            })
    }

    /**
     * Both feature flags are read on every combined emission, so a flag change takes effect on the
     * next emission, not immediately.
     */
    private object AdminToolsVisibilityMapper:
        RxFunction<Triple<GettStates, UserSettings, GettStateStore.State>, Boolean> {
        override fun apply(triple: Triple<GettStates, UserSettings, GettStateStore.State>): Boolean {

            val isBookingToolsVisible = if (FeatureFlags.isHideBookingToolsForIrrelevantCompanies) {
                triple.second.bookingSettings().isHidden()
            } else {
                triple.second.bookingSettings().isVisible()
            }

            // The button shows only when the state is active, the booking tools check passes and
            // the service bar is off.
            return triple.first.isActive() &&
                    isBookingToolsVisible &&
                    !FeatureFlags.isServiceBarEnabled
        }

    }

    /**
     * doOnNext runs before subscribe, so admin tools are refreshed before the web screen opens.
     */
    private object AdminToolsClickConsumer: RxConsumer<Unit> {
        override fun accept(t: Unit) {
            AdminTools.instance().refresh()
        }

    }

}
