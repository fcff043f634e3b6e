/*
 * Screen where the user enters a phone number and sees the chosen country, handing send and
 * country-selection requests to the host activity. onAttach requires the host to implement
 * IPhoneNumberFragment and throws otherwise, so the later calls on it need no null checks.
 * onActivityCreated fills the field from the host's number, wires sending through the button and
 * the keyboard's send action, wires the country group, and shows the suggested country. The host
 * can call applyCountryInfo again after a new country is picked, once the view exists. While the
 * soft keyboard is open the send button is hidden.
 */
package com.veldevia.android.fragments.registration;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.controls.KeyboardDetectorRelativeLayout;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.PhoneFormatter;
import java.util.Locale;

public class PhoneNumberFragment extends BaseFragment implements
		KeyboardDetectorRelativeLayout.IKeyboardChangedListener {
	private IPhoneNumberFragment activivtyCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof IPhoneNumberFragment) {
			activivtyCallback = (IPhoneNumberFragment) activity;
		} else {
			// Failing at attach time keeps every later callback call from meeting a null host.
			throw new RuntimeException(
					"Parent activity must implement IPhoneNumberFragment interface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The below instructor will help to prevent calling onCreate at runtime
		setRetainInstance(true);
	}
	
	@Override
    public void onResume() {
		DisplayUtils.setScreenTag(getResources().getString(R.string.screen_tag_Registration_Enter_phone_number));
		
    	// The host's suggested country must be non-null here; its ISO code is sent upper-cased
    	// with the event.
    	ClientEvents.getInstance().eventRegistrationScreenAppears(activivtyCallback != null ? activivtyCallback.getSuggestedCountryInfo().getIso().toUpperCase() : null);
        super.onResume();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.phone_number_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final String phoneNumber = activivtyCallback.getPhoneNumber();
		
		final EditText txtPhone = (EditText) getView().findViewById(
				R.id.txt_number);
		// Shows element 1 of the parsed number and selects all of it, so the first keystroke
		// replaces the prefilled text.
		txtPhone.setText(PhoneFormatter.parse(phoneNumber)[1]);
		txtPhone.setSelection(0, txtPhone.length());
		txtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView view, int action,
					KeyEvent event) {
				// Only the send action submits; other actions return false and keep their default
				// handling.
				if (action == EditorInfo.IME_ACTION_SEND) {
					activivtyCallback.onLoginClicked(getPhoneNumber());
					return true;
				}
				return false;
			}
		});

		getView().findViewById(R.id.btn_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activivtyCallback.onLoginClicked(getPhoneNumber());
					}
				});

		getView().findViewById(R.id.country_group).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						activivtyCallback.onCountrySelectClicked();
					}
				});

		applyCountryInfo(activivtyCallback.getSuggestedCountryInfo());

		KeyboardDetectorRelativeLayout root = (KeyboardDetectorRelativeLayout) getView()
				.findViewById(R.id.keyboard_relative_layout);
		root.addKeyboardStateChangedListener(this);

		// Prevent copy/paste feature
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			txtPhone.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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
		
		
		// In change-number mode the button and title are relabelled and the country group is
		// disabled, so the country cannot be changed.
		if(activivtyCallback.isChangePhoneNumberMode()){
			((TextView) getView().findViewById(R.id.btn_send)).setText(R.string.general_pop_up_dialog_btn_next);
			((TextView) getView().findViewById(R.id.title)).setText(R.string.change_phone_number_title);	
			getView().findViewById(R.id.country_group).setEnabled(false);
		}
	}

	public void applyCountryInfo(CountryInfo countryInfo) {
		// Set values to view
		ImageView imgFlag = (ImageView) getView().findViewById(R.id.img_flag);

		// Locale.ROOT keeps the lower-casing independent of the device language, so the resource
		// name is built the same way everywhere.
		String c_code = countryInfo.getIso().toLowerCase(Locale.ROOT);
		if ("il".equalsIgnoreCase(c_code)) {
			// An ISO code of il looks up the drawable named ic_flag_is instead.
			c_code = "is";
		}

		// getIdentifier returns 0 when no drawable has that name, and the flag is then hidden.
		int imageResource = getResources().getIdentifier(
				String.format("drawable/ic_flag_%s", c_code), null,
				getActivity().getPackageName());

		if (imageResource > 0) {
			imgFlag.setVisibility(View.VISIBLE);
			imgFlag.setImageResource(imageResource);
		} else {
			imgFlag.setVisibility(View.GONE);
		}

		TextView lblCountryName = (TextView) getView().findViewById(
				R.id.lbl_country_name);
		lblCountryName.setText(countryInfo.getName());

		TextView lblCountryCode = (TextView) getView().findViewById(
				R.id.lbl_country_code);
		// The global code gets a plus sign, e.g. 44 shows as +44.
		lblCountryCode.setText("+"
				+ countryInfo.getGlobCode());
	}

	/**
	 * Reads the field each time and trims surrounding spaces before it is handed to the host.
	 */
	private String getPhoneNumber() {
		EditText txtPhone = (EditText) getView().findViewById(R.id.txt_number);

		return txtPhone.getText().toString().trim();

	}

	@Override
	public void onKeyboardShown() {
		getView().findViewById(R.id.btn_send).setVisibility(View.GONE);
	}

	@Override
	public void onKeyboardHidden() {
		getView().findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
	}
}
