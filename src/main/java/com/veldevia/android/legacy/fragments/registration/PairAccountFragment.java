/*
 * Screen offering two choices for the phone number shown at the top, with each choice logged to
 * analytics. One choice opens a confirmation dialog and, on yes, tells the PairAccountPresenter to
 * create an account; the other calls the presenter's onVerifyCc directly. The presenter comes from
 * the RegistrationHost activity and sends the number through setPhoneNumber, which may arrive
 * before or after the label exists. The number is therefore kept in a field and saved under
 * "formatted_phone_number" so it survives recreation. showCreateAccountError offers a contact
 * option that goes through the activity's showAccountError.
 */
package com.veldevia.android.legacy.fragments.registration;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.Analytics;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.PairAccountPresenter;
import unnamed.PairAccountView;
import unnamed.RegistrationHost;

public class PairAccountFragment extends BaseFragment implements PairAccountView {

    public PairAccountPresenter presenter;

    public TextView phoneLabel;

    /**
     * Holds the number separately from the label so it can be set before the view exists and can
     * be saved across recreation.
     */
    public String phoneNumber;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        presenter = ((RegistrationHost) getBaseActivity()).getPairAccountPresenter();
        presenter.attachView(this);

        if (savedInstanceState != null) {
            // Restores the saved number, falling back to an empty string if the key is missing.
            phoneNumber = savedInstanceState.getString("formatted_phone_number", "");
        }

        phoneLabel = getView().findViewById(R.id.pairAccountPhoneNumber);
        // Shows whatever number is known at this point; later numbers go through setPhoneNumber.
        phoneLabel.setText(phoneNumber);

        getView().findViewById(R.id.pairAccountWipeAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logAccountAction("create new account");
                confirmCreateAccount();
            }
        });

        getView().findViewById(R.id.pairAccountVerifyCc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logAccountAction("my account");
                presenter.onVerifyCc();
            }
        });
    }

    @Override
    public void showCreateAccountError(final String contactUsText) {
        // The contact-us text is the positive button, and OK is the negative button, which only
        // dismisses the dialog.
        DialogHelper.showConfirmDialog(getFragmentManager(), new Handler(), getString(R.string.create_new_account_error_popup_title),
                getString(R.string.create_new_account_error_popup_body),
                getString(R.string.create_new_account_error_popup_contact_us),
                getString(R.string.create_new_account_error_popup_ok),
                (BaseActivity) getBaseActivity())
                .setActionListener(new DialogActionListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        ((BaseActivity) getBaseActivity()).showAccountError(false, contactUsText);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same key that onActivityCreated reads back.
        outState.putString("formatted_phone_number", phoneNumber);
    }

    @Override
    public void setPhoneNumber(String number) {
        this.phoneNumber = number;
        // Before onActivityCreated the label is null, so only the field is updated, and the label
        // picks up the value when it is bound.
        if (phoneLabel != null) {
            phoneLabel.setText(number);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible to the user, the soft keyboard is hidden.
        if (isVisibleToUser) {
            getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.pair_account_fragment, container, false);
    }

    /**
     * A confirmed choice notifies the presenter and then logs true; a cancelled choice only logs
     * false. The dialog being shown is logged after its listener is attached.
     */
    public final void confirmCreateAccount() {
        final RedesignDialogFragmentDrawerSheetHandle dialog = DialogHelper.showConfirmDialog(getFragmentManager(), new Handler(), getString(R.string.create_new_account_popup_title), getString(R.string.create_new_account_popup_body), getString(R.string.general_pop_up_dialog_btn_yes), getString(R.string.general_pop_up_dialog_btn_cancel), (BaseActivity) getBaseActivity());
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                presenter.onCreateAccountConfirmed();
                Analytics.getInstance().logCreateAccountChoice(true);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                Analytics.getInstance().logCreateAccountChoice(false);
                dialog.dismiss();
            }
        });
        Analytics.getInstance().logCreateAccountShown();
    }
}
