/*
 * Builds the device contact list screen's content out of several streams. The search field pushes
 * its text into searchSubject. In onCreate, the latest contacts, query, screen params and texts
 * are combined into sections written to uiState.content. A permission-missing signal instead
 * writes a header plus a contact-access item. Nothing is listed until screenParamsSubject, the
 * contacts and the texts have each emitted at least once. Tapping a listed contact finishes the
 * activity with the params carrying that contact.
 */
package com.veldevia.android.redesign.ui.choosecontact

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.formatName
import com.veldevia.android.redesign.extentions.uppercaseFirstTwoInitials
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseMedia
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactSection
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.utils.Contact
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ContactAccessState
import unnamed.ContactItemData
import unnamed.ContactListScreenState
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.Logger

/**
 * The device contact list opened from the contact details screen (ContactListActivity). It lists the
 * device contacts (filtered by the search field), or a contact-access item while the permission is
 * missing; a tapped contact is returned to the caller as ContactScreenParams with the chosen contact
 * (extra "CONTACT_SCREEN_PARAMS", RESULT_OK), which ContactDetailsScreenViewModel.onActivityResult reads.
 */
class ContactListActivityViewModel(
    application: Application,
    private val contactsRepository: ContactsRepository,
    gettFlow: GettFlow,
) : BaseViewModel<UiStateManager>(application) {

    private val mediaFlow = gettFlow.actionProcessor

    /** The params the activity was started with (see ContactListActivity.start). */
    val screenParamsSubject: BehaviorSubject<ContactScreenParams> = BehaviorSubject.create()

    /** The contact-access button was tapped: the activity asks again or opens the app settings. */
    val grantedTrigger = SingleTriggerLiveData<Unit>()

    /** Asks the activity to request the contacts permission again. */
    val openSettingsTrigger = SingleTriggerLiveData<Unit>()

    /**
     * Starts at "" so the combined list can be built before anything is typed; a blank query lists
     * every contact that has a phone.
     */
    private val searchSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * A PublishSubject keeps nothing, so a signal sent before onCreate subscribes is lost.
     */
    private val permissionMissingSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The cast holds because createInitialState returns a ContactListScreenState.
     */
    internal val uiState: ContactListScreenState
        get() = composeState as ContactListScreenState

    override fun createInitialState(): UiStateManager {
        val state = ContactListScreenState()
        // Each edit of the search field becomes a new value of searchSubject, which drives the
        // filtering below.
        state.searchFieldState.value.onValueChanged.value = { text: String -> searchSubject.onNext(text) }
        return state
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // Each subscriber of this stream subscribes to observeOrderMedia separately; three do so
        // here.
        val media = mediaFlow.observeOrderMedia().map { it.orderForSomeoneElseMedia }

        addDisposable(
            media.subscribe { orderForSomeoneElseMedia ->
                val texts = orderForSomeoneElseMedia.passengerManagementScreenMedia
                uiState.title.value = texts.choosePassengerTitle.toNativeText()
                uiState.searchFieldState.value.hint.value = texts.searchPassengerHint.toNativeText()
            }
        )

        // combineLatest emits only after all four sources have emitted, then rebuilds on any new
        // contacts list, changed query, params or texts. Whichever writes last wins: a later
        // rebuild replaces the contact-access item, and a permission signal replaces the list.
        addDisposable(
            Observable.combineLatest(
                contactsRepository.contactsSubject,
                searchSubject.distinctUntilChanged(),
                screenParamsSubject,
                media,
            ) { contacts, query, params, orderForSomeoneElseMedia ->
                buildContactSections(contacts, query, params, orderForSomeoneElseMedia)
            }.subscribe { sections ->
                uiState.content.value = sections
            }
        )

        // withLatestFrom drops a signal that arrives before the texts have emitted once.
        addDisposable(
            permissionMissingSubject.withLatestFrom(media) { _: Unit, orderForSomeoneElseMedia: OrderForSomeoneElseMedia -> orderForSomeoneElseMedia }
                .subscribe { orderForSomeoneElseMedia ->
                    uiState.content.value = buildContactAccessSections(orderForSomeoneElseMedia)
                }
        )
    }

    /** Starts loading the device contacts; they arrive through ContactsRepository.contactsSubject. */
    fun loadContacts(activity: BaseActivity<*>) {
        Logger.log("loadContacts")
        contactsRepository.initContactsLoader(activity)
    }

    /** The permission is missing: the list shows the contact-access item instead of contacts. */
    fun emitPermissionRequest() {
        permissionMissingSubject.onNext(Unit)
    }

    fun onPermissionResult(isGranted: Boolean, activity: BaseActivity<*>) {
        if (isGranted) {
            // Loading is started only when the permission was granted; otherwise the list switches
            // to the contact-access item.
            loadContacts(activity)
        } else {
            emitPermissionRequest()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository's cursor is closed after the base teardown, once the screen is gone.
        contactsRepository.closeCursor()
    }

    private fun buildContactSections(
        contacts: List<Contact>,
        query: String,
        params: ContactScreenParams,
        media: OrderForSomeoneElseMedia,
    ): List<ContactSection> {
        val label = media.passengerManagementScreenMedia.allContactsLabel
        // For example, the query "+44 20" gives digits "4420", which matches a number "020 4420
        // 1111" because its digits "02044201111" contain "4420".
        val digits = query.filter { it.isDigit() }
        // Contacts with no phone are always left out, even for a blank query. A contact matches
        // when its name contains the trimmed query, ignoring case, or when any of its numbers
        // contains the query's digits.
        val matching = contacts.filter { contact ->
            contact.phoneList.isNotEmpty() && (
                query.isBlank() ||
                    contact.getDisplayNameOrName().contains(query.trim(), ignoreCase = true) ||
                    (digits.isNotEmpty() && contact.phoneList.any { it.phoneNumber.filter(Char::isDigit).contains(digits) })
                )
        }
        // With no match the list is empty, header included.
        if (matching.isEmpty()) return emptyList()
        // One header leads the list, and every item is tagged with the same label as its section.
        val sections = mutableListOf<ContactSection>(ContactSection.Header(ALL_CONTACTS_HEADER_KEY, label))
        matching.forEach { contact ->
            val phone = contact.phoneList.first().phoneNumber
            val name = contact.getDisplayNameOrName().formatName()
            val item = ContactItemData(
                contactId = contact.id,
                name = name,
                nameInitials = contact.name.uppercaseFirstTwoInitials(),
                subtitle = phone,
                photoUrl = contact.photo,
                onClick = { onContactChosen(params, contact, phone, name) },
            )
            sections.add(ContactSection.ListItem(item, label))
        }
        return sections
    }

    private fun buildContactAccessSections(media: OrderForSomeoneElseMedia): List<ContactSection> {
        val permissionMedia = media.contactsPermissionBottomSheetMedia
        return listOf(
            ContactSection.Header(ALL_CONTACTS_HEADER_KEY, media.passengerManagementScreenMedia.allContactsLabel),
            ContactSection.ContactAccess(
                ContactAccessState(
                    content = mutableStateOf(permissionMedia.body.toNativeText()),
                    settingsButtonState = CtaButtonState(
                        type = mutableStateOf(CtaButtonType.SecondaryOutline),
                        text = mutableStateOf(permissionMedia.grantAccessButton.toNativeText()),
                        callback = mutableStateOf({ grantedTrigger.postValue(Unit) }),
                    ),
                ),
            ),
        )
    }

    private fun onContactChosen(params: ContactScreenParams, contact: Contact, phone: String, name: String) {
        // Every other field of the start params is kept; only chosenContact is filled in.
        val chosen = params.copy(chosenContact = ChosenContactParams(contact.id, phone, name, contact.photo))
        val data = Intent().putExtra(CONTACT_SCREEN_PARAMS, chosen)
        // The compose frame sets this result and finishes the activity, then clears the request.
        uiState.finishActivity(FinishActivityParams(resultCode = Activity.RESULT_OK, data = data))
    }

    companion object {
        /**
         * Both the contact list and the contact-access content use this key for their header.
         */
        private const val ALL_CONTACTS_HEADER_KEY = 200
        private const val CONTACT_SCREEN_PARAMS = "CONTACT_SCREEN_PARAMS"
    }
}
