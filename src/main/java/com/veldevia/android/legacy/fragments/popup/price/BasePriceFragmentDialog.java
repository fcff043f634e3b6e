/*
 * Abstract base for the price popups, holding the shared yes/no buttons and divider and forwarding
 * outcomes to a DialogLifecycleListener. Subclasses supply the layout through getLayoutRes, and
 * the base inflates it and binds the buttons in onViewCreated. The text and visibility setters
 * dereference those fields, so they work only after onViewCreated has run. putPriceArguments
 * stores the price entity and open source as fragment arguments, which subclass presenters read
 * back from getArguments. The listener comes from the host context in onAttach or from
 * setListener.
 */
package com.veldevia.android.legacy.fragments.popup.price;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.popup.BaseFragmentDialog;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.CreditCardFormatter;
import unnamed.DialogLifecycleListener;

public abstract class BasePriceFragmentDialog extends BaseFragmentDialog implements View.OnClickListener {
	/**
	 * Null unless the attached context implements the interface or setListener was called, so
	 * every notify method checks it first.
	 */
	public DialogLifecycleListener listener;

	public Button yesButton;
	public Button noButton;
	public View dividerView;

	public BasePriceFragmentDialog() {}

	public BasePriceFragmentDialog(BaseActivity<?> activity) {
		super(activity);
		// With this false, show() adds the dialog through a fragment transaction instead of
		// showing it as a drawer sheet.
		activityMode = false;
	}

	/* @Dialog */
	public void notifyYes() {
		// With no listener the call is silently ignored.
		if (listener != null) listener.onDialogCancelled(this);
	}

	public void notifyNo() {
		if (listener != null) listener.onDialogDismissed(this);
	}

	public void notifyDismiss() {
		if (listener != null) listener.onDialogShown(this);
	}

	public void setYesText(String text) {
		yesButton.setText(text);
	}

	public void setNoText(String text) {
		noButton.setText(text);
	}

	/**
	 * The price string is styled bold sans-serif by the formatter, which also receives the
	 * currency, before it is put on the no button.
	 */
	public void setNoStyledText(String text, String currency) {
		CharSequence formattedPrice = CreditCardFormatter.styleWithFont(text, currency, "sans-serif", android.graphics.Typeface.BOLD);
		noButton.setText(formattedPrice);
	}

	public void setNoVisible(boolean show) {
		// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
		noButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setDividerVisible(boolean show) {
		dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void dismissDialog() {
		dismiss();
	}
	/*  Dialog@ */

	/* @Getters */
	public String getOkText() {
		return getString(R.string.general_pop_up_dialog_btn_ok);
	}

	public String getOrderNowText() {
		return getString(R.string.general_pop_up_dialog_btn_order_now);
	}

	public String getCloseText() {
		return getString(R.string.general_pop_up_dialog_btn_close);
	}

	public String getNoThanksText() {
		return getString(R.string.general_pop_up_dialog_btn_no_thanks);
	}
	/*  Getters@ */

	/* @AndroidLifecycle */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a context implementing the interface is adopted; otherwise any listener already set
		// with setListener is left in place.
		if(context instanceof DialogLifecycleListener) {
			listener = (DialogLifecycleListener) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run here, before the dialog is created, for the theme and no-title style
		// to apply.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
		// Non-cancelable, so back presses and outside taps don't close the popup; it closes only
		// through dismissDialog or dismiss.
		setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the dialog framework attaches the returned view itself.
		View v = inflater.inflate(getLayoutRes(), container, false);

		// Swallow all touches so they don't reach views behind the dialog
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event on the root, while the buttons still
				// get clicks because they handle their own touches first.
				return true;
			}
		});

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		yesButton = view.findViewById(R.id.btn_yes);
		noButton = view.findViewById(R.id.btn_no);
		dividerView = view.findViewById(R.id.divider);

		// Both buttons route to onClick, which does nothing here, so a subclass must override
		// onClick for them to react.
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		// do nothing
	}
	/*  AndroidLifecycle@ */

	/* @Utils */
	public abstract @LayoutRes int getLayoutRes();

	/* public */
	public static void putPriceArguments(BasePriceFragmentDialog dialog, FixPriceEntity priceEntity, Enums.PricePopupOpenSource source) {
		// Keys must match what the subclass presenters read in loadArguments; both values are
		// stored as Serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable("fix_price_object", priceEntity);
		bundle.putSerializable("open_source", source);
		// Must be called before the fragment is added, since setArguments is not allowed once the
		// fragment's state is saved.
		dialog.setArguments(bundle);
	}

	public void setListener(DialogLifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void show(FragmentManager fm, String tag) {
		// activityMode is set false by the activity constructor, so dialogs built that way take
		// the transaction branch.
		if(isActivityMode()) {
			showDrawerSheet();
		} else {
			FragmentTransaction trans = fm.beginTransaction();
			trans.add(this, tag);
			// Allowing state loss lets the popup be added even after the host saved its state; in
			// that case the add may not survive a restore.
			trans.commitAllowingStateLoss();
		}
	}
	/*  Utils@ */
}
