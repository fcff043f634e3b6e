/*
 * Drives a booking tools button: it combines the flow state stream with the user settings stream,
 * reduces each pair to a visibility flag and writes that flag to adminToolState. It also turns
 * button clicks into an analytics event followed by opening the booking tools web screen. Both
 * subscriptions are created in onStart and handed to addDisposable, so nothing reaches the UI
 * before onStart runs.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AdminToolState
import unnamed.Analytics
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Consumer

class BookingFloatingButtonViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    val adminToolState = AdminToolState()

    /**
     * A PublishSubject replays nothing, so clicks pushed before onStart subscribes are lost.
     */
    val toolsClicks: PublishSubject<Unit> = PublishSubject.create()

    // Bound when the composable starts (ConnectLifeCycle runs onStart once on entry).
    override fun onStart() {
        // combineLatest emits a Pair only after both streams have produced a value, then again on
        // each new value from either; distinctUntilChanged drops repeats, so the log line and the
        // state write happen only when visibility flips.
        val adminToolsStream = Observables.combineLatest(
            gettFlow.observeStates(),
            userManagementRepository.userSettingsStream()
        ).map(ToolsVisibilityMapper)
            .distinctUntilChanged()
            .subscribe(object : Consumer<Boolean> {
                override fun accept(visible: Boolean) {
                    Logger.log("isAdminToolEnabled visibility $visible")
                    adminToolState.visibleState.value = visible
                }
            })

        addDisposable(adminToolsStream)

        // doOnNext runs the analytics tracking before the subscriber opens the screen, for each
        // click that gets past the throttle.
        val toolsClickStream = toolsClicks.throttleOnClick().doOnNext(ToolsClickConsumer)
            .subscribe(object : Consumer<Unit> {
                override fun accept(unit: Unit) {
                    composeState.openActivity(ScreenDestination.BookingToolsScreen(WebViewScreenType.BOOKING_TOOLS))
                }

            })
        addDisposable(toolsClickStream)
    }

    /**
     * The result depends only on the flow state, the company settings and the feature flags.
     */
    object ToolsVisibilityMapper : Function<Pair<GettStates, UserSettings>, Boolean> {
        /**
         * Example: a home screen state, tools allowed by the company and the service bar flag off
         * give true; the same inputs with the service bar flag on give false.
         */
        override fun apply(t: Pair<GettStates, UserSettings>): Boolean {
            val gettState = t.first
            val userSettings = t.second
            // The flag picks which company check gates the button: relevance when it is on,
            // enabled when it is off.
            val isToolsAllowed = if (FeatureFlags.isHideBookingToolsForIrrelevantCompanies) {
                userSettings.getCompanySettings().isBookingToolsRelevant()
            } else {
                userSettings.getCompanySettings().isBookingToolsEnabled()
            }

            // When the service bar is enabled, the button stays hidden whatever the state or the
            // company settings.
            // The tools button belongs to the home screen.
            return gettState.isHomeScreen() && isToolsAllowed && !FeatureFlags.isServiceBarEnabled
        }
    }

    object ToolsClickConsumer : Consumer<Unit> {
        override fun accept(t: Unit) {
            Analytics.getInstance().trackBookingToolsClick()
        }
    }
}
