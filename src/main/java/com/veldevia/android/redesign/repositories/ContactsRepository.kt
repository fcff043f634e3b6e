/*
 * Loads every phone row from the contacts provider through a CursorLoader, merges rows that share
 * a contact id into one Contact with a list of phones, and publishes the result on
 * contactsSubject. initContactsLoader must be called with an activity so that LoaderManager calls
 * onCreateLoader and later onLoadFinished with the cursor. Separately, it keeps a recent-contacts
 * list per ContactScreenType in AppProfile, keyed through ContactHelper.getRecentContactsKey. That
 * list is ordered most recent first and trimmed to MAX_SIZE when a new entry arrives at the limit.
 */
package com.veldevia.android.redesign.repositories

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.android.redesign.utils.PhoneWithType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.ArrayDeque
import unnamed.AppProfile
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
class ContactsRepository(
    private val appContext: Context,
) : LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holds the cursor from the last load whose rows were all read without an exception, so
     * closeCursor can close it.
     */
    private var cursor: Cursor? = null

    /**
     * Starts with an empty list so subscribers get a value before any load finishes; each finished
     * load replaces the whole list.
     */
    val contactsSubject: BehaviorSubject<List<Contact>> =
        BehaviorSubject.createDefault(emptyList())


    /**
     * Copies the map values in its iteration order, which for the linked map built in
     * onLoadFinished is the order each contact id first appeared in the cursor.
     */
    private fun valuesToList(contactsMap: MutableMap<Long, Contact>): MutableList<Contact> {
        Logger.debug("addAllContacts")

        val contactsList: MutableList<Contact> = mutableListOf<Contact>()
            .also {
                contactsMap.entries.forEach { (_, contact) ->
                    it.add(contact)
                }
            }

        return contactsList
    }

    /**
     * A null name becomes an empty string and fills both name and displayName; a null photo URI
     * also becomes an empty string.
     */
    private fun createContact(
        id: Long,
        name: String?,
        listPhoneTypes: List<PhoneWithType>,
        photoUri: String?
    ) = Contact(
        id = id,
        name = name ?: "",
        displayName = name ?: "",
        phoneList = listPhoneTypes,
        photo = photoUri ?: "",
    )

    /**
     * Sets isChosen to false on every stored recent contact for the screen type and saves the list
     * back; when nothing is stored, an empty list is saved under the key.
     */
    fun clearRecentContacts(contactType: ContactScreenType) {
        Logger.debug("clearRecentContactsFromChosen")
        val currentContacts = ContactHelper.getRecentContactsKey(contactType)

        val contacts = AppProfile.getInstance()
            .getContactsForKey(currentContacts)
            ?.toMutableList() ?: mutableListOf()

        contacts.forEach {
            it.isChosen = false
        }

        AppProfile.getInstance()
            .saveContactsForKey(contacts, currentContacts)

    }

    /**
     * Builds the Contact for the current row and returns it with the contact id to use as the map
     * key; the caller stores the pair, replacing any earlier entry for that id.
     */
    @Suppress("IfThenToElvis")
    private fun readContactRow(
        data: Cursor,
        contactsMap: MutableMap<Long, Contact>
    ): Pair<Contact, Long> {

        // Column indices follow the projection in onCreateLoader
        val dataId = data.getLong(0)
        val dataPhone = data.getString(1)
        val dataName = data.getString(2)
        val dataPhoto = data.getString(3)
        // A null TYPE becomes 0; a non-numeric string throws NumberFormatException, which the
        // catch in onLoadFinished handles.
        val dataType = data.getString(4)?.toInt() ?: 0

        val oldContact = if (contactsMap.containsKey(dataId)) contactsMap[dataId] else null

        // For an id seen before, a new Contact keeps the stored name and photo and appends this
        // row's phone; rows (7, "111") and (7, "222") yield one contact 7 with two phones.
        val finalContact: Contact = oldContact?.let { contact ->

            val updatedList = contact.phoneList.toMutableList()
                .also {
                    it.add(PhoneWithType(dataPhone ?: "", dataType))
                }

            createContact(
                id = contact.id,
                name = contact.name,
                listPhoneTypes = updatedList,
                photoUri = contact.photo,
            )

        } ?: run {

            val listOfPhones = listOf(
                PhoneWithType(
                    dataPhone ?: "",
                    dataType
                )
            )

            createContact(
                id = dataId,
                name = dataName,
                listPhoneTypes = listOfPhones,
                photoUri = dataPhoto,
            )
        }


        return Pair(finalContact, dataId)
    }

    /**
     * Registers this repository as the callbacks for CONTACT_LOADER in the activity's
     * LoaderManager; initLoader reuses an existing loader with that id rather than starting a new
     * query.
     */
    fun initContactsLoader(activity: BaseActivity<*>) {
        Logger.debug("initContactsLoader")

        LoaderManager.getInstance(activity)
            .initLoader(CONTACT_LOADER, null, this)
    }

    @Suppress("unused")
    fun closeCursor() {
        Logger.debug("onDestroyActivity")

        if (cursor != null)
            cursor?.close()
    }


    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

        Logger.debug("onCreateLoader")

        // Requests every phone row with no selection, arguments or sort order; the column order
        // here is what readContactRow reads by index.
        return CursorLoader(
            appContext,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.TYPE),
            null, null, null,
        )

    }

    override fun onLoadFinished(
        loader: Loader<Cursor>,
        data: Cursor?
    ) {
        Logger.debug("onLoadFinished")

        when (loader.id) {
            CONTACT_LOADER -> {
                // A linked map keeps contacts in first-seen order and lets later rows for the same
                // id replace the entry with a merged one.
                val contactsMap: MutableMap<Long, Contact> = linkedMapOf()
                try {

                    // moveToFirst returns false on an empty cursor, so a null or empty result
                    // publishes an empty list.
                    if (data != null && data.moveToFirst()) {
                        val contactData = readContactRow(data, contactsMap)
                        contactsMap[contactData.second] = contactData.first

                        while (data.moveToNext()) {
                            val contactData = readContactRow(data, contactsMap)
                            contactsMap[contactData.second] = contactData.first
                        }
                    }

                    contactsSubject.onNext(valuesToList(contactsMap))
                    cursor = data


                } catch (e: Exception) {
                    // On a read failure the error goes to Crashlytics, and the contacts gathered
                    // before it are still published; the cursor is not stored in this path.
                    FirebaseCrashlytics.getInstance()
                        .log("onLoadFinished - Could not read contact rows: ${e.message}")
                    FirebaseCrashlytics.getInstance()
                        .recordException(e)
                    contactsSubject.onNext(valuesToList(contactsMap))
                }
            }


        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }


    /**
     * Puts the picked contact at the front of the stored recent list for its screen type and saves
     * it, first clearing every entry's chosen flag.
     */
    fun saveRecentContact(contact: Contact, contactType: ContactScreenType) {
        Logger.debug("saveRecentContact")

        val currentContacts = ContactHelper.getRecentContactsKey(contactType)

        val contacts = AppProfile.getInstance()
            .getContactsForKey(currentContacts)
            ?.toMutableList() ?: mutableListOf()


        contacts.forEach {
            if (it.isChosen)
                it.isChosen = false
        }


        val newQueue = ArrayDeque(contacts)
        // An entry matches when the id is equal and the first phones are equal in number and type,
        // or when neither has any phone.
        val existingContact = newQueue.find {
            val firstOldPhone = it.phoneList.firstOrNull()
            val firstNewPhone = contact.phoneList.firstOrNull()

            val phonesMatch = if (firstOldPhone == null && firstNewPhone == null) {
                true
            } else if (firstOldPhone != null && firstNewPhone != null) {
                firstOldPhone.phoneNumber == firstNewPhone.phoneNumber &&
                        firstOldPhone.phoneType == firstNewPhone.phoneType
            } else {
                false
            }

            it.id == contact.id && phonesMatch
        }


        // A match is moved to the front and flagged chosen. The list is then saved, and the same
        // list is saved again after the branch.
        if (existingContact != null) {
            newQueue.remove(existingContact)
            newQueue.push(existingContact)
            existingContact.isChosen = true
            contacts.clear()
            contacts.addAll(newQueue)
            AppProfile.getInstance().saveContactsForKey(contacts, currentContacts)
        } else {
            // A new contact is pushed to the front. Only when the list holds exactly MAX_SIZE
            // entries is the last one dropped, so 5 stored plus 1 new leaves 5.
            if (contacts.size == MAX_SIZE) {
                newQueue.push(contact)
                newQueue.removeLast()
            } else {
                newQueue.push(contact)
            }
        }

        contacts.clear()
        contacts.addAll(newQueue)
        AppProfile.getInstance()
            .saveContactsForKey(contacts, currentContacts)
    }

    companion object {
        /**
         * Loader id passed to initLoader and matched in onLoadFinished.
         */
        private const val CONTACT_LOADER = 0
        const val MAX_SIZE = 5
    }
}
