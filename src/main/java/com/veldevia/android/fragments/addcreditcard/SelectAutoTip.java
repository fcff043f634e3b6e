/*
 * Lets the user pick a default tip percentage from a row of radio buttons and then turns on
 * autopay on the server. The buttons are built from the tips list in Settings, and each change of
 * selection is saved to Settings right away. Pressing OK shows a confirmation dialog when the tip
 * is nonzero. After that, the first credit card's id is stored as the default card and loader 1
 * sends the update. The host activity has to implement ISelectAutoTip, which masks and unmasks the
 * screen during the request and hears about success.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.loaders.UpdateAutoPayLoader;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;

import java.text.MessageFormat;
import java.util.List;

public class SelectAutoTip extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

	public static final String FRAGMENT_TAG = SelectAutoTip.class.getName();

	private ISelectAutoTip callback;
	/**
	 * Read from the "PARAM_AUTOPAY_EXIST_USER" argument; when true, the header, message and button
	 * texts are swapped for the autopay wording.
	 */
	private boolean isAutopayExistUser = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof ISelectAutoTip)) {
			throw new IllegalMonitorStateException(
					"Parent activity must implement ISelectAutoTip interface");
		}
		this.callback = (ISelectAutoTip) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_auto_tip, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		isAutopayExistUser = getArguments() != null ? getArguments()
				.getBoolean(
						"PARAM_AUTOPAY_EXIST_USER",
						false)
				: false;

		if(isAutopayExistUser) {
			// Update UI for autopay exist user.
			updateExistUserUI();
		}
		// init runs after updateExistUserUI, so when company tipping is enabled its text for
		// textViewThanks replaces the one set for existing autopay users.
		init();
	}

	// Update UI for autopay exist user.
	private void updateExistUserUI() {
		((TextView)getView().findViewById(R.id.select_auto_tip_header_title)).setText(getString(R.string.autopay_popup_title));
		((TextView)getView().findViewById(R.id.select_auto_tip_message)).setText(getString(R.string.autopay_wheel_msg_title));
		((TextView)getView().findViewById(R.id.textViewThanks)).setText(getString(R.string.autopay_wheel_msg_msg));
		((TextView)getView().findViewById(R.id.textViewPlusTips)).setText(getString(R.string.autopay_wheel_plus_tips));
		((Button)getView().findViewById(R.id.btnOk)).setText(getString(R.string.autopay_popup_btn));
	}

	private void init() {
		getView().findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select default tip confirmation popup.
				if(getDefaultTip() != 0){
					final GeneralFragmentDialog fragmentDialogNoCancelable = DisplayUtils.fragmentDialogNoCancelable(
							getChildFragmentManager(), new Handler(), getString(R.string.autopay_default_tip_alert_title),
							MessageFormat.format(getString(R.string.autopay_default_tip_alert_msg, String.valueOf(getDefaultTip())), "%"),
							getString(R.string.default_ok_button_text), getString(R.string.no_btn));
					fragmentDialogNoCancelable.setAnonymousCallback(new IGeneralPopup() {
						@Override
						public void onPopupPositiveClickListener() {
							fragmentDialogNoCancelable.dismiss();
							// The dialog is dismissed before the request starts; choosing No only
							// dismisses it and leaves the tip unsaved on the server.
							updateServerAutoPay();
						}
						@Override
						public void onPopupNegativeClickListener() {
							fragmentDialogNoCancelable.dismiss();
						}
					});

				}else
					updateServerAutoPay();
			}
		});

		RadioGroup rgTips = (RadioGroup) getView().findViewById(
				R.id.radioGroup_tips);
		rgTips.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's id is its tip percentage, so checkedId is the percentage
				// itself: checking the "18%" button stores 18.
				Settings.getInstance().setDefaultTip(checkedId);
                AppProfile.getInstance().saveSettings();
			}
		});
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		RadioButton rb;
		int defaultTipPercentagePosition = getDefaultTip();
		boolean isExist = false;
		List<Integer> gratuity = Settings.getInstance().getTipsList();
		RadioGroup.LayoutParams lp;

		// Converts 50dp to pixels for the button height; at a display density of 2.0 this gives
		// 100px.
		int htPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
				.getDisplayMetrics());
		for (int i = 0; i < Settings.getInstance().getTipsList().size(); i++) {
			int current = gratuity.get(i);
			rb = (RadioButton) layoutInflater.inflate(
					R.layout.addcreditcard_tip_radiobutton, null);
			rb.setText(current + "%");
			// Using the percentage as the view id is what lets the check listener and the
			// default-tip match work without any lookup table.
			rb.setId(current);
			rb.setTag("rb_tip_" + current);
			if (current == defaultTipPercentagePosition) {
				rb.setChecked(true);
				isExist = true;
			}
			// Zero width with weight 1 makes every button take an equal share of the group's
			// space.
			lp = new RadioGroup.LayoutParams(0, htPx, 1f);
			rgTips.addView(rb, lp);
			// Dividers are added only on platform versions before Honeycomb, after each button, so
			// child 0 is always the first radio button.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				rgTips.addView(DisplayUtils.makeVerticalDivider(getActivity(), 30));
		}
		// If the saved default is not in the list (for example default 12 with tips [15, 18, 20]),
		// the first button is checked. The check listener is already attached, so this also saves
		// 15 as the default.
		if (!isExist)
			((RadioButton) rgTips.getChildAt(0)).setChecked(true);

		if(Settings.getInstance().getUser().getCompany().isCompanyTipEnabled()){
			((TextView) getView().findViewById(R.id.textViewTitleAutotip)).setText(R.string.delete_auto_tip_title);
			((TextView) getView().findViewById(R.id.textViewThanks)).setText(R.string.cb_autotip);
		}
	}

	/**
	 * Returns the stored default tip. A value of -1 means none is set, and the first entry of the
	 * tips list is used instead; with tips [10, 15, 20] that gives 10. This fallback needs a
	 * non-empty tips list.
	 */
	private int getDefaultTip(){
		int defaultTipPercentagePosition = Settings.getInstance().getDefaultTip();

		if (defaultTipPercentagePosition == -1) {
			if (Settings.getInstance().getDefaultTip() != -1)
				defaultTipPercentagePosition = Settings.getInstance().getDefaultTip();
			else
				defaultTipPercentagePosition = Settings.getInstance().getTipsList().get(0);
		}
		return defaultTipPercentagePosition;
	}

    /**
     * Only the first card in the credit card manager is used. If its id is non-empty, it becomes
     * the default card and the request is started.
     */
    private void updateServerAutoPay() {
		boolean isExist = false;
		try {
            if (!StringUtils.isNullOrEmpty(Settings.getInstance().getCreditCardManager().getCreditCards().get(0).getCardId())) {
                AppProfile.getInstance().setDefaultCreditCard(Settings.getInstance().getCreditCardManager().getCreditCards().get(0).getCardId());
				isExist = true;
			}
            if (isExist) {
                // mask is paired with the unmask at the start of onLoadFinished.
                callback.mask();
				// restartLoader rather than initLoader makes every confirmed press send a fresh
				// request instead of reusing an earlier result.
				getLoaderManager().restartLoader(
						1, null, this);
			} else {
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(),
                            new Handler(), SelectAutoTip.this
                                    .getString(R.string.autopay_error_on_tip_title),
							SelectAutoTip.this
                                    .getString(R.string.autopay_error_on_tip_msg),
							SelectAutoTip.this
                                    .getString(R.string.default_ok_button_text));

            }
		} catch (Exception e) {
            callback.unmask();
			DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(),
					new Handler(), getString(R.string.autopay_error_on_autopay_title),
					getString(R.string.autopay_error_on_autopay_msg), getString(R.string.default_ok_button_text));
		}
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Loader id 1 is the only one created here, and it matches the cases handled in
        // onLoadFinished.
        switch (id) {
            case 1:
                return new UpdateAutoPayLoader(getActivity()
                        .getApplicationContext(), Settings.getInstance().getUser()
                        .getPhone());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader,
                               LoaderResponse response) {
        callback.unmask();
        // Destroying the loader once its result is handled stops the LoaderManager from delivering
        // the same result again later.
        getLoaderManager().destroyLoader(loader.getId());
        if (response != null && response.getThrowable() == null) {
            switch (loader.getId()) {
                case 1:
                    // On success the "should select auto tip" flag is cleared, so this step is not
                    // asked for again, and the activity is told to move on.
                    AppProfile.getInstance().setShouldSelectAutoTip(false);
                    callback.onAutoTipSelected();
                    break;
            }
        }else if (response != null && !response.isSignatureError()){
            switch (loader.getId()) {
                case 1:
                    // The default card set in updateServerAutoPay is cleared and saved, so a
                    // failed request leaves no card recorded.
                    AppProfile.getInstance().setDefaultCreditCard(null);

                    AppProfile.getInstance().saveSettings();
                    DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(),
                            new Handler(), getString(R.string.autopay_error_on_autopay_title),
                            response.getThrowable().getMessage(), getString(R.string.default_ok_button_text));
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {
    }
}
