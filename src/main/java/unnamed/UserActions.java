package unnamed;

import com.veldevia.android.legacy.model.GTContact;

import java.util.List;

/** What the legacy referral screen hands its presenter (B2bLeadReferralPresenter). */
public interface UserActions {

    void onCreate();

    void handleSelectedContacts(List<? extends GTContact> contactList);
}
