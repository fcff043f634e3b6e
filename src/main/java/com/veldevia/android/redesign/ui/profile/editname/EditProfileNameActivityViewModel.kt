/*
 * Drives the edit-name screen from the base class's settings stream: each emission logs a
 * screen-appearance event, is turned into screen data with cancel and back actions, and is bound
 * to the state. Cancel and back both push into continueSubject, which is paired with the latest
 * user settings and routed to one of two finish paths depending on whether the user is a self
 * contact. Success and dialog OK events close the screen too, each with its own result.
 */
package com.veldevia.android.redesign.ui.profile.editname

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.utils.ContactHelper
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.EditProfileNameMedia
import unnamed.EditProfileNameScreenData
import unnamed.EditProfileNameScreenState
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.PushRepository
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

open class EditProfileNameActivityViewModel(
    application: Application,
    private val userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager,
    private val gettFlow: GettFlow,
) : BaseEditProfileNameViewModel(
    application,
    userRepository,
    locationRepository,
    pushRepository,
    userManagementRepository,
    gettFlow
) {

    override fun createInitialState(): EditProfileNameScreenState {
        return EditProfileNameScreenState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each emission is a pair of settings and a web-visited flag; doOnNext runs before map, so
        // analyticsSource is already set when the actions built below are used.
        val stateObservable = settingsWithValidity.doOnNext { (_, isWebVisited) ->
            val contactFlowType =
                if (isWebVisited) ContactFlowType.Delivery else ContactFlowType.OrderForSomeoneElse
            analyticsSource = contactFlowType.analyticsName

            AnalyticsEventTracker.instance.trackEditProfileScreenAppears(
                AppProfile.instance.isEditUserNameScreenFirstTime,
                analyticsSource,
                -1
            )

        }.map { (settings, isWebVisited) ->
            val texts = settings.editProfileNameMedia ?: EditProfileNameMedia()
            val appBarTitle = texts.appBarTitle
            val text = texts.text
            val textFirstName = texts.textFirstName
            val textSecondName = texts.textSecondName
            val textFirstNameHint = texts.textFirstNameHint
            val textSecondNamePlaceHolder = texts.textSecondNamePlaceHolder
            val textSaveAndContinue = texts.textSaveAndContinue
            // Inside this lambda `state` is the view model's screen state, not the local val
            // declared below, so the logged names are the field contents at the moment of the tap.
            val cancelAction = ActionState.Action(
                actionName = R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                onAction = {
                   AnalyticsEventTracker.instance.trackEditProfileCancelClicked(
                        state.firstNameTextField.value.field.value.textValue.value.text,
                        state.secondNameTextField.value.field.value.textValue.value.text,
                        AppProfile.instance.isEditUserNameScreenFirstTime
                   )
                    continueSubject.onNext(Unit)
                }
            )

            // Texts fall back to a default EditProfileNameMedia when settings carry none, so the
            // screen is built even without configured copy.
            val state = EditProfileNameScreenData(
                appBarTitle,
                text,
                textFirstName,
                textSecondName,
                textFirstNameHint,
                textSecondNamePlaceHolder,
                textSaveAndContinue,
                cancelAction,
                onBack = AppBarAction.Manual {
                    continueSubject.onNext(Unit)
                }
            )
            // The flag and user travel with the screen data so bindState receives all three
            // together.
            Triple(state, isWebVisited, settings.user)
        }.shareInScope()

        stateObservable.subscribe { (state, isWebVisited,userDetails) ->
            bindState(state, isWebVisited,userDetails)
        }.addToDisposables()

        // A successful save finishes with result code 888, which only reaches callers that started
        // the screen through a result launcher.
        successSubject.subscribe {
            state.finishActivity(FinishActivityParams(resultCode = 888))
        }.addToDisposables()

        // This predicate and the one below are exact negations, so each continue event that passes
        // withLatestFrom reaches exactly one finish branch.
        val notRestrictedFilter = object :
            Predicate<Pair<Unit, UserSettings>> {
            override fun test(t: Pair<Unit, UserSettings>): Boolean {
                return !ContactHelper.isSelfContact(t.second.user)
            }
        }

        val restrictedFilter = object :
            Predicate<Pair<Unit, UserSettings>> {
            override fun test(t: Pair<Unit, UserSettings>): Boolean {
                return ContactHelper.isSelfContact(t.second.user)
            }
        }

        // withLatestFrom drops continue events that arrive before the settings stream has emitted
        // once, so an early cancel or back does not close the screen.
        val notRestrictedFlow =
            continueSubject.withLatestFrom(
                userManagementRepository.userSettingsStream()
            ).filter(notRestrictedFilter).shareInScope()

        val restrictedFlow = continueSubject.withLatestFrom(
            userManagementRepository.userSettingsStream()
        ).filter(restrictedFilter).shareInScope()

        notRestrictedFlow.subscribe {
            state.finishActivity()
        }.addToDisposables()


        // A self-contact user closes with result code 999 instead of the plain finish above.
        restrictedFlow.subscribe {
            state.finishActivity(FinishActivityParams(resultCode = 999))
        }.addToDisposables()

        // An OK from the dialog passes through throttleOnClick and then closes the screen with no
        // result params.
        dialogOkSubject.throttleOnClick().subscribe {
            state.finishActivity()
        }.addToDisposables()


    }


}
