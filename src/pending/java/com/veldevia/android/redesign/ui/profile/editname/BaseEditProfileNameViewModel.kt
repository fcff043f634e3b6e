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
import com.veldevia.android.redesign.ui.composeables.SearchBoxState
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
import unnamed.EditProfileNameParams
import unnamed.EditProfileNameScreenState
import unnamed.ErrorMessageState
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.NameUpdateParams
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
        .userSettingsStream
        .take(1)
        .withLatestFrom(gettFlow.actionProcessor.asObservable())
        .map {
            // The Boolean is isSelected of the latest actionProcessor value at the moment the
            // settings arrive.
            return@map Pair(it.first, it.second.isSelected)
        }
        .doOnNext { pair ->
            val name = getInitialName(pair.first.user)
            // Blank or self-contact names are not pushed, so firstNameSubject keeps its "" seed.
            // Saving then fails validation until the user types.
            if (name.isNotNullOrBlank()) {
                // The subject holds the trimmed name, while the text field set in bindState shows
                // the untrimmed one.
                firstNameSubject.onNext(name.trimEnd().toString())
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

        // The failure path must stop the loading started in the save onClick. The success path
        // stops it only after the API response.
        currentState.saveButtonState.value.stopLoading()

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
            currentState.firstNameTextField.value.showError()
        }

        if (!isSecondNameValid) {
            AnalyticsEventTracker.getInstance().trackEditProfileErrorAppears(
                "second_name",
                firstName,
                secondName,
                AppProfile.getInstance().isEditUserNameScreenFirstTime,
                analyticsSource,
            )
            currentState.secondNameTextField.value.showError()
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
        currentState.apply {
            appBarState.value = AppBarState(
                title = mutableStateOf(
                    params.appBarTitle
                ),
                showCloseButton = mutableStateOf(true)
            )

            headerTitle.value = params.headerTitle

            title.value = params.title.toNativeText()

            description.value = (if (isDelivery) params.deliveryDescription else params.description).toNativeText()


            firstNameTextField.value =
                TextFieldState(
                    searchBoxState = SearchBoxState(
                        textValueState = mutableStateOf(
                            TextFieldValue(
                                getInitialName(user)
                            )
                        ), keyboardCapitalization = mutableStateOf(
                            KeyboardCapitalization.Sentences
                        ), onTextValueChanged = mutableStateOf {
                            // The field text reaches validation only through this subject.
                            // Changing the text state directly bypasses it.
                            firstNameSubject.onNext(it)
                        }, autofill = ContentType.PersonFirstName.toMutableState()
                    ),
                    label = mutableStateOf(params.firstNameLabel.toNativeText()),
                    errorMessageState = mutableStateOf(
                        ErrorMessageState(
                            text = mutableStateOf(params.errorMessage.toNativeText())
                        )
                    )
                )
            // The second name is never prefilled and starts with its keyboard hidden, unlike the
            // first name.
            secondNameTextField.value =
                TextFieldState(
                    searchBoxState = SearchBoxState(
                        isClearButtonVisible = mutableStateOf(false),
                        keyboardState = mutableStateOf(KeyboardState.HiddenState),
                        keyboardCapitalization = mutableStateOf(
                            KeyboardCapitalization.Sentences
                        ), onTextValueChanged = mutableStateOf {
                            lastNameSubject.onNext(it)
                        }, autofill = ContentType.PersonLastName.toMutableState()
                    ),
                    label = mutableStateOf(params.secondNameLabel.toNativeText()),
                    errorMessageState = mutableStateOf(
                        ErrorMessageState(
                            text = mutableStateOf(params.errorMessage.toNativeText())
                        )
                    )

                )

            saveButtonState.value = CtaButtonState(
                type = mutableStateOf(CtaButtonType.Secondary),
                text = mutableStateOf(params.ctaText.toNativeText()),
                onClick = mutableStateOf {
                    // Loading starts before the click is throttled or validated. Every later
                    // branch is responsible for stopping it.
                    saveButtonState.value.startLoading()
                    saveClickSubject.onNext(Unit)
                })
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
            .withLatestFrom(userManagementRepository.userSettingsStream)
            .shareInScope()

        // Despite the name, this does not remove repeats. Every emission, including the seeded "",
        // is trimmed at the end and requests focus.
        val distinctFirstName = firstNameSubject
            .map { it.trimEnd().toString() }
            .doOnNext { currentState.firstNameTextField.value.requestFocus() }
            .shareInScope()

        val distinctLastName = lastNameSubject
            .map { it.trimEnd().toString() }
            .doOnNext {
                currentState.secondNameTextField.value.requestFocus()
            }.shareInScope()


        // The BehaviorSubject seeds let the combined names emit before any typing. A click on
        // untouched fields validates "" and "" instead of being dropped.
        val validatedInput =
            saveButtonCtaClicked.withLatestFrom(CombineHelper.combine(distinctFirstName, distinctLastName))
                .map {
                    Triple(it.first.second.user, it.second.first, it.second.second)
                }.map { triple ->
                    val(user, distinctFirstNameValue, distinctLastNameValue) = triple
                    // validateInput shows field errors and stops loading as side effects. It must
                    // run before the filter below discards invalid clicks.
                    val isValidInput = validateInput(distinctFirstNameValue, distinctLastNameValue)
                    trackNameChanged(user, isValidInput)
                    return@map Triple(distinctFirstNameValue, distinctLastNameValue, isValidInput)
                }.shareInScope().filter { it.third }.map { Pair(it.first, it.second) }.shareInScope()

        // Settings are read again here, so the request uses the latest settings rather than those
        // captured at click time.
        val editNameParams = validatedInput
            .withLatestFrom(userManagementRepository.userSettingsStream).map {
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
            .flatMapSingle { userRepository.updateUser(it.settings.user) }
            .doOnNext { currentState.saveButtonState.value.stopLoading() }.shareInScope()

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
                    currentState.firstNameTextField.value.searchBoxState.value.textValueState.value.text,
                    currentState.secondNameTextField.value.searchBoxState.value.textValueState.value.text,
                    AppProfile.getInstance().isEditUserNameScreenFirstTime
                )
            }.shareInScope()


        updateProfileSuccess.subscribe { successSubject.onNext(Unit) }.addTo()

        updateProfileError.subscribe { showError(it.error.message) }.addTo()

        // Continue only finishes the screen for a self contact. For anyone else it is ignored
        // here.
        continueSubject.withLatestFrom(userManagementRepository.userSettingsStream).filter {
            ContactHelper.isSelfContact(
                it.second.user
            )
        }.shareInScope().subscribe {
            currentState.finishActivity(FinishActivityParams(resultCode = 999))
        }.addTo()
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
            currentState.firstNameTextField.value.searchBoxState.value.textValueState.value.text,
            currentState.secondNameTextField.value.searchBoxState.value.textValueState.value.text,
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
        currentState.showBasicDialog(
            BasicDialogState(
                title = R.string.general_pop_up_dialog_general_error_title.toNativeText(),
                subTitle = message?.toNativeText() ?: NativeText.empty(),
                ctaButtonsState = DialogCtaButtonsState(
                    primaryText = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    onPrimaryButtonClick = { dialogOkSubject.onNext(Unit) },
                ),
            )
        )
    }

}
