/*
 * Screen where the rider types a driver id to send a street-hail invite; the logic lives in a
 * DriverIdPresenter built in onCreate from the fragment arguments. Once the activity exists, the
 * input is wired so that each edit, an IME send action or the invite button reports to the
 * presenter. The presenter calls back through the DriverIdView methods to enable the button, set
 * the info text, show errors or report a found driver, which is handed to the hosting activity's
 * listener.
 */
package com.veldevia.android.legacy.fragments.streethail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.DriverIdContract;
import unnamed.DriverIdListener;
import unnamed.DriverIdPresenter;
import unnamed.DriverIdView;

public class DriverIdFragment extends NoneClickableFragment implements DriverIdView {

    /**
     * Set only when the hosting activity implements DriverIdListener; otherwise it stays null.
     */
    public DriverIdListener listener;
    public DriverIdContract presenter;
    public EditText driverIdInput;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DriverIdListener) {
            listener = (DriverIdListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists; calls into the view start from
        // onActivityCreated.
        presenter = new DriverIdPresenter(this, getUseCaseExecutor());
        presenter.onCreate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.street_hail_invite_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AnalyticsTracker.getInstance().trackScreenView();

        // The private-only label stays visible only when street-hail settings are private-only.
        if (!Settings.getInstance().getStreetHailSettings().isPrivateOnly()) {
            getView().findViewById(R.id.lbl_private_only).setVisibility(View.GONE);
        }

        presenter.init();

        TextWatcher driverIdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including deletions, is sent to the presenter with the full current
                // text.
                presenter.onDriverIdChanged(s.toString());
            }
        };

        driverIdInput = (EditText) getView().findViewById(R.id.txt_driver_id);
        driverIdInput.addTextChangedListener(driverIdWatcher);
        driverIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send key hides the keyboard and submits the trimmed id; returning true
                // consumes the action, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideKeyboard(getView());
                    presenter.onDriverIdSubmitted(v.getText(), driverIdInput.getText().toString().trim());
                    return true;
                }

                return false;
            }
        });

        Button inviteButton = (Button) getView().findViewById(R.id.btn_invite_driver);
        // The invite button starts disabled until the presenter enables it through
        // setInviteButtonEnabled.
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed id is sent before the keyboard is hidden.
                presenter.onInviteRequested(driverIdInput.getText().toString().trim());
                hideKeyboard(getView());
            }
        });

        showKeyboard(driverIdInput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after the fragment is paused.
        hideKeyboard(driverIdInput);
    }

    @Override
    public void showErrorDialog(String message, final String errorCode) {
        // The error code is logged to analytics before the dialog is shown.
        AnalyticsTracker.getInstance().trackDialogError(errorCode);

        DialogHelper.showDialog(
                getFragmentManager(),
                new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                message,
                getString(R.string.general_pop_up_dialog_btn_ok),
                (BaseActivity) getActivity()).setCallback(new DialogCallback() {
                    // Both buttons do the same thing: log the dismissal and close the dialog.
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                        AnalyticsTracker.getInstance().trackDialogDismissed();
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                        AnalyticsTracker.getInstance().trackDialogDismissed();
                        dialogFragment.dismiss();
                    }
                });
    }

    @Override
    public void showErrorMessage(int message, String errorCode) {
        // Resolves the string resource and reuses the text dialog path with the same error code.
        showErrorDialog(getString(message), errorCode);
    }

    @Override
    public void setInviteButtonEnabled(boolean enabled) {
        ((Button) getView().findViewById(R.id.btn_invite_driver)).setEnabled(enabled);
    }

    @Override
    public void setInfoText(int message) {
        ((TextView) getView().findViewById(R.id.txt_info)).setText(getString(message));
    }

    @Override
    public void onDriverFound(final Driver driver, final String inviteId) {
        // The listener call is posted so it runs after the current call stack returns rather than
        // inside it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDriverSelected(driver, inviteId);
            }
        });
    }
}
