/*
 * Drives a contact-picker screen where the user chooses the contact for a ride or delivery, at the
 * pickup or the destination. Screen parameters, user settings, order media and the current
 * addresses arrive as Rx streams. Several chains combine them, build header, contact and
 * permission rows through buildContactItems, and write the result into screenState for the UI.
 * Taps pass through PublishSubjects: a row opens a phone popup or goes straight to phone
 * selection, and the chosen contact is saved as recent, attached to the pickup or destination
 * address, and the screen is finished. recentContacts and deviceContacts are shared caches that
 * list building fills and search filtering reads.
 */
package com.veldevia.android.redesign.ui.choosecontact

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.delayed
import com.veldevia.android.redesign.extentions.formatName
import com.veldevia.android.redesign.extentions.shared
import com.veldevia.android.redesign.model.category.ContactsPermissionBottomSheetMedia
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.model.category.PassengerManagementScreenMedia
import com.veldevia.android.redesign.model.streamdataholders.ContactData
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.choosecontact.composables.AddNewContactState
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactListItem
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ClickableNoteTextState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogsCtaButtonsState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactsUtils
import com.veldevia.android.redesign.utils.PhoneWithType
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.ChooseContactScreenState
import unnamed.ChosenContactState
import unnamed.ContactCardData
import unnamed.DefaultContactParams
import unnamed.DialogData
import unnamed.ExtendedPopUpData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.uppercaseFirstTwoInitials
import unnamed.GeocodeDataParams
import unnamed.GettFlow
import unnamed.LocalSettings
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PermissionItemState
import unnamed.PhoneSelection
import unnamed.PushRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.WelcomeDialogContent
import unnamed.OrderForSomeoneElseDialogParams
import unnamed.ClickableNativeText
import unnamed.AppDialogCancelableParams
import unnamed.DialogCtaButtonsState
import com.veldevia.android.redesign.ui.composeables.DialogType

/**
 * Screen logic for choosing a contact. gettFlow is only used to reach the ride-state and action
 * interactors; the remaining repositories go to the base class, except contactsRepository, which
 * loads, saves and clears contacts here.
 */
class ChooseContactActivityViewModel(
    private val application: Application,
    gettFlow: GettFlow,
    private val contactsRepository: ContactsRepository,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
    private val uiNotifier: UiNotifier,
) : BaseViewModelActivities<UiStateManager>(
    application = application,
    userManagementRepository = userManagementRepository,
    userRepository = userRepository,
    locationRepository = locationRepository,
    pushRepository = pushRepository,
) {

    /**
     * Source of pickup and destination address streams, and the sink for address updates that
     * carry the chosen contact.
     */
    private val addressFlow = gettFlow.rideStateInteractor
    /**
     * Source of the order media stream, which holds every translated label shown on this screen.
     */
    private val userFlow = gettFlow.actionProcessor

    /**
     * Compose-facing state: title, contact rows, search field, add-contact button, app bar and
     * dialog. Each chain below writes into it.
     */
    val screenState = ChooseContactScreenState()

    /**
     * Cache of the current user's own contact followed by the saved recent contacts.
     * buildContactItems clears and refills it, and both filterContacts and selectPhoneForContact
     * read from it.
     */
    private val recentContacts = mutableListOf<Contact>()
    /**
     * Cache of device contacts. It is replaced only when the permission is granted and a non-empty
     * list arrives from the repository, so an empty load keeps the previous entries.
     */
    private val deviceContacts = mutableListOf<Contact>()

    /**
     * Filtered recent contacts from filterContacts, consumed by updateUiAfterSearch.
     */
    private val searchResultsSubject: PublishSubject<List<Contact>> = PublishSubject.create()
    /**
     * Filtered device contacts from filterContacts. It pairs with the recent-results subject, and
     * updateUiAfterSearch needs both to have emitted before it rebuilds the list.
     */
    private val searchDeviceResultsSubject: PublishSubject<List<Contact>> = PublishSubject.create()
    /**
     * Contacts with more than one phone, which open the phone-choice bottom sheet.
     */
    private val contactSelectedSubject: PublishSubject<ContactCardData> = PublishSubject.create()
    /**
     * Trigger for the empty state without device contacts. Both a denied permission result and the
     * welcome sheet push to it.
     */
    private val permissionSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Final chosen contact. onCreate turns it into pickup or destination address updates.
     */
    val contactChosenSubject: PublishSubject<Contact> = PublishSubject.create()
    /**
     * Parameters of the screen: flow type and contact screen type. Almost every chain reads them
     * through withLatestFrom, which ignores events until this subject has emitted after the
     * subscription was made, because a PublishSubject does not replay.
     */
    val screenParamsSubject: PublishSubject<ChooseContactScreenParams> = PublishSubject.create()
    val navigateBackSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Row taps from contact cards. They are split by phone count in onCreate.
     */
    private val phonesPopupSubject: PublishSubject<ContactCardData> = PublishSubject.create()
    /**
     * Contact id plus phone number picked either in the popup or implicitly for a single-phone
     * contact.
     */
    private val phoneChosenSubject: PublishSubject<PhoneSelection> = PublishSubject.create()
    /**
     * Add-new-contact button taps, forwarded as a screenParamsLiveData event.
     */
    private val openContactsSubject: PublishSubject<Unit> = PublishSubject.create()

    val phonesBottomSheetData = SingleTriggerLiveData<ExtendedPopUpData>()
    val permissionRequiredLiveData = SingleTriggerLiveData<Unit>()
    val screenParamsLiveData = SingleTriggerLiveData<ChooseContactScreenParams>()
    val welcomeDismissedLiveData = SingleTriggerLiveData<Unit>()
    val linkLiveData = SingleTriggerLiveData<String>()

    companion object {
        // Stable keys for the two section headers. The all-contacts header uses the same key
        // whether it heads device contacts or the permission row.
        private const val RECENT_CONTACTS_HEADER_KEY = 100
        private const val ALL_CONTACTS_HEADER_KEY = 200
    }

    /**
     * Shows the contact list without device contacts once the permission request is emitted
     */
    fun emptyStateWithoutPermission(): Disposable {
        // Each permission event is paired with the latest screen params. A permission event that
        // arrives before any screen params have been emitted is dropped.
        val permissionEvents = permissionSubject.withLatestFrom(screenParamsSubject)
            .doOnNext { (_, screenParams) ->
                AnalyticsTracker.getInstance().trackContactsWithoutPermissionShown(
                    screenParams.contactType.analyticsName,
                    screenParams.flowType.analyticsName
                )
            }

        // Snapshot of settings, media and both addresses. Because of take(1) only the first
        // combined value is used, so later address or settings changes do not reach this empty
        // state.
        val dataStreams = Observable.combineLatest(
            userManagementRepository.userSettingsStream(),
            userFlow.observeOrderMedia(),
            addressFlow.getPickupDataFlow(),
            addressFlow.getDestinationDataFlow()
        ) { userSettings, media, pickupAddress, destination ->
            Pair(Pair(userSettings, media), Pair(pickupAddress, destination))
        }.take(1)

        // withLatestFrom needs the snapshot to have emitted already, so a permission event that
        // comes before all four sources have produced a value yields nothing.
        return permissionEvents.withLatestFrom(dataStreams)
            .map { (permissionEvent, data) ->
                HiFive(
                    permissionEvent.second,
                    data.first.first,
                    data.first.second,
                    data.second.first,
                    data.second.second
                )
            }
            .map { params ->
                val (screenParams, userSettings, media, pickupAddress, destination) = params
                // A missing full name becomes an empty string. The user phone is force-unwrapped,
                // so a null phone in ApplicationSettings throws inside the chain.
                val userName = userSettings.user.fullName ?: ""
                val orderForSomeoneElseMedia = media.orderForSomeoneElseMedia
                val userPhone = ApplicationSettings.getInstance().userPhone!!
                val defaultParams =
                    DefaultContactParams(
                        userName,
                        userPhone,
                        orderForSomeoneElseMedia.passengerManagementScreenMedia
                    )

                // No repository contacts are passed. With the permission missing,
                // buildContactItems returns the recent rows plus the permission row, and it leaves
                // deviceContacts untouched.
                val emptyContacts: List<Contact> = emptyList()
                val geocodeData = GeocodeDataParams(pickupAddress, destination)

                Triple(
                    first = buildContactItems(
                        media = orderForSomeoneElseMedia,
                        defaultContactParams = defaultParams,
                        contactsFromRepo = emptyContacts,
                        recentList = recentContacts,
                        phoneList = deviceContacts,
                        screenParams = screenParams,
                        geocodeDataParams = geocodeData
                    ),
                    second = defaultParams,
                    third = screenParams
                )
            }
            .subscribe { data ->
                val (contacts, defaultParams, screenParams) = data
                Logger.debug("emptyStateWithoutPermission")
                // The search field is made read-only in the empty state. The click handler still
                // reports the search tap to analytics.
                val searchFieldState = screenState.searchField.value
                searchFieldState.isEditable.value = false

                searchFieldState.onClick.value = {
                    AnalyticsTracker.getInstance().trackSearchClick(
                        screenParams.contactType.analyticsName,
                        screenParams.flowType.analyticsName
                    )
                }

                // isEmptyState = true stops initState from switching the field back to editable.
                initState(
                    allContacts = contacts,
                    defaultContactParams = defaultParams,
                    screenParams = screenParams,
                    isEmptyState = true
                )
            }
    }

    /**
     * Builds the list of contact items for the main display
     *
     * @param media Order for someone else media
     * @param defaultContactParams Data of the current user's own contact
     * @param contactsFromRepo Contacts from repository
     * @param recentList List of recent contacts
     * @param phoneList List of device contacts
     * @param screenParams Current screen parameters
     * @param geocodeDataParams Location data for pickup and destination
     * @return List of contact items to display
     */
    private fun buildContactItems(
        media: OrderForSomeoneElseMedia,
        defaultContactParams: DefaultContactParams,
        contactsFromRepo: List<Contact>,
        recentList: List<Contact>,
        phoneList: List<Contact>,
        screenParams: ChooseContactScreenParams,
        geocodeDataParams: GeocodeDataParams
    ): List<ContactListItem> {
        // Builds the visible rows in this order: recent section, then either device contacts or
        // the permission prompt. It also refreshes the recentContacts cache as a side effect.
        val translations = media.passengerManagementScreenMedia
        val permissionMedia = media.contactsPermissionBottomSheetMedia
        val isDelivery = screenParams.flowType is ContactFlowType.Delivery

        // The contact already stored on the pickup or destination address is the one shown as
        // chosen. With none stored, the current user's own contact is used instead.
        var chosenContact = findContactForScreen(geocodeDataParams, screenParams.contactType)

        if (chosenContact == null) {
            chosenContact = ContactsUtils.createContact(
                defaultContactParams.name,
                defaultContactParams.phone,
                translations,
                isDelivery,
                screenParams.contactType
            )
        }

        // When the chosen contact is the current user, the recent contacts saved for this screen
        // type are cleared in the repository before the recent list is read back below.
        if (chosenContact.id == ContactsUtils.currentUserId) {
            contactsRepository.clearRecentContacts(screenParams.contactType)
        }

        // UnselectedMe applies only to delivery, when the chosen contact is the user and not
        // marked chosen. For example, a delivery pickup with no contact on the address falls back
        // to the user's own contact and lands here if createContact leaves isChosen false.
        val chosenContactState =
            if (isDelivery && chosenContact.id == ContactsUtils.currentUserId && !chosenContact.isChosen) {
                ChosenContactState.UnselectedMe(chosenContact)
            } else {
                ChosenContactState.Regular(chosenContact)
            }

        // Refilled before getUiRecentContacts runs. Callers that pass recentContacts itself as
        // recentList therefore see the new content, because it is the same list object.
        recentContacts.clear()
        recentContacts.addAll(
            getRecentContactsFor(
                defaultContactParams,
                translations,
                screenParams
            )
        )

        // Device contacts are cached only when the permission is granted and the repository
        // supplied some. When phoneList is the deviceContacts object, the rows below reflect this
        // update.
        if (ContactsUtils.hasContactsPermission(application)) {
            if (contactsFromRepo.isNotEmpty()) {
                deviceContacts.clear()
                deviceContacts.addAll(contactsFromRepo)
            }
        }

        // The permission rows are built on every call, but they are used only in the no-permission
        // branch.
        val recentItems =
            getUiRecentContacts(translations, recentList, chosenContact, chosenContactState)
        val deviceItems = getUiContactsList(phoneList, translations)
        val permissionItems =
            getPermissionInList(permissionMedia, media.passengerManagementScreenMedia.allContactsLabel)

        // With the permission granted but no device contacts, only the recent section appears,
        // with no all-contacts header.
        return if (ContactsUtils.hasContactsPermission(application)) {
            recentItems + deviceItems
        } else {
            recentItems + permissionItems
        }
    }

    /**
     * Returns the contact stored on the address that matches the screen type: destination, pickup,
     * or none for Empty. It is null when that address holds no address data.
     */
    fun findContactForScreen(
        geocodeDataParams: GeocodeDataParams,
        screenType: ContactScreenType
    ): Contact? {
        val pickup = geocodeDataParams.pickup
        val destination = geocodeDataParams.destination

        return when (screenType) {
            ContactScreenType.Destination -> destination.addressOrNull?.contact
            ContactScreenType.Pickup -> pickup.addressOrNull?.contact
            ContactScreenType.Empty -> null
        }
    }

    /**
     * Makes a header plus one card per recent contact. An empty list produces no rows at all.
     */
    fun getUiRecentContacts(
        media: PassengerManagementScreenMedia,
        recentList: List<Contact>,
        chosenContact: Contact?,
        chosenContactState: ChosenContactState
    ): List<ContactListItem> {
        val contactItems = mutableListOf<ContactListItem>()
        if (recentList.isNotEmpty()) {
            contactItems.add(ContactListItem.HeaderItem(RECENT_CONTACTS_HEADER_KEY, media.recentPassengersTitle))
            recentList.forEach { contact ->
                val isChecked = when (chosenContactState) {
                    is ChosenContactState.Regular -> {
                        // In the Regular state the user's own row is checked only when the chosen
                        // contact is the user. Every other row follows its own isChosen flag. In
                        // UnselectedMe every row, including the user's, follows isChosen, so the
                        // user's row can show unchecked.
                        if (contact.id == ContactsUtils.currentUserId) {
                            chosenContact != null && chosenContact.id == ContactsUtils.currentUserId
                        } else {
                            contact.isChosen
                        }
                    }

                    is ChosenContactState.UnselectedMe -> contact.isChosen
                }

                // A contact with no phone is skipped. The header has already been added, so it
                // stays even if every contact is skipped.
                val phoneNumber = contact.phoneList.firstOrNull()?.phoneNumber ?: return@forEach
                val dataContact = ContactCardData(
                    id = contact.id,
                    initials = contact.name.uppercaseFirstTwoInitials(),
                    name = contact.name.formatName(),
                    phoneNumber = phoneNumber,
                    phones = buildPhoneItems(contact.id, contact.phoneList) { contactId, chosenPhone ->
                        phoneChosenSubject.onNext(
                            PhoneSelection(contactId, chosenPhone)
                        )
                    },
                    uuid = contact.id.toString(),
                    isSelected = isChecked,
                    onClick = phonesPopupSubject::onNext
                )

                contactItems.add(
                    ContactListItem.ContactItem(
                        dataContact,
                        media.recentPassengersTitle
                    )
                )
            }
        }
        return contactItems
    }

    /**
     * Device contacts become cards under the all-contacts header. Contacts without any phone are
     * left out. These cards do not set isSelected.
     */
    fun getUiContactsList(
        contacts: List<Contact>,
        media: PassengerManagementScreenMedia
    ): List<ContactListItem> {
        val contactItems = mutableListOf<ContactListItem>()
        if (contacts.isNotEmpty()) {

            contactItems.add(
                ContactListItem.HeaderItem(
                    ALL_CONTACTS_HEADER_KEY,
                    media.allContactsLabel
                )
            )
            contacts.forEach { contact ->
                val phone = contact.phoneList.firstOrNull() ?: return@forEach
                val dataContact = ContactCardData(
                    id = contact.id,
                    initials = contact.name.uppercaseFirstTwoInitials(),
                    name = contact.name.formatName(),
                    phoneNumber = phone.phoneNumber,
                    phones = buildPhoneItems(contact.id, contact.phoneList) { contactId, chosenPhone ->
                        phoneChosenSubject.onNext(
                            PhoneSelection(
                                contactId,
                                chosenPhone
                            )
                        )
                    },
                    uuid = contact.id.toString(),
                    onClick = phonesPopupSubject::onNext
                )

                contactItems.add(
                    ContactListItem.ContactItem(
                        dataContact,
                        media.allContactsLabel
                    )
                )
            }
        }
        return contactItems
    }

    /**
     * Header plus a single permission row. Its grant button logs the click and posts a one-off
     * permissionRequiredLiveData event.
     */
    fun getPermissionInList(
        media: ContactsPermissionBottomSheetMedia,
        allContactsLabel: String
    ): List<ContactListItem> {
        return listOf(
            ContactListItem.HeaderItem(
                key = ALL_CONTACTS_HEADER_KEY,
                label = allContactsLabel
            ),
            ContactListItem.PermissionItem(
                itemData = PermissionItemState(
                    title = mutableStateOf(media.title.toNativeText()),
                    ctaButtonsData = CtaButtonState(
                        type = mutableStateOf(CtaButtonType.SecondaryOutline),
                        text = mutableStateOf(media.grantAccessButton.toNativeText()),
                        callback = mutableStateOf({
                            AnalyticsTracker.getInstance().trackContactsPermissionClick(true)
                            permissionRequiredLiveData.postValue(Unit)
                        })
                    )
                )
            )
        )
    }

    /**
     * Maps each phone to a PhoneItem in input order. Every item shares the same contactId and
     * click callback.
     */
    fun buildPhoneItems(
        contactId: Long,
        phones: List<PhoneWithType>,
        onClick: (Long, String) -> Unit
    ): List<PhoneItem> {
        val items = mutableListOf<PhoneItem>()
        phones.forEach {
            items.add(
                PhoneItem.Factory.create(
                    contactId,
                    it,
                    onClick
                )
            )
        }
        return items
    }

    /**
     * The user's own contact always comes first, followed by the saved recent contacts for this
     * screen type's key. A missing saved list counts as empty.
     */
    fun getRecentContactsFor(
        defaultContactParams: DefaultContactParams,
        media: PassengerManagementScreenMedia,
        screenParams: ChooseContactScreenParams
    ): List<Contact> {
        val recentContacts = mutableListOf<Contact>()
        val defaultContact = ContactsUtils.createContact(
            defaultContactParams.name,
            defaultContactParams.phone,
            media,
            screenParams.flowType is ContactFlowType.Delivery,
            screenParams.contactType
        )

        val savedRecentContacts =
            LocalSettings.getInstance().getRecentContacts(ContactsUtils.getRecentContactsKey(screenParams.contactType))
                ?: emptyList()

        recentContacts.add(defaultContact)
        recentContacts.addAll(savedRecentContacts)

        return recentContacts
    }

    /**
     * Welcome dialog that cannot be cancelled. Its only positive action starts the flow; the other
     * result finishes the screen.
     */
    private fun getWelcomeDialogState(
        media: OrderForSomeoneElseMedia,
        screenParams: ChooseContactScreenParams
    ): DialogState.Dialog {
        // Terms-link taps are logged and the URL is posted to linkLiveData for an observer to
        // open.
        val onLinkClick: (String) -> Unit = { linksUrl ->
            AnalyticsTracker.getInstance().trackWelcomeLinkClick()
            linkLiveData.postValue(linksUrl)
        }

        // The positive button hides the dialog, clears the welcome flag for the current flow so it
        // is not shown again, and posts welcomeDismissedLiveData. A non-positive result logs the
        // event and finishes the screen.
        val onCloseDialogClick: (Boolean) -> Unit = { isOkClick ->
            if (isOkClick) {
                screenState.hideDialog()

                val contactsPermission = ContactsUtils.hasContactsPermission(application)
                AnalyticsTracker.getInstance().trackWelcomeDialogClick(true, contactsPermission)

                when (screenParams.flowType) {
                    ContactFlowType.OrderForSomeoneElse -> {
                        LocalSettings.getInstance().setShouldShowOrderForSomeoneElseWelcome(false)
                    }

                    ContactFlowType.Delivery -> {
                        LocalSettings.getInstance().setShouldShowDeliveryWelcome(false)
                    }

                    else -> {}
                }

                welcomeDismissedLiveData.postValue(Unit)
            } else {
                val contactsPermission = ContactsUtils.hasContactsPermission(application)
                AnalyticsTracker.getInstance().trackWelcomeDialogClick(false, contactsPermission)
                uiNotifier.finishScreen()
            }
        }

        val data = DialogType.OrderForSomeoneElseWelcomeDialog(
            OrderForSomeoneElseDialogParams(
                imageRes = R.drawable.ic_human_people,
                title = media.welcomeBottomSheetMedia.title.toNativeText(),
                subTitle = media.welcomeBottomSheetMedia.body.toNativeText(),
                terms = ClickableNativeText(
                    media.welcomeBottomSheetMedia.termsLabel.toNativeText(),
                    onLinkClick
                ),
                buttons = DialogCtaButtonsState(
                    positiveButton = media.welcomeBottomSheetMedia.startButton.toNativeText(),
                    onDialogAction = onCloseDialogClick
                )
            )
        )

        return DialogState.Dialog(data, AppDialogCancelableParams(isCancelable = false))
    }

    /**
     * Handles contacts permission result from activity
     * @param isGranted Whether permission was granted
     * @param activity Activity used for loading contacts
     */
    fun onContactsPermissionResult(isGranted: Boolean, activity: ChooseContactActivity) {
        if (isGranted) {
            loadDeviceContacts(activity)
        } else {
            emitPermissionRequested()
        }
    }

    fun loadDeviceContacts(activity: ChooseContactActivity) {
        // Passes the activity to the repository loader. Results are expected on contactsSubject,
        // which initUiWithContacts consumes.
        contactsRepository.initContactsLoader(activity)
    }

    /**
     * Fills every part of screenState for a freshly built list: back action, title, rows, search
     * field handlers and the add-contact button.
     */
    private fun initState(
        allContacts: List<ContactListItem>,
        defaultContactParams: DefaultContactParams,
        screenParams: ChooseContactScreenParams,
        isEmptyState: Boolean = false
    ) {
        val translations = defaultContactParams.media

        with(screenState) {
            appBarState.value = AppBarState(onBackAction = mutableStateOf({
                navigateBackSubject.onNext(Unit)
            }))

            // Order-for-someone-else always uses the passenger title. Delivery picks the pickup or
            // drop-off title by screen type. The Empty types give empty text.
            val screenPurpose = when (screenParams.flowType) {
                ContactFlowType.OrderForSomeoneElse -> {
                    translations.choosePassengerTitle.toNativeText()
                }

                ContactFlowType.Delivery -> {
                    when (screenParams.contactType) {
                        ContactScreenType.Pickup -> {
                            translations.pickupContactTitle.toNativeText()
                        }

                        ContactScreenType.Destination -> {
                            translations.dropoffContactTitle.toNativeText()
                        }

                        ContactScreenType.Empty -> NativeText.empty()
                    }
                }

                ContactFlowType.Empty -> NativeText.empty()
            }
            title.value = screenPurpose

            // Keeps only the first row for each hashCode, so rows with equal hashes appear once.
            contacts.value = allContacts.distinctBy(ContactListItem::hashCode)
            with(searchField.value) {
                hint.value = translations.searchPassengerHint.toNativeText()
                // Every text change re-runs filterContacts, which pushes into the search subjects.
                // updateUiAfterSearch then debounces those pushes and rebuilds the rows.
                onValueChanged.value = {
                    filterContacts(
                        defaultContactParams,
                        screenParams
                    )
                }
                onClick.value = {
                    AnalyticsTracker.getInstance().trackSearchClick(
                        screenParams.contactType.analyticsName,
                        screenParams.flowType.analyticsName
                    )
                }
                // Only a full build makes the field editable. In the empty state it stays as it
                // was set, usually read-only.
                if (!isEmptyState) {
                    isEditable.value = true
                }
            }

            addNewContact.value = AddNewContactState(
                addContactText = mutableStateOf(
                    translations.addNewContactButton.toNativeText()
                ),
                onClick = {
                    openContactsSubject.onNext(Unit)
                }
            )
        }
    }

    /**
     * Builds the full list whenever the repository emits contacts. Addresses and screen params are
     * taken once, so only contacts, settings and media can cause a rebuild.
     */
    fun initUiWithContacts(): Disposable {
        val dataStreams = Observable.combineLatest(
            contactsRepository.contactsSubject,
            userManagementRepository.userSettingsStream(),
            userFlow.observeOrderMedia(),
            addressFlow.getPickupDataFlow().take(1),
            addressFlow.getDestinationDataFlow().take(1),
            screenParamsSubject.take(1)
        ) { contacts, userSettings, media, pickupAddress, destination, screenParams ->
            Sixth(contacts, userSettings, media, pickupAddress, destination, screenParams)
        }

        // Runs only when the welcome for the current flow was already dismissed and the permission
        // is granted. && binds tighter than ||, so with the order-for-someone-else welcome flag
        // false and that flow active, selectPhone is true whatever the delivery flag says.
        return dataStreams.filter {
            val (_, _, _, _, _, screenParams) = it
            val selectPhone =
                !LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome() &&
                        screenParams.flowType is ContactFlowType.OrderForSomeoneElse ||
                        !LocalSettings.getInstance().shouldShowDeliveryWelcome() &&
                        screenParams.flowType is ContactFlowType.Delivery
            selectPhone && ContactsUtils.hasContactsPermission(application)
        }.map {
            val (
                contacts,
                userSettings,
                media,
                pickupAddress,
                destination,
                screenParams
            ) = it
            Logger.debug("initUiWithContacts map")

            val userName = userSettings.user.fullName ?: ""
            // The user phone is force-unwrapped here too, so a null phone throws inside the chain.
            val userPhone = ApplicationSettings.getInstance().userPhone
            val orderForSomeoneElseMedia = media.orderForSomeoneElseMedia
            val defaultParams =
                DefaultContactParams(
                    userName,
                    userPhone!!,
                    orderForSomeoneElseMedia.passengerManagementScreenMedia
                )
            // Same-object cache arguments mean the repository contacts copied into deviceContacts
            // inside buildContactItems show up in this list.
            val allContactsData = buildContactItems(
                media = orderForSomeoneElseMedia,
                defaultContactParams = defaultParams,
                contactsFromRepo = contacts,
                recentList = recentContacts,
                phoneList = deviceContacts,
                screenParams = screenParams,
                geocodeDataParams = GeocodeDataParams(pickupAddress, destination)
            )

            Triple(allContactsData, defaultParams, screenParams)
        }.subscribe { data ->
            val (contacts, defaultParams, screenParams) = data
            Logger.debug("initUiWithContacts")
            initState(contacts, defaultParams, screenParams)
        }
    }

    /**
     * Rebuilds the rows from search results. It needs both search subjects to have emitted at
     * least once, which filterContacts guarantees by always pushing to both.
     */
    fun updateUiAfterSearch(): Disposable {
        val dataStreams = Observable.combineLatest(
            searchResultsSubject,
            searchDeviceResultsSubject,
            userFlow.observeOrderMedia(),
            addressFlow.getPickupDataFlow().take(1),
            addressFlow.getDestinationDataFlow().take(1),
            userManagementRepository.userSettingsStream().take(1),
            screenParamsSubject.take(1)
        ) { recentList, phoneList, media, pickupAddress, destination, userSettings, screenParams ->
            Seven(recentList, phoneList, media, pickupAddress, destination, userSettings, screenParams)
        }

        // Emissions closer than 500 ms are collapsed to the last one. For example, three
        // keystrokes 100 ms apart trigger a single rebuild 500 ms after the third. Work then moves
        // to the main thread because it touches Compose state.
        return dataStreams.debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map {
            val (
                recentList,
                phoneList,
                media,
                pickupAddress,
                destination,
                userSettings,
                screenParams
            ) = it

            val userName = userSettings.user.fullName ?: ""
            val userPhone = ApplicationSettings.getInstance().userPhone
            val orderForSomeoneElseMedia = media.orderForSomeoneElseMedia
            val defaultParams =
                DefaultContactParams(
                    userName,
                    userPhone!!,
                    orderForSomeoneElseMedia.passengerManagementScreenMedia
                )

            // Passing an empty repository list leaves deviceContacts as it is. The filtered lists
            // decide which rows appear.
            buildContactItems(
                media.orderForSomeoneElseMedia,
                defaultParams,
                emptyList(),
                recentList,
                phoneList,
                screenParams,
                GeocodeDataParams(pickupAddress, destination)
            )
        }.subscribe { allContacts ->
            Logger.debug("updateUiAfterSearch")
            // Only the rows are replaced here. Title, search field and buttons keep the state set
            // by initState.
            with(screenState) {
                val currentContacts = contacts
                currentContacts.value = allContacts.distinctBy(ContactListItem::hashCode)
            }
        }

    }

    /**
     * Shows the welcome dialog for each screen-params emission whose flow still has its welcome
     * flag set. Only the order-for-someone-else and delivery flows qualify.
     */
    fun welcomeBottomSheet(): Disposable {
        val screenParamsWithMedia = screenParamsSubject.withLatestFrom(userFlow.observeOrderMedia())

        val ofseWelcome =
            screenParamsWithMedia
                .filter { (screenParams, _) ->
                    LocalSettings.getInstance().shouldShowOrderForSomeoneElseWelcome() &&
                            screenParams.flowType is ContactFlowType.OrderForSomeoneElse
                }.doOnNext { (screenParams, _) ->
                    val hasContactsPermission =
                        ContactsUtils.hasContactsPermission(application)
                    // For order-for-someone-else the search field is locked but keeps logging
                    // taps. The delivery branch below only locks it.
                    AnalyticsTracker.getInstance().trackOrderForSomeoneElseWelcomeShown(hasContactsPermission)

                    with(screenState.searchField.value) {
                        isEditable.value = false
                        onClick.value = {
                            AnalyticsTracker.getInstance().trackSearchClick(
                                screenParams.contactType.analyticsName,
                                screenParams.flowType.analyticsName
                            )
                        }
                    }
                }

        val deliveryWelcome =
            screenParamsWithMedia
                .filter { (screenParams, _) ->
                    LocalSettings.getInstance().shouldShowDeliveryWelcome() &&
                            screenParams.flowType is ContactFlowType.Delivery
                }
                .doOnNext { (screenParams, _) ->
                    val contactScreenType = screenParams.contactType.analyticsName
                    val flowType = screenParams.flowType.analyticsName
                    AnalyticsTracker.getInstance().trackDeliveryWelcomeShown(contactScreenType, flowType)

                    with(screenState.searchField.value) {
                        isEditable.value = false
                    }
                }

        // Before building the dialog it fires permissionSubject, so the empty-state list is drawn
        // behind the welcome dialog.
        return Observable
            .merge(ofseWelcome, deliveryWelcome)
            .map { (screenParams, media) ->
                val orderForSomeoneElseMedia = media.orderForSomeoneElseMedia

                emitPermissionRequested()

                getWelcomeDialogState(orderForSomeoneElseMedia, screenParams)
            }.subscribe { dialog ->
                Logger.debug("welcomeBottomSheet")
                screenState.setDialog(dialog)
            }
    }

    /**
     * Each multi-phone contact tap is paired with the latest media and screen params and posted as
     * bottom-sheet data. Taps before both have emitted are dropped.
     */
    fun subscribeToPhonesPopup(): Disposable =
        contactSelectedSubject
            .withLatestFrom(
                userFlow.observeOrderMedia(),
                screenParamsSubject
            )
            .subscribe { (contact, media, screenParams) ->
                val translations = media.orderForSomeoneElseMedia.passengerManagementScreenMedia
                phonesBottomSheetData.postValue(
                    getPhonesBottomSheetPopupData(
                        contact,
                        translations,
                        screenParams
                    )
                )
            }

    /**
     * The popup title joins the translated label and the contact name with a space. Close and
     * action clicks only send analytics, keyed by the hash of the contact's uuid string.
     */
    private fun getPhonesBottomSheetPopupData(
        contact: ContactCardData,
        media: PassengerManagementScreenMedia,
        screenParams: ChooseContactScreenParams
    ): ExtendedPopUpData {
        return ExtendedPopUpData(screenParams).apply {
            setTitle(media.multipleNumbersTitle + " " + contact.name)
            setCloseText(media.multipleNumbersBackButton)
            setPhones(contact.phones)
            setIcon(R.drawable.ic_human_people)
            setOnCloseClick {
                AnalyticsTracker.getInstance().trackPhonesPopupClose(
                    contact.uuid.hashCode().toString(),
                    screenParams.contactType.analyticsName,
                    screenParams.flowType.analyticsName
                )
            }
            setOnActionClick { _ ->
                AnalyticsTracker.getInstance().trackPhonesPopupActionClick(
                    contact.uuid.hashCode().toString(),
                    screenParams.contactType.analyticsName,
                    screenParams.flowType.analyticsName
                )
            }
        }
    }

    /**
     * Resolves the tapped contact and publishes it as chosen. A recent contact must match both id
     * and first phone number; otherwise the device contact with that id is used. An unknown id is
     * ignored.
     */
    private fun selectPhoneForContact(
        chosenContactParams: PhoneSelection,
        chooseContactScreenParams: ChooseContactScreenParams
    ) {
        var contact: Contact? = recentContacts.firstOrNull {
            it.id == chosenContactParams.contactId &&
                    chosenContactParams.phoneNumber == it.phoneList.firstOrNull()?.phoneNumber
        }

        if (contact == null) {
            contact = deviceContacts.firstOrNull {
                it.id == chosenContactParams.contactId
            }
        }

        if (contact == null) {
            return
        }

        // The cached entry itself is marked chosen, so rows built later from the same cache show
        // it as checked.
        contact.isChosen = true

        // Choosing yourself clears this screen type's recents and publishes the contact unchanged,
        // without saving it as recent.
        if (contact.id == ContactsUtils.currentUserId) {

            contactsRepository.clearRecentContacts(chooseContactScreenParams.contactType)
            contactChosenSubject.onNext(contact)
            return
        }

        // Keeps only the phones equal to the chosen number. For a contact with two numbers where
        // the second is chosen, the list shrinks to that one entry.
        val chosenPhones: List<PhoneWithType> = contact.phoneList
            .filter { it.phoneNumber == chosenContactParams.phoneNumber }
            .map { phone ->
                PhoneWithType(
                    phone.phoneNumber,
                    phone.phoneType
                )
            }

        // Create new contact holding only the chosen phone
        val updatedContact = Contact(
            id = contact.id,
            name = contact.name,
            displayName = contact.displayName,
            phoneList = chosenPhones,
            photo = contact.photo,
            isChosen = true
        )

        // The reduced contact is stored as recent for this screen type before it is published.
        contactsRepository.saveRecentContact(updatedContact, chooseContactScreenParams.contactType)
        contactChosenSubject.onNext(updatedContact)
    }

    /**
     * Reads the current search text and pushes filtered recent and device contacts. An empty query
     * pushes the full caches.
     */
    fun filterContacts(
        defaultContactParams: DefaultContactParams,
        screenParams: ChooseContactScreenParams
    ) {
        val textFieldState = screenState.searchField.value
        val query = textFieldState.textValue.value.text

        if (query.isEmpty()) {
            searchResultsSubject.onNext(recentContacts)
            searchDeviceResultsSubject.onNext(deviceContacts)
        } else {
            // Filter recent contacts
            val filtered = mutableListOf<Contact>()
            // Matching is a case-insensitive substring test on the name, or a substring test on
            // the first phone number. A recent contact that does not match can still add the
            // user's own contact, at most once, when the user's phone contains the query.
            recentContacts.forEach { contact ->
                // Check if query matches name or first phone number, otherwise the user's own phone
                if (contact.name.lowercase().contains(query.lowercase()) ||
                    contact.phoneList.firstOrNull()?.phoneNumber?.contains(query.lowercase()) == true
                ) {
                    filtered.add(contact)
                } else if (defaultContactParams.phone.lowercase().contains(query.lowercase()) &&
                    filtered.none { it.id == ContactsUtils.currentUserId }
                ) {
                    filtered.add(
                        ContactsUtils.createContact(
                            defaultContactParams.name,
                            defaultContactParams.phone,
                            defaultContactParams.media,
                            screenParams.flowType is ContactFlowType.Delivery,
                            screenParams.contactType
                        )
                    )
                }
            }

            // Filter device contacts
            val filteredPhoneContacts = deviceContacts.filter { contact ->
                // Check if query matches name or first phone number
                contact.name.lowercase().contains(query.lowercase()) ||
                        contact.phoneList.firstOrNull()?.phoneNumber?.contains(query.lowercase()) == true
            }

            // Both subjects are always pushed together, which keeps their combineLatest in step.
            searchResultsSubject.onNext(filtered)
            searchDeviceResultsSubject.onNext(filteredPhoneContacts)
        }
    }

    /**
     * After base teardown, the repository's contact cursor is closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        contactsRepository.closeCursor()
    }

    /**
     * Emits into permissionSubject, which emptyStateWithoutPermission turns into the no-permission
     * list.
     */
    fun emitPermissionRequested() {
        permissionSubject.onNext(true)
    }

    /**
     * All chains are subscribed here. Screen params must be emitted after this point for the
     * withLatestFrom joins to work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This subscription takes only the first screen params and ignores them. Other subscribers
        // still get the value, because a PublishSubject delivers to each one.
        addDisposable(screenParamsSubject.take(1).subscribe { })
        addDisposable(
            navigateBackSubject.delayed()
                .withLatestFrom(screenParamsSubject)
                .doOnNext { (_, screenParams) ->
                    AnalyticsTracker.getInstance().trackBackClick(
                        screenParams.contactType.analyticsName,
                        screenParams.flowType.analyticsName
                    )
                }
                .subscribe {
                    uiNotifier.finishScreen()
                })
        addDisposable(emptyStateWithoutPermission())
        addDisposable(welcomeBottomSheet())
        addDisposable(initUiWithContacts())
        addDisposable(updateUiAfterSearch())
        addDisposable(subscribeToPhonesPopup())

        // A chosen contact becomes ContactData once screen params are known. The stream is shared
        // by the pickup and destination branches.
        val chosenContacts = contactChosenSubject
            .withLatestFrom(screenParamsSubject)
            .map { (contact, _) -> ContactData.Data(contact) }
            .shared()
        // On the destination screen, a destination holding address data gets a copy with the
        // chosen contact. Other screens, or a destination without data, emit nothing.
        val destinationFromContact = chosenContacts
            .withLatestFrom(screenParamsSubject, addressFlow.getDestinationDataFlow())
            .filter { (_, screenParams, destination) ->
                screenParams.contactType == ContactScreenType.Destination && destination is GettAddressData.Data
            }
            .map { (contactData, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = contactData.contact)
            }
            .shared()
        // On the pickup screen, the chosen contact is paired with the current pickup data. The
        // pair drives both the pickup update and, for order-for-someone-else, a destination
        // update.
        val pickupWithContact = chosenContacts
            .withLatestFrom(screenParamsSubject, addressFlow.getPickupDataFlow())
            .filter { (_, screenParams, pickup) ->
                screenParams.contactType == ContactScreenType.Pickup && pickup is GettAddressData.Data
            }
            .map { (contactData, _, pickup) ->
                Pair(contactData, pickup as GettAddressData.Data)
            }
            .shared()
        // For order-for-someone-else the destination also takes the contact picked for pickup. For
        // example, choosing a passenger on the pickup screen updates both addresses.
        val destinationFromPickup = pickupWithContact
            .withLatestFrom(screenParamsSubject, addressFlow.getDestinationDataFlow())
            .filter { (_, screenParams, destination) ->
                screenParams.flowType == ContactFlowType.OrderForSomeoneElse && destination is GettAddressData.Data
            }
            .map { (pickupData, _, destination) ->
                (destination as GettAddressData.Data).address.copy(contact = pickupData.first.contact)
            }
        // Both destination paths end in the same update, tagged as coming from a contact change.
        addDisposable(
            Observable
                .merge(destinationFromContact, destinationFromPickup.shared())
                .subscribe { destinationData ->
                    addressFlow.onDestinationUpdated(
                        OrderDataInteractor.OrderTrigger.DestinationUpdated(destinationData, OrderDataInteractor.DestinationTriggerSource.ContactUpdate)
                    )
                })

        // The pickup is replaced by a copy of its address carrying the chosen contact.
        addDisposable(pickupWithContact
            .subscribe { pickupData ->
                val (data, currentPickup) = pickupData
                addressFlow.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        currentPickup.address.copy(contact = data.contact),
                        OrderDataInteractor.PickupTriggerSource.ContactUpdate
                    )
                )
            })

        // Every row tap is paired with screen params and logged, with "me" or "not_me" and the
        // uuid hash, before being split by phone count.
        val contactClicks = phonesPopupSubject
            .withLatestFrom(screenParamsSubject)
            .delayed()
            .doOnNext { (contact, params) ->
                AnalyticsTracker.getInstance().trackContactClick(
                    buildContactLabel(contact.id),
                    contact.uuid.hashCode().toString(),
                    params.contactType.analyticsName,
                    params.flowType.analyticsName
                )
            }
            .shared()
        // More than one phone opens the phone popup, and exactly one phone is chosen directly. A
        // contact with zero phones matches neither branch.
        val multiPhoneContacts = contactClicks
            .map { it.first }
            .filter { it.phones.size > 1 }
            .shared()
        val singlePhoneContacts = contactClicks
            .map { it.first }
            .filter { it.phones.size == 1 }
            .shared()
        addDisposable(
            multiPhoneContacts
                .subscribe { contact ->
                    contactSelectedSubject.onNext(contact)
                })
        // For a single-phone contact its only number is used, so the user picks a phone without
        // seeing the popup.
        addDisposable(
            singlePhoneContacts
                .subscribe { contact ->
                    phoneChosenSubject.onNext(
                        PhoneSelection(
                            contact.id,
                            contact.phones[0].number
                        )
                    )
                })
        // Each phone selection is logged, then applied in doOnNext, and only then is the screen
        // finished. The contact is therefore published before finishScreen, even when
        // selectPhoneForContact finds no contact.
        addDisposable(
            phoneChosenSubject
                .withLatestFrom(screenParamsSubject)
                .delayed()
                .doOnNext { (phoneSelection, params) ->
                    AnalyticsTracker.getInstance().trackPhoneChosen(
                        phoneSelection.phoneNumber,
                        buildContactLabel(phoneSelection.contactId),
                        params.contactType.analyticsName,
                        params.flowType.analyticsName
                    )
                    selectPhoneForContact(phoneSelection, params)
                }
                .subscribe {
                    uiNotifier.finishScreen()
                })
        // Add-new-contact taps are logged and the current screen params are posted once for an
        // observer.
        addDisposable(
            openContactsSubject
                .withLatestFrom(screenParamsSubject)
                .delayed()
                .doOnNext { (_, screenParams) ->
                    AnalyticsTracker.getInstance().trackAddNewContactClick(
                        screenParams.contactType.analyticsName,
                        screenParams.flowType.analyticsName
                    )
                }
                .subscribe { (_, screenParams) ->
                    screenParamsLiveData.postValue(screenParams)
                })
    }

    /**
     * Analytics label comparing the id with the current user id.
     */
    private fun buildContactLabel(id: Long): String =
        if (id == ContactsUtils.currentUserId) "me" else "not_me"

    fun subscribeToContactsChanges(): Unit = Unit
}
