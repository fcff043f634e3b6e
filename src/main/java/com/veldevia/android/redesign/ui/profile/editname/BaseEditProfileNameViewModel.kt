package com.veldevia.android.redesign.ui.profile.editname

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.R
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.isValidName
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.KeyboardState
import com.veldevia.android.redesign.ui.composeables.TextFieldState as EditFieldState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.utils.ContactHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.BasicDialogState
import unnamed.CombineHelper
import unnamed.DialogCtaButtonsState
import unnamed.EditProfileNameScreenData as EditProfileNameParams
import unnamed.EditProfileNameScreenState
import unnamed.ErrorMessageState
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.TextFieldState
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.UserUpdateResponse

open class BaseEditProfileNameViewModel(
    application: Application,
    private val userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager,
    private val gettFlow: GettFlow,
) : BaseViewModelActivities<EditProfileNameScreenState>(application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,


    ) {

    val continueSubject = PublishSubject.create<Unit>()
    val successSubject = PublishSubject.create<Unit>()
    val dialogOkSubject = PublishSubject.create<Unit>()
    private val saveClickSubject = PublishSubject.create<Unit>()
    private val firstNameSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val lastNameSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    var analyticsSource: String = ""


    /**
     * Only the first settings emission is used. withLatestFrom drops it if actionProcessor has not
     * emitted yet, and then no name is prefilled.
     */
    val settingsWithValidity: Observable<Pair<UserSettings, Boolean>> = userManagementRepository
        .userSettingsStream()
        .take(1)
        .withLatestFrom(gettFlow.actionProcessor.observeSelectedClassData().map { it.carClass.isDelivery() }.startWithItem(false))
        .map {
            // The Boolean tells whether the class selected at the moment the settings arrive is a
            // delivery class (the child picks the Delivery flow on it); before a class is chosen
            // (a new rider's registration) it is false.
            return@map Pair(it.first, it.second)
        }
        .doOnNext { pair ->
            val name = getInitialName(pair.first.user)
            // Blank or self-contact names are not pushed, so firstNameSubject keeps its "" seed.
            // Saving then fails validation until the user types.
            if (name.isNotNullOrBlank()) {
                // The subject holds the trimmed name, while the text field set in bindState shows
                // the untrimmed one.
                firstNameSubject.onNext(name.trimEnd())
            }
        }
        .shareInScope()

    /**
     * Extracts the initial display name from the user profile.
     *
     * - For self contact: returns empty string
     * - For other users: returns the full name
     *
     * @param user The user object containing profile information
     * @return The initial name to display in the form
     */
    private fun getInitialName(user: User): String {
        // A self contact starts with an empty field, so the user must type a name. A missing
        // fullName also gives "".
        return if (ContactHelper.isSelfContact(user)) {
            ""
        } else {
            user.fullName.orEmpty()
        }
    }


    private fun validateInput(firstName: String, secondName: String): Boolean {
        val isFirstNameValid = firstName.isNotEmpty() && !firstName.isBlank() && firstName.isValidName()
        val isSecondNameValid = secondName.isValidName()

        if (isFirstNameValid && isSecondNameValid) {
            return true
        }

        // The failure path must stop the loading started for the save click. The success path
        // stops it only after the API response.
        state.saveButtonState.value.stopLoading()

        // Both checks run independently, so both fields can show errors and send analytics events
        // from one click.
        if (!isFirstNameValid) {
            AnalyticsEventTracker.getInstance().trackEditProfileErrorAppears(
                "first_name",
                firstName,
                secondName,
                AppProfile.getInstance().isEditUserNameScreenFirstTime,
                analyticsSource,
            )
            state.firstNameTextField.value.showFieldError()
        }

        if (!isSecondNameValid) {
            AnalyticsEventTracker.getInstance().trackEditProfileErrorAppears(
                "second_name",
                firstName,
                secondName,
                AppProfile.getInstance().isEditUserNameScreenFirstTime,
                analyticsSource,
            )
            state.secondNameTextField.value.showFieldError()
        }

        return false
    }

    override fun createInitialState(): EditProfileNameScreenState = EditProfileNameScreenState()


    /**
     * Binds the view state with the provided parameters.
     *
     * @param params The configuration parameters for the screen
     * @param isDelivery Whether this is a delivery screen
     * @param user The user object for prefilling form fields
     */
    fun bindState(params: EditProfileNameParams, isDelivery: Boolean, user: User) {
        state.apply {
            // The screen data of the child VM (EditProfileNameScreenData, the server texts of
            // EditProfileNameMedia) gives the screen's texts: the app bar title is also the
            // screen's title, `text` its description (one text for delivery and not), the cancel action is
            // the app bar's text action (no close-button slot), onBack the hardware back.
            appBarState.value = AppBarState(
                title = mutableStateOf(
                    params.appBarTitle.toNativeText()
                ),
                textAction = mutableStateOf(params.cancelAction)
            )
            hardwareBackPress.value = params.onBack

            title.value = params.appBarTitle.toNativeText()

            description.value = params.text.toNativeText()


            // The name fields are unnamed.TextFieldState(label, field = the edit field, validationMessage); the edit
            // field's own names (textValue, keyboardCapitalization, onValueChanged, autoFill).
            firstNameTextField.value =
                TextFieldState(
                    field = mutableStateOf(
                        EditFieldState(
                            textValue = mutableStateOf(
                                TextFieldValue(
                                    getInitialName(user)
                                )
                            ),
                            keyboardCapitalization = mutableStateOf(
                                KeyboardCapitalization.Sentences
                            ),
                            onValueChanged = mutableStateOf({ text: String ->
                                // The field text reaches validation only through this subject.
                                // Changing the text state directly bypasses it.
                                firstNameSubject.onNext(text)
                            }),
                            autoFill = mutableStateOf<ContentType?>(ContentType.PersonFirstName),
                            hint = mutableStateOf<NativeText>(params.textFirstNameHint.toNativeText())
                        )
                    ),
                    label = mutableStateOf<NativeText?>(params.textFirstName.toNativeText()),
                    validationMessage = mutableStateOf(
                        ErrorMessageState(
                            text = mutableStateOf<NativeText>(R.string.name_validation_error.toNativeText())
                        )
                    )
                )
            // The second name is never prefilled and starts with its keyboard hidden, unlike the
            // first name.
            secondNameTextField.value =
                TextFieldState(
                    field = mutableStateOf(
                        EditFieldState(
                            showClearButton = mutableStateOf(false),
                            keyboardState = mutableStateOf(KeyboardState.HiddenState),
                            keyboardCapitalization = mutableStateOf(
                                KeyboardCapitalization.Sentences
                            ),
                            onValueChanged = mutableStateOf({ text: String ->
                                lastNameSubject.onNext(text)
                            }),
                            autoFill = mutableStateOf<ContentType?>(ContentType.PersonLastName),
                            hint = mutableStateOf<NativeText>(params.textSecondNamePlaceHolder.toNativeText())
                        )
                    ),
                    label = mutableStateOf<NativeText?>(params.textSecondName.toNativeText()),
                    validationMessage = mutableStateOf(
                        ErrorMessageState(
                            text = mutableStateOf<NativeText>(R.string.name_validation_error.toNativeText())
                        )
                    )
                )

            saveButtonState.value = CtaButtonState(
                type = mutableStateOf(CtaButtonType.Secondary),
                text = mutableStateOf<NativeText>(params.textSaveAndContinue.toNativeText()),
                callback = mutableStateOf({
                    // Loading starts once the click passes the throttle, before it is validated.
                    // Every later branch is responsible for stopping it.
                    saveClickSubject.onNext(Unit)
                }))
        }
    }

    /**
     * Initializes the ViewModel and sets up the reactive streams for form handling.
     *
     * Sets up:
     * - Save button click processing with validation
     * - Form validation and error display
     * - API call to update the user profile
     * - Success/error handling
     * - Finishing the screen on continue for the self contact
     *
     * @param bundle Saved instance state bundle
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Clicks are dropped until userSettingsStream has emitted at least once.
        val saveButtonCtaClicked = saveClickSubject
            .throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { state.saveButtonState.value.startLoading() }
            .shareInScope()

        // Every emission, including the seeded "", is trimmed at the end and requests focus.
        val trimmedFirstName = firstNameSubject
            .map { it.trimEnd() }
            .doOnNext { state.firstNameTextField.value.requestFieldFocus() }
            .shareInScope()

        val trimmedLastName = lastNameSubject
            .map { it.trimEnd() }
            .doOnNext {
                state.secondNameTextField.value.requestFieldFocus()
            }.shareInScope()


        // The BehaviorSubject seeds let the combined names emit before any typing. A click on
        // untouched fields validates "" and "" instead of being dropped.
        val validatedInput =
            saveButtonCtaClicked.withLatestFrom(CombineHelper.combine(trimmedFirstName, trimmedLastName))
                .map {
                    Triple(it.first.second.user, it.second.first, it.second.second)
                }.map { triple ->
                    val(user, trimmedFirstNameValue, trimmedLastNameValue) = triple
                    // validateInput shows field errors and stops loading as side effects. It must
                    // run before the filter below discards invalid clicks.
                    val isValidInput = validateInput(trimmedFirstNameValue, trimmedLastNameValue)
                    trackNameChanged(user, isValidInput)
                    return@map Triple(trimmedFirstNameValue, trimmedLastNameValue, isValidInput)
                }.shareInScope().filter { it.third }.map { Pair(it.first, it.second) }.shareInScope()

        // Settings are read again here, so the request uses the latest settings rather than those
        // captured at click time.
        val editNameParams = validatedInput
            .withLatestFrom(userManagementRepository.userSettingsStream()).map {
                Triple(it.first.first, it.first.second, it.second)
            }.map { NameUpdateParams(it.third, it.first, it.second) }.shareInScope()

        // This runs before flatMapSingle, so updateUser receives settings.user after
        // updateUserProfile has been called with the trimmed names.
        val updateProfileStream = editNameParams.doOnNext {
            userManagementRepository.updateUserProfile(
                it.settings,
                it.settings.user.email,
                it.firstName,
                it.lastName
            )
        }
            .flatMap { userRepository.updateUser(it.settings.user) }
            .doOnNext { state.saveButtonState.value.stopLoading() }.shareInScope()

        val updateProfileSuccess = updateProfileStream
            .filter { it is UserUpdateResponse.Success }
            .map { it as UserUpdateResponse.Success }
            .doOnNext {
                // After this, isEditUserNameScreenFirstTime reports later visits as return visits.
                AppProfile.getInstance().markEditUserNameScreenSeen()
            }
            .shareInScope()

        val updateProfileError = updateProfileStream
            .filter { (it is UserUpdateResponse.Error) }
            .map { it as UserUpdateResponse.Error }
            .doOnNext {
                // This reports the raw field text, which may still have trailing spaces, not the
                // trimmed names that were sent.
                AnalyticsEventTracker.getInstance().trackEditProfileApiError(
                    state.firstNameTextField.value.field.value.textValue.value.text,
                    state.secondNameTextField.value.field.value.textValue.value.text,
                    AppProfile.getInstance().isEditUserNameScreenFirstTime
                )
            }.shareInScope()


        updateProfileSuccess.subscribe { successSubject.onNext(Unit) }.addToDisposables()

        updateProfileError.subscribe { showError(it.throwable.message) }.addToDisposables()

        // Continue only finishes the screen for a self contact. For anyone else it is ignored
        // here.
        continueSubject.withLatestFrom(userManagementRepository.userSettingsStream()).filter {
            ContactHelper.isSelfContact(
                it.second.user
            )
        }.shareInScope().subscribe {
            state.finishActivity(FinishActivityParams(resultCode = 999))
        }.addToDisposables()
    }

    /**
     * Tracks analytics event when user clicks the save button.
     *
     * Captures:
     * - Current first and second names from form fields
     * - First-time vs return visit status
     * - Source of navigation
     */
    private fun trackNameChanged(
        user: User, isValidInput: Boolean
    ) {
        // Like the API error event, this reports the untrimmed field text.
        AnalyticsEventTracker.getInstance().trackEditProfileButtonClicked(
            state.firstNameTextField.value.field.value.textValue.value.text,
            state.secondNameTextField.value.field.value.textValue.value.text,
            AppProfile.getInstance().isEditUserNameScreenFirstTime,
            analyticsSource,
        )
    }

    /**
     * Displays a general error dialog when an API error occurs.
     *
     * Use this method for showing errors that are not specific
     * to the first name or last name fields.
     *
     * @param message The error message to be displayed in the dialog.
     */
    private fun showError(message: String?) {
        state.showBasicDialog(
            BasicDialogState(
                title = R.string.general_pop_up_dialog_general_error_title.toNativeText(),
                subTitle = message?.toNativeText() ?: NativeText.empty(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    onDialogAction = { dialogOkSubject.onNext(Unit) },
                ),
            )
        )
    }

}

// unnamed.TextFieldState has no showError()/requestFocus(): the error shows the message set in
// bindState (validationMessage), and focus goes to the edit field (its isFocused state).
private fun TextFieldState.showFieldError() = setError(errorMessage().value.text.value, true)

private fun TextFieldState.requestFieldFocus() {
    fieldState().value.isFocused.value = true
}

/** The save request: the settings to update and the trimmed names. */
private data class NameUpdateParams(val settings: UserSettings, val firstName: String, val lastName: String)
