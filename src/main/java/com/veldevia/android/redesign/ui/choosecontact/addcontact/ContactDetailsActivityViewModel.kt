/*
 * Drives a Compose screen where the rider sets the contact person for a pickup or destination, and
 * writes the chosen contact back into the order. Builder methods turn order media, the signed-in
 * user and the screen params into mutable state for the toolbar, name and phone fields, country
 * code, Me/Someone-else chooser, contacts button and own-contact card. onCreate then joins RxJava
 * subjects fed by those fields' callbacks. The joined streams validate the input, save or clear
 * recent contacts, update the pickup and destination, close the screen and show a welcome sheet.
 * Every subject is a PublishSubject, so onCreate must subscribe before screen params are pushed,
 * or those emissions are lost.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.app.Application
import android.os.Bundle

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.viewModelScope

import com.veldevia.android.R
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.containsNumbers
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.uppercaseFirstTwoInitials
import com.veldevia.android.redesign.model.category.AddNewContactScreenMedia
import com.veldevia.android.redesign.model.category.ContactDetailsScreenMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.TextFieldState as ParcelInputState
import com.veldevia.android.redesign.ui.composeables.ParcelToolbarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.SectionStyleState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.android.redesign.utils.PhoneWithType
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.AppDialogCancelableParams
import unnamed.ClickableNativeText
import unnamed.Analytics
import unnamed.ContactsButtonState as ContactButtonState
import unnamed.DefaultContactState as ContactCardState
import unnamed.ContactDetailsScreenState as ContactScreenState
import unnamed.ContactSelection
import unnamed.ContactItemData as ContactUiState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import unnamed.DialogCtaButtonsState
import unnamed.GettFlow
import unnamed.OrderForSomeoneElseDialogParams
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.ErrorMessageState as ParcelErrorState
import unnamed.DynamicTextFieldState as ParcelFieldState
import unnamed.PhoneNumberFieldState as PhoneInputState
import unnamed.PhoneNumberParams
import unnamed.PhoneValidation
import unnamed.LocalSettings
import unnamed.PushRepository
import unnamed.ContactTypeChooserState as SomeoneElseSelectionState
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The screen state type comes from the base class. Here createInitialState supplies an empty
 * instance, which applyChosenContact later fills field by field.
 */
class ContactDetailsActivityViewModel(
    private val application: Application,
    val contactsRepository: ContactsRepository,
    val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    val gettFlow: GettFlow
) : BaseViewModelActivities<ContactScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * actionProcessor supplies the order media and the selected class, and rideStateInteractor
     * holds the pickup and destination data that this screen reads and then overwrites with a
     * contact.
     */
    private val flow = gettFlow.actionProcessor
    private val orderDataStore = gettFlow.rideStateInteractor
    /**
     * Carries Me/Someone-else choices from the Save button and from isMePhone. onCreate throttles
     * it twice, once for each branch, and splits it by selectedType.
     */
    private val selectionSubject = PublishSubject.create<ContactSelection>()
    /**
     * Carries params from the contacts-list button. The throttled subscription in onCreate uses
     * them to open the contact list screen.
     */
    private val paramsSubject = PublishSubject.create<ContactScreenParams>()
    /**
     * Holds each typed name. After startWithItem("") it feeds the combineLatest that builds a save
     * request, so a request can form before anything is typed.
     */
    private val nameSubject = PublishSubject.create<String>()
    /**
     * Holds each typed or seeded phone string and pairs it with the latest country in
     * phoneWithCountry.
     */
    private val phoneSubject = PublishSubject.create<String>()
    /**
     * Each country pushed here replaces the country-code state, moves focus to the phone field and
     * re-pairs the current phone number.
     */
    private val countrySubject = PublishSubject.create<CountryItem>()
    /**
     * Emitted by tapping the own-contact card and throttled in onCreate before it is forwarded to
     * welcomeSubject.
     */
    private val saveSubject = PublishSubject.create<Unit>()
    /**
     * Every route to the edit-profile screen ends here: sheet confirmation, the own card, and the
     * no-sheet path for a self contact.
     */
    val welcomeSubject = PublishSubject.create<Unit>()
    /**
     * Each emission rebuilds the screen contents and may show a welcome sheet. Its latest value is
     * also read when a contact is chosen.
     */
    private val screenParamsSubject = PublishSubject.create<ContactScreenParams>()
    /**
     * Each emission rebuilds the own-contact card from the latest user settings and params.
     * Nothing happens until both of those streams have emitted.
     */
    private val doneSubject = PublishSubject.create<Unit>()

    /**
     * Returns a blank state so the screen can render before any params arrive.
     */
    override fun createInitialState(): ContactScreenState {
        return ContactScreenState()
    }

    /**
     * The phone text starts as the national part of chosenContactPhone when the parser returns a
     * result, and otherwise as the raw string. The country chip comes from countryOptionFor
     * applied to the same phone.
     */
    fun phoneFieldState(
        media: AddNewContactScreenMedia,
        screenParams: ContactScreenParams,
        contactName: String,
        chosenContactPhone: String
    ): PhoneInputState {
        val parsed = CountryFormatter.parsePhoneNumber(chosenContactPhone)
        val nationalNumber =
            parsed?.let { it.nationalNumber.toString().ifEmpty { chosenContactPhone } } ?: chosenContactPhone
        // Gives the dial code, flag and ISO shown in the chip. Tapping the chip opens the country
        // selector seeded with this ISO.
        val coerceToOption = countryOptionFor(chosenContactPhone)

        // Text is forced left to right so the digits keep their order in right-to-left locales.
        // Every edit, focus change and done action first hides the phone error.
        val phoneState = ParcelInputState(
            textValue = mutableStateOf(TextFieldValue(nationalNumber)),
            onDoneClicked = mutableStateOf({
                // The analytics JSON uses the contactName and chosenContactPhone captured when the
                // field was built, not the text currently typed.
                submitNameSafely()
                Analytics.getInstance().trackContactFieldSubmitted(
                    screenParams.screenType.getLocationTag(screenParams.flowType),
                    screenParams.flowType.analyticsName,
                    "phone_number",
                    toAnalyticsJson(contactName, chosenContactPhone)
                )
            }),
            keyboardType = mutableStateOf(KeyboardType.Phone),
            isFocused = mutableStateOf(false),
            forcedLayoutDirection = mutableStateOf<LayoutDirection?>(LayoutDirection.Ltr),
            onFocusChanged = mutableStateOf({ _: FocusState -> submitNameSafely() }),
            onValueChanged = mutableStateOf({ phone: String ->
                submitNameSafely()
                // Each keystroke re-emits phoneWithCountry, so a later save request carries the
                // newest number.
                phoneSubject.onNext(phone)
            }),
            autoFill = mutableStateOf<ContentType?>(ContentType.PhoneNumberNational)
        )

        // Wraps the input with its title and error text. The country-code part is replaced later
        // whenever countrySubject emits.
        return PhoneInputState(
            mutableStateOf(
                ParcelFieldState(
                    mutableStateOf(phoneState),
                    mutableStateOf(media.phoneNumberFieldTitle.toNativeText()),
                    mutableStateOf(ParcelErrorState(mutableStateOf(media.phoneNumberFieldError.toNativeText())))
                )
            ),
            mutableStateOf(
                CountryCodeState(
                    mutableStateOf("+ ${coerceToOption.globalCode}".toNativeText()),
                    mutableStateOf(true),
                    mutableIntStateOf(coerceToOption.imageResourceId),
                    mutableStateOf({ setCountryFlag(coerceToOption.iso) })
                )
            )
        )
    }

    /**
     * Parses the phone, maps it to a region code and looks up the country for that code. When no
     * country is found, the default country is returned, so the result is never null.
     */
    fun countryOptionFor(phone: String): CountryItem {
        val country = CountryFormatter.countryByIso(
            CountryFormatter.getRegionCode(CountryFormatter.parsePhoneNumber(phone))
        )
        val defaultCountry = CountryFormatter.defaultCountry()
        return country ?: defaultCountry
    }

    /**
     * Gson escapes the values. For name "Ann" and phone "123" the result is
     * {"name":"Ann","phone_number":"123"}.
     */
    fun toAnalyticsJson(name: String, phoneNumber: String): String {
        val json = JsonObject()
        json.addProperty("name", name)
        json.addProperty("phone_number", phoneNumber)

        return json.toString()
    }

    /**
     * Reads whether each field's error message is visible. For example, a visible name error with
     * a hidden phone error gives "name", and two hidden errors give "no_error".
     */
    fun validationErrorType(): String {
        val isNameError = state.contactNameState.value.validationMessage.value.isVisible.value
        val isPhoneError = state.phoneNumberFieldState.value.phoneNumberState.value.validationMessage.value.isVisible.value
        if (isNameError && isPhoneError) {
            return "phone_and_name"
        }
        if (isNameError) {
            return "name"
        }
        if (isPhoneError) {
            return "phone"
        }
        return "no_error"
    }

    /**
     * Only hides the phone field's error message. It is called from the phone field's done, focus
     * and value callbacks.
     */
    fun submitNameSafely() {
        state.phoneNumberFieldState.value.phoneNumberState.value.hideError()
    }

    /**
     * Lets callers outside the view model push params. Each push drives the screen-building chains
     * that onCreate wires.
     */
    val screenParamsStream: PublishSubject<ContactScreenParams>
        get() = screenParamsSubject

    /**
     * Pushing Unit here refreshes the own-contact card, as long as user settings and params have
     * already been emitted.
     */
    val doneStream: PublishSubject<Unit> get() = doneSubject

    /**
     * Each call launches its own coroutine in viewModelScope, so rapid calls are not debounced.
     * Each one writes its value 200 ms after it was made, and pending writes end when the view
     * model is cleared.
     */
    fun hideShowContactsButton(isHide: Boolean) {
        viewModelScope.launch {
            delay(200L)
            state.contactsButtonState.value.isInvisible.value = isHide
        }
    }

    /**
     * Rejects empty text, whitespace-only text and any text containing digits. For example, "Anna
     * 2" and "  " both fail, while "Anna" passes.
     */
    fun isValidName(inputText: String): Boolean {
        if (inputText.isEmpty()) return false
        if (inputText.isBlank()) return false
        if (inputText.containsNumbers()) return false

        return true
    }

    /**
     * Despite its name, returns true when the number is valid for the selected country. A null
     * country gives false, which sends the request to the invalid-phone branch.
     */
    fun checkCountryMismatch(inputText: String, selectedCountry: CountryItem?): Boolean {
        if (selectedCountry == null) return false
        val checkPhoneResult = PhoneValidation.validatePhoneNumberWithGoogle(inputText, selectedCountry)

        return !checkPhoneResult.invalidPhoneNumber
    }

    /**
     * An unknown ISO is ignored. A known one updates the country chip and moves focus to the phone
     * field through countrySubject.
     */
    fun setCountryIso(countryIso: String) {
        CountryFormatter.countryByIso(countryIso)?.let { countrySubject.onNext(it) }
    }

    /**
     * Returns the normalized userPhoneNumber from validation. Without a country, the input comes
     * back unchanged, and isMePhone compares that raw value.
     */
    fun resolveCountryPhone(
        inputText: String,
        selectedCountry: CountryItem?
    ): String {
        if (selectedCountry == null) return inputText

        return PhoneValidation.validatePhoneNumberWithGoogle(inputText, selectedCountry).userPhoneNumber
    }

    /**
     * The title depends on the screen type, and the Empty type gets an empty title. A cancel text
     * action appears only for order-for-someone-else flows. Back and cancel both go through
     * submitParams, which tracks the close and then closes the screen.
     */
    fun toolbarState(screenParams: ContactScreenParams, media: ContactDetailsScreenMedia): ParcelToolbarState {
        val title = when (screenParams.screenType) {
            is ContactScreenType.Pickup -> media.pickupTitle
            is ContactScreenType.Destination -> media.dropoffTitle
            is ContactScreenType.Empty -> ""
        }
        return ParcelToolbarState(
            title = mutableStateOf(title.toNativeText()),
            isCancelable = mutableStateOf(screenParams.flowType.isOrderForSomeoneElse),
            onBackClicked = mutableStateOf({ submitParams(screenParams) }),
            cancelAction = mutableStateOf(
                if (screenParams.flowType.isOrderForSomeoneElse) {
                    SectionStyleState.TextAction(
                        R.string.general_pop_up_dialog_btn_cancel.toNativeText(),
                        onClick = { submitParams(screenParams) }
                    )
                } else {
                    SectionStyleState.None
                }
            )
        )
    }

    /**
     * When the user's full name is empty, the default passenger name is used as the display name,
     * but the initials still come from the empty name. The last flag is true only for Delivery
     * flows. The phone shown is the first one in the contact's list, or "" if the list is empty.
     */
    fun buildContactCard(user: User, screenParams: ContactScreenParams): ContactCardState {
        val contact = ContactHelper.createUserContact(
            user.pictureUrl ?: "",
            user.fullName,
            user.fullName.ifEmpty { application.getString(R.string.default_passenger_name) },
            screenParams.flowType is ContactFlowType.Delivery
        )
        val uiState = ContactUiState(
            contact.id,
            contact.getDisplayNameOrName(),
            contact.name.uppercaseFirstTwoInitials(),
            contact.phoneList.firstOrNull()?.phoneNumber ?: "",
            contact.photo,
            null
        )

        // Tapping the card goes through saveSubject into the edit-profile flow.
        return ContactCardState(
            contactItemData = mutableStateOf(uiState),
            onEditClick = mutableStateOf({ saveSubject.onNext(Unit) })
        )
    }

    fun buildOrderForSomeoneElseDialog(
        media: OrderForSomeoneElseMedia,
        screenParams: ContactScreenParams,
        user: User,
        isBusiness: Boolean
    ): DialogState.Dialog {
        // The welcome sheet media has one body and one terms text for every flow (personal,
        // business and delivery alike).
        val infoSheet = media.welcomeBottomSheetMedia
        // first holds the body text and second holds the terms text with its links.
        val dialogBody = infoSheet.body to infoSheet.termsLabel

        // The dialog cannot be dismissed. Back while it is shown closes the whole screen through
        // submitParams. A link in the terms is tracked and then opened in a web view.
        return DialogState.Dialog(
            DialogType.OrderForSomeoneElseWelcomeDialog(
                OrderForSomeoneElseDialogParams(
                    imageRes = com.veldevia.gettdesign.R.drawable.ic_human_people,
                    title = infoSheet.title.toNativeText(),
                    subTitle = dialogBody.first.toNativeText(),
                    terms = ClickableNativeText(
                        dialogBody.second.toNativeText(),
                        onLinkClick = { linksUrl: String ->
                            Analytics.getInstance().trackPermissionInfoLinkClicked()
                            state.performActivityAction { activity ->
                                SimpleWebViewActivity.start(activity, "", linksUrl, false, true, false)
                            }
                        }
                    ),
                    buttons = DialogCtaButtonsState(
                        positiveButton = infoSheet.startButton.toNativeText(),
                        positiveButtonStyle = if (FeatureFlags.isNewButtonStyleEnabled()) {
                            CtaButtonType.Secondary
                        } else {
                            CtaButtonType.Primary
                        },
                        onDialogAction = { confirmed: Boolean ->
                            if (confirmed) {
                                // Only a confirm is handled here. A call with false does nothing,
                                // and the dialog stays in place.
                                state.hideDialog()
                                Analytics.getInstance().trackContactsPermissionConfirmed(
                                    true,
                                    ContactHelper.hasContactsPermission(application),
                                    screenParams.flowType.analyticsName
                                )

                                // Clears the stored "show welcome" setting for the current flow.
                                // The next params emission then passes the noSheet filter in
                                // onCreate and not a sheet filter.
                                when (screenParams.flowType) {
                                    is ContactFlowType.OrderForSomeoneElse -> {
                                        if (isBusiness) {
                                            LocalSettings.getInstance().setShouldShowOrderForSomeoneElseWelcome(false)
                                        } else {
                                            LocalSettings.getInstance().setShouldShowOrderForSomeoneElseWelcome(false)
                                        }
                                    }

                                    is ContactFlowType.Delivery -> {
                                        LocalSettings.getInstance().setShouldShowDeliveryWelcome(false)
                                    }

                                    is ContactFlowType.Empty -> Unit
                                }

                                // After confirming, continues to the edit-profile navigation
                                // through welcomeSubject.
                                if (ContactHelper.isSelfContact(user)) {
                                    welcomeSubject.onNext(Unit)
                                }
                            }
                        }
                    )
                )
            ),
            AppDialogCancelableParams(isCancelable = false, onBackClickWhenDisabled = { submitParams(screenParams) })
        )
    }

    /**
     * Fills the whole screen state for one params emission. The preset name and phone come from
     * the chosen contact in params when present, and otherwise from the contact attached to the
     * current address. They are then used to build every field and to seed the input subjects.
     */
    fun applyChosenContact(
        media: OrderForSomeoneElseMedia,
        screenParams: ContactScreenParams,
        user: User,
        chosenContact: Contact?
    ) {
        // Both ids being null also counts as the same contact here.
        val isSameDialogContact = screenParams.chosenContact?.contactId == chosenContact?.id
        // When the address contact is the user's own id and it matches the contact in params, the
        // fields start empty, so the user types a new person.
        val shouldReset = isSameDialogContact && chosenContact?.id == ContactHelper.getUserId()
        val selectedName =
            if (shouldReset) {
                ""
            } else {
                // A name in params wins over the address contact. For example, chosenName "Dana"
                // beats a contact named "D.", and if both are missing the name is "".
                screenParams.chosenContact?.chosenName ?: chosenContact?.name.orEmpty()
            }
        val selectedPhone =
            if (shouldReset) {
                ""
            } else {
                screenParams.chosenContact?.chosenPhone ?: chosenContact?.phoneList?.firstOrNull()?.phoneNumber.orEmpty()
            }
        val flowMedia = media.contactDetailsScreenMedia
        val fieldsMedia = media.addNewContactScreenMedia

        // The toolbar is built first because the title and back handler are copied out of it into
        // the screen state.
        state.apply {
            val toolbar = toolbarState(screenParams, flowMedia)
            title.value = toolbar.title.value
            // The hardware back button uses the same handler as the toolbar back, so it also
            // tracks the close and closes the screen.
            hardwareBackPress.value = AppBarAction.Manual(toolbar.onBackClicked.value)
            subtitle.value = when (screenParams.screenType) {
                is ContactScreenType.Pickup -> flowMedia.pickupHeader.toNativeText()
                is ContactScreenType.Destination -> flowMedia.dropoffHeader.toNativeText()
                is ContactScreenType.Empty -> "".toNativeText()
            }
            contactNameState.value =
                nameFieldState(fieldsMedia.nameFieldTitle, screenParams, selectedName, selectedPhone)
            phoneNumberFieldState.value =
                phoneFieldState(fieldsMedia, screenParams, selectedName, selectedPhone)
            saveButtonState.value = nextButtonState(flowMedia.mainButton, screenParams)
            contactTypeChooserState.value = selectionSection(flowMedia, screenParams)
            contactsButtonState.value = buttonSection(screenParams, flowMedia)
            defaultContactState.value = buildContactCard(user, screenParams)

            // Seeds the input subjects only when both values are non-empty. A contact with a name
            // but no phone therefore leaves the subjects at "" and the default country.
            if (selectedName.isNotNullOrEmpty() && selectedPhone.isNotNullOrEmpty()) {
                nameSubject.onNext(selectedName)
                phoneSubject.onNext(selectedPhone)
                // The country comes from the seeded phone, so the chip matches that number, and
                // focus moves to the phone field.
                countrySubject.onNext(countryOptionFor(selectedPhone))
            }
        }
    }

    /**
     * Works only while the hosting activity is a ContactDetailsActivity, because it needs that
     * activity's result launcher to open the country selector.
     */
    fun setCountryFlag(currentCountryIso: String) {
        state.performActivityAction { activity ->
            (activity as? ContactDetailsActivity)?.let {
                state.openActivity(ScreenDestination.CountrySelectorScreen(currentCountryIso, it.getResultLauncher()))
            }
        }
    }

    /**
     * Compares the resolved number with the stored user phone. On a match it also emits a ME
     * selection with the same params, so the ME branch in onCreate turns the entry into the user's
     * own contact. The returned true removes the request from the someone-else branch.
     */
    fun isMePhone(
        phoneNumberParams: PhoneNumberParams,
        screenParams: ContactScreenParams
    ): Boolean {
        val resolvedPhone = resolveCountryPhone(phoneNumberParams.number, phoneNumberParams.country)
        if (resolvedPhone == ApplicationSettings.getInstance().userPhone) {
            selectionSubject.onNext(
                ContactSelection(
                    selectedType = ContactTypeChooserItemSelected.ME,
                    params = screenParams
                )
            )
        }
        return resolvedPhone == ApplicationSettings.getInstance().userPhone
    }

    /**
     * A null contact is ignored. The user's own id clears the recent contacts for that screen type
     * instead of saving anything.
     */
    fun saveContactForType(contact: Contact?, contactType: ContactScreenType) {
        if (contact == null) return
        if (contact.id == ContactHelper.getUserId()) {
            contactsRepository.clearRecentContacts(contactType)
            return
        }
        contactsRepository.saveRecentContact(contact, contactType)
    }

    /**
     * Sends the close analytics event before closing, so the event is recorded even when the
     * screen goes away at once.
     */
    fun submitParams(screenParams: ContactScreenParams) {
        Analytics.getInstance().trackContactDetailsClosed(
            screenParams.flowType.analyticsName,
            screenParams.screenType.getLocationTag(screenParams.flowType)
        )
        state.closeScreen()
    }

    /**
     * The name field starts focused with sentence capitalization. The contacts button is hidden
     * only while the name field is focused and holds non-blank text. The error text defaults to
     * "required" and is overwritten by the invalid-name branch.
     */
    fun nameFieldState(
        nameFieldTitle: String, screenParams: ContactScreenParams,
        contactName: String,
        contactPhone: String
    ): ParcelFieldState {
        val nameInput = ParcelInputState(
            textValue = mutableStateOf(TextFieldValue(contactName)),
            hint = mutableStateOf(R.string.profile_name_label.toNativeText()),
            onDoneClicked = mutableStateOf({
                // As with the phone field, the analytics values are the name and phone captured
                // when the field was built.
                Analytics.getInstance().trackContactFieldSubmitted(
                    screenParams.screenType.getLocationTag(screenParams.flowType),
                    screenParams.flowType.analyticsName,
                    "name",
                    toAnalyticsJson(contactName, contactPhone)
                )
            }),
            keyboardType = mutableStateOf(KeyboardType.Text),
            isFocused = mutableStateOf(true),
            keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Sentences),
            onFocusChanged = mutableStateOf({ focusState: FocusState ->
                hideShowContactsButton(
                    focusState.isFocused &&
                        state.contactNameState.value.field.value.textValue.value.text.isNotNullOrBlank()
                )
            }),
            onValueChanged = mutableStateOf({ name: String ->
                nameSubject.onNext(name)
                // Reads focus from the field currently installed in the state, not from this
                // builder's local object. The two are the same once applyChosenContact has
                // assigned it.
                val isFocused = state.contactNameState.value.field.value.isFocused.value
                hideShowContactsButton(name.isNotNullOrBlank() && isFocused)
            }),
            autoFill = mutableStateOf<ContentType?>(ContentType.PersonFullName)
        )

        return ParcelFieldState(
            mutableStateOf(nameInput),
            mutableStateOf(nameFieldTitle.toNativeText()),
            mutableStateOf(ParcelErrorState(mutableStateOf(R.string.Error_required.toNativeText())))
        )
    }

    /**
     * The chooser starts on SOMEONE_ELSE. Each click tracks the choice and stores it in the state,
     * where the Save button reads it at tap time.
     */
    fun selectionSection(
        media: ContactDetailsScreenMedia,
        screenParams: ContactScreenParams,
    ) = SomeoneElseSelectionState(
        firstItemTitle = mutableStateOf(media.toggleTitleSomeoneElse.toNativeText()),
        secondItemTitle = mutableStateOf(media.toggleTitleMe.toNativeText()),
        selectedItem = mutableStateOf(ContactTypeChooserItemSelected.SOMEONE_ELSE),
        onSomeoneElseClicked = mutableStateOf({
            val selected = ContactTypeChooserItemSelected.SOMEONE_ELSE
            Analytics.getInstance().trackContactTypeSelected(
                screenParams.flowType.analyticsName,
                screenParams.screenType.getLocationTag(screenParams.flowType),
                selected.getName()
            )
            state.contactTypeChooserState.value.selectedItem.value = selected
        }),
        onMeClicked = mutableStateOf({
            val selected = ContactTypeChooserItemSelected.ME
            Analytics.getInstance().trackContactTypeSelected(
                screenParams.flowType.analyticsName,
                screenParams.screenType.getLocationTag(screenParams.flowType),
                selected.getName()
            )
            state.contactTypeChooserState.value.selectedItem.value = selected
        })
    )

    /**
     * A tap pushes these params into paramsSubject, and onCreate's throttled subscription opens
     * the contact list.
     */
    fun buttonSection(
        screenParams: ContactScreenParams,
        media: ContactDetailsScreenMedia
    ): ContactButtonState {
        return ContactButtonState(
            title = mutableStateOf(media.openContactListButton.toNativeText()),
            onClick = mutableStateOf({ paramsSubject.onNext(screenParams) })
        )
    }

    /**
     * The name falls back to the phone number when it is empty. The id is the phone string's
     * hashCode widened to Long, so the same number always gives the same id. The photo comes from
     * the chosen contact in params, or "".
     */
    fun buildContact(
        contactName: String,
        phoneNumber: String,
        screenParams: ContactScreenParams
    ): Contact {
        val baseName = contactName.ifEmpty { phoneNumber }

        return Contact(
            phoneNumber.hashCode().toLong(),
            baseName,
            baseName,
            mutableListOf(PhoneWithType(phoneNumber, 0)),
            screenParams.chosenContact?.chosenPhoto.orEmpty(),
            true
        )
    }

    /**
     * The button style follows the same feature flag as the dialog button. A tap emits whichever
     * chooser item is selected at that moment, together with these params.
     */
    fun nextButtonState(
        nextButton: String,
        screenParams: ContactScreenParams
    ) = CtaButtonState(
        text = mutableStateOf(nextButton.toNativeText()),
        type = mutableStateOf(
            if (FeatureFlags.isNewButtonStyleEnabled()) {
                CtaButtonType.Secondary
            } else {
                CtaButtonType.Primary
            }
        ),
        callback = mutableStateOf({
            selectionSubject.onNext(
                ContactSelection(
                    selectedType = state.contactTypeChooserState.value.selectedItem.value,
                    params = screenParams
                )
            )
        })
    )

    /**
     * All subscriptions are made here. Params pushed before this runs are lost because the
     * subjects do not replay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starting with "" lets the combineLatest emit before any typing, and distinctUntilChanged
        // drops repeated identical names.
        val chosenContactName = nameSubject
            .startWithItem("")
            .distinctUntilChanged()
            .shareInScope()
        // Re-emits whenever either part changes. For example, choosing a new country re-pairs it
        // with the phone currently entered.
        val phoneWithCountry = Observables.combineLatest(
            phoneSubject.startWithItem(""),
            countrySubject.startWithItem(CountryFormatter.defaultCountry())
        ).map { (phone, country) -> PhoneNumberParams(phone, country) }
            .shareInScope()
        // A params emission is dropped if the order media or user settings have not yet emitted,
        // because withLatestFrom needs a value from each. The shown event is tracked for each
        // params emission that passes, and the output is (someone-else media, params, user).
        val contactScreenParams = screenParamsSubject
            .withLatestFrom(
                flow.observeOrderMedia(),
                userManagementRepository.userSettingsStream()
            )
            .doOnNext { (params, _, _) ->
                Analytics.getInstance().trackContactDetailsShown(
                    params.flowType.analyticsName,
                    params.screenType.getLocationTag(params.flowType)
                )
            }
            .map { (params, media, settings) -> Triple(media.orderForSomeoneElseMedia, params, settings.user) }
            .shareInScope()

        // Only Pickup screens whose pickup holds address data pass. Otherwise nothing is emitted
        // and the fields stay empty.
        val pickupContactWithParams = contactScreenParams
            .filter { (_, params, _) -> params.screenType is ContactScreenType.Pickup }
            .withLatestFrom(orderDataStore.getPickupDataFlow())
            .filter { (_, pickup) -> pickup is GettAddressData.Data }
            .map { (data, pickup) ->
                Quadruple(data.first, data.second, data.third, (pickup as? GettAddressData.Data)?.address)
            }
            .shareInScope()

        val destinationContactWithParams = contactScreenParams
            .filter { (_, params, _) -> params.screenType is ContactScreenType.Destination }
            .withLatestFrom(orderDataStore.getDestinationDataFlow())
            .filter { (_, destination) -> destination is GettAddressData.Data }
            .map { (data, destination) ->
                Quadruple(data.first, data.second, data.third, (destination as? GettAddressData.Data)?.address)
            }
            .shareInScope()

        // Fills the screen using the contact already stored on the current pickup or destination
        // address, if there is one.
        val chosenContactDisposable = Observable.merge(
            pickupContactWithParams,
            destinationContactWithParams
        ).subscribe { (media, params, user, address) ->
            applyChosenContact(media, params, user, address?.contact)
        }
        addDisposable(chosenContactDisposable)

        val someoneElseClicks = selectionSubject
            .throttleOnClick()
            .filter { it.selectedType == ContactTypeChooserItemSelected.SOMEONE_ELSE }
        // Emits only after the order media and screenParamsSubject have emitted. The name and
        // phone already carry their start values.
        val contactInput = Observable.combineLatest(
            chosenContactName,
            phoneWithCountry,
            flow.observeOrderMedia(),
            screenParamsSubject
        ) { name, phone, media, params -> Quadruple(name, phone, media, params) }
        // Drops requests whose number is the user's own, since isMePhone has already rerouted them
        // as a ME selection. Each remaining request is (name, phone params, add-contact media,
        // params).
        val addContactRequests = someoneElseClicks
            .withLatestFrom(contactInput)
            .filter { !isMePhone(it.second.second, it.second.fourth) }
            .map { (_, input) ->
                Quadruple(
                    input.first,
                    input.second,
                    input.third.orderForSomeoneElseMedia.addNewContactScreenMedia,
                    input.fourth
                )
            }
            .shareInScope()

        // Builds the user's own contact from the latest settings and pairs it with the selection's
        // params. The order media joined here is not read.
        val meContactSelected = selectionSubject
            .throttleOnClick()
            .filter { it.selectedType == ContactTypeChooserItemSelected.ME }
            .withLatestFrom(userManagementRepository.userSettingsStream(), flow.observeOrderMedia())
            .map { (selection, settings, _) ->
                val user = settings.user
                val contact = ContactHelper.createUserContact(
                    user.pictureUrl ?: "",
                    user.fullName,
                    user.fullName,
                    selection.params.flowType is ContactFlowType.Delivery
                )
                Pair(contact, selection.params)
            }
            .shareInScope()

        // Each add-contact request is split into valid and invalid branches for the phone, and
        // also goes down the invalid-name branch when its name is invalid.
        val validPhone = addContactRequests
            .filter { (_, phoneParams, _, _) -> checkCountryMismatch(phoneParams.number, phoneParams.country) }
            .shareInScope()
        // A null country always fails checkCountryMismatch, so such a request always shows the
        // phone error.
        val invalidPhone = addContactRequests
            .filter { (_, phoneParams, _, _) -> !checkCountryMismatch(phoneParams.number, phoneParams.country) }
            .shareInScope()
        // An empty name gets the "required" message. Any other invalid name, such as "  " or
        // "Bob1", gets the name validation message.
        val invalidName = addContactRequests
            .filter { (name, _, _, _) -> !isValidName(name) }
            .doOnNext { (name, _, _, _) ->
                if (name.isEmpty()) {
                    state.contactNameState.value.validationMessage.value.text.value =
                        R.string.Error_required.toNativeText()
                    return@doOnNext
                }
                if (!isValidName(name)) {
                    state.contactNameState.value.validationMessage.value.text.value =
                        R.string.name_validation_error.toNativeText()
                }
            }
            .shareInScope()

        // Emits only for a request whose phone and name are both valid in that same request.
        // Each such request is saved once.
        val savedContact = validPhone
            .filter { (name, _, _, _) -> isValidName(name) }
            .map { (name, phoneParams, _, params) -> Triple(name, phoneParams, params) }
            .map { (name, phoneParams, params) ->
                val phone = resolveCountryPhone(phoneParams.number, phoneParams.country)
                // The number is normalized first, so both the saved contact and its hashCode id
                // use the resolved phone.
                val contact = buildContact(name, phone, params)
                Pair(contact, params)
            }
            .doOnNext { (contact, params) -> saveContactForType(contact, params.screenType) }

        // The save analytics read the name and phone text from the fields in the state, and read
        // the error type and chooser value at that moment, not from the emitted contact.
        val contactSelected = Observable.merge(savedContact.shareInScope(), meContactSelected)
            .doOnNext { (_, params) ->
                val name = state.contactNameState.value.field.value.getTextString()
                val phone = state.phoneNumberFieldState.value.phoneNumberState.value.field.value.getTextString()
                Analytics.getInstance().trackContactDetailsSaved(
                    params.flowType.analyticsName,
                    params.screenType.getLocationTag(params.flowType),
                    validationErrorType(),
                    state.contactTypeChooserState.value.selectedItem.value.getName(),
                    toAnalyticsJson(name, phone)
                )
            }
            .shareInScope()

        // The screen type is taken from the latest screenParamsSubject value, not from the params
        // carried in the emission. A Destination screen then copies the destination address with
        // the chosen contact.
        val destinationWithContact = contactSelected
            .withLatestFrom(screenParamsSubject, orderDataStore.getDestinationDataFlow())
            .filter { (_, params, destination) ->
                params.screenType is ContactScreenType.Destination && destination is GettAddressData.Data
            }
            .map { (contactWithParams, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = contactWithParams.first)
            }
            .shareInScope()
        // A Pickup screen keeps the selection together with the current pickup data, so the pickup
        // can be updated and the same contact can be copied to the destination.
        val pickupWithContact = contactSelected
            .withLatestFrom(screenParamsSubject, orderDataStore.getPickupDataFlow())
            .filter { (_, params, pickup) ->
                params.screenType is ContactScreenType.Pickup && pickup is GettAddressData.Data
            }
            .map { (contactWithParams, _, pickup) -> Pair(contactWithParams, pickup as GettAddressData.Data) }
            .shareInScope()
        // Choosing a pickup contact also puts it on the destination whenever destination data
        // exists. Otherwise only the pickup changes.
        val destinationFromPickup = pickupWithContact
            .withLatestFrom(screenParamsSubject, orderDataStore.getDestinationDataFlow())
            .filter { (_, _, destination) -> destination is GettAddressData.Data }
            .map { (pickupData, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = pickupData.first.first)
            }
            .shareInScope()

        // Each updated destination is reported with the ContactUpdate source and then closes the
        // screen.
        val destinationDisposable = Observable.merge(destinationWithContact, destinationFromPickup)
            .doOnNext { destinationData ->
                orderDataStore.onDestinationUpdated(
                    OrderDataInteractor.OrderTrigger.DestinationUpdated(
                        destinationData,
                        OrderDataInteractor.DestinationTriggerSource.ContactUpdate
                    )
                )
            }
            .subscribe { state.closeScreen() }
        addDisposable(destinationDisposable)

        // Both this chain and the destination chain call closeScreen, so a pickup choice with a
        // destination present closes the screen twice.
        val pickupDisposable = pickupWithContact
            .doOnNext { (contactWithParams, pickup) ->
                orderDataStore.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        pickup.address.copy(contact = contactWithParams.first),
                        OrderDataInteractor.PickupTriggerSource.ContactUpdate
                    )
                )
            }
            .subscribe { state.closeScreen() }
        addDisposable(pickupDisposable)

        // A request with an invalid name and a valid phone shows only the name error, and one with
        // both invalid shows both errors.
        addDisposable(invalidName.subscribe { state.contactNameState.value.showError() })
        addDisposable(invalidPhone.subscribe { state.phoneNumberFieldState.value.phoneNumberState.value.showError() })

        // Replaces the chip with the new country's code, flag and selector action. Focus then
        // moves from the name field to the phone field, and this also happens on the seeding
        // emission in applyChosenContact.
        val countryDisposable = countrySubject.subscribe { country ->
            state.phoneNumberFieldState.value.countryCodeState.value = CountryCodeState(
                mutableStateOf("+ ${country.globalCode}".toNativeText()),
                mutableStateOf(true),
                mutableIntStateOf(country.imageResourceId),
                mutableStateOf({ setCountryFlag(country.iso) })
            )
            state.contactNameState.value.field.value.isFocused.value = false
            state.phoneNumberFieldState.value.phoneNumberState.value.field.value.isFocused.value = true
        }
        addDisposable(countryDisposable)

        // The click is throttled, then tracked, and the contact list opens through the activity's
        // result launcher.
        val contactPickerDisposable = paramsSubject
            .throttleOnClick()
            .doOnNext { params ->
                Analytics.getInstance().trackChooseFromContactsClicked(
                    params.flowType.analyticsName,
                    params.screenType.getLocationTag(params.flowType)
                )
            }
            .shareInScope()
            .subscribe { params ->
                state.performActivityAction { activity ->
                    (activity as? ContactDetailsActivity)?.let {
                        state.openActivity(ScreenDestination.ContactListScreen(params, it.getResultLauncher()))
                    }
                }
            }
        addDisposable(contactPickerDisposable)

        // Tapping the own card is throttled, tracked and forwarded to the edit-profile navigation.
        val contactCardDisposable = saveSubject
            .throttleOnClick()
            .doOnNext { Analytics.getInstance().trackOwnContactClicked() }
            .subscribe { welcomeSubject.onNext(Unit) }
        addDisposable(contactCardDisposable)

        // Each params emission is joined with the latest order media, user settings and whether
        // the selected car class is business. Nothing passes until all three of those have
        // emitted.
        val screenData = screenParamsSubject
            .withLatestFrom(
                Observables.combineLatest(
                    flow.observeOrderMedia(),
                    userManagementRepository.userSettingsStream(),
                    flow.getSelectedClass().map { it.selectedClass.carClass.isBusiness() }
                )
            )
            .map { (params, data) -> Quadruple(params, data.first, data.second, data.third) }
            .shareInScope()

        // Shows the welcome sheet only while the stored setting for this flow still asks for it.
        // Focus is cleared from the name field first.
        val someoneElseSheet = screenData
            .filter { (params, _, _, isBusiness) ->
                params.flowType is ContactFlowType.OrderForSomeoneElse &&
                    if (isBusiness) {
                        LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                    } else {
                        LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                    }
            }
            .doOnNext { (params, _, _, _) ->
                Analytics.getInstance().trackContactsPermissionSheetShown(
                    ContactHelper.hasContactsPermission(application),
                    params.flowType.analyticsName
                )
                state.contactNameState.value.field.value.clearFocus()
            }
            .shareInScope()
        // The same as the sheet above, but for Delivery flows with their own stored setting.
        val deliverySheet = screenData
            .filter { (params, _, _, _) ->
                params.flowType is ContactFlowType.Delivery &&
                    LocalSettings.getInstance().shouldShowDeliveryWelcome()
            }
            .doOnNext { (params, _, _, _) ->
                Analytics.getInstance().trackContactsPermissionSheetShown(
                    ContactHelper.hasContactsPermission(application),
                    params.flowType.analyticsName
                )
                state.contactNameState.value.field.value.clearFocus()
            }
            .shareInScope()
        // This is the complement of the two sheet filters. For any setting value exactly one of
        // the three filters passes, and Empty flows always land here.
        val noSheet = screenData
            .filter { (params, _, _, isBusiness) ->
                val preferences = LocalSettings.getInstance()
                when (params.flowType) {
                    is ContactFlowType.OrderForSomeoneElse -> if (isBusiness) {
                        !preferences.shouldShowOrderForSomeoneElseWelcome()
                    } else {
                        !preferences.shouldShowOrderForSomeoneElseWelcome()
                    }

                    is ContactFlowType.Delivery -> !preferences.shouldShowDeliveryWelcome()
                    is ContactFlowType.Empty -> true
                }
            }
            .shareInScope()

        // Builds the welcome dialog from the emission's media, user and business flag, then sets
        // it on the state.
        val sheetDisposable = Observable.merge(someoneElseSheet, deliverySheet)
            .map { (params, media, settings, isBusiness) ->
                buildOrderForSomeoneElseDialog(media.orderForSomeoneElseMedia, params, settings.user, isBusiness)
            }
            .subscribe { dialog ->
                Logger.log("welcomeBottomSheet")
                state.setDialog(dialog)
            }
        addDisposable(sheetDisposable)

        // With no sheet to show, goes straight to the edit-profile flow when the user's own
        // profile is incomplete (isSelfContact).
        val openContactsDisposable = noSheet
            .filter { (_, _, settings, _) -> ContactHelper.isSelfContact(settings.user) }
            .subscribe { welcomeSubject.onNext(Unit) }
        addDisposable(openContactsDisposable)

        // Sheet confirmation, tapping the own card and the no-sheet path all converge here to
        // open the edit-profile screen.
        val welcomeDisposable = welcomeSubject.subscribe {
            state.performActivityAction { activity ->
                (activity as? ContactDetailsActivity)?.let {
                    // Needs a ContactDetailsActivity for its result launcher. With any other host,
                    // nothing opens.
                    state.openActivity(ScreenDestination.EditProfileScreen(it.getResultLauncher()))
                }
            }
        }
        addDisposable(welcomeDisposable)

        // Rebuilds the own-contact card with the latest user and the latest params each time
        // doneSubject fires.
        val doneDisposable = doneSubject
            .withLatestFrom(userManagementRepository.userSettingsStream(), screenParamsSubject)
            .subscribe { (_, settings, params) ->
                state.defaultContactState.value = buildContactCard(settings.user, params)
            }
        addDisposable(doneDisposable)
    }
}
