/*
 * Drives the business self-registration screen: it fills the title and media from user settings
 * and turns the continue, join-account and back clicks into analytics events and navigation. The
 * UI pushes clicks into PublishSubjects. onCreate records the start time and wires each subject
 * through throttleOnClick into a subscription registered with addDisposable. Results go into
 * SelfBusinessRegistrationState as MutableState values, or become activity, web view and
 * bottom-sheet requests made through that state.
 */
package com.veldevia.android.redesign.ui.companies

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.JoinExistingAccountActivity
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.OnboardingStrings
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.SelfBusinessRegistrationMedia
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class SelfBusinessRegistrationActivityViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    private val userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<SelfBusinessRegistrationActivityViewModel.SelfBusinessRegistrationState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * Fed by the UI. A PublishSubject does not replay, so clicks emitted before onCreate wires
     * these subjects are lost.
     */
    val continueClicks = PublishSubject.create<Unit>()
    val joinAccountClicks = PublishSubject.create<Unit>()
    /**
     * Emitted only from onBackClicked. Its subscriber records the back-click analytics event.
     */
    private val registerClicks = PublishSubject.create<Unit>()

    /**
     * Set in onCreate. It is the starting point for the elapsed time sent with the continue and
     * back analytics events.
     */
    private var startTimeMillis: Long = 0


    /**
     * Maps the join-company strings onto a popup: the title becomes the title, the subtitle
     * becomes the body, and the button text becomes the negative button.
     */
    private fun OnboardingStrings.toPopUpData() = PopUpData().apply {
        title = this@toPopUpData.joinCompanyTitle
        bodyText = this@toPopUpData.joinCompanySubtitle
        negativeBtnText = this@toPopUpData.joinCompanyButton
    }

    private fun getElapsedSeconds(): Int {
        val elapsedMillis = System.currentTimeMillis() - startTimeMillis
        return (elapsedMillis / 1000).toInt() % 60
    }

    /**
     * The app bar starts hidden, and its back action calls onBackClicked.
     */
    override fun createInitialState(): SelfBusinessRegistrationState = SelfBusinessRegistrationState().apply {
        this.appBarState.value = AppBarState(
            uiState = mutableStateOf<StatusVisibility>(StatusVisibility.Gone),
            onBackAction = mutableStateOf<() -> Unit>({ onBackClicked() })
        )
        this.hardwareBackPress.value = AppBarAction.AppBarClone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()

        // take(1) fills the screen data from the first settings emission only, so later settings
        // changes never update the title or media.
        val settingsDisposable = userManagementRepository
            .userSettingsStream()
            .take(1)
            .subscribe {
                state.onScreenData.value = ScreenData(
                    title = it.onboardingStrings?.beginTitle,
                    media = it.selfBusinessRegistrationMedia
                )
            }
        addDisposable(settingsDisposable)

        val continuingDisposable = continueClicks
            .throttleOnClick()
            .doOnNext {
                AnalyticsEventTracker.getInstance().trackBusinessPromoAddCompanyClicked(getElapsedSeconds())
            }
            .switchMap {
                userRepository.getJwtAndUserSettings(userManagementRepository)
            }
            .doOnNext {
                state.hideLoading.value = false
            }
            .subscribe {
                state.openActivity(ScreenDestination.SelfBusinessRegistrationWebView(it))
            }
        addDisposable(continuingDisposable)

        val joining = joinAccountClicks
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map {
                it.second.onboardingStrings to it.second.isJoinExistingAccountEnabled
            }
            .doOnNext {
                AnalyticsEventTracker.getInstance().trackJoinExistingClicked()
            }
            .subscribe { (strings, showsVerificationStatus) ->
                if (showsVerificationStatus)
                    state.performActivityAction {
                        // The action receives whatever activity the state hands over. Any other
                        // activity type is skipped, because resultLauncher is read from
                        // SelfBusinessRegistrationActivity.
                        if (it !is SelfBusinessRegistrationActivity) return@performActivityAction

                        Intent(
                            it,
                            JoinExistingAccountActivity::class.java
                        ).startActivityForResult(it.resultLauncher)
                    }
                else
                    state.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(
                            RaiseBottomSheetParams(strings!!.toPopUpData(), 0)
                        )
                    )
            }

        addDisposable(joining)

        val registerDisposable = registerClicks
            .throttleOnClick()
            .subscribe {
                AnalyticsEventTracker.getInstance().trackBusinessPromoBackClicked(getElapsedSeconds())
            }
        addDisposable(registerDisposable)
    }

    /**
     * Emits to registerClicks before finishing, so the back-click analytics event goes through the
     * same throttled stream as the other clicks.
     */
    private fun onBackClicked() {
        Logger.log("on back clicked")
        registerClicks.onNext(Unit)
        state.onFinishActivity()
    }

    data class ScreenData(
        val title: String?,
        val media: SelfBusinessRegistrationMedia
    )

    /**
     * hideLoading and onScreenData stay null until the subscriptions in onCreate set them.
     * hideLoading is set to false once token and settings arrive.
     */
    data class SelfBusinessRegistrationState(
        val hideLoading: MutableState<Boolean?> = mutableStateOf(null),
        val onScreenData: MutableState<ScreenData?> = mutableStateOf(null)
    ) : UiStateManager()
}
