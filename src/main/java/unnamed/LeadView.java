package unnamed;

import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;

/**
 * The legacy business lead screen (legacy BToBLead/B2bLeadActivity) as its presenter
 * (B2bLeadPresenterImpl) moves it: the same steps as the old form's B2bLeadContract.View.
 */
public interface LeadView {

    /** Shows the step (0 begin, 1 name, 2 company size, 3 end) with its title and button texts. */
    void showStep(int step, String title, String confirmText, String subText, boolean delay);

    void dismissDialogs();

    /** Leaves the screen (its own back behaviour). */
    void closeActivity();

    void showMoreInfo(MoreInfoBottomSheetEntity info);

    void setConfirmEnabled(boolean enabled);
}
