/*
 * Collects a name and an email address after sign-in and saves them as the user's profile, or lets
 * the user skip. onBaseCreated reads the trigger extra and picks two display counts for it, then
 * calls initUI, which wires the buttons and fields and prefills them. The Send button and the
 * keyboard's send action both run validate, which checks the fields and then calls
 * onEmailLoginClicked. onEmailLoginClicked builds a User and saves it through SocialManager. Skip
 * and a successful save both send a MixPanel completion event with the same trigger and counts,
 * return RESULT_OK and finish.
 */
package com.veldevia.android.activities.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.User;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.social.ISocialCallback;
import com.veldevia.android.social.SocialManager;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;

import java.util.regex.Pattern;

public class EmailRegistrationActivity extends BaseMapActivity
{
	private CheckableImageView	mCheckablePromoEmails;
	private EditText			txtName;
	private EditText			txtEmail;
	/**
	 * Set in onBaseCreated from AppProfile according to the trigger. It stays 0 for the launch
	 * trigger and for any trigger that matches no branch. It is passed unchanged to both the
	 * appearance and the completion MixPanel events.
	 */
	private int					msgBoxDisplayCount;
	private int					displayCount;
	/**
	 * Taken from the intent extra "PARAM_EVENT_TRIGGER" and compared case-insensitively, so "on
	 * board" matches "On Board". A null value matches no branch.
	 */
	private String				triggerEventSource;

	@Override
	public void onResume()
	{
		// The screen tag is set before super.onResume runs.
		DisplayUtils.setScreenTag(getResources().getString(R.string.screen_tag_Registration_Receipt_and_promo_emails));

		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// When social login is mandatory, back goes through the inherited onBackClick and reports
		// no completion. Otherwise back behaves exactly like Skip, logging a skipped completion
		// and returning RESULT_OK.
		if (Settings.getInstance().isSocialLoginMandatory())
			onBackClick();
		else
			onSkipClicked();
	}

	@Override
	protected void onBaseDestroy() {

	}

	@Override
	protected void onBaseCreated(Bundle savedInstanceState) {
		setContentView(R.layout.email_registration);

		// Keeps the keyboard closed when the screen opens, even though a text field can hold
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		triggerEventSource = getIntent().getExtras().getString("PARAM_EVENT_TRIGGER");
		if ("Registration/Launch".equalsIgnoreCase(triggerEventSource))
		{
			// The launch trigger has no message-box count, so it is reported as 0.
			msgBoxDisplayCount = 0;
			displayCount = AppProfile.getInstance().getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace.AFTER_LOGIN);
		}
		else if ("On Board".equalsIgnoreCase(triggerEventSource))
		{
			msgBoxDisplayCount = AppProfile.getInstance().getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX);
			displayCount = AppProfile.getInstance().getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace.ON_BOARD);
		}
		else if ("Ride completed".equalsIgnoreCase(triggerEventSource))
		{
			msgBoxDisplayCount = AppProfile.getInstance().getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX);
			displayCount = AppProfile.getInstance().getEmailRegistrationScreenAppear(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE);
		}

		MixPanelNew.Instance().eventAccountScreenAppears(AppProfile.getInstance().isFirstStart(), triggerEventSource, msgBoxDisplayCount,
				displayCount);

		initUI();

	}

	private void initUI()
	{
		if (Settings.getInstance().isIsrael())
		{
			((ImageView) findViewById(R.id.img_top)).setImageResource(R.drawable.login_il);
		}
		else if (Settings.getInstance().isUnitedKingdom())
		{
			((ImageView) findViewById(R.id.img_top)).setImageResource(R.drawable.login_uk);
		}
		else if (Settings.getInstance().isRussia())
		{
			((ImageView) findViewById(R.id.img_top)).setImageResource(R.drawable.login_ru);
		}
		else if(Settings.getInstance().isUnitedStates()){
			((ImageView) findViewById(R.id.img_top)).setImageResource(R.drawable.login_us);
		}

		((TextView) findViewById(R.id.lbl_title)).setText(Html.fromHtml(getString(R.string.email_registration_lbl_title)));

		// Hidden under the same mandatory-login setting that changes the back-button behaviour in
		// onBackPressed.
		if (Settings.getInstance().isSocialLoginMandatory())
			findViewById(R.id.btn_skip).setVisibility(View.GONE);
		else
			findViewById(R.id.btn_skip).setVisibility(View.VISIBLE);

		findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSkipClicked();

			}
		});

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				validate();
			}
		});

		mCheckablePromoEmails = (CheckableImageView) findViewById(R.id.img_emails);
		// Promo emails start opted in. The chk_emails row only toggles this image view, and this
		// view's checked state is what the events and the save read.
		mCheckablePromoEmails.setChecked(true);

		findViewById(R.id.chk_emails).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				ClientEvents.getInstance().eventRegistrationEmailScreenPromoOffersCheckboxClicked();
				mCheckablePromoEmails.toggle();
			}
		});

		txtName = (EditText) findViewById(R.id.txt_name);
		txtEmail = (EditText) findViewById(R.id.txt_email);

		// restore old email and name, if exists
		User user = Settings.getInstance().getUser();
		// Prefills from the stored user. A device account is tried only when the stored email is
		// empty and the setting allows it.
		if (!TextUtils.isEmpty(user.getDisplayName()))
			txtName.setText(user.getDisplayName());
		if (!TextUtils.isEmpty(user.getEmail()))
			txtEmail.setText(user.getEmail());
		else if (Settings.getInstance().isPopulateEmailInSocialLogin())
		{
			// try to get the email from a device account
			try
			{
				// Takes the first device account whose name matches the email pattern. On any
				// exception a generic exception is recorded and the field is left as it was.
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = AccountManager.get(this).getAccounts();
				for (Account account : accounts)
				{
					if (emailPattern.matcher(account.name).matches())
					{
						String possibleEmail = account.name;
						if (!TextUtils.isEmpty(possibleEmail))
						{
							txtEmail.setText(possibleEmail);
							break;
						}
					}
				}
			}
			catch (Exception ex)
			{
				FirebaseCrashlytics.getInstance().recordException(new Exception("exception when trying to get email from device account"));
			}
		}

		// Reports whether an email was already filled in when the screen appeared, whether from
		// the stored user or from a device account.
		ClientEvents.getInstance().eventRegistrationEmailScreenAppears(!TextUtils.isEmpty(txtEmail.getText()));

		txtName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View paramView, boolean paramBoolean)
			{
				// The divider under each field changes colour to show which field has focus.
				findViewById(R.id.dividerName).setBackgroundResource(paramBoolean ? R.color.guid_c9 : R.color.guid_c21);
			}
		});

		txtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View paramView, boolean paramBoolean)
			{
				findViewById(R.id.dividerEmail).setBackgroundResource(paramBoolean ? R.color.guid_c9 : R.color.guid_c21);
			}
		});

		txtName.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean isHandled = false;

				// Only the IME "next" action is consumed. Other actions return false, so the
				// default handling still applies.
				if (actionId == EditorInfo.IME_ACTION_NEXT)
				{
					txtEmail.requestFocus();
					isHandled = true;
				}

				return isHandled;
			}
		});
		
		txtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean isHandled = false;

				// The keyboard's send action runs the same validate as the Send button.
				if (actionId == EditorInfo.IME_ACTION_SEND)
				{
					validate();
					isHandled = true;
				}

				return isHandled;
			}
		});

		// to disable copy/cut/paste
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Returning false from onCreateActionMode stops the selection action mode from
			// starting, so no copy, cut or paste menu appears on either field.
			txtName.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{

				public boolean onPrepareActionMode(ActionMode mode, Menu menu)
				{
					return false;
				}

				public void onDestroyActionMode(ActionMode mode)
				{
				}

				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					return false;
				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem item)
				{
					return false;
				}
			});
			txtEmail.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{

				public boolean onPrepareActionMode(ActionMode mode, Menu menu)
				{
					return false;
				}

				public void onDestroyActionMode(ActionMode mode)
				{
				}

				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					return false;
				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem item)
				{
					return false;
				}
			});
		}
	}

	/**
	 * The click event carries the raw email text. The email is checked first, so an invalid email
	 * with an empty name shows the email dialog with the flag true. Both dialogs show the same
	 * message string. Saving starts only when both checks pass.
	 */
	private void validate()
	{
		ClientEvents.getInstance().eventRegistrationEmailScreenSendClicked(!TextUtils.isEmpty(txtName.getText()),
				!TextUtils.isEmpty(txtEmail.getText()), mCheckablePromoEmails.isChecked(), txtEmail.getText().toString());

		if (!StringUtils.isValidEmailAddress(txtEmail.getText().toString()))
		{
			ClientEvents.getInstance().eventRegistrationEmailScreenMissingDetailsPopup(!TextUtils.isEmpty(txtName.getText()), !TextUtils.isEmpty(txtEmail.getText()), true);
			DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
					getString(R.string.email_registration_email_missing_field), getString(R.string.general_pop_up_dialog_btn_ok), null);
		}
		else if (TextUtils.isEmpty(txtName.getText().toString()))
		{
			ClientEvents.getInstance().eventRegistrationEmailScreenMissingDetailsPopup(!TextUtils.isEmpty(txtName.getText()), !TextUtils.isEmpty(txtEmail.getText()), false);
			DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
					getString(R.string.email_registration_email_missing_field), getString(R.string.general_pop_up_dialog_btn_ok), null);
		}
		else
		{
			onEmailLoginClicked(txtName.getText().toString(), txtEmail.getText().toString());
		}
	}

	private void onSkipClicked()
	{
		// Reports whether each field was empty and the checkbox state, but saves nothing that was
		// typed.
		ClientEvents.getInstance().eventRegistrationEmailScreenSkipClicked(!TextUtils.isEmpty(txtName.getText()),
				!TextUtils.isEmpty(txtEmail.getText()), mCheckablePromoEmails.isChecked());

		// track the registration complete
		reportCompleteEvent(true);

		// Report success to the caller
		setResult(RESULT_OK);
		finish();
	}

	private void reportCompleteEvent(boolean isSkipped)
	{
		// isSkipped tells a skip apart from a successful save. Both paths send the same trigger
		// and counts that were fixed in onBaseCreated.
		MixPanelNew.Instance().eventAccountScreenCompleted(isSkipped, mCheckablePromoEmails.isChecked(), triggerEventSource, msgBoxDisplayCount,
				displayCount);
	}

	private void ShowErrorDialog(String message)
	{
		// Shows the given message in the shared notice dialog with a single OK button.
		DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), message,
				getString(R.string.general_pop_up_dialog_btn_ok), null);
	}

	private void onEmailLoginClicked(final String name, final String email)
	{
		// The screen stays masked until the callback runs. onError unmasks it, while onSuccess
		// finishes the activity instead.
		mask();

		User user = new User();
		// Only the phone from the stored user, the split name and the email are set on the new
		// User.
		user.setPhone(Settings.getInstance().getUser().getPhone());
		// The name is trimmed and split on single spaces, and the first token becomes the first
		// name. For example, "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez". A double
		// space yields an empty token: "Ana  Lopez" gives ["Ana","","Lopez"], which joins to "
		// Lopez" and trims to "Lopez". A name made only of spaces passes validate, trims to "" and
		// yields first name "".
		String[] names = name.trim().split(" ");
		if (names.length > 1)
		{
			user.setFirstName(names[0]);
			String lastName = "";
			for (int i = 1; i < names.length; i++)
				lastName = lastName + " " + names[i];
			lastName = lastName.trim();
			user.setLastName(lastName);
		}
		else if (names.length == 1)
		{
			user.setFirstName(names[0]);
			user.setLastName("");
		}
		else
		{
			user.setFirstName("");
			user.setLastName("");
		}
		user.setEmail(email);

		SocialManager.saveProfileWithoutPicture(user, mCheckablePromoEmails.isChecked(), new ISocialCallback()
		{
			@Override
			public void onSuccess(Object object)
			{
				// The promo preference is stored locally only after the server save succeeds, so a
				// failed save leaves it unchanged.
				Settings.getInstance().setPromotionalEmailAllowed(mCheckablePromoEmails.isChecked());

				reportCompleteEvent(false);

				// Report success to the caller
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(Throwable paramThrowable)
			{
				unmask();
				// The throwable's message is shown as it is, and the user can edit the fields and
				// send again.
				ShowErrorDialog(paramThrowable.getMessage());
			}
		});
	}

}
