package unnamed;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.veldevia.android.BToBLead.B2bLeadProperties;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;

/**
 * The old business lead form: four steps in a pager (0 intro, 1 company name, 2 company size,
 * 3 sent), moved by the presenter through {@link View#updateHeader}.
 */
public interface B2bLeadContract {

    interface View extends B2bLeadCallbacks {

        /** Shows the step with its title, confirm button text and sub button text. */
        void updateHeader(int step, String title, String buttonText, String subButtonText, boolean animate);

        /** Leaves the form (the screen's own back behaviour). */
        void superBackPressed();

        /** Opens the referral screen for the sent lead. */
        void openReferral(String title, B2bLeadProperties b2bProperties);

        void showMoreInfo(MoreInfoBottomSheetEntity entity);
    }

    interface Presenter {

        void start();

        /** Where the form was opened from (the lead's city; may be null). */
        void setLocation(String location);

        /** The adapter of the four step pages. */
        PagerAdapter createAdapter(FragmentManager fragmentManager);

        /** Confirm on the step, after the given whole seconds (0-59) on it. */
        void onConfirmClicked(int step, int seconds);

        void onSubButtonClicked(int step);

        void onBackClicked(int step, int seconds);

        /** The company name entered on step 1. */
        void setSecondStepData(String companyName);

        /** The company size chosen on step 2. */
        void setThirdStepData(String companySize);
    }
}
