/*
 * Shows the credit card verification step of registration, with a four-character code field, a
 * forget-card action and a description read from an HTML string. Its VerifyCreditCardPresenter
 * comes from the hosting RegistrationHost activity and is attached before the views are wired. The
 * code reaches the presenter by itself once the fourth character is typed. Confirming the
 * forget-card dialog tells the presenter the card was forgotten, and analytics record whether the
 * user confirmed. When the fragment becomes visible to the user, it focuses the field and opens
 * the keyboard.
 */
package com.veldevia.android.legacy.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.Analytics;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.RegistrationHost;
import unnamed.VerifyCreditCardPresenter;

/**
 * View for the credit card verification screen.
 */
public class VerifyCreditCardFragment extends BaseFragment {

    public VerifyCreditCardPresenter presenter;
    public EditText codeInput;
    public View forgetCardButton;
    public TextView skipRecoveryView;
    public TextView titleView;
    public TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_credit_card_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = ((RegistrationHost) getBaseActivity()).getVerifyCreditCardPresenter();
        // The no-argument attach is the only link to the presenter here; the screen reports to it
        // through onCodeEntered and onCardForgotten.
        presenter.attachView();

        titleView = getView().findViewById(R.id.verifyCreditCardTitle);
        descriptionView = getView().findViewById(R.id.verifyCreditCardDescription);
        descriptionView.setText(Html.fromHtml(getString(R.string.verify_credit_card_description)));
        codeInput = getView().findViewById(R.id.verifyCreditCardCode);
        // Limits the field to 4 characters, the exact length that afterTextChanged waits for.
        codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4)});
        codeInput.addTextChangedListener(new TextWatcher() {
            // Set in beforeTextChanged and read in afterTextChanged of the same edit, so the
            // watcher knows whether that edit grew the text.
            public boolean textAdded;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after minus count is the net change, e.g. typing one character gives 1 - 0 = 1
                // and deleting one gives 0 - 1 = -1.
                int changedCharacters = after - count;
                textAdded = changedCharacters > 0;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Submits only when an edit adds text and the field then holds exactly 4
                // characters, so deleting back down to 4 characters sends nothing.
                if (textAdded && !TextUtils.isEmpty(editable) && editable.length() == 4) {
                    presenter.onCodeEntered(editable.toString());
                }
            }
        });

        forgetCardButton = getView().findViewById(R.id.forgetCreditCard);
        skipRecoveryView = getView().findViewById(R.id.skip_recovery_step);
        forgetCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackForgetCard();
                // Shows a yes/cancel dialog and keeps its handle so the listener below can be
                // attached.
                RedesignDialogFragmentDrawerSheetHandle dialog = DialogHelper.showInfo(getFragmentManager(),
                        new Handler(),
                        getString(R.string.verify_credit_card_create_new_account_popup_title),
                        getString(R.string.verify_credit_card_create_new_account_popup_body),
                        getString(R.string.general_pop_up_dialog_btn_yes),
                        getString(R.string.general_pop_up_dialog_btn_cancel),
                        (BaseActivity) getBaseActivity());
                dialog.setDialogActionListener(new DialogActionListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        // Confirmation sends the presenter onCardForgotten and then records a
                        // confirmed forget-card in analytics.
                        presenter.onCardForgotten();
                        Analytics.getInstance().setForgetCardConfirmed(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        Analytics.getInstance().setForgetCardConfirmed(false);
                        dialog.dismiss();
                    }
                });
                // Runs as soon as the dialog is shown, before the user answers.
                Analytics.getInstance().trackForgetCardEnd();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The field can still be null when visibility changes before onActivityCreated; the
        // keyboard is requested only after the field exists and takes focus.
        if (isVisibleToUser && codeInput != null) {
            if (codeInput.requestFocus()) {
                // Keeping the soft input state always visible holds the keyboard open on the
                // activity window, and showSoftInput then raises it for the code field.
                getBaseActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
