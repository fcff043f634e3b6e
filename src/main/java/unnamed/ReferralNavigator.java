package unnamed;

import com.veldevia.android.legacy.BToBLead.B2bLeadProperties;

/** Opens the business lead referral screen for the sent lead. */
public interface ReferralNavigator {

    void openReferral(String subtitle, B2bLeadProperties properties);
}
