package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.BToBLead.B2bLeadProperties;
import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the old business lead referral screen: the screen shows its title and the contact
 * picker; the selected phones of the picked contacts get an SMS naming the user and the company of
 * the lead. The company media carries no texts (its server fields are not held here), so the
 * texts are the app's. Nothing here runs off the main thread, so the scheduler registry is not
 * used either.
 */
public class B2bLeadReferralPresenter implements B2bLeadReferralContract.UserActions, UserActions {

    private final B2bLeadReferralContract.ReferralView view;
    private final B2bLeadProperties properties;
    private final Context context;

    public B2bLeadReferralPresenter(B2bLeadReferralContract.ReferralView view, SchedulerProvider schedulerProvider,
            B2bLeadCompanyMedia companyMedia, B2bLeadProperties properties) {
        this.view = view;
        this.properties = properties;
        this.context = GettApplication.getAppContext();
    }

    /**
     * The legacy referral screen's presenter (legacy BToBLead/B2bLeadReferralAvtivity): the same
     * flow on the legacy view names and lead properties. The lead repository is not called here
     * (the referral sends no server request).
     */
    public B2bLeadReferralPresenter(final ReferralView view, ServerApi leadRepository, B2bLeadCompanyMedia companyMedia,
            com.veldevia.android.legacy.BToBLead.B2bLeadProperties properties) {
        this(new B2bLeadReferralContract.ReferralView() {
            @Override
            public void showContactPicker(String buttonTitle) {
                view.openContactPicker(buttonTitle);
            }

            @Override
            public void showTitle(String title) {
                view.setToolbarTitle(title);
            }

            @Override
            public void sendInvites(ArrayList<String> phonesToSend, String smsText) {
                view.sendInvitesBySms(phonesToSend, smsText);
            }
        }, null, companyMedia, properties == null ? null : new B2bLeadProperties(properties.getName(), properties.getPhone(),
                properties.getEmail(), properties.getCompany(), properties.getSize(), properties.getCity(),
                properties.getLeadSource()));
    }

    /** The same as {@link #start()}, under the legacy screen's name. */
    @Override
    public void onCreate() {
        start();
    }

    @Override
    public void start() {
        view.showTitle(context.getString(R.string.b2b_lead_referral_title));
        view.showContactPicker(context.getString(R.string.b2b_lead_referral_button));
    }

    @Override
    public void handleSelectedContacts(List<? extends GTContact> contactList) {
        ArrayList<String> phones = new ArrayList<>();
        if (contactList != null) {
            for (GTContact contact : contactList) {
                for (SelectableItem item : contact.getContacts()) {
                    if (item.isSelected() && !TextUtils.isEmpty(item.getValue()) && !phones.contains(item.getValue())) {
                        phones.add(item.getValue());
                    }
                }
            }
        }
        if (phones.isEmpty()) {
            return;
        }
        String name = properties != null && !TextUtils.isEmpty(properties.getName()) ? properties.getName() : "";
        String company = properties != null && !TextUtils.isEmpty(properties.getCompany()) ? properties.getCompany() : "";
        view.sendInvites(phones, context.getString(R.string.b2b_lead_referral_sms, name, company).trim());
    }
}
