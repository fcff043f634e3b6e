/*
 * Screen where the user types the confirmation code and waits out a one-minute countdown before
 * being offered other ways to get a code. The host activity must implement
 * IConfirmationCodeFragment: onAttach stores it, and onActivityCreated binds the views, builds the
 * countdown and wires the buttons and code field to it. The host then drives the screen through
 * setResendCodeEnabled, restartTimer and the switchTo methods, which need the views and timer that
 * onActivityCreated creates. Three bottom groups take turns on screen: the timer, the resend and
 * call buttons, and a message.
 */
package com.veldevia.android.fragments.registration;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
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
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.PhoneFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConfirmationCodeFragment extends BaseFragment {
	private int numOfCodeDigits;
	private TextView timerText;
	private CountDownTimer countDownTimer;
	private AddressEditText txtCode;
	private SimpleDateFormat timeFormatter;
	private View timerGroup;
	private View buttonsGroup;
	private View messageGroup;
	private boolean isResendCodeEnabled;

	private IConfirmationCodeFragment callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement the interface, callback stays null, and onActivityCreated
		// dereferences it, so implementing it is a precondition.
		if (activity instanceof IConfirmationCodeFragment) {
			callback = (IConfirmationCodeFragment) activity;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops pending ticks and the finish call from reaching this fragment after it is
		// destroyed; the timer exists only once onActivityCreated has run.
		countDownTimer.cancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Zero means no length was set through setConfirmationCodeLength before creation, so five
		// digits is the default.
		if (numOfCodeDigits == 0) {
			numOfCodeDigits = 5;
		}
	};

	@Override
	public void onResume() {
		DisplayUtils.setScreenTag(getResources().getString(R.string.screen_tag_Registration_Insert_validation_code));
        super.onResume();
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.confirmation_code_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		timeFormatter = new SimpleDateFormat("mm:ss");
		// The countdown's remaining milliseconds are formatted as a Date, so UTC keeps the local
		// zone offset out of the minutes and seconds, e.g. 59000 shows as 00:59.
		timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		timerText = (TextView) getView().findViewById(R.id.lbl_timer);
		timerGroup = getView().findViewById(R.id.bottom_group1);
		buttonsGroup = getView().findViewById(R.id.bottom_group2);
		messageGroup = getView().findViewById(R.id.bottom_group3);

		// Sixty seconds in total, ticking once a second.
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// A tick can arrive after the view is gone, when the labels are no longer on
				// screen.
				if (getView() != null) {

					// The first tick after the timer group was hidden swaps back to the timer
					// layout.
					if (timerGroup.getVisibility() == View.GONE) {
						timerGroup.setVisibility(View.VISIBLE);
						buttonsGroup.setVisibility(View.GONE);
						messageGroup.setVisibility(View.GONE);
					}

					timerText
							.setText(getString(
									R.string.confirmation_code_fragment_no_code_timer,
									timeFormatter.format(new Date(
											millisUntilFinished))));
				}
			}

			@Override
			public void onFinish() {
				// When the minute runs out the timer gives way to the resend and call buttons; the
				// message group is left as it was.
				timerGroup.setVisibility(View.GONE);
				buttonsGroup.setVisibility(View.VISIBLE);

				DisplayUtils.setScreenTag(getResources().getString(R.string.screen_tag_Registration_No_Code_mode));
				ClientEvents.getInstance()
						.eventCodeValidationScreenNoCode();

			}
		};


		// In change-number mode the call option and its divider are hidden.
		if(callback.isChangePhoneNumberMode()){
			getView().findViewById(R.id.btn_call).setVisibility(View.GONE);
			getView().findViewById(R.id.btn_divider).setVisibility(View.GONE);
		}

		
		getView().findViewById(R.id.btn_resend).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.onResendSMSClicked();
					}
				});

		getView().findViewById(R.id.btn_call).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ClientEvents.getInstance()
								.eventCodeValidationScreenCallMeClicked();

						GeneralFragmentDialog popUp = DisplayUtils
								.fragmentDialogNoCancelable(
										getFragmentManager(),
										new Handler(),
										null,
										getString(R.string.confirmation_code_fragment_receive_call_message),
										getString(R.string.general_pop_up_dialog_btn_yes),
										getString(R.string.general_pop_up_dialog_btn_cancel));

						popUp.setAnonymousCallback(new IGeneralPopup() {

							@Override
							public void onPopupPositiveClickListener(
									DialogFragment usedDialog) {
								// The dialog is dismissed before the host is told, so its handling
								// runs with the popup already closing.
								usedDialog.dismiss();

								ClientEvents.getInstance()
										.eventCodeValidationScreenCallMePopup(
												"yes");

								callback.onCallMeClicked();
							}

							@Override
							public void onPopupNegativeClickListener(
									DialogFragment usedDialog) {
								ClientEvents.getInstance()
										.eventCodeValidationScreenCallMePopup(
												"cancel");

								usedDialog.dismiss();
							}
						});
					}
				});

		txtCode = (AddressEditText) getView().findViewById(R.id.txt_code);
		txtCode.setHintFromResource(R.string.confirmation_code_fragment_code_hint,
				R.dimen.guid_dim_18);
		// The length filter caps typing at the code length, so the watcher below sees the full
		// code exactly when the last digit is typed.
		txtCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				numOfCodeDigits) });
		txtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			};

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			};

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// Submits once the text reaches the code length; the empty text written by
					// resetStates is skipped by the check above.
					if (s.length() == numOfCodeDigits) {
						callback.onConfirmCode(s.toString());
					}
				}
			};
		});

		// Prevent copy/paste feature
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Returning false from onCreateActionMode cancels the selection menu, so cut, copy and
			// paste never appear.
			txtCode.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode,
						MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					// dont need to implement
				}
			});
		}

		// isResendCodeEnabled is still false unless set earlier, so this usually starts with every
		// bottom group hidden.
		resetStates();
	}

	/**
	 * Needs the timer from onActivityCreated; it is cancelled and the screen reset first, and the
	 * countdown runs again only when resend is enabled.
	 */
	public void restartTimer() {
		countDownTimer.cancel();
		resetStates();
		if (isResendCodeEnabled) {
			countDownTimer.start();
		}
	}

	/**
	 * Shows the stored user's phone number.
	 */
	public void invalidatePhoneNumber(boolean formatLocal) {
		invalidatePhoneNumber(
				Settings.getInstance().getUser().getPhone(), formatLocal);
	}

	public void invalidatePhoneNumber(String phoneNumber,
			boolean formatLocal) {
		TextView lblPhone = (TextView) getView()
				.findViewById(R.id.lbl_phone);
		lblPhone.setText(getString(
				R.string.confirmation_code_fragment_code_send_to,
				formatLocal ? PhoneFormatter.formatLocal(phoneNumber)
						: PhoneFormatter.formatInternational(phoneNumber)));

	}

	/**
	 * Clears the code; with resend enabled it shows the timer at its full minute and re-enables
	 * the resend button, otherwise it stops the countdown and hides all three groups.
	 */
	private void resetStates() {
		txtCode.setText("");

		if (isResendCodeEnabled) {
			timerText.setText(getString(
					R.string.confirmation_code_fragment_no_code_timer,
					timeFormatter.format(new Date(1000 * 60))));

			getView().findViewById(R.id.btn_resend).setEnabled(true);
			timerGroup.setVisibility(View.VISIBLE);
			buttonsGroup.setVisibility(View.GONE);
			messageGroup.setVisibility(View.GONE);
		} else {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			timerGroup.setVisibility(View.GONE);
			buttonsGroup.setVisibility(View.GONE);
			messageGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Resend stays disabled until the next reset with resend enabled turns it back on.
	 */
	public void switchToAfterResendSMSMode() {
		getView().findViewById(R.id.btn_resend).setEnabled(false);
	}

	/**
	 * Replaces the buttons with the message group.
	 */
	public void switchToAfterCallMode() {
		buttonsGroup.setVisibility(View.GONE);
		messageGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * May be called before the view exists; the value is then kept and onActivityCreated builds
	 * the filter from it.
	 */
	public void setConfirmationCodeLength(int confirmationCodeLength) {
		this.numOfCodeDigits = confirmationCodeLength;
		if (txtCode != null) {
			txtCode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					this.numOfCodeDigits) });
		}
	}
	
	/**
	 * restartTimer runs immediately, so this needs onActivityCreated to have built the timer and
	 * views.
	 */
	public void setResendCodeEnabled(boolean resendCodeEnabled) {
		this.isResendCodeEnabled = resendCodeEnabled;
		
		restartTimer();
	}
}
