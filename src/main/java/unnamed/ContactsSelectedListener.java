package unnamed;

import com.veldevia.android.legacy.model.GTContact;

import java.util.List;

/**
 * A screen that hosts the contact picker (legacy fragments/invite/ContactListFragment) and hears
 * the contacts picked, each with its selected phones.
 */
public interface ContactsSelectedListener {

    void onContactsSelected(List<? extends GTContact> contactList);
}
