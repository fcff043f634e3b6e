package unnamed;

import com.veldevia.android.legacy.model.GTContact;

import java.util.List;

/**
 * A legacy screen that hosts the contact picker (legacy fragments/invite/ContactListFragment) and
 * hears the contacts picked (the hand-off ContactsSelectedListener names for the old screens).
 */
public interface LeadScreen {

    void onContactsPicked(List<GTContact> list);
}
