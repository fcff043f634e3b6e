/*
 * Screen where the user enters the phone confirmation code, acting as the view for a
 * ConfirmationCodePresenter taken from the RegistrationHost activity. A code reaches the presenter
 * in one of two ways: typed, when codeWatcher sees the field reach codeLength characters, or read
 * automatically, when a local broadcast with action "AUTO_SMS" and extra "SMS_CODE" arrives after
 * the SMS Retriever client has been started. The second argument of onCodeEntered is false for
 * typed codes and true for received ones. The bottom area has four groups: every show method first
 * calls hideBottomGroups, which hides all four and cancels the one-minute timer, and then shows
 * one. The countdown runs in group 1 and ends in the resend state of group 2.
 */
package com.veldevia.android.legacy.fragments.registration;

import com.veldevia.android.enums.Enums;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.enums.Enums.ResendMethod;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.Analytics;
import unnamed.ConfirmationCodePresenter;
import unnamed.ConfirmationCodeView;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.RegistrationHost;

public class ConfirmationCodeFragment extends BaseFragment implements ConfirmationCodeView {

    /**
     * Each show method leaves at most one of these visible: group 1 with the countdown, group 2
     * with the resend and call buttons, and groups 3 and 4 when the presenter asks for them.
     */
    public View bottomGroup1;
    public View bottomGroup2;
    public View bottomGroup3;
    public View bottomGroup4;

    public TextView timerLabel;
    public TextView callButton;
    public TextView resendButton;

    public AddressEditText codeInput;

    /**
     * Set by startCountdown and read later by the resend states to decide whether the call button
     * and its divider stay visible.
     */
    public boolean callAllowed;

    public CountDownTimer timer;

    /**
     * Formats a millisecond count as minutes and seconds. UTC keeps the local time-zone offset
     * out, so 60000 becomes "01:00" and 9000 becomes "00:09".
     */
    public SimpleDateFormat timerFormat;

    public ConfirmationCodePresenter presenter;

    public SmsRetrieverClient smsClient;

    public ProgressBar progressBar;

    /**
     * Defaults to 4 until the presenter calls setCodeLength.
     */
    public int codeLength = 4;

    public Task<Void> smsTask;

    /**
     * Set in onTextChanged and used in afterTextChanged, so a code is submitted once for the edit
     * that brings the field to full length.
     */
    public boolean codeFilled = false;

    public final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, with codeLength 4, typing the fourth digit sets the flag and deleting
            // one digit clears it.
            if (s.length() == codeLength) {
                codeFilled = true;
            } else {
                codeFilled = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                if(s.length() == codeLength && codeFilled) {
                    presenter.onCodeEntered(s.toString(), false);
                    // Clearing the flag stops a later afterTextChanged call without a new
                    // onTextChanged from submitting the same text again.
                    codeFilled = false;
                }
            }
        }
    };

    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String code = intent.getStringExtra("SMS_CODE");
                if (!TextUtils.isEmpty(code)) {
                    // The broadcast can arrive after the view is gone; in that case the code is
                    // dropped.
                    if (getView() != null) {
                        Editable text = codeInput.getText();
                        // If the field already holds this code, the method returns, so the same
                        // code is not submitted twice.
                        if (text != null && code.equalsIgnoreCase(text.toString())) {
                            return;
                        }
                        // Codes of any other length are ignored, leaving the user to type the
                        // code.
                        if (code.length() == codeLength) {
                            // The watcher is detached while the field is filled, so setText does
                            // not submit the code a second time as a typed code; the watcher is
                            // attached again below.
                            codeInput.removeTextChangedListener(codeWatcher);
                            codeInput.setText(code);
                            presenter.onCodeEntered(code, true);
                            if (codeInput.getText() != null) {
                                codeInput.setSelection(codeInput.getText().length());
                            }
                            codeInput.addTextChangedListener(codeWatcher);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError(new Exception("AutoSms Exception: " + e));
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The cast requires the hosting activity to implement RegistrationHost.
        presenter = ((RegistrationHost) getBaseActivity())
                .getConfirmationCodePresenter();
        presenter.attachView(this);

        timerFormat = new SimpleDateFormat("mm:ss");
        timerFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timerLabel = getView().findViewById(R.id.lbl_timer);

        bottomGroup1 = getView().findViewById(R.id.bottom_group1);
        bottomGroup2 = getView().findViewById(R.id.bottom_group2);
        bottomGroup3 = getView().findViewById(R.id.bottom_group3);
        bottomGroup4 = getView().findViewById(R.id.bottom_group4);
        progressBar = getView().findViewById(R.id.pb_loading4);
        // Tints the spinner drawable in place with the yellow loading colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.loading_progress_bar_yellow), PorterDuff.Mode.SRC_IN);
        resendButton = getView().findViewById(R.id.btn_resend);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
              presenter.resendCode(Enums.ResendMethod.SMS);
            }
        });

        callButton = getView().findViewById(R.id.btn_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showReceiveCallDialog();
            }
        });

        codeInput = getView().findViewById(R.id.txt_code);
        // Starts the screen with an empty field.
        codeInput.setText("");
        codeInput.setHintFromResource(R.string.confirmation_code_fragment_code_hint, R.dimen.guid_dim_18);

        // onCreateActionMode returns false, so no text-selection action mode starts and the field
        // gets no copy/paste menu.
        codeInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        codeInput.addTextChangedListener(codeWatcher);


        // smsClient is created in onCreate, which runs before this method, so it is non-null here.
        smsTask = smsClient.startSmsRetriever();
        // Both listeners only log; the code itself arrives through smsReceiver.
        smsTask.addOnSuccessListener(ConfirmationCodeFragment::onSmsTaskStarted);
        smsTask.addOnFailureListener(ConfirmationCodeFragment::onSmsTaskFailed);

    }

    private static void onSmsTaskStarted(Void aVoid) {
        Logger.logInfo("sms task started properly");
    }

    private static void onSmsTaskFailed(Exception e) {
        Logger.logWarning(e.getMessage());
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        smsClient = SmsRetriever.getClient(requireActivity());
    }

    @Override
    public void onDestroy() {
        // Stops the countdown, drops the SMS client and task, and unregisters the receiver that
        // onResume registered.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        smsClient = null;
        smsTask = null;
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only for the "AUTO_SMS" action, which smsReceiver expects to carry the code.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(smsReceiver, new IntentFilter("AUTO_SMS"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.confirmation_code_fragment, container, false);
    }

    @Override
    public void setPhoneNumber(String number) {
        TextView phoneLbl = getView().findViewById(R.id.lbl_phone);
        phoneLbl.setText(number);
    }

    @Override
    public void focusCodeInput() {
        showKeyboard(codeInput);
    }

    @Override
    public void hideKeyboard() {
        hideKeyboard(codeInput);
    }

    /**
     * codeInput is checked for null, so the presenter can call this before onActivityCreated binds
     * the field. The new length still takes effect in the watcher and the receiver, but the input
     * filter is set only once the field exists and the length is positive.
     */
    @Override
    public void setCodeLength(int len) {
        codeLength = len;
        if (codeInput != null && codeLength > 0) {
            codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(codeLength) });
        }
    }

    /**
     * Order matters: hiding the groups cancels any earlier timer, a new timer is created, and the
     * label shows "01:00" at once, before the first tick.
     */
    @Override
    public void startCountdown(boolean callAllowed) {
        this.callAllowed = callAllowed;
        hideBottomGroups();
        createCountDownTimer();
        timerLabel.setText(getString(R.string.confirmation_code_fragment_no_code_timer, timerFormat.format(new Date(60000L))));
        bottomGroup1.setVisibility(View.VISIBLE);
        timer.start();
    }

    @Override
    public void showResendEnabled() {
        hideBottomGroups();
        bottomGroup2.setVisibility(View.VISIBLE);
        resendButton.setEnabled(true);
        // When calls are not allowed, the call button and divider are hidden; nothing in this
        // class shows them again.
        if (!callAllowed) {
            getView().findViewById(R.id.btn_call).setVisibility(View.GONE);
            getView().findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void showResendDisabled() {
        // Same layout as showResendEnabled, but the resend button cannot be pressed.
        hideBottomGroups();
        bottomGroup2.setVisibility(View.VISIBLE);
        resendButton.setEnabled(false);
        if (!callAllowed) {
            getView().findViewById(R.id.btn_call).setVisibility(View.GONE);
            getView().findViewById(R.id.btn_divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void showBottomGroup3() {
        hideBottomGroups();
        bottomGroup3.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBottomGroup4() {
        hideBottomGroups();
        bottomGroup4.setVisibility(View.VISIBLE);
    }

    /**
     * Because this cancels the timer, any show method called during the countdown stops it.
     */
    @Override
    public void hideBottomGroups() {
        if (timer != null) {
            timer.cancel();
        }
        bottomGroup1.setVisibility(View.GONE);
        bottomGroup2.setVisibility(View.GONE);
        bottomGroup3.setVisibility(View.GONE);
        bottomGroup4.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneChangedDialog() {
        // The positive button hides the keyboard, reports the confirmation to the presenter and
        // dismisses the dialog, allowing state loss; the negative button does nothing.
        DialogHelper.showInfoDialog(getFragmentManager(), new Handler(), getString(R.string.change_phone_number_popup_title), getString(R.string.change_phone_number_popup_success_title), getString(R.string.general_pop_up_dialog_btn_ok), (BaseActivity) getBaseActivity()).setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                hideKeyboard();
                presenter.onPhoneChangeConfirmed();
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {

            }
        });
    }

    /**
     * The positive button resends with Enums.ResendMethod.IVR. Cancel is only logged and
     * dismissed.
     */
    public void showReceiveCallDialog() {
        // The click is logged before the dialog opens, so it is counted even if the user cancels.
        Analytics.getInstance().logReceiveCallClicked();
        DialogHelper.showPromptDialog(getFragmentManager(), new Handler(), null, getString(
                R.string.confirmation_code_fragment_receive_call_message), getString(R.string.general_pop_up_dialog_btn_yes), getString(R.string.general_pop_up_dialog_btn_cancel), (BaseActivity) getBaseActivity()).setActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                presenter.resendCode(Enums.ResendMethod.IVR);
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                Analytics.getInstance().logReceiveCallCancelled("cancel");
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs for 60 seconds and ticks once per second, each tick writing the remaining time to the
     * label.
     */
    public void createCountDownTimer() {
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the view is destroyed are skipped.
                if (getView() != null) {
                    timerLabel.setText(getString(R.string.confirmation_code_fragment_no_code_timer, timerFormat.format(new Date(millisUntilFinished))));
                }
            }

            @Override
            public void onFinish() {
                // When the minute ends while still attached with a view, the screen switches to
                // the enabled resend state.
                if (isAdded() && getView() != null) {
                    showResendEnabled();
                    Analytics.getInstance().logTimerExpired();
                }
            }
        };
    }
}
