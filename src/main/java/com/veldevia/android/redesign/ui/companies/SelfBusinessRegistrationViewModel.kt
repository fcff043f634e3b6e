/*
 * Drives the self-business registration screen: it posts screen data once from the first user
 * settings, then turns taps and back presses into LiveData outputs and analytics events. Each tap
 * stream is throttled and paired with the settings stream, so the register tap posts the
 * registration media's web URL and the join tap posts a popup built from the onboarding strings.
 * onCreate must run before any event, since it records the start time used by the click and back
 * analytics and sets up every subscription, all registered through addDisposable.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleOnClick as throttleClicks
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.OnboardingStrings
import unnamed.LocationRepository
import unnamed.ObservableUtils
import unnamed.PushRepository
import unnamed.SelfBusinessRegistrationMedia as SelfBusinessMedia
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * ViewModel for the self-business registration screen.
 *
 * Screen data (title, web URL and popup content) is read from the already loaded
 * [UserSettings]; this screen makes no request of its own.
 */
class SelfBusinessRegistrationViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    // --- Inputs (taps / back) -----------------------------------------------------
    val registerNewCompanyClicks = PublishSubject.create<Unit>()
    val joinExistingCompanyClicks = PublishSubject.create<Unit>()
    val backPressedEvents = PublishSubject.create<Unit>()

    // --- Outputs ------------------------------------------------------------------
    // Web page URL opened for registering a new company.
    val titleData = MutableLiveData<String?>()

    // Content of the lead-company popup shown on "join existing company".
    val popUpData = MutableLiveData<PopUpData?>()

    // Screen start time; the analytics events report the seconds elapsed since then.
    private var startTimeMillis: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the subscriptions, so any elapsed time is counted from screen creation.
        startTimeMillis = System.currentTimeMillis()
        // take(1) means later settings updates do not refresh screenData.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .take(1)
                .subscribe { userSettings -> postRegistrationMedia(userSettings) }
        )
        // doAfterNext runs after the subscriber, so the URL is posted before the register click is
        // tracked.
        addDisposable(
            ObservableUtils.withLatestFrom(
                registerNewCompanyClicks.throttleClicks(),
                userManagementRepository.userSettingsStream()
            )
                .map { it.second.selfBusinessRegistrationMedia }
                .doAfterNext { media -> trackRegisterNewCompanyClick(media) }
                .subscribe { media -> postWebUrl(media) }
        )
        // Same shape as the register flow: the popup is posted first, then the join click is
        // tracked.
        addDisposable(
            ObservableUtils.withLatestFrom(
                joinExistingCompanyClicks.throttleClicks(),
                userManagementRepository.userSettingsStream()
            )
                .map { it.second.onboardingStrings }
                .doAfterNext { data -> trackJoinExistingCompany(data) }
                .subscribe { data -> postLeadCompanyPopUp(data) }
        )
        // Back presses are only tracked here; nothing is posted for the screen to act on.
        addDisposable(
            backPressedEvents.throttleClicks()
                .subscribe { trackBackPressed(it) }
        )
    }

    /**
     * The subtitle becomes the body and the button text becomes the negative button.
     */
    private fun OnboardingStrings.toPopUpData() = PopUpData().apply {
        setBody(this@toPopUpData.joinCompanySubtitle)
        setTitleText(this@toPopUpData.joinCompanyTitle)
        setNegativeButtonText(this@toPopUpData.joinCompanyButton)
    }

    /**
     * Whole seconds since onCreate, reduced modulo 60: after 125 seconds this gives 125 rem 60 =
     * 5.
     */
    private fun elapsedSeconds(): Int =
        ((System.currentTimeMillis() - startTimeMillis) / 1000L).toInt().rem(60)

    private fun postWebUrl(media: SelfBusinessMedia) {
        // postValue can be called from a background thread; observers get the latest value on the
        // main thread.
        titleData.postValue(media.registerCompanyWebUrl)
    }

    private fun trackJoinExistingCompany(data: OnboardingStrings) {
        // Unlike the other two events, this one carries no elapsed time.
        Analytics.getInstance().sendJoinExistingCompanyClicked()

    }

    private fun trackBackPressed(data: Unit) {
        Analytics.getInstance().sendSelfBusinessBackClicked(elapsedSeconds())
    }

    private fun postLeadCompanyPopUp(data: OnboardingStrings) {
        popUpData.postValue(data.toPopUpData())
    }

    private fun trackRegisterNewCompanyClick(data: SelfBusinessMedia) {
        Analytics.getInstance().sendRegisterNewCompanyClicked(elapsedSeconds())
    }

    // --- Outputs consumed by the UI at render time --------------------------------
    val screenData = MutableLiveData<ScreenData?>()
    /**
     * title is null when the settings have no onboarding strings.
     */
    data class ScreenData(
        val title: String?,
        val media: SelfBusinessMedia
    )
    private fun postRegistrationMedia(userSettings: UserSettings) {

        screenData.postValue(
            ScreenData(
                title = userSettings.onboardingStrings?.beginTitle,
                media = userSettings.selfBusinessRegistrationMedia
            )
        )
    }
}
