/*
 * Runs the name step of registration. It turns the registration texts and user settings into the
 * edit-name screen, then sends each save or skip to the next registration step or closes the
 * screen. In onCreate, settingsWithValidity and the navigator's flow source are combined into
 * screen data for bindState. Skip taps, which go into submitSubject, and successSubject emissions
 * are each paired with the latest user and routed by whether the first name is empty. Every
 * subscription is handed to addDisposable, and the companion create calls onCreate so the streams
 * are live before the screen is used.
 */
package com.veldevia.android.redesign.ui.registration

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.profile.editname.BaseEditProfileNameViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.EditProfileNameScreenState
import unnamed.EditProfileNameScreenData
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRegistrationNavigator
import unnamed.UserRepository

/**
 * Takes the base edit-name dependencies and keeps the user management repository and registration
 * navigator for routing after save or skip.
 */
class EditProfileNameRegistrationViewModel(
    application: Application,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow,
    private val userRegistrationNavigator: UserRegistrationNavigator,
) : BaseEditProfileNameViewModel(
    application, userRepository, locationRepository, pushRepository, userManagementRepository, gettFlow
) {

    /**
     * Carries taps on the app bar's skip action, whose onAction pushes Unit here. Being a
     * PublishSubject, it drops taps made before onCreate subscribes.
     */
    val submitSubject: PublishSubject<Unit> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // combineLatest waits until both sources have emitted, then re-emits whenever either
        // changes. Each emission tracks the screen-appears event again with the source set to
        // "registration".
        Observables.combineLatest(settingsWithValidity, userRegistrationNavigator.flowSource())
            .doOnNext { analyticsSource = "registration"
                AnalyticsEventTracker.getInstance().trackEditProfileScreenAppears(
                    false,
                    analyticsSource,
                    AppProfile.getInstance()
                        .getEmailRegScreenShowCount(EmailRegistrationPlace.AFTER_LOGIN)
                )
            }
            .map { Triple(it.first.first, it.first.second, it.second) }
            .map { (settings, hasName, flowSource) ->
                val registrationMedia = settings.registrationMedia
                // NON_REGISTRATION means the screen was opened outside the registration flow. That
                // changes both the skip label and what back does.
                val shouldReturnInsteadOfFinish = flowSource == UserRegistrationFlowSource.NON_REGISTRATION
                // The registration texts fill the edit-name screen data: title / subtitle, the field
                // titles (also their hints), the skip action as the app bar's text action.
                val editProfileNameUiState = EditProfileNameScreenData(
                    appBarTitle = registrationMedia.nameScreenTitle,
                    text = registrationMedia.nameScreenSubtitle,
                    textFirstName = registrationMedia.nameScreenFirstNameTitle,
                    textSecondName = registrationMedia.nameScreenLastNameTitle,
                    textFirstNameHint = registrationMedia.nameScreenFirstNameTitle,
                    textSecondNamePlaceHolder = registrationMedia.nameScreenLastNameTitle,
                    textSaveAndContinue = registrationMedia.nameScreenContinueButton,
                    cancelAction = ActionState.Action(
                        actionName = when {
                            // The skip text from the registration media is shown unless the name
                            // screen is mandatory and the flow is registration. With the flag on
                            // and any source other than NON_REGISTRATION, the label is the empty
                            // text instead.
                            FeatureFlags.isRegistrationNameScreenMandatory && !shouldReturnInsteadOfFinish -> ""
                            else -> registrationMedia.nameScreenSkipButton
                        }.toNativeText(),
                        onAction = { submitSubject.onNext(Unit) }
                    ),
                    onBack = AppBarAction.Manual {
                        // Outside registration, back just closes this screen. Inside it, back
                        // opens GettActivity instead of returning to earlier registration steps.
                        if (shouldReturnInsteadOfFinish) uiManager().finishActivity()
                        else uiManager().performActivityAction { activity ->
                            activity.startActivity(Intent(activity, GettActivity::class.java))
                            // Finishing after the start removes this screen from the back stack.
                            activity.finish()
                        }
                    }
                )
                // The user travels with the screen data because bindState needs it alongside
                // hasName.
                Triple(editProfileNameUiState, hasName, settings.user)
            }
            .shareInScope()
            .subscribe { (uiState, hasName, user) -> bindState(uiState, hasName, user!!) }
            .let { addDisposable(it) }

        // Skip clicks are throttled and tracked once, then shared by both name checks below
        val skipClicks = submitSubject.throttleOnClick()
            .doOnNext { AnalyticsEventTracker.getInstance().trackEditProfileSkipClicked() }
            .shareInScope()

        val userSubmit = successSubject.withLatestFrom(userManagementRepository.userSettingsStream().map { it.user })
            .filter { (_, user) -> user.firstName.isNullOrEmpty() }
            .shareInScope()

        val userEmptySubmit = successSubject.withLatestFrom(userManagementRepository.userSettingsStream().map { it.user })
            .filter { (_, user) -> user.firstName.isNotNullOrEmpty() }
            .shareInScope()

        val nameEmpty = skipClicks.withLatestFrom(userManagementRepository.userSettingsStream().map { it.user })
            .filter { (_, user) -> user.firstName.isNullOrEmpty() }
            .shareInScope()

        // Skipping with a first name already set closes the screen, the same as a save with a
        // name.
        val nameFull = skipClicks.withLatestFrom(userManagementRepository.userSettingsStream().map { it.user })
            .filter { (_, user) -> user.firstName.isNotNullOrEmpty() }
            .shareInScope()
        userSubmit.subscribe { userRegistrationNavigator.onEvent(RegistrationNavigationEvent.EmailScreenAction) }
            .let { addDisposable(it) }

        nameEmpty.subscribe { userRegistrationNavigator.onEvent(RegistrationNavigationEvent.ReturnToEmailAction) }
            .let { addDisposable(it) }

        // Both the "named user saved" and the "named user skipped" paths end in finishing the
        // activity.
        Observable.merge(userEmptySubmit, nameFull)
            .subscribe { uiManager().finishActivity() }
            .let { addDisposable(it) }

        // Dialog confirmations are throttled like skip taps and only hide the dialog.
        dialogOkSubject.throttleOnClick()
            .subscribe { uiManager().hideDialog() }
            .let { addDisposable(it) }
    }

    companion object {
        /**
         * Gets the ViewModel through Koin for the given activity, then runs onCreate with no saved
         * state so its streams are subscribed before it is returned.
         */
        fun create(context: BaseActivity<*>): EditProfileNameRegistrationViewModel {
            Logger.log("connectUI")
            val viewModel = context.viewModelForClass(EditProfileNameRegistrationViewModel::class).value
            viewModel.onCreate(null)
            return viewModel
        }
    }
}
