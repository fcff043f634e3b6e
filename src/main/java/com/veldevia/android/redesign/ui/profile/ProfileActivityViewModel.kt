/*
 * Runs the profile editing screen: it builds Compose state for the fields and dialogs, and turns
 * UI callbacks pushed into RxJava subjects into streams that check, save and report a profile
 * change. onCreate wires everything: it shares the user settings stream and fills the subjects and
 * fields from the first user. It then chains each save request through validation, an optional
 * marketing prompt, the local profile update and the server user and photo uploads. A photo comes
 * from the camera, through a temp file exposed as a FileProvider URI, or from a gallery URI, and
 * both routes feed the preview and the photo sent on save. The publish subjects drop any event
 * sent before onCreate subscribes.
 */
package com.veldevia.android.redesign.ui.profile

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.veldevia.android.R
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isValidName
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.VisibilityState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.login.LoginActivity
import com.veldevia.android.redesign.ui.profile.PhotoState
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.android.redesign.ui.profile.utils.getTempPhotoFile
import com.veldevia.android.redesign.ui.profile.utils.processImage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.Pair
import unnamed.Analytics
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.FinishActivityParams
import unnamed.ErrorMessageState
import unnamed.TitledTextFieldState
import unnamed.LocationRepository
import unnamed.MarketingDialogData
import unnamed.MarketingPromotionMedia
import unnamed.UserPaymentMethodData
import unnamed.ProfileState
import unnamed.PushRepository
import unnamed.SaveProfileParams
import unnamed.UserEvent
import unnamed.UserUpdateResponse
import unnamed.StringUtils
import unnamed.UserManagementRepository
import unnamed.UserRepository

class ProfileActivityViewModel(
    application: Application,
    val userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    val userManagementRepository: UserManagementRepository
) : BaseViewModelActivities<ProfileState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Each item asks for a camera shot; mapPhotoFileToUri turns it into a FileProvider URI, and
     * onCreate launches the camera with that URI.
     */
    val takePhotoRequests = PublishSubject.create<Unit>()

    // Emits when the camera has returned a captured photo.
    val cameraPhotoResults = PublishSubject.create<Unit>()

    /**
     * Gallery results: each URI updates the preview through observePickedPhotoUris and becomes the
     * pending photo in observeSaveProfileParams.
     */
    val pickedPhotoUris = PublishSubject.create<Uri>()

    /**
     * Clicks on the read-only phone field, filtered and turned into a dialog body by
     * observePhoneChangeRequests.
     */
    val phoneClicks = PublishSubject.create<Unit>()

    /**
     * Latest typed name, seeded from the user in onCreate; being a BehaviorSubject, it holds a
     * value that withLatestFrom can read when the user saves without typing.
     */
    val nameInput = BehaviorSubject.create<String>()

    /**
     * Latest typed email, seeded the same way; a null user email is seeded as an empty string.
     */
    val emailInput = BehaviorSubject.create<String>()

    // Save requests; the value tells whether the marketing promotion has already been answered.
    val saveRequests = BehaviorSubject.create<Boolean>()

    /**
     * Only emits; the camera opens once the request has passed through mapPhotoFileToUri and the
     * URI subscription in onCreate.
     */
    fun takePhoto() {
        takePhotoRequests.onNext(Unit)
    }

    fun createAppBarState(): AppBarState {
        val appBarState = AppBarState(
            onBackAction = mutableStateOf<() -> Unit>({
                Analytics.getInstance().trackEditProfileBack()
                // Any non-empty email typed or seeded by onCreate gives RESULT_OK; only an empty
                // email gives RESULT_CANCELED, even if nothing changed.
                val resultCode = if (!emailInput.value.isNullOrEmpty()) Activity.RESULT_OK else Activity.RESULT_CANCELED
                state.finishActivity(FinishActivityParams(resultCode))
            })
        )
        appBarState.title.value = NativeText.Simple(getApplication<Application>().getString(R.string.profile_menu_edit))
        return appBarState
    }

    fun createEmailField(userEmail: String): TitledTextFieldState {
        val textFieldState = TextFieldState(
            textValue = mutableStateOf(TextFieldValue(userEmail)),
            hint = mutableStateOf<NativeText>(R.string.profile_email_label.toNativeText()),
            keyboardType = mutableStateOf(KeyboardType.Email),
            imeAction = mutableStateOf(ImeAction.Done),
            isEditable = mutableStateOf(true),
            autoFill = mutableStateOf<ContentType?>(ContentType.EmailAddress),
            onValueChanged = mutableStateOf<(String) -> Unit>({ email ->
                emailInput.onNext(email)
                // Saving is offered only for a changed, non-empty email: typing back the original
                // address disables the button again. The name field drives the same button, so the
                // last edit in either field wins.
                if (email.isNotEmpty() && email != userEmail) {
                    state.enableActionButton()
                } else {
                    state.disableActionButton()
                }
            }),
        )
        return TitledTextFieldState(
            label = mutableStateOf<NativeText?>(R.string.profile_email_label.toNativeText()),
            field = mutableStateOf(textFieldState),
        )
    }

    fun createNameField(userName: String): TitledTextFieldState {
        val textFieldState = TextFieldState(
            textValue = mutableStateOf(TextFieldValue(userName)),
            hint = mutableStateOf<NativeText>(R.string.profile_name_label.toNativeText()),
            keyboardType = mutableStateOf(KeyboardType.Text),
            keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Sentences),
            imeAction = mutableStateOf(ImeAction.Next),
            isEditable = mutableStateOf(true),
            autoFill = mutableStateOf<ContentType?>(ContentType.PersonFullName),
            onValueChanged = mutableStateOf<(String) -> Unit>({ name ->
                nameInput.onNext(name)
                // Unlike the email rule, any non-empty name enables the button, including the
                // unchanged original name.
                if (name.isNotEmpty()) {
                    state.enableActionButton()
                } else {
                    state.disableActionButton()
                }
            }),
        )
        // The validation text starts as the name error; showError and hideError later reuse
        // whatever text this state holds.
        val errorText = mutableStateOf<NativeText>(R.string.name_validation_error.toNativeText())
        return TitledTextFieldState(
            label = mutableStateOf<NativeText?>(R.string.profile_name_label.toNativeText()),
            field = mutableStateOf(textFieldState),
            validationMessage = mutableStateOf(ErrorMessageState(text = errorText)),
        )
    }

    /**
     * The phone cannot be typed into; non-company users may tap it, and the tap only pushes to
     * phoneClicks, which leads to the change-number dialog.
     */
    fun createPhoneField(userPhone: String, isCompanyUser: Boolean): TitledTextFieldState {
        val textFieldState = TextFieldState(
            textValue = mutableStateOf(TextFieldValue(userPhone)),
            hint = mutableStateOf<NativeText>(R.string.profile_phone_label.toNativeText()),
            keyboardType = mutableStateOf(KeyboardType.Phone),
            isEditable = mutableStateOf(false),
            isClickable = mutableStateOf(!isCompanyUser),
            autoFill = mutableStateOf(null),
            onClick = mutableStateOf<() -> Unit>({ phoneClicks.onNext(Unit) })
        )
        return TitledTextFieldState(
            label = mutableStateOf<NativeText?>(R.string.profile_phone_label.toNativeText()),
            field = mutableStateOf(textFieldState),
        )
    }

    fun getChangePhoneNumberBody(userHasCreditCard: Boolean): String {
        // With at least one card on file the card-specific body is used, otherwise the cash one;
        // observePhoneChangeRequests passes creditCards.isNotEmpty() here.
        return if (userHasCreditCard) {
            getApplication<Application>().getString(R.string.change_phone_number_popup_body_private_card)
        } else {
            getApplication<Application>().getString(R.string.change_phone_number_popup_body_private_cash)
        }
    }

    private fun getMarketingMedia(marketingMedia: MarketingPromotionMedia): MarketingPromotionMedia.Content {
        // The feature flag picks which content block is shown; the chosen block must be present,
        // because a null there throws NullPointerException at the !! call.
        if (!FeatureFlags.isNewMarketingTextEnabled) {
            return marketingMedia.legacyContent!!
        }
        return marketingMedia.content!!
    }

    /**
     * take(1) reads only the first settings emission, so the form is filled once and later
     * settings updates do not overwrite what the user is typing.
     */
    fun mapUserSettings(userSettings: Observable<UserSettings>): Observable<User> {
        return userSettings
            .take(1)
            .map { it.user }
            .doOnNext { user ->
                Analytics.getInstance().trackProfileOpened(user.fullName, user.email, !user.pictureUrl.isNullOrEmpty())
            }
    }

    /**
     * Placeholder state with no-op click handlers; onCreate replaces the photo, labels and
     * handlers once the first user arrives.
     */
    override fun createInitialState(): ProfileState {
        return ProfileState(
            photoState = mutableStateOf(ProfileImage.ResourceImage()),
            onPhotoClick = mutableStateOf<() -> Unit>({}),
            actionButtonText = mutableStateOf(getApplication<Application>().getString(R.string.ActionBar_Save)),
            onActionButtonClick = mutableStateOf<() -> Unit>({})
        )
    }

    fun mapCameraPhotoFile(cameraPhotoFile: Observable<File>): Observable<File> {
        // Each camera result emits the latest temp file; a result that comes before the file
        // stream has emitted is dropped by withLatestFrom. doAfterNext enables Save only after the
        // subscriber has shown the new photo.
        return cameraPhotoResults
            .withLatestFrom(cameraPhotoFile)
            .doOnNext { Analytics.getInstance().trackPhotoTaken() }
            .doAfterNext { state.enableActionButton() }
            .map { it.second }
    }

    fun observePickedPhotoUris(): Observable<Uri> {
        // A picked image counts as an unsaved change, so Save is enabled after the preview has
        // been updated.
        return pickedPhotoUris
            .doOnNext { Analytics.getInstance().trackPhotoChosenFromLibrary() }
            .doAfterNext { state.enableActionButton() }
    }

    fun validateFields(userName: String, email: String) {
        // The name error is set on its own and does not stop the email checks below.
        if (userName.isEmpty() || userName.isBlank() || !userName.isValidName()) {
            state.nameField.value.showError()
        } else {
            state.nameField.value.hideError()
        }

        // An empty email shows the required message and returns, so the format check runs only for
        // non-empty input; for example "" gives Error_required, "abc" gives the format error, and
        // a valid address clears the error.
        if (email.isEmpty()) {
            state.emailField.value.setErrorText(R.string.Error_required.toNativeText())
            state.emailField.value.showError()
            return
        }
        if (!StringUtils.isValidEmail(email)) {
            state.emailField.value.setErrorText(R.string.profile_email_validation_error.toNativeText())
            state.emailField.value.showError()
            return
        }
        state.emailField.value.hideError()
    }

    // The active ride is the settings' last in-progress order.
    fun hasNoActiveRide(userSettings: UserSettings): Boolean {
        return userSettings.lastActiveRide == null
    }

    /**
     * The URI is stored on the activity before launching, so it is available when the camera
     * result comes back. Any exception while launching is printed and an error dialog is shown.
     */
    fun launchCameraIntent(activity: ProfileActivity, photoUri: Uri) {
        // The URI is stored before the try block, so it is set even when launching then fails.
        ProfileActivity.setPhotoUri(photoUri)
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // With EXTRA_OUTPUT the camera app writes the full image to this FileProvider URI;
                // the grant flags let that app write to and read the URI.
                putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }
            takePictureIntent.startActivityForResult(activity.captureLauncher)
        } catch (e: Exception) {
            e.printStackTrace()
            state.showErrorDialog(NativeText.Resource(R.string.general_pop_up_dialog_body_error))
        }
    }

    fun launchGalleryIntent(activity: ProfileActivity) {
        val galleryIntent = Intent().apply {
            action = Intent.ACTION_GET_CONTENT
            type = "image/*"
        }
        galleryIntent.startActivityForResult(activity.pickLauncher)
    }

    fun onCameraPhotoTaken() {
        cameraPhotoResults.onNext(Unit)
    }

    fun observePhoneChangeRequests(
        userSettings: Observable<UserSettings>,
        userPaymentMethodData: Observable<UserPaymentMethodData>
    ): Observable<String> {
        // A click does nothing until both settings and payment data have emitted once. Company
        // users and users with an active ride are filtered out, so no dialog appears for them;
        // otherwise the body depends on stored credit cards.
        return phoneClicks
            .withLatestFrom(userSettings, userPaymentMethodData)
            .map { (_, settings, paymentMethodData) -> settings to paymentMethodData }
            .filter { (settings, _) -> !settings.user.hasPrimaryCompanyId() && hasNoActiveRide(settings) }
            .map { (_, paymentMethodData) -> getChangePhoneNumberBody(paymentMethodData.creditCards.isNotEmpty()) }
            .doOnNext { state.hideKeyboard() }
    }

    fun setPickedPhoto(uri: Uri) {
        pickedPhotoUris.onNext(uri)
    }

    fun mapPhotoFileToUri(cameraPhotoFile: Observable<File>): Observable<Uri> {
        // Each take-photo request turns the latest temp file into a content URI under the
        // authority packageName + ".fileprovider", which must match a provider declared by the
        // app.
        val photoUri = takePhotoRequests
            .withLatestFrom(cameraPhotoFile)
            .map { it.second }
            .map {
                FileProvider.getUriForFile(
                    getApplication(),
                    getApplication<Application>().packageName + ".fileprovider",
                    it
                )
            }
            .shareInScope()
        // The returned stream samples the shared URI stream on each take-photo request, so one
        // request yields at most one URI and nothing is emitted while no URI exists yet.
        return takePhotoRequests
            .withLatestFrom(photoUri)
            .map { it.second }
    }

    fun observeSaveProfileParams(cameraPhotoUri: Observable<Uri>): Observable<SaveProfileParams> {
        // A camera result pairs with the last URI the camera was launched with, and processImage
        // turns that file into the bitmap to upload.
        val photoFromCamera = cameraPhotoResults
            .withLatestFrom(cameraPhotoUri)
            .map { it.second }
            .map { PhotoState.NewPhoto(processImage(it, getApplication())) }

        val photoFromLibrary = pickedPhotoUris
            .map { uri ->
                val bitmap = processImage(uri, getApplication())
                PhotoState.NewPhoto(bitmap)
            }

        // Starting with PhotoState.Empty gives a save without a new photo a value to sample;
        // afterwards the newest camera or gallery photo replaces it.
        val photo = Observable.merge<PhotoState>(
            Observable.just(PhotoState.Empty),
            photoFromCamera,
            photoFromLibrary
        ).shareInScope()

        // withLatestFrom gives a triple (flag, name, email) that is then paired with the photo;
        // the flag, false from the Save button and true after the marketing prompt, goes last into
        // SaveProfileParams.
        return saveRequests
            .withLatestFrom(nameInput, emailInput)
            .withLatestFrom(photo)
            .map { (inputs, profilePhoto) ->
                SaveProfileParams(inputs.second, inputs.third, profilePhoto, inputs.first)
            }
    }

    /**
     * onConfirmed runs only on the positive button; cancelling the rationale requests nothing.
     */
    fun showCameraRationale(onConfirmed: () -> Unit) {
        state.showBasicDialog(
            BasicDialogState(
                title = R.string.general_pop_up_dialog_title_notice_positive.toNativeText(),
                subTitle = R.string.Permission_ProfileCameraRationale.toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                    negativeButton = R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                    onDialogAction = { isConfirmed ->
                        if (isConfirmed) onConfirmed()
                    }
                )
            )
        )
    }

    fun saveNewPhoto(userSettings: UserSettings, newPhoto: String?) {
        // A null or empty URL from the server response leaves the stored profile picture
        // unchanged.
        if (!newPhoto.isNullOrEmpty()) {
            userManagementRepository.updateUserProfile(userSettings, profilePictureUrl = newPhoto)
        }
    }

    fun observeSaveResults(
        saveProfileParams: Observable<SaveProfileParams>,
        isValidValues: Observable<Boolean>,
        shouldShowMarketingPromotion: Observable<Boolean>,
        userSettings: Observable<UserSettings>
    ): Observable<UserUpdateResponse> {
        // A save goes on only if the marketing prompt is not due and the form is valid; otherwise
        // the prompt or the field errors handle this request. Note that a new save request through
        // switchMap drops any upload still in progress for the previous one.
        return saveProfileParams
            .withLatestFrom(shouldShowMarketingPromotion, isValidValues)
            .filter { !it.second && it.third }
            .map { it.first }
            .doOnNext {
                val profileState = state
                profileState.nameField.value.hideError()
                profileState.emailField.value.hideError()
                profileState.showLoading()
            }
            .withLatestFrom(userSettings)
            .doOnNext { saveProfileData(it.second, it.first.userName, it.first.email) }
            .map { it.second.user to it.first.photo }
            .doOnNext { (user, photo) ->
                Analytics.getInstance().trackProfileSaved(user.fullName, user.email, photo is PhotoState.NewPhoto)
            }
            .switchMap { (user, photo) ->
                Observables.combineLatest(
                    userRepository.updateUser(user),
                    userRepository.uploadPhoto(photo)
                ).map { (userResult, photoResult) ->
                    when (userResult) {
                        // The response also has the server's verdicts; accepted = success.
                        is UserUpdateResponse.Success, UserUpdateResponse.Accepted -> photoResult
                        is UserUpdateResponse.Error, UserUpdateResponse.Rejected -> userResult
                    }
                }
            }
    }

    /**
     * Keeps only errors, so the subscriber gets the Error type with its throwable.
     */
    fun observeSaveError(saveProfileResponse: Observable<UserUpdateResponse>): Observable<UserUpdateResponse.Error> {
        return saveProfileResponse
            .filter { it is UserUpdateResponse.Error }
            .map { it as UserUpdateResponse.Error }
    }

    fun observeSaveSuccess(
        saveProfileResponse: Observable<UserUpdateResponse>,
        userSettings: Observable<UserSettings>
    ): Observable<Pair<UserUpdateResponse.Success, UserSettings>> {
        // Only full Success passes. Accepted reaches this stream only through the photo result,
        // and Rejected is passed to neither handler.
        return saveProfileResponse
            .filter { it is UserUpdateResponse.Success }
            .map { it as UserUpdateResponse.Success }
            .withLatestFrom(userSettings)
            .doOnNext {
                // The photo URL in the response body, if any, is written to the local profile.
                saveNewPhoto(
                    it.second,
                    it.first.body?.photoUrl
                )
            }
    }

    fun saveProfileData(userSettings: UserSettings, userName: String, email: String) {
        // The name is trimmed of spaces and control characters, then split on single spaces; the
        // first token is the first name and the rest is the last name.
        val splitNames = userName.trim { it <= ' ' }.split(Regex(" ")).toTypedArray()
        val firstName = splitNames.getOrElse(0) { "" }
        var lastName = ""
        // Example: "  Ana  Maria Lopez " becomes ["Ana", "", "Maria", "Lopez"], so lastName is
        // built as " Maria Lopez" and trimmed to "Maria Lopez". A single word leaves lastName
        // empty, and an empty name leaves firstName empty.
        if (splitNames.size > 1) {
            splitNames.forEachIndexed { index, s ->
                if (index == 1) lastName = s
                else if (index > 1) lastName += " $s"
            }
            lastName = lastName.trim { it <= ' ' }
        }
        userManagementRepository.updateUserProfile(
            userSettings,
            email = email.trim { it <= ' ' },
            firstName = firstName,
            lastName = lastName
        )
    }

    fun observeShouldShowMarketingPromotion(
        isValidValues: Observable<Boolean>,
        saveProfileParams: Observable<SaveProfileParams>,
        userSettings: Observable<UserSettings>
    ): Observable<Boolean> {
        // The prompt is due only when the form is valid, the prompt has not been answered for this
        // save, and the email needs an update; the answer then sends a new save with the flag set
        // to true, which makes this false.
        return saveProfileParams
            .withLatestFrom(isValidValues)
            .withLatestFrom(userSettings, saveProfileParams)
            .map { (paramsWithValidity, settings, params) ->
                paramsWithValidity.second && !params.isMarketingPromotionShown && isEmailUpdateNeeded(
                    settings,
                    params.email
                )
            }
    }

    fun isEmailUpdateNeeded(userSettings: UserSettings, newEmail: String): Boolean {
        return if (!userSettings.isEmailOptIn) {
            val oldEmail = userSettings.user.email
            oldEmail == null || oldEmail != newEmail
        } else {
            false
        }
    }

    fun showPhoneChangeDialog(body: String) {
        state.showBasicDialog(
            BasicDialogState(
                title = R.string.change_phone_number_popup_title.toNativeText(),
                subTitle = body.toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = R.string.general_pop_up_dialog_btn_next.toNativeText(),
                    negativeButton = R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                    onDialogAction = { isPositiveButton ->
                        if (isPositiveButton) {
                            // Only the Next button starts the login flow, through the activity's
                            // removeLauncher; the action is skipped if the current activity is not
                            // a ProfileActivity.
                            state.performActivityAction { activity ->
                                if (activity is ProfileActivity) {
                                    LoginActivity.start(activity, activity.removeLauncher, true)
                                }
                            }
                        }
                    }
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // One shared settings stream feeds the form, phone checks, save flow and marketing checks,
        // so all of them read the same emissions.
        val userSettings = userManagementRepository.userSettingsStream().shareInScope()
        // Exactly one temp file is looked up when onCreate runs; without one, the camera path
        // never yields a file or URI.
        val tempPhotoFile = Observable.just(Unit)
            // No shared file (getTempPhotoFile gives null) means no camera file: a null cannot be emitted.
            .flatMap { getTempPhotoFile(getApplication())?.let { file -> Observable.just(file) } ?: Observable.empty() }
        val cameraPhotoFile = tempPhotoFile.shareInScope()
        val cameraPhotoUri = mapPhotoFileToUri(cameraPhotoFile).shareInScope()
        val user = mapUserSettings(userSettings).shareInScope()

        // Seeding the subjects lets a save that follows no typing use the stored name and email;
        // with a null email the app bar later returns RESULT_CANCELED.
        addDisposable(user.subscribe { currentUser ->
            nameInput.onNext(currentUser.fullName)
            emailInput.onNext(currentUser.email ?: "")
        })

        addDisposable(user.subscribe { currentUser ->
            state.appBarState.value = createAppBarState()
            // A stored picture URL is shown remotely; otherwise the default resource image is
            // shown.
            state.photoState.value = if (!currentUser.pictureUrl.isNullOrEmpty()) {
                ProfileImage.UrlImage(currentUser.pictureUrl ?: "")
            } else {
                ProfileImage.ResourceImage()
            }
            state.nameField.value = createNameField(currentUser.fullName)
            state.emailField.value = createEmailField(currentUser.email ?: "")
            state.phoneField.value = createPhoneField(
                ApplicationSettings.getInstance().userPhone,
                currentUser.hasPrimaryCompanyId()
            )
            state.actionButtonText.value = getApplication<Application>().getString(R.string.ActionBar_Save)
            // Disabling the button on click prevents a second save while this one runs; false
            // marks the marketing prompt as not yet answered.
            state.onActionButtonClick.value = {
                state.disableActionButton()
                state.hideKeyboard()
                saveRequests.onNext(false)
            }
            state.onPhotoClick.value = {
                state.hideKeyboard()
                Analytics.getInstance().trackEditPhotoClick()
                showPhotoSourceDialog()
            }
            // The form starts unchanged, so Save stays disabled until an edit or a new photo.
            state.disableActionButton()
        })

        // Each URI from a take-photo request opens the camera, but only while a ProfileActivity is
        // attached.
        addDisposable(cameraPhotoUri.subscribe { uri ->
            state.performActivityAction { activity ->
                if (activity is ProfileActivity) {
                    launchCameraIntent(activity, uri)
                }
            }
        })

        addDisposable(
            mapCameraPhotoFile(cameraPhotoFile).subscribe(
                {
                    // An error ends this subscription after the dialog, so later camera photos no
                    // longer update the preview.
                    state.photoState.value = ProfileImage.FileImage(it)
                },
                {
                    state.showErrorDialog(NativeText.Resource(R.string.general_pop_up_dialog_body_error))
                }
            )
        )

        addDisposable(
            observePickedPhotoUris().subscribe(
                {
                    // Same as the camera case: an error shows the dialog and stops later gallery
                    // previews.
                    state.photoState.value = ProfileImage.UriImage(it)
                },
                {
                    state.showErrorDialog(NativeText.Resource(R.string.general_pop_up_dialog_body_error))
                }
            )
        )

        // Shared so that validation, the marketing check and the save flow all see the same save
        // emissions.
        val saveProfileParams = observeSaveProfileParams(cameraPhotoUri).shareInScope()
        val isValidValues = saveProfileParams
            .map { isFormValid(it.userName, it.email) }
            .shareInScope()
        val shouldShowMarketingPromotion =
            observeShouldShowMarketingPromotion(isValidValues, saveProfileParams, userSettings).shareInScope()
        val saveResults = observeSaveResults(
            saveProfileParams,
            isValidValues,
            shouldShowMarketingPromotion,
            userSettings
        ).shareInScope()

        // Each invalid save shows the matching field errors through validateFields.
        addDisposable(
            observeFormValidity(isValidValues, saveProfileParams)
                .subscribe { validateFields(it.userName, it.email) }
        )

        // The chosen media is built into the marketing dialog; there, the answer resends the save.
        addDisposable(
            observeMarketingPromotion(shouldShowMarketingPromotion, userSettings)
                .subscribe { showMarketingPromotion(getMarketingMedia(it)) }
        )

        // The loading spinner is hidden before the screen closes with RESULT_OK.
        addDisposable(
            observeSaveSuccess(saveResults, userSettings)
                .doOnNext { state.hideLoading() }
                .subscribe { state.finishActivity(FinishActivityParams(Activity.RESULT_OK)) }
        )

        addDisposable(
            observeSaveError(saveResults)
                .subscribe { failure ->
                    val profileState = state
                    profileState.hideLoading()
                    // After a failed save the button is enabled again so the user can retry.
                    profileState.enableActionButton()
                    val title = R.string.general_pop_up_dialog_title_notice.toNativeText()
                    val message = failure.throwable.message ?: ""
                    // The throwable's message is shown if it has one; otherwise the generic error
                    // body is used.
                    val body: NativeText = if (message.isNotEmpty()) {
                        message.toNativeText()
                    } else {
                        R.string.general_pop_up_dialog_body_error.toNativeText()
                    }
                    val ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                        onDialogAction = {}
                    )
                    profileState.showBasicDialog(BasicDialogState(title = title, subTitle = body, ctaButtonsState = ctaButtonsState))
                }
        )

        addDisposable(
            observePhoneChangeRequests(userSettings, userManagementRepository.paymentStream())
                .delay(150, TimeUnit.MILLISECONDS)
                .subscribe {
                    showPhoneChangeDialog(it)
                }
        )
    }

    fun showMarketingPromotion(media: MarketingPromotionMedia.Content) {
        val stateManager = state
        val imageUrl = media.imageUrl
        // Every text is resolved against the application context, so the dialog holds no Activity
        // reference.
        val header = media.getHeader(getApplication()).toNativeText()
        val body = media.getBody(getApplication()).toNativeText()
        val positiveButton = media.getPositiveButton(getApplication()).toNativeText()
        val negativeButton = media.getNegativeButton(getApplication()).toNativeText()
        // The marketing pop-up (DialogType.MarketingPromotionDialog, as the add-card screen
        // shows it) has no consent checkbox and no legacy-text variant: the positive button is the consent.
        // The consent goes to the server as the screen's UpdateMarketingSubscription action (sendEvent).
        val ctaButtonsState = DialogCtaButtonsState(
            positiveButton = positiveButton,
            negativeButton = negativeButton,
            forceOrderVertically = true,
            onDialogAction = { consent ->
                state.sendEvent(UserEvent.MarketingConsentChanged(consent))
                Analytics.getInstance().trackMarketingConsent(if (consent) "yes" else "no")
                saveRequests.onNext(true)
            }
        )
        val content = MarketingDialogData(title = header, note = body, imageUrl = imageUrl, buttons = ctaButtonsState)
        // Set directly on the dialog state, unlike other dialogs shown through showBasicDialog.
        stateManager.setDialog(DialogState.Dialog(DialogType.MarketingPromotionDialog(content)))
    }

    fun observeMarketingPromotion(
        shouldShowMarketingPromotion: Observable<Boolean>,
        userSettings: Observable<UserSettings>
    ): Observable<MarketingPromotionMedia> {
        // Only due prompts pass; false results come from saves that go ahead without a prompt.
        val promotionRequests = shouldShowMarketingPromotion.filter { it }
        val trackedRequests = promotionRequests
            .withLatestFrom(emailInput)
            .doOnNext { Analytics.getInstance().trackMarketingPopupShown("edit_profile", it.second) }
        return trackedRequests
            .withLatestFrom(userSettings)
            .filter { it.second.marketingPromotionMedia != null }
            .map { it.second.marketingPromotionMedia as MarketingPromotionMedia }
    }

    fun showPhotoSourceDialog() {
        showPhotoSourceChoice(
                        R.string.profile_take_photo_btn.toNativeText(),
                        R.string.profile_choose_from_library_btn.toNativeText(),
                        R.string.Back.toNativeText(),
                        {},
                        {
                            // Take photo: if the CAMERA permission is denied, a rationale or the
                            // system prompt is shown with request code 2 and no photo is taken
                            // here; takePhoto runs only when permission is already granted.
                            state.performActivityAction { activity ->
                                if (ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.CAMERA
                                    ) == PackageManager.PERMISSION_DENIED
                                ) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                                            activity,
                                            Manifest.permission.CAMERA
                                        )
                                    ) {
                                        showCameraRationale {
                                            ActivityCompat.requestPermissions(
                                                activity,
                                                arrayOf(Manifest.permission.CAMERA),
                                                2
                                            )
                                        }
                                    } else {
                                        ActivityCompat.requestPermissions(
                                            activity,
                                            arrayOf(Manifest.permission.CAMERA),
                                            2
                                        )
                                    }
                                } else {
                                    takePhoto()
                                }
                            }
                        },
                        {
                            // Library: the gallery opens only when the current activity is a
                            // ProfileActivity.
                            state.performActivityAction { activity ->
                                if (activity is ProfileActivity) {
                                    launchGalleryIntent(activity)
                                }
                            }
                        }
        )
    }

    /**
     * The photo-source choice is shown as
     * a basic dialog: take photo = positive button, choose from library = negative button; back =
     * dismissing the (cancelable) dialog, which runs [onBack] ([backText] has no button of its own).
     */
    private fun showPhotoSourceChoice(
        takePhotoText: NativeText,
        libraryText: NativeText,
        backText: NativeText,
        onBack: () -> Unit,
        onTakePhoto: () -> Unit,
        onChooseFromLibrary: () -> Unit
    ) {
        // Positive means take photo and negative means library; dismissing the cancelable dialog
        // runs onBack, which showPhotoSourceDialog passes as a no-op.
        state.showBasicDialog(
            BasicDialogState(
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = takePhotoText,
                    negativeButton = libraryText,
                    forceOrderVertically = true,
                    onDialogAction = { isTakePhoto -> if (isTakePhoto) onTakePhoto() else onChooseFromLibrary() }
                )
            ),
            AppDialogCancelableParams(isCancelable = true, onDismissRequest = onBack)
        )
    }

    fun isFormValid(userName: String, email: String): Boolean {
        return userName.isNotEmpty()
                && !userName.isBlank()
                && userName.isValidName()
                && StringUtils.isValidEmail(email)
    }

    fun observeFormValidity(
        isValidValues: Observable<Boolean>,
        saveProfileParams: Observable<SaveProfileParams>
    ): Observable<SaveProfileParams> {
        // Each invalid result re-reads the newest save params, so the errors shown match the
        // values that failed.
        return isValidValues
            .filter { !it }
            .withLatestFrom(saveProfileParams)
            .map { it.second }
    }
}

// The form fields are unnamed.TextFieldState (= TitledTextFieldState: label, edit field, validation
// message); an error shows through its setError.
private fun TitledTextFieldState.showError() = setError(errorMessage().value.text.value, true)

/**
 * Keeps the current error text and only hides it, so a later showError shows the last text set.
 */
private fun TitledTextFieldState.hideError() = setError(errorMessage().value.text.value, false)

/**
 * Replaces the text held in the error state; the email checks call this before showError, so the
 * right message is shown.
 */
private fun TitledTextFieldState.setErrorText(text: NativeText) {
    errorMessage().value.text.value = text
}
