package unnamed;

import com.veldevia.android.legacy.model.GTContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The old business lead referral screen (BToBLead/B2bLeadReferralAvtivity): the user picks a
 * colleague from the phone contacts and an SMS about the company's lead goes to them.
 */
public interface B2bLeadReferralContract {

    interface ReferralView {

        /** Shows the contact picker (phone contacts, one choice) with the button title. */
        void showContactPicker(String buttonTitle);

        void showTitle(String title);

        /** Sends the SMS text to the phones, then closes the screen. */
        void sendInvites(ArrayList<String> phonesToSend, String smsText);
    }

    interface UserActions {

        void start();

        void handleSelectedContacts(List<? extends GTContact> contactList);
    }
}
