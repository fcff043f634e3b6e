/*
 * Runs the contact-details step of the additional-fields wizard, where the user picks who the
 * pickup or destination contact is: someone else, entered by name and phone, or the signed-in
 * user. All reactive wiring is built once in onCreate from PublishSubjects. Compose callbacks push
 * name, phone, country, toggle and button events into subjects, and each ContactScreenParams
 * emission on screenParamsSubject (from connectUI or onActivityResult) rebuilds the Compose state
 * in setupScreen and decides whether a welcome sheet appears. A Next tap is checked against name
 * and phone rules, and the resulting contact is stored in recent contacts, copied into the order's
 * pickup or destination address, and the wizard is told the screen is finished. Because the
 * subjects do not replay, onCreate has to subscribe before any params are pushed, and connectUI
 * does it in that order.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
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
import com.veldevia.android.redesign.extentions.HiFive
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
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactListActivity
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivity
import com.veldevia.android.redesign.ui.profile.editname.EditProfileNameActivity
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.android.redesign.utils.PhoneWithType
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.LocalSettings
import unnamed.OrderForSomeoneElseDialogParams
import unnamed.CombineHelper
import unnamed.ContactDetailsScreenState
import unnamed.ContactItemData
import unnamed.ContactSelection
import unnamed.ContactTypeChooserState
import unnamed.ContactsButtonState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import unnamed.DefaultContactState
import unnamed.AppDialogCancelableParams
import unnamed.ClickableNativeText
import unnamed.DialogCtaButtonsState
import unnamed.ErrorMessageState
import unnamed.GettFlow
import unnamed.DynamicTextFieldState as InputFieldState
import unnamed.Logger
import unnamed.PhoneNumberFieldState
import unnamed.PhoneNumberParams
import unnamed.PhoneValidation
import unnamed.UserSessionManager

/**
 * Each instance serves one wizard step identified by getKey(). The key ties app-bar clicks, back
 * presses and the toolbar config to this step, so it must be set before onCreate runs.
 */
class ContactDetailsScreenViewModel(
    private val application: Application,
    private val contactsRepository: ContactsRepository,
    private val userManagementRepository: UserSessionManager,
    private val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
    private val gettFlow: GettFlow,
) : BaseViewModel<ContactDetailsScreenState>(application) {

    /**
     * One launcher serves the country picker, the contact list and the profile-name editor. While
     * it is null, each of those launches is skipped without any error.
     */
    private var countryPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Source of order media, the user-facing texts and the selected car class, read below through
     * withLatestFrom and combineLatest.
     */
    private val contactFlowData = gettFlow.actionProcessor
    /**
     * Holds the pickup and destination address data that this screen reads a contact from and
     * writes the chosen contact back into.
     */
    private val orderDataInteractor = gettFlow.rideStateInteractor

    /**
     * Receives Next taps carrying the toggle's current choice. It also receives the ME selection
     * that handleOwnPhone pushes when a typed number is the user's own.
     */
    private val selectionSubject = PublishSubject.create<ContactSelection>()
    /**
     * Contacts-list button taps, carrying the params the screen was set up with.
     */
    private val paramsSubject = PublishSubject.create<ContactScreenParams>()
    /**
     * Raw name text as typed; setupScreen also pushes prefilled names here.
     */
    private val nameSubject = PublishSubject.create<String>()
    /**
     * Raw phone text as typed; resolvePhone combines it with the selected country later.
     */
    private val phoneSubject = PublishSubject.create<String>()
    /**
     * Selected country, coming from the picker result, from prefill in setupScreen, or from
     * setCountryIso.
     */
    private val countrySubject = PublishSubject.create<CountryItem>()
    /**
     * Taps on the default (self) contact row.
     */
    private val nextClickSubject = PublishSubject.create<Unit>()
    /**
     * Each emission opens the profile-name editor. It is fed by the default row, by the welcome
     * sheet's confirm and by the path taken when the welcome was already dismissed.
     */
    private val notifySubject = PublishSubject.create<Unit>()
    /**
     * The main trigger: every emission re-runs screen setup and the welcome-sheet decision. It is
     * also the latest-params source for several withLatestFrom calls.
     */
    private val screenParamsSubject = PublishSubject.create<ContactScreenParams>()
    /**
     * Emitted after the profile-name editor returns, so the default contact row is rebuilt from
     * fresh user settings.
     */
    private val dialogSubject = PublishSubject.create<Unit>()

    /**
     * Only the back handler is set here. Every other piece of state is filled in by setupScreen
     * once params, media and address data have all arrived.
     */
    override fun createInitialState(): ContactDetailsScreenState {
        val state = ContactDetailsScreenState()
        // The wizard's app bar draws the back arrow; a back press goes to the wizard navigator.
        state.hardwareBackPress.value = AppBarAction.Manual {
            // Sends a Back click keyed to this step, which reaches backFlow in onCreate through
            // getAppBarClicksFor.
            additionalFieldsWizardNavigator.onAppBarClick(
                AdditionalFieldsWizardNavigator.AppBarClick.Back(getKey()),
            )
        }
        return state
    }

    /**
     * Builds every stream once. Nothing guards against a second call, and each call adds another
     * full set of subscriptions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On each app-bar click for this step, logs the wizard navigation with the latest params.
        // Clicks made before any params emission are dropped by withLatestFrom.
        val backFlow = additionalFieldsWizardNavigator.getAppBarClicksFor(getKey())
            .withLatestFrom(screenParamsSubject)
            .subscribe { (_, params) ->
                saveParams(params)
            }
        // addDisposable ties each subscription to the view model's lifetime; the same is done for
        // every subscription below.
        addDisposable(backFlow)

        // Starts with an empty string so screenInput can emit on a Next tap even if the user never
        // typed a name.
        val nameState =
            nameSubject
                .startWithItem("")
                .distinctUntilChanged()
                .shareInScope()

        // Every keystroke or country change yields a new PhoneNumberParams. Because of the start
        // items, a number typed before any country choice is paired with the default country.
        val phoneState =
            CombineHelper
                .combinePair(
                    phoneSubject.startWithItem(""),
                    countrySubject.startWithItem(CountryFormatter.defaultCountry()),
                )
                .map { (inputtedNumber, country) ->
                    PhoneNumberParams(inputtedNumber, country)
                }.shareInScope()

        // Pairs each params emission with the latest order media and user settings. Params sent
        // before both of those streams have produced a value are dropped, not buffered.
        val screenData = screenParamsSubject
            .withLatestFrom(
                contactFlowData.observeOrderMedia(),
                userManagementRepository.userSettingsStream(),
            )
            .doOnNext {
                Logger.debug("screen params received")
            }
            .map { (params, media, settings) ->
                Triple(media.orderForSomeoneElseMedia, params, settings.user)
            }
            .shareInScope()

        // Keeps only Pickup params, and only when the pickup is real address data. That address
        // carries any contact already attached to it, which is used for prefill.
        val pickupScreenData = screenData
            .filter { (_, params, _) -> params.contactType == ContactScreenType.Pickup }
            .withLatestFrom(orderDataInteractor.getPickupDataFlow())
            .filter { (_, pickup) -> pickup is GettAddressData.Data }
            .map { (data, pickup) ->
                Quadruple(data.first, data.second, data.third, (pickup as? GettAddressData.Data)?.address)
            }
            .shareInScope()

        // Same as the pickup branch, for the Destination screen. Params of type Empty pass neither
        // branch, so they never set up the screen.
        val destinationScreenData = screenData
            .filter { (_, params, _) -> params.contactType == ContactScreenType.Destination }
            .withLatestFrom(orderDataInteractor.getDestinationDataFlow())
            .filter { (_, destination) -> destination is GettAddressData.Data }
            .map { (data, destination) ->
                Quadruple(data.first, data.second, data.third, (destination as? GettAddressData.Data)?.address)
            }

        // Adds the wizard's single-screen flag, which buildToolbarConfig uses to choose between
        // Skip and Cancel, then calls setupScreen with the address's existing contact.
        val welcomeSub = CombineHelper
            .combinePair(
                Observable.merge(pickupScreenData, destinationScreenData.shareInScope()),
                additionalFieldsWizardNavigator.singleScreen,
            )
            .map { (data, isWizardSingleScreen) ->
                HiFive(data.first, data.second, data.third, data.fourth, isWizardSingleScreen)
            }
            .subscribe { (media, params, user, address, isWizardSingleScreen) ->
                setupScreen(media, params, user, address?.contact, isWizardSingleScreen)
            }
        addDisposable(welcomeSub)

        // Throttled Next taps made while the toggle was on SOMEONE_ELSE.
        val someoneElseSelected = selectionSubject
            .throttleOnClick()
            .filter { it.selectedType == ContactTypeChooserItemSelected.SOMEONE_ELSE }

        // combineLatest emits only after all four sources have produced a value. Name and phone
        // start with values, so in practice it waits for media and params.
        val screenInput = Observable.combineLatest(
            nameState,
            phoneState,
            contactFlowData.observeOrderMedia(),
            screenParamsSubject,
        ) { name, phone, media, params ->
            Quadruple(name, phone, media, params)
        }

        // For each someone-else Next tap, takes the latest input and drops it when handleOwnPhone
        // finds the resolved number equals the signed-in user's phone. That call has already
        // pushed a ME selection, so such a tap continues down the ME path instead. Surviving taps
        // carry the name, the phone params, the add-contact media and the params.
        val isOwnPhone = someoneElseSelected
            .withLatestFrom(screenInput)
            .filter { !handleOwnPhone(it.second.second, it.second.fourth) }
            .map { (_, input) ->
                Quadruple(
                    input.first,
                    input.second,
                    input.third.orderForSomeoneElseMedia.addNewContactScreenMedia,
                    input.fourth,
                )
            }
            .shareInScope()

        // Next taps made with the toggle on ME build a contact for the signed-in user from
        // settings. The delivery flag comes from the flow type, and the result is paired with the
        // params of the tap.
        val isInvalidPhone = selectionSubject
            .throttleOnClick()
            .filter { it.selectedType == ContactTypeChooserItemSelected.ME }
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
                contactFlowData.observeOrderMedia(),
            )
            .map { (selection, settings, _) ->
                val user = settings.user
                // The user's full name goes into both name arguments, and a missing picture
                // becomes an empty string.
                Pair(
                    ContactHelper.createUserContact(
                        user.pictureUrl ?: "",
                        user.fullName,
                        user.fullName,
                        selection.params.flowType is ContactFlowType.Delivery,
                    ),
                    selection.params,
                )
            }
            .shareInScope()

        // Someone-else submissions whose number does not validate for the chosen country; the
        // subscriber below shows the phone error.
        val invalidMismatch = isOwnPhone
            .filter { (_, phone, _, _) -> !checkCountryMismatch(phone.number, phone.country) }
            .shareInScope()

        // Passes only submissions whose name fails isNameValidOf, sets the matching message, and
        // lets the subscriber below show it. Example: "" gets Error_required, while "  " or "Ann2"
        // get name_validation_error. A submission with both a bad name and a bad number goes down
        // both error paths.
        val validContact =
            isOwnPhone
                .filter { (name, _, _, _) -> !isNameValidOf(name) }
                .doOnNext { (name, _, _, _) ->
                    if (name.isEmpty()) {
                        // The message text is written here, before showError runs in the
                        // subscriber, so the right text is visible when the error appears.
                        getState().contactNameState.value.validationMessage.value.text.value =
                            R.string.Error_required.toNativeText()
                        // An empty name only gets the required message and skips the format check
                        // below.
                        return@doOnNext
                    }
                    if (!isNameValidOf(name)) {
                        getState().contactNameState.value.validationMessage.value.text.value =
                            R.string.name_validation_error.toNativeText()
                    }
                }
                .shareInScope()

        // Submissions that pass both checks. The phone is normalized by resolvePhone and turned
        // into a Contact, and recent contacts are updated before the order is.
        val errorFlow =
            isOwnPhone
                .filter { (name, phone, _, _) ->
                    isNameValidOf(name) && checkCountryMismatch(phone.number, phone.country)
                }
                .map { (name, phone, _, params) ->
                    val resolvedPhone = resolvePhone(phone.number, phone.country)
                    // The params are kept alongside the contact because the contact type decides
                    // which recent-contacts list is touched and which address is updated.
                    Pair(createContactOf(name, resolvedPhone, params), params)
                }
                .doOnNext { (contact, params) ->
                    handleContactOf(contact, params.contactType)
                }

        // Merges accepted someone-else contacts with ME contacts. Each one is logged as a Next
        // click, with the current field texts, the visible error state and the toggle choice,
        // before the order updates below react.
        val resolvedFlow = Observable
            .merge(errorFlow.shareInScope(), isInvalidPhone)
            .doOnNext { (_, params) ->
                val name = getState().contactNameState.value.field.value.getTextString()
                // Reads the phone text as shown in the field, which may be a national number
                // rather than the resolved one.
                val phone = getState().phoneNumberFieldState.value.phoneNumberState.value.field.value.getTextString()
                AnalyticsEventTracker.getInstance().trackContactNextClicked(
                    params.flowType.analyticsName,
                    params.contactType.getLocationTag(params.flowType),
                    getErrorType(),
                    getState().contactTypeChooserState.value.selectedItem.value.getName(),
                    buildJsonParams(name, phone),
                )
            }
            .shareInScope()

        // On a Destination screen, copies the destination address with the submitted contact.
        // Nothing happens if no destination data exists.
        val destinationUpdate = resolvedFlow
            .withLatestFrom(screenParamsSubject, orderDataInteractor.getDestinationDataFlow())
            .filter { (_, params, destination) ->
                params.contactType == ContactScreenType.Destination && destination is GettAddressData.Data
            }
            .map { (submitted, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = submitted.first)
            }
            .shareInScope()

        // On a Pickup screen, keeps the submitted pair together with the current pickup data;
        // pickupSub writes it.
        val pickupUpdate = resolvedFlow
            .withLatestFrom(screenParamsSubject, orderDataInteractor.getPickupDataFlow())
            .filter { (_, params, pickup) ->
                params.contactType == ContactScreenType.Pickup && pickup is GettAddressData.Data
            }
            .map { (submitted, _, pickup) ->
                Pair(submitted, pickup as GettAddressData.Data)
            }
            .shareInScope()

        // After a pickup update, the same contact is also copied into the destination address when
        // destination data exists. Example: choosing Ann as the pickup contact also sets Ann on
        // the destination.
        val destinationAfterPickup = pickupUpdate
            .withLatestFrom(screenParamsSubject, orderDataInteractor.getDestinationDataFlow())
            .filter { (_, _, destination) -> destination is GettAddressData.Data }
            .map { (update, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = update.first.first)
            }

        // Each destination copy is pushed to the order interactor as a ContactUpdate, and then the
        // wizard is told this screen is finished.
        val destinationSub = Observable
            .merge(destinationUpdate, destinationAfterPickup.shareInScope())
            .doOnNext { destinationData ->
                orderDataInteractor.onDestinationUpdated(
                    OrderDataInteractor.OrderTrigger.DestinationUpdated(
                        destinationData,
                        OrderDataInteractor.DestinationTriggerSource.ContactUpdate,
                    ),
                )
            }
            .subscribe {
                // FinishedScreen is sent after the interactor update, so the order already holds
                // the contact when the wizard moves on.
                getWizardNavigator().onUserAction(AdditionalFieldsWizardNavigator.UserAction.FinishedScreen())
            }
        addDisposable(destinationSub)

        // Writes the submitted contact into the pickup address and then marks the screen finished.
        // When destination data is present, destinationSub also reacts to the same submission.
        val pickupSub = pickupUpdate
            .doOnNext { (update, pickupData) ->
                orderDataInteractor.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        pickupData.address.copy(contact = update.first),
                        OrderDataInteractor.PickupTriggerSource.ContactUpdate,
                    ),
                )
            }
            .subscribe {
                getWizardNavigator().onUserAction(AdditionalFieldsWizardNavigator.UserAction.FinishedScreen())
            }
        addDisposable(pickupSub)

        // Shows the name error whose text validContact has just set.
        addDisposable(validContact.subscribe {
            getState().contactNameState.value.showError()
        })
        // Shows the phone error. The field's own callbacks hide it again on the next edit, focus
        // change or click.
        addDisposable(invalidMismatch.subscribe {
            getState().phoneNumberFieldState.value.phoneNumberState.value.showError()
        })
        // Rebuilds the country chip on each country change. Example: a country whose globalCode is
        // 44 shows "+ 44", and tapping the chip reopens the picker with that country's ISO
        // preselected.
        addDisposable(countrySubject.subscribe { country ->
            getState().phoneNumberFieldState.value.countryCodeState.value = CountryCodeState(
                mutableStateOf("+ ${country.globalCode}".toNativeText()),
                mutableStateOf(true),
                mutableIntStateOf(country.imageResourceId),
                mutableStateOf({ requestCountryPicker(country.iso) }),
            )
        })
        // Contacts-button taps are throttled and logged, then open the contact list with the
        // screen's params. A CONTACT_SCREEN_PARAMS extra in the result is read by onActivityResult
        // and re-runs setupScreen.
        addDisposable(
            paramsSubject
                .throttleOnClick()
                .doOnNext { params ->
                    AnalyticsEventTracker.getInstance().trackContactsListClicked(
                        params.flowType.analyticsName,
                        params.contactType.getLocationTag(params.flowType),
                    )
                }
                .shareInScope()
                .subscribe { params ->
                    getLauncher()?.let { launcher ->
                        getState().performActivityAction { activity -> ContactListActivity.start(activity, params, launcher) }
                    }
                },
        )
        // A default-row tap is logged and then forwarded to notifySubject, which opens the
        // profile-name editor.
        addDisposable(
            nextClickSubject
                .throttleOnClick()
                .doOnNext { AnalyticsEventTracker.getInstance().trackDefaultContactClicked() }
                .subscribe {
                    notifySubject.onNext(Unit)
                },
        )

        // Pairs each params emission with the latest media, the user settings and whether the
        // selected car class is business. Params that arrive before these are available are
        // dropped.
        val pushDialogFlow = screenParamsSubject
            .withLatestFrom(
                CombineHelper.combineTriple(
                    contactFlowData.observeOrderMedia(),
                    userManagementRepository.userSettingsStream(),
                    contactFlowData.getSelectedClass().map { it.selectedClass.carClass.isBusiness() },
                ),
            )
            .map { (params, data) ->
                Quadruple(params, data.first, data.second, data.third)
            }
            .shareInScope()

        // Order-for-someone-else params while that welcome setting still asks for the sheet. The
        // display is logged and name-field focus is cleared before the sheet is set.
        val shouldOpenFlow = pushDialogFlow
            .filter { (params, _, _, isBusiness) ->
                params.flowType is ContactFlowType.OrderForSomeoneElse &&
                    if (isBusiness) {
                        LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                    } else {
                        LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                    }
            }
            .doOnNext { (params, _, _, _) ->
                AnalyticsEventTracker.getInstance().trackWelcomeDialogShown(
                    ContactHelper.hasContactsPermission(application),
                    params.flowType.analyticsName,
                )
                getState().contactNameState.value.field.value.clearFocus()
            }
            .shareInScope()

        // Delivery params while the delivery welcome setting still asks for the sheet; handled the
        // same way as the order-for-someone-else case.
        val shouldOpenDeliveryFlow = pushDialogFlow
            .filter { (params, _, _, _) ->
                params.flowType is ContactFlowType.Delivery && LocalSettings.getInstance().shouldShowDeliveryWelcome()
            }
            .doOnNext { (params, _, _, _) ->
                AnalyticsEventTracker.getInstance().trackWelcomeDialogShown(
                    ContactHelper.hasContactsPermission(application),
                    params.flowType.analyticsName,
                )
                getState().contactNameState.value.field.value.clearFocus()
            }
            .shareInScope()

        // The opposite case: the flow's welcome was already dismissed. An Empty flow never passes.
        val shouldShowWelcomeDialog = pushDialogFlow
            .filter { (params, _, _, isBusiness) ->
                when (params.flowType) {
                    ContactFlowType.OrderForSomeoneElse -> !(
                        if (isBusiness) {
                            LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                        } else {
                            LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome()
                        }
                        )
                    ContactFlowType.Delivery -> !LocalSettings.getInstance().shouldShowDeliveryWelcome()
                    ContactFlowType.Empty -> false
                }
            }
            .shareInScope()

        // Builds the welcome sheet for either flow and stores it in the screen state as the
        // current dialog.
        val welcomeSubscription = Observable
            .merge(shouldOpenFlow, shouldOpenDeliveryFlow)
            .map { (params, media, settings, isBusiness) ->
                welcomeDialogOf(
                    media.orderForSomeoneElseMedia,
                    params,
                    settings.user,
                    isBusiness,
                )
            }
            .subscribe { dialog ->
                Logger.info("welcomeBottomSheet")
                getState().setDialog(dialog)
            }
        addDisposable(welcomeSubscription)

        // When no welcome sheet is due and ContactHelper.isSelfContact holds for the user, the
        // profile-name editor opens straight away. This is the same step the sheet's confirm
        // button takes.
        val deliveryAccepted = shouldShowWelcomeDialog
            .filter { (_, _, settings, _) -> ContactHelper.isSelfContact(settings.user) }
            .subscribe {
                notifySubject.onNext(Unit)
            }
        addDisposable(deliveryAccepted)

        // Opens the profile-name editor with the shared launcher. A later result code of 888
        // refreshes the default row through dialogSubject.
        addDisposable(notifySubject.subscribe {
            getLauncher()?.let { launcher ->
                getState().performActivityAction { activity -> EditProfileNameActivity.start(activity, launcher) }
            }
        })

        // Rebuilds the default contact row from the latest user settings, so a name edited in the
        // profile editor shows up. It does nothing until params have been emitted.
        addDisposable(
            dialogSubject
                .withLatestFrom(userManagementRepository.userSettingsStream(), screenParamsSubject)
                .subscribe { (_, settings, params) ->
                    getState().defaultContactState.value = createUserStateOf(settings.user, params)
                },
        )
    }

    /**
     * The callback reads the toggle's selection at tap time, not at build time. The params, by
     * contrast, are the ones captured when the screen was set up.
     */
    private fun buildNextButton(
        buttonText: String,
        screenParams: ContactScreenParams,
    ): CtaButtonState {
        return CtaButtonState(
            type = mutableStateOf(CtaButtonType.Secondary),
            text = mutableStateOf(buttonText.toNativeText()),
            callback = mutableStateOf({
                selectionSubject.onNext(
                    ContactSelection(
                        getState().contactTypeChooserState.value.selectedItem.value,
                        screenParams,
                    ),
                )
            }),
        )
    }

    /**
     * Builds a contact from a typed name and number, using the resolved number as the name when
     * the name is empty.
     */
    private fun createContactOf(
        contactName: String,
        phoneNumber: String,
        screenParams: ContactScreenParams,
    ): Contact {
        // Example: name "" with number "123" gives a contact named "123".
        val name = contactName.ifEmpty { phoneNumber }
        // The id is the number's hashCode widened to Long, so the same number gives the same id
        // each time. The photo is kept from a contact chosen in the list, otherwise it is empty.
        return Contact(
            phoneNumber.hashCode().toLong(),
            name,
            name,
            mutableListOf(PhoneWithType(phoneNumber, 0)),
            screenParams.chosenContact?.chosenPhoto ?: "",
            true,
        )
    }

    /**
     * Builds the non-cancelable welcome sheet. Its confirm action turns the flow's welcome setting
     * off, so later params emissions take the shouldShowWelcomeDialog path instead.
     */
    private fun welcomeDialogOf(
        media: OrderForSomeoneElseMedia,
        screenParams: ContactScreenParams,
        user: User,
        isBusiness: Boolean,
    ): DialogState.Dialog {
        // The welcome sheet of the order-for-someone-else / delivery flow (the same sheet the
        // choose-contact screen shows); the media has one body and one terms text for all flows.
        val welcomeMedia = media.welcomeBottomSheetMedia
        // Only a confirm does anything; any other action leaves the sheet and the settings
        // untouched.
        val onCloseDialogClick: (Boolean) -> Unit = { isConfirmed: Boolean ->
            if (isConfirmed) {
                getState().hideDialog()
                AnalyticsEventTracker.getInstance().trackWelcomeDialogButtonClicked(
                    true,
                    ContactHelper.hasContactsPermission(application),
                    screenParams.flowType.analyticsName,
                )
                // Clearing the setting here is what stops the sheet from reappearing on the next
                // params emission.
                when (screenParams.flowType) {
                    ContactFlowType.OrderForSomeoneElse -> if (isBusiness) {
                        LocalSettings.getInstance().setShouldShowOrderForSomeoneElseWelcome(false)
                    } else {
                        LocalSettings.getInstance().setShouldShowOrderForSomeoneElseWelcome(false)
                    }
                    ContactFlowType.Delivery ->
                        LocalSettings.getInstance().setShouldShowDeliveryWelcome(false)
                    ContactFlowType.Empty -> Unit
                }
                // Same rule as in onCreate: a user for whom isSelfContact holds goes on to the
                // profile-name editor.
                if (ContactHelper.isSelfContact(user)) {
                    notifySubject.onNext(Unit)
                }
            }
        }
        val data = DialogType.OrderForSomeoneElseWelcomeDialog(
            OrderForSomeoneElseDialogParams(
                imageRes = com.veldevia.gettdesign.R.drawable.ic_human_people,
                title = welcomeMedia.title.toNativeText(),
                subTitle = welcomeMedia.body.toNativeText(),
                terms = ClickableNativeText(welcomeMedia.termsLabel.toNativeText()) { linksUrl: String ->
                    AnalyticsEventTracker.getInstance().trackWelcomeDialogLinkClicked()
                    // The terms text passes the tapped link's URL, which opens in the in-app web
                    // view with an empty title.
                    getState().performActivityAction { activity ->
                        SimpleWebViewActivity.start(activity, "", linksUrl, false, true, false)
                    }
                },
                buttons = DialogCtaButtonsState(
                    positiveButton = welcomeMedia.startButton.toNativeText(),
                    positiveButtonStyle = CtaButtonType.Secondary,
                    onDialogAction = onCloseDialogClick,
                ),
            ),
        )
        // Not cancelable: a back press leaves the screen through the wizard navigator.
        return DialogState.Dialog(
            data,
            AppDialogCancelableParams(
                isCancelable = false,
                onBackClickWhenDisabled = {
                    additionalFieldsWizardNavigator.onAppBarClick(
                        AdditionalFieldsWizardNavigator.AppBarClick.Back(getKey()),
                    )
                },
            ),
        )
    }

    /**
     * Handles results of every activity started with the shared launcher. The three checks are
     * independent, so each result code reaches only the branches whose condition it meets.
     */
    fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A country-picker result updates the country before any params are handled.
            data?.getStringExtra("PARAM_SELECTED_COUNTRY_ISO")?.let {
                setCountryIso(it)
            }

            // From API 33 the typed getSerializableExtra is used. Older versions use the untyped
            // call with a safe cast, so an extra of the wrong type gives null.
            val params = data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra("CONTACT_SCREEN_PARAMS", ContactScreenParams::class.java)
                } else {
                    @Suppress("DEPRECATION") val param =
                        it.getSerializableExtra("CONTACT_SCREEN_PARAMS")
                    param as? ContactScreenParams
                }
            }
            // New params re-run setupScreen and the welcome decision for the returned contact.
            if (params != null) {
                screenParamsSubject.onNext(params)
            }
        }
        // This result code finishes the wizard step directly.
        if (resultCode == 999) {
            additionalFieldsWizardNavigator.onUserAction(
                AdditionalFieldsWizardNavigator.UserAction.FinishedScreen(),
            )
        }
        // This result code rebuilds the default contact row from the current settings.
        if (resultCode == 888) {
            dialogSubject.onNext(Unit)
        }
    }

    /**
     * Each call waits 200 ms in its own coroutine before writing, and earlier pending calls are
     * not cancelled.
     */
    private fun setContactsButtonHidden(isHide: Boolean) {
        viewModelScope.launch {
            delay(200)
            getState().contactsButtonState.value.isInvisible.value = isHide
        }
    }

    /**
     * Fills all Compose state for the step from the media, the params and the address's contact.
     * It then seeds the input subjects so validation sees the prefilled values.
     */
    private fun setupScreen(
        media: OrderForSomeoneElseMedia,
        screenParams: ContactScreenParams,
        user: User,
        chosenContact: Contact?,
        isWizardSingleScreen: Boolean,
    ) {
        // Also true when both ids are null, for example with no chosen contact and no address
        // contact.
        val isSameContact = screenParams.chosenContact?.contactId == chosenContact?.id
        // When the address's contact is the user and matches the params, the fields start blank.
        // Otherwise values picked in the contact list win over the address's contact. Example:
        // chosenName null and an address contact "Ann" with two phones gives "Ann" and her first
        // phone.
        val (contactName, contactPhone) =
            if (isSameContact && chosenContact != null && chosenContact.isCurrentUser) {
                Pair("", "")
            } else {
                Pair(
                    screenParams.chosenContact?.chosenName ?: chosenContact?.name ?: "",
                    screenParams.chosenContact?.chosenPhone
                        ?: chosenContact?.phoneList?.firstOrNull()?.phoneNumber
                        ?: "",
                )
            }
        val contactDetailsScreenMedia = media.contactDetailsScreenMedia
        val addNewContactScreenMedia = media.addNewContactScreenMedia
        // Publishes the toolbar config before the content state changes.
        additionalFieldsWizardNavigator.publishAppBarConfig(buildToolbarConfig(screenParams, isWizardSingleScreen))
        val state = getState()
        // Pickup and destination use different titles, and an Empty type gets an empty title.
        val title = when (screenParams.contactType) {
            ContactScreenType.Pickup -> contactDetailsScreenMedia.pickupTitle
            ContactScreenType.Destination -> contactDetailsScreenMedia.dropoffTitle
            ContactScreenType.Empty -> ""
        }
        state.title.value = title.toNativeText()
        state.contactNameState.value = buildNameFieldState(
            addNewContactScreenMedia.nameFieldTitle,
            screenParams,
            contactName,
            contactPhone,
        )
        state.phoneNumberFieldState.value =
            buildPhoneFieldState(addNewContactScreenMedia, screenParams, contactName, contactPhone)
        state.saveButtonState.value = buildNextButton(contactDetailsScreenMedia.mainButton, screenParams)
        state.contactTypeChooserState.value = buildContactTypeState(contactDetailsScreenMedia, screenParams)
        state.contactsButtonState.value = buildContactsButtonState(screenParams, contactDetailsScreenMedia)
        state.defaultContactState.value = createUserStateOf(user, screenParams)
        // With neither a name nor a phone, the subjects keep whatever they last held, which at the
        // start is "" and the default country.
        if (!contactName.isNotNullOrEmpty() && !contactPhone.isNotNullOrEmpty()) {
            return
        }
        nameSubject.onNext(contactName)
        phoneSubject.onNext(contactPhone)
        // The country is inferred from the prefilled number, falling back to the default.
        countrySubject.onNext(findCountryForPhone(contactPhone))
    }

    /**
     * Returns true when the resolved number equals the stored user phone. In that case it also
     * pushes a ME selection into selectionSubject, so this is not a pure check.
     */
    private fun handleOwnPhone(phoneNumberParams: PhoneNumberParams, screenParams: ContactScreenParams): Boolean {
        val phone = resolvePhone(phoneNumberParams.number, phoneNumberParams.country)
        if (phone == ApplicationSettings.getInstance().userPhone) {
            selectionSubject.onNext(ContactSelection(ContactTypeChooserItemSelected.ME, screenParams))
        }
        return phone == ApplicationSettings.getInstance().userPhone
    }

    /**
     * Example: "Ann" passes, while "", "   " and "Ann 2" fail.
     */
    private fun isNameValidOf(inputText: String): Boolean {
        return inputText.isNotEmpty() && !inputText.isBlank() && !inputText.containsNumbers()
    }

    /**
     * Returns true when the number is valid for the country, so true means accept. A null country
     * returns false, which rejects the number.
     */
    private fun checkCountryMismatch(inputText: String, selectedCountry: CountryItem?): Boolean {
        if (selectedCountry == null) {
            return false
        }
        return !PhoneValidation.validatePhoneNumberWithGoogle(inputText, selectedCountry).invalidPhoneNumber
    }

    /**
     * Only records an analytics event for the navigation; nothing about the params is stored.
     */
    private fun saveParams(params: ContactScreenParams) {
        AnalyticsEventTracker.getInstance().trackWizardNavigation(
            params.flowType.analyticsName,
            params.contactType.getLocationTag(params.flowType),
        )
    }

    /**
     * A current-user contact clears the recent-contacts list for this type instead of being added
     * to it. A null contact does nothing.
     */
    private fun handleContactOf(contact: Contact?, contactType: ContactScreenType) {
        if (contact == null) {
            return
        }
        if (contact.isCurrentUser) {
            contactsRepository.clearRecentContacts(contactType)
            return
        }
        contactsRepository.saveRecentContact(contact, contactType)
    }

    fun setLauncher(launcher: ActivityResultLauncher<Intent>) {
        countryPickerLauncher = launcher
    }

    /**
     * Does nothing while no launcher is set.
     */
    private fun requestCountryPicker(currentCountryIso: String) {
        countryPickerLauncher?.let { launcher ->
            getState().performActivityAction { activity -> CountrySelectorActivity.launch(currentCountryIso, activity, launcher) }
        }
    }

    /**
     * An unknown ISO is ignored and the current country is kept.
     */
    fun setCountryIso(countryIso: String) {
        val country = CountryFormatter.countryByIso(countryIso) ?: return
        countrySubject.onNext(country)
    }

    private fun clearPhoneError() {
        getState().phoneNumberFieldState.value.phoneNumberState.value.hideError()
    }

    /**
     * Returns the validator's normalized number, or the raw text when no country is known.
     */
    private fun resolvePhone(inputText: String, selectedCountry: CountryItem?): String {
        if (selectedCountry == null) {
            return inputText
        }
        return PhoneValidation.validatePhoneNumberWithGoogle(inputText, selectedCountry).userPhoneNumber
    }

    fun getLauncher(): ActivityResultLauncher<Intent>? {
        return countryPickerLauncher
    }

    fun getWizardNavigator() = additionalFieldsWizardNavigator

    /**
     * Only the order-for-someone-else flow gets a close-wizard text action. It reads Skip when the
     * vertical class list flag is on and the wizard is not single-screen, and Cancel otherwise.
     */
    private fun buildToolbarConfig(
        screenParams: ContactScreenParams,
        isWizardSingleScreen: Boolean,
    ): AdditionalFieldsWizardNavigator.AppBarConfig {
        val key = getKey()
        val isCancelable = screenParams.flowType.isOrderForSomeoneElse
        val actionType = AdditionalFieldsWizardNavigator.TextActionType.CloseWizard
        val actionText = if (screenParams.flowType.isOrderForSomeoneElse) {
            (
                if (FeatureFlags.isVerticalClassListEnabled && !isWizardSingleScreen) {
                    R.string.general_pop_up_dialog_btn_skip
                } else {
                    R.string.general_pop_up_dialog_btn_cancel
                }
                ).toNativeText()
        } else {
            null
        }
        // A flow that cannot be cancelled has no action text, so the app bar shows no action.
        return AdditionalFieldsWizardNavigator.AppBarConfig(
            key,
            textActionLabel = actionText,
            textActionType = actionType,
            isTextActionEnabled = isCancelable,
        )
    }

    /**
     * The error message starts as Error_required; validContact overwrites it with the fitting text
     * on each failed submission.
     */
    private fun buildNameFieldState(
        nameFieldTitle: String,
        screenParams: ContactScreenParams,
        contactName: String,
        contactPhone: String,
    ): InputFieldState {
        return InputFieldState(
            mutableStateOf(
                TextFieldState(
                    textValue = mutableStateOf(TextFieldValue(contactName)),
                    hint = mutableStateOf(R.string.profile_name_label.toNativeText()),
                    keyboardType = mutableStateOf(KeyboardType.Text),
                    keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Sentences),
                    isEditable = mutableStateOf(true),
                    onClick = mutableStateOf({
                        // Logs the name and phone the screen was set up with, captured at build
                        // time, not the current field text.
                        AnalyticsEventTracker.getInstance().trackContactFieldClicked(
                            screenParams.contactType.getLocationTag(screenParams.flowType),
                            screenParams.flowType.analyticsName,
                            "name",
                            buildJsonParams(contactName, contactPhone),
                        )
                    }),
                    onFocusChanged = mutableStateOf({ focusState: FocusState ->
                        onNameFocusChanged(focusState)
                    }),
                    autoFill = mutableStateOf<ContentType?>(ContentType.PersonFullName),
                    onValueChanged = mutableStateOf({ name: String -> onNameChanged(name) }),
                ),
            ),
            mutableStateOf(nameFieldTitle.toNativeText()),
            mutableStateOf(ErrorMessageState(mutableStateOf(R.string.Error_required.toNativeText()))),
        )
    }

    /**
     * Hides the contacts button while the name field is focused and already holds non-blank text,
     * and shows it otherwise. Example: focusing an empty field keeps the button visible.
     */
    private fun onNameFocusChanged(focusState: FocusState) {
        setContactsButtonHidden(
            focusState.isFocused &&
                getState().contactNameState.value.field.value.textValue.value.text.isNotNullOrBlank(),
        )
    }

    /**
     * Pushes the text for validation first, then hides the contacts button once the editable field
     * has non-blank text.
     */
    private fun onNameChanged(name: String) {
        nameSubject.onNext(name)
        val isEditable = getState().contactNameState.value.field.value.isEditable.value
        setContactsButtonHidden(name.isNotNullOrBlank() && isEditable)
    }

    /**
     * Exposes screenParamsSubject, not paramsSubject; connectUI emits the first params through it.
     */
    fun getParamsSubject(): PublishSubject<ContactScreenParams> = screenParamsSubject

    /**
     * The toggle starts on SOMEONE_ELSE each time the screen is set up. The two callbacks only log
     * and set the selection, which the Next button reads when tapped.
     */
    private fun buildContactTypeState(
        media: ContactDetailsScreenMedia,
        screenParams: ContactScreenParams,
    ): ContactTypeChooserState {
        return ContactTypeChooserState(
            mutableStateOf(media.toggleTitleSomeoneElse.toNativeText()),
            mutableStateOf(media.toggleTitleMe.toNativeText()),
            mutableStateOf(ContactTypeChooserItemSelected.SOMEONE_ELSE),
            mutableStateOf({
                val tracker = AnalyticsEventTracker.getInstance()
                val selected = ContactTypeChooserItemSelected.SOMEONE_ELSE
                tracker.trackContactTypeClicked(
                    screenParams.flowType.analyticsName,
                    screenParams.contactType.getLocationTag(screenParams.flowType),
                    selected.getName(),
                )
                // Only the selection changes here; validation and order updates wait for the Next
                // tap.
                getState().contactTypeChooserState.value.selectedItem.value = selected
            }),
            mutableStateOf({
                val tracker = AnalyticsEventTracker.getInstance()
                val selected = ContactTypeChooserItemSelected.ME
                tracker.trackContactTypeClicked(
                    screenParams.flowType.analyticsName,
                    screenParams.contactType.getLocationTag(screenParams.flowType),
                    selected.getName(),
                )
                getState().contactTypeChooserState.value.selectedItem.value = selected
            }),
        )
    }

    /**
     * Tapping emits the setup-time params into paramsSubject, which opens the contact list.
     */
    private fun buildContactsButtonState(
        screenParams: ContactScreenParams,
        media: ContactDetailsScreenMedia,
    ): ContactsButtonState {
        return ContactsButtonState(
            mutableStateOf(media.openContactListButton.toNativeText()),
            onClick = mutableStateOf({ paramsSubject.onNext(screenParams) }),
        )
    }

    /**
     * Parses the number, maps its region code to a country, and falls back to the default country
     * when that lookup gives null.
     */
    private fun findCountryForPhone(phone: String): CountryItem {
        val country = CountryFormatter.countryByIso(
            CountryFormatter.getRegionCode(CountryFormatter.parsePhoneNumber(phone)),
        )
        val defaultCountry = CountryFormatter.defaultCountry()
        return country ?: defaultCountry
    }

    /**
     * Builds the default row for the signed-in user. An empty full name is replaced by the default
     * passenger name in the third argument, and the initials come from the contact's name.
     */
    private fun createUserStateOf(user: User, screenParams: ContactScreenParams): DefaultContactState {
        val contact = ContactHelper.createUserContact(
            user.pictureUrl ?: "",
            user.fullName,
            user.fullName.ifEmpty { application.getString(R.string.default_passenger_name) },
            screenParams.flowType is ContactFlowType.Delivery,
        )
        // The first phone of the built contact, or empty when it has none.
        val phone = contact.phoneList.firstOrNull()?.phoneNumber ?: ""
        val contactItem = ContactItemData(
            contact.id,
            contact.getDisplayNameOrName(),
            contact.name.uppercaseFirstTwoInitials(),
            phone,
            contact.photo,
            null,
        )
        // The row's click goes to nextClickSubject, which leads to the profile-name editor.
        return DefaultContactState(
            mutableStateOf(contactItem),
            mutableStateOf({ nextClickSubject.onNext(Unit) }),
        )
    }

    /**
     * Reflects which error messages are visible at the moment the Next click is logged.
     */
    private fun getErrorType(): String {
        val isNameError = getState().contactNameState.value.validationMessage.value.isVisible.value
        val isPhoneNumberError =
            getState().phoneNumberFieldState.value.phoneNumberState.value.errorMessageState.value.isVisible.value
        return when {
            isNameError && isPhoneNumberError -> "phone_and_name"
            isNameError -> "name"
            isPhoneNumberError -> "phone"
            else -> "no_error"
        }
    }

    /**
     * Example: "Ann" and "123" give {"name":"Ann","phone_number":"123"}.
     */
    private fun buildJsonParams(name: String, phone: String): String {
        val params = JsonObject()
        params.addProperty("name", name)
        params.addProperty("phone_number", phone)
        return params.toString()
    }

    /**
     * The field shows the national part of a parsed number while the chip shows its country. A
     * number that does not parse, or parses to an empty national part, is shown as given.
     */
    private fun buildPhoneFieldState(
        media: AddNewContactScreenMedia,
        screenParams: ContactScreenParams,
        contactName: String,
        chosenContactPhone: String,
    ): PhoneNumberFieldState {
        // Example: a number with a country prefix shows only its national digits, and the prefix
        // is represented by the country chip.
        val nationalNumber = CountryFormatter.parsePhoneNumber(chosenContactPhone)
            ?.nationalNumber
            ?.toString()
            ?.ifEmpty { chosenContactPhone }
            ?: chosenContactPhone
        val country = findCountryForPhone(chosenContactPhone)
        // A left-to-right layout keeps the digits in order in right-to-left locales. Any edit,
        // focus change or click hides the phone error.
        val field = TextFieldState(
            textValue = mutableStateOf(TextFieldValue(nationalNumber)),
            keyboardType = mutableStateOf(KeyboardType.Phone),
            isEditable = mutableStateOf(true),
            forcedLayoutDirection = mutableStateOf<LayoutDirection?>(LayoutDirection.Ltr),
            onValueChanged = mutableStateOf({ phone: String ->
                clearPhoneError()
                // Edits go to phoneSubject as typed; the country arrives separately through
                // countrySubject.
                phoneSubject.onNext(phone)
            }),
            onFocusChanged = mutableStateOf({ _: FocusState -> clearPhoneError() }),
            autoFill = mutableStateOf<ContentType?>(ContentType.PhoneNumberNational),
            onClick = mutableStateOf({
                clearPhoneError()
                AnalyticsEventTracker.getInstance().trackContactFieldClicked(
                    screenParams.contactType.getLocationTag(screenParams.flowType),
                    screenParams.flowType.analyticsName,
                    "phone_number",
                    buildJsonParams(contactName, chosenContactPhone),
                )
            }),
        )
        return PhoneNumberFieldState(
            mutableStateOf(
                InputFieldState(
                    mutableStateOf(field),
                    mutableStateOf(media.phoneNumberFieldTitle.toNativeText()),
                    mutableStateOf(ErrorMessageState(mutableStateOf(media.phoneNumberFieldError.toNativeText()))),
                ),
            ),
            mutableStateOf(
                CountryCodeState(
                    mutableStateOf("+ ${country.globalCode}".toNativeText()),
                    mutableStateOf(true),
                    mutableIntStateOf(country.imageResourceId),
                    mutableStateOf({ requestCountryPicker(country.iso) }),
                ),
            ),
        )
    }

    /**
     * Fetches the keyed view model and wires it in a fixed order: launcher, then key, then
     * onCreate so the subscriptions exist, and only then the params, which a PublishSubject would
     * otherwise drop.
     */
    companion object {
        fun connectUI(
            context: BaseActivity<*>,
            key: String?,
            params: ContactScreenParams,
            activityResultLauncher: ActivityResultLauncher<Intent>?,
        ): ContactDetailsScreenViewModel {
            Logger.debug("connectUI key=$key")
            // Koin keeps one instance per key, so each wizard step key gets its own view model.
            val value = context.viewModelForClass(
                ContactDetailsScreenViewModel::class,
                key = key,
            ).value
            if (activityResultLauncher != null) {
                value.setLauncher(activityResultLauncher)
            }
            // A null key is stored as an empty string here, while the lookup above uses null.
            value.setKey(key ?: "")
            // onCreate runs on every call, including for an instance returned again for the same
            // key.
            value.onCreate(null)
            value.getParamsSubject().onNext(params)
            return value
        }
    }
}
