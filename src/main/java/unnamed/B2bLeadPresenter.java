package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.BToBLead.B2bLeadProperties;
import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;

/**
 * Presenter of the old business lead form (BToBLead/B2bLeadActivity). Steps: 0 intro (sub button:
 * more info), 1 company name, 2 company size (confirm sends the lead), 3 sent (sub button: refer a
 * colleague; confirm closes). Back goes one step back, and closes the form from the first and the
 * last step. The lead goes to the server through the user API (createB2bLead) off the main thread:
 * the user's name, phone and e-mail, the company name, the city (the location the form was opened
 * with) and, as its comment, the company size (the call has no size field).
 * Not a final class: the legacy flow's presenter (legacy BToBLead) may build on it.
 */
public class B2bLeadPresenter implements B2bLeadContract.Presenter {

    private static final int LAST_STEP = 3;

    private final B2bLeadContract.View view;
    private final ServerApi dataSource;
    private final B2bLeadConfig config;
    protected final Context context;
    private String location;
    private String companyName;
    private String companySize;

    public B2bLeadPresenter(B2bLeadContract.View view, ServerApi dataSource, B2bLeadConfig config) {
        this.view = view;
        this.dataSource = dataSource;
        this.config = config;
        this.context = GettApplication.getAppContext();
    }

    @Override
    public void start() {
        showStep(0, false);
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public PagerAdapter createAdapter(FragmentManager fragmentManager) {
        String[] texts = {
                context.getString(R.string.b2b_lead_step_intro_text),
                context.getString(R.string.b2b_lead_step_name_text),
                context.getString(R.string.b2b_lead_step_size_text),
                context.getString(R.string.b2b_lead_step_sent_text)};
        String[] sizes = config != null ? config.getCompanySizes() : new String[0];
        return new B2bLeadStepsAdapter(fragmentManager, texts, context.getString(R.string.b2b_lead_step_name_hint),
                context.getString(R.string.b2b_lead_step_size_hint), sizes);
    }

    /** seconds: the time spent on the step; nothing here records it. */
    @Override
    public void onConfirmClicked(int step, int seconds) {
        if (step >= LAST_STEP) {
            view.superBackPressed();
            return;
        }
        showStep(step + 1, true);
        if (step + 1 == LAST_STEP) {
            // Showing the last step hands the size step's input over first (setThirdStepData).
            sendLead();
        }
    }

    @Override
    public void onSubButtonClicked(int step) {
        if (step == 0) {
            ArrayList<String> lines = new ArrayList<>();
            view.showMoreInfo(new MoreInfoBottomSheetEntity(context.getString(R.string.b2b_lead_more_info_title), lines,
                    context.getString(R.string.b2b_lead_more_info_text), context.getString(R.string.b2b_lead_more_info_button),
                    false, 0));
        } else if (step == LAST_STEP) {
            view.openReferral(context.getString(R.string.b2b_lead_referral_title), createProperties());
        }
    }

    @Override
    public void onBackClicked(int step, int seconds) {
        if (step <= 0 || step >= LAST_STEP) {
            view.superBackPressed();
        } else {
            showStep(step - 1, true);
        }
    }

    @Override
    public void setSecondStepData(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public void setThirdStepData(String companySize) {
        this.companySize = companySize;
    }

    /** The same as {@link #start()}, under the legacy screen's name. */
    public void onCreate() {
        start();
    }

    /** The same as {@link #onConfirmClicked}, under the legacy screen's name. */
    public void onConfirm(int step, int seconds) {
        onConfirmClicked(step, seconds);
    }

    /** The same as {@link #onBackClicked}, under the legacy screen's name. */
    public void onPageLeft(int step, int seconds) {
        onBackClicked(step, seconds);
    }

    /** The same as {@link #setSecondStepData}, under the legacy screen's name. */
    public void onNameSubmitted(String companyName) {
        setSecondStepData(companyName);
    }

    /** The same as {@link #setThirdStepData}, under the legacy screen's name. */
    public void onSizeSubmitted(String companySize) {
        setThirdStepData(companySize);
    }

    /** The same as {@link #createAdapter}, under the legacy screen's name. */
    public PagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
        return createAdapter(fragmentManager);
    }

    private void showStep(int step, boolean animate) {
        String button;
        String subButton = "";
        switch (step) {
            case 0:
                button = context.getString(R.string.b2b_lead_button_start);
                subButton = context.getString(R.string.b2b_lead_sub_more_info);
                break;
            case 1:
                button = context.getString(R.string.b2b_lead_button_next);
                break;
            case 2:
                button = context.getString(R.string.b2b_lead_button_send);
                break;
            default:
                button = context.getString(R.string.b2b_lead_button_done);
                subButton = context.getString(R.string.b2b_lead_sub_refer);
                break;
        }
        view.updateHeader(step, context.getString(R.string.b2b_lead_title), button, subButton, animate);
    }

    /** The lead: the signed-in user (the old settings' user) with the form's answers. */
    protected B2bLeadProperties createProperties() {
        User user = Settings.getInstance().getUser();
        String name = user != null ? fullName(user.getFirstName(), user.getLastName()) : null;
        String email = user != null ? user.getEmail() : null;
        return createProperties(name, email);
    }

    /** The lead of the named user with the form's answers (company name and size, city). */
    protected final B2bLeadProperties createProperties(String name, String email) {
        return new B2bLeadProperties(name, ApplicationSettings.getInstance().getUserPhone(), email, companyName,
                companySize, location, null);
    }

    protected static String fullName(String firstName, String lastName) {
        String first = firstName != null ? firstName : "";
        String last = lastName != null ? lastName : "";
        return TextUtils.isEmpty(last) ? first : (first + " " + last).trim();
    }

    private void sendLead() {
        final B2bLeadProperties lead = createProperties();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultHolder<Object> result = dataSource.createB2bLead(lead.getName(), lead.getPhone(), lead.getEmail(),
                        lead.getCompany(), lead.getCity(), lead.getSize());
                if (result == null || !result.isSuccess()) {
                    Logger.logError("B2bLeadPresenter", "lead not sent: "
                            + (result != null && result.getError() != null ? result.getError().getMessage() : "no answer"));
                }
            }
        }).start();
    }
}
