package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.R;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;
import com.veldevia.android.legacy.BToBLead.Pager.B2bLeadPagerAdapter;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;

/**
 * The presenter of the legacy business lead screen (legacy BToBLead/B2bLeadActivity): the old
 * form's flow ({@link B2bLeadPresenter}) on the legacy screen and its pages (B2bLeadPagerAdapter:
 * begin, name, company size, end fragments). The legacy screen gets the steps as
 * {@link LeadView#showStep}, the close as closeActivity, the more-info sheet and the referral
 * with the legacy entity and lead properties.
 */
public class B2bLeadPresenterImpl extends B2bLeadPresenter {

    public B2bLeadPresenterImpl(final B2bLeadActivity screen, ServerApi provider, B2bLeadConfig config) {
        super(new B2bLeadContract.View() {
            @Override
            public void updateHeader(int step, String title, String buttonText, String subButtonText, boolean animate) {
                screen.showStep(step, title, buttonText, subButtonText, animate);
            }

            @Override
            public void superBackPressed() {
                screen.closeActivity();
            }

            @Override
            public void openReferral(String title, com.veldevia.android.BToBLead.B2bLeadProperties lead) {
                screen.openReferral(title, new com.veldevia.android.legacy.BToBLead.B2bLeadProperties(lead.getName(),
                        lead.getEmail(), lead.getPhone(), lead.getCompany(), lead.getSize(), lead.getCity(), null));
            }

            @Override
            public void showMoreInfo(com.veldevia.android.model.MoreInfoBottomSheetEntity entity) {
                screen.showMoreInfo(new MoreInfoBottomSheetEntity(entity.getTextTitle(), entity.getTextArray(),
                        entity.getTextContent(), entity.getButtonText(), entity.isTextArray(), entity.getUiMode(),
                        entity.getIncentiveValue(), null));
            }

            @Override
            public void setConfirmEnabled(boolean enabled) {
                screen.setConfirmEnabled(enabled);
            }
        }, provider, config);
    }

    /** The lead: the legacy session's user (the running app's) with the form's answers. */
    @Override
    protected com.veldevia.android.BToBLead.B2bLeadProperties createProperties() {
        com.veldevia.android.legacy.model.User user = com.veldevia.android.legacy.settings.Settings.getInstance().getUser();
        return user != null ? createProperties(fullName(user.getFirstName(), user.getLastName()), user.getEmail())
                : createProperties(null, null);
    }

    /** The legacy pages, labelled with the app's texts (the lead settings hold no page media). */
    @Override
    public PagerAdapter createAdapter(FragmentManager fragmentManager) {
        String[] subtitles = {
                context.getString(R.string.b2b_lead_step_intro_text),
                context.getString(R.string.b2b_lead_step_name_text),
                context.getString(R.string.b2b_lead_step_size_text),
                context.getString(R.string.b2b_lead_step_sent_text)};
        return new B2bLeadPagerAdapter(fragmentManager, context, new B2bCompanyMedia(subtitles,
                context.getString(R.string.b2b_lead_step_name_hint), context.getString(R.string.b2b_lead_step_size_hint)));
    }
}
