package unnamed;

import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What ContactLookupLoader gives back: the split fare's participants and, by phone number, the
 * contacts of the phone book that matched them.
 */
public class ContactLookupData implements Serializable {

    private final SplitFareParticipantsHolder participantsHolder;
    private final HashMap<String, ContactMatch> contactNames;

    public ContactLookupData(SplitFareParticipantsHolder participantsHolder, HashMap<String, ContactMatch> contactNames) {
        this.participantsHolder = participantsHolder;
        this.contactNames = contactNames;
    }

    public SplitFareParticipantsHolder getParticipantsHolder() {
        return participantsHolder;
    }

    /** The matched contacts by phone number. */
    public HashMap<String, ContactMatch> getContactNames() {
        return contactNames;
    }
}
