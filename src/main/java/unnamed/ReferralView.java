package unnamed;

import java.util.ArrayList;

/**
 * The legacy business lead referral screen (legacy BToBLead/B2bLeadReferralAvtivity) as its
 * presenter moves it: the old referral screen's B2bLeadReferralContract.ReferralView under its
 * legacy names.
 */
public interface ReferralView extends InitializationListener {

    void setToolbarTitle(String title);

    /** Shows the contact picker (phone contacts, one choice) with the button title. */
    void openContactPicker(String buttonTitle);

    void dismissKeyboard();

    /** Sends the SMS text to the phones, then closes the screen. */
    void sendInvitesBySms(ArrayList<String> phonesToSend, String smsText);
}
