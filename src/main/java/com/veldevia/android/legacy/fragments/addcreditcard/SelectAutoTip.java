/*
 * Fragment that lets the user pick a tip percentage from radio buttons and then turns on auto pay
 * with it. onActivityCreated resolves the starting tip and builds one button per configured
 * percentage, using each percentage as the button id. Clicks update selectedTip, which the confirm
 * button and updateAutoPay read. Confirming a nonzero tip first asks for confirmation in a dialog;
 * updateAutoPay then stores the default card's id as the auto pay token and starts loader 1, whose
 * result in onLoadFinished saves the tip and notifies the host. The host activity must implement
 * ISelectAutoTip, which receives progress, back-button and activation calls.
 */
package com.veldevia.android.legacy.fragments.addcreditcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.helpers.CreditCardManager;
import com.veldevia.android.legacy.loaders.UpdateAutoPayLoader;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import java.text.MessageFormat;
import java.util.List;

import unnamed.Analytics;
import unnamed.AutoPayStore;
import unnamed.ServiceLocator;
import unnamed.DrawerSheetHandleListener;
import unnamed.DialogHelper;
import unnamed.LoaderResult;
import unnamed.UserSessionManager;
import unnamed.ISelectAutoTip;

public class SelectAutoTip extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResult> {
    public static final String TAG = SelectAutoTip.class.getName();
    /**
     * Read in onActivityCreated; a missing argument bundle or key yields false.
     */
    private static final String BUNDLE_PARAM_AUTOPAY_EXIST_USER = "PARAM_AUTOPAY_EXIST_USER";
    public ISelectAutoTip listener;
    public RadioGroup tipsGroup;
    /**
     * Holds a percentage, which also serves as the id of its radio button; 0 skips the
     * confirmation dialog on confirm.
     */
    public int selectedTip;
    public boolean autoPayExistingUser = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start from the saved tip, or the first available one.
        selectedTip = getDefaultTip();
        autoPayExistingUser = getArguments() != null && getArguments().getBoolean(BUNDLE_PARAM_AUTOPAY_EXIST_USER, false);
        setupTipViews();
        // setupTipViews may have replaced an unmatched saved tip with the first button's value, so
        // the tracked tip is the one actually checked.
        Analytics.getInstance().trackAutoTipShown(selectedTip, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.creditcard_added_success, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to any other activity throws, so listener is non-null in every later callback
        // that uses it.
        if (!(activity instanceof ISelectAutoTip)) {
            throw new IllegalMonitorStateException(
                    "Parent activity must implement ISelectAutoTip interface");
        }
        listener = (ISelectAutoTip) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Back is disabled again each time this fragment resumes.
        listener.setBackEnabled(false);
    }

    public final void setupTipViews() {
        // setup the confirm button click.
        View btn_confirm = getView().findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().trackAutoPaySelected(false);
                if (selectedTip != 0) {
                    Analytics.getInstance().trackTipConfirmationShown();
                    // The subtitle is first formatted by getString with the tip number, then run
                    // through MessageFormat with "%" as its first argument.
                    DialogHelper.showConfirmDialog(getChildFragmentManager(), new Handler(),
                            getString(R.string.AutoPay_CreditCardAddedSuccessTips_title),
                            MessageFormat.format(
                                    getString(R.string.AutoPay_CreditCardAddedSuccessTips_subtitle,
                                            String.valueOf(selectedTip)),
                                    "%"), getString(R.string.general_pop_up_dialog_btn_ok),
                            getString(R.string.general_pop_up_dialog_btn_cancel),
                            (BaseActivity) getActivity())
                            .setActionListener(new DrawerSheetHandleListener() {
                                @Override
                                public void onDrawerSheetHandle(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                    Analytics.getInstance().trackTipConfirmationResult("ok");
                                    dialog.dismiss();
                                    // OK dismisses and then sends the update; cancel only
                                    // dismisses, keeping the current selection so the user can
                                    // choose again.
                                    updateAutoPay();
                                }

                                @Override
                                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                    Analytics.getInstance().trackTipConfirmationResult("cancel");
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // no tip was selected.
                    updateAutoPay();
                }
            }
        });

        // create radio buttons programmaticly.
        tipsGroup = (RadioGroup) getView().findViewById(R.id.tips_group);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        boolean isAnyTipSelected = false;
        // Snapshot of the resolved tip, compared against each percentage to decide which button
        // starts checked.
        int preSelectedTip = selectedTip;
        List<Integer> tipsPercentages = Settings.getInstance().getTipPercentages();

        // zero width with weight 1 gives the buttons identical widths.
        int DpToPxFactor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        TipClickListener mTipClickListener = new TipClickListener();
        for (int i = 0; i < Settings.getInstance().getTipPercentages().size(); i++) {
            int pctg = tipsPercentages.get(i);
            // Inflated without a parent, so its layout params come only from the ones passed to
            // addView below.
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.tip_radiobutton, null);

            rb.setOnClickListener(mTipClickListener);

            // the text and tag
            rb.setText(pctg + "%");
            rb.setId(pctg);
            rb.setTag("rb_tip_" + pctg);

            // set default checked (if currently selected).
            if (pctg == preSelectedTip) {
                rb.setChecked(true);
                isAnyTipSelected = true;
            }

            // add the view and the layout params.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, DpToPxFactor, 1);
            // The height is 50 dp truncated to whole pixels, e.g. 100 px at density 2.0 or 131 px
            // at 2.625.
            tipsGroup.addView(rb, params);
        }

        // no radio button was checked, the default one will be.
        if (!isAnyTipSelected) {
            ((RadioButton) tipsGroup.getChildAt(0)).setChecked(true);
            // e.g. percentages 10, 15, 20 with a saved tip of 12: no button matches, so the 10%
            // button is checked and selectedTip becomes 10.
            selectedTip = tipsGroup.getChildAt(0).getId();
        }

    }

    /**
     * The token is the default card's id; a missing card or an empty id shows an error dialog and
     * starts no request. Otherwise it shows progress and restarts loader 1 with the tip in its
     * arguments, replacing any earlier request with that id; the outcome arrives in
     * onLoadFinished.
     */
    public final void updateAutoPay() {
        try {
            boolean autoPay = false;
            CreditCardManager ccm = Settings.getInstance().getCreditCardManager();
            CreditCard ccdata = ccm.getDefaultCard(false, false);
            String token = null;
            if (ccdata != null) {
                token = ccdata.getCardId();
            }
            if (!TextUtils.isEmpty(token)) {
                // Stored before the request starts; onLoadFinished clears it again on a non-silent
                // error.
                AutoPayStore.getInstance().setAutoPayToken(token);
                autoPay = true;
            }
            if (autoPay) {
                listener.showProgress(
                        "updateServerAutoPay");
                Bundle args = new Bundle();
                args.putInt("tip", selectedTip);
                getLoaderManager().restartLoader(1, args, this);
            } else {
                String title = getString(R.string.AutoPay_CreditCardsListActivity_ErrorTitle);
                String message = getString(R.string.AutoPay_CreditCardsListActivity_ErrorMessage);
                String btn = getString(R.string.general_pop_up_dialog_btn_ok);
                DialogHelper.showMessageDialog(getChildFragmentManager(), new Handler(), title, message,
                        btn, (BaseActivity) getActivity());
            }
        } catch (Exception e) {
            // Any exception in this path hides progress, whether or not it was shown, and falls
            // back to a generic error dialog.
            listener.hideProgress();
            DialogHelper.showMessageDialog(getChildFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.general_pop_up_dialog_body_error),
                    getString(R.string.general_pop_up_dialog_btn_ok), (BaseActivity) getActivity());
        }
    }

    /**
     * Sends the tip to analytics, then saves it as the default tip in the user settings through
     * the UserSessionManager from ServiceLocator.
     */
    public final void persistTip(int tip) {
        Analytics.getInstance().trackTipSaved(tip);

        UserSessionManager tmpModel = ServiceLocator.get(UserSessionManager.class);
        tmpModel.setDefaultTip(Settings.getUserSettings(), tip);
    }

    public final int getDefaultTip() {
        // if the selected tip is not valid (i.e.= -1), we will choose the default.
        return resolveTip(Settings.getInstance().getDefaultTipPercent());
    }

    public final int resolveTip(int selectedTip) {
        // -1 becomes the first configured percentage, e.g. 10 from 10, 15, 20; any other value is
        // returned unchanged even if no button has it, which setupTipViews then handles.
        if (selectedTip == -1) {
            selectedTip = Settings.getInstance().getTipPercentages().get(0);
        }
        return selectedTip;
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int arg0, Bundle arg1) {
        // Only id 1 yields a loader; it takes the application context, the current user id and the
        // tip that updateAutoPay placed in the arguments.
        switch (arg0) {
            case 1:
                return new UpdateAutoPayLoader(getActivity().getApplicationContext(),
                        ApplicationSettings.getInstance().getUserId(),
                        arg1.getInt("tip"));
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        listener.hideProgress();
        // Destroying the finished loader keeps it from delivering the same result again, e.g. when
        // the fragment is recreated.
        getLoaderManager().destroyLoader(loader.getId());
        // A null result or a silent error ends here after hiding progress; only a non-silent error
        // from loader 1 saves the tip, clears the auto pay token and shows the error's message.
        if (result == null || result.getError() != null) {
            if (result != null && !result.isSilent()) {
                if (loader.getId() == 1) {
                    persistTip(((UpdateAutoPayLoader) loader).autoPayMode);
                    AutoPayStore.getInstance().setAutoPayToken(null);
                    DialogHelper.showMessageDialog(getChildFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice),
                            result.getError().getMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok),
                            (BaseActivity) getActivity());
                }
            }
        } else if (loader.getId() == 1) {
            // On success the loader's autoPayMode value is saved as the tip, the pending flag is
            // cleared, and the host is told that auto pay is active.
            persistTip(((UpdateAutoPayLoader) loader).autoPayMode);
            AutoPayStore.getInstance().setAutoPayPending(false);
            listener.onAutoPayActivated();
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {
    }

    /**
     * Checks the clicked button and unchecks the others by comparing its id with every RadioButton
     * child; children of other types are skipped.
     */
    public class TipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tipsGroup.getChildCount(); i++) {
                if (tipsGroup.getChildAt(i) instanceof RadioButton) {
                    RadioButton rb = (RadioButton) tipsGroup.getChildAt(i);
                    if (rb.getId() == v.getId()) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                }
            }

            // the button id is the tip percentage.
            selectedTip = v.getId();
        }

    }
}
