/*
 * Search box that shows a search icon on the start side while empty and a clear icon on the end
 * side once text is present. It installs itself as its own touch and focus listener. The
 * overridden setters only store caller listeners, which it forwards events to. Tapping the clear
 * icon empties the text and notifies the ClearListener.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.veldevia.android.R;

import unnamed.LocaleUtils;

/**
 * EditText with search features,
 * a search image is shown while the text is empty and a clear image once text is entered
 *
 */
public class SearchEditText extends EditText implements View.OnTouchListener,
														View.OnFocusChangeListener, TextWatcher
{
	public Drawable clearIcon, searchIcon;
	public int clearIconIndex, searchIconIndex;
	public OnTouchListener userTouchListener;
	public OnFocusChangeListener userFocusListener;
	public ClearListener listener;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		userTouchListener = l;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		userFocusListener = l;
	}

	public final void initialize() {
		// Compound drawable slots run left, top, right, bottom. In right-to-left layouts the clear
		// icon takes slot 0 and search takes slot 2; otherwise they are mirrored.
		if (LocaleUtils.isRtl()) {
			clearIconIndex = 0;
			searchIconIndex = 2;
		} else {
			clearIconIndex = 2;
			searchIconIndex = 0;
		}

		// Icons set in the layout keep precedence; only empty slots fall back to the bundled
		// drawables.
		clearIcon = getCompoundDrawables()[clearIconIndex];
		if(clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.abc_ic_clear_holo_light);
		searchIcon = getCompoundDrawables()[searchIconIndex];
		if(searchIcon == null)
			searchIcon = getResources().getDrawable(R.drawable
									.abc_ic_search_api_material_private_gray);
		// Both icons get 20 dp square bounds, for example 60 px at density 3, because
		// setCompoundDrawables draws with bounds that are already set.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
																.getDisplayMetrics());
		clearIcon.setBounds(0, 0, iconSize, iconSize);
		searchIcon.setBounds(0, 0, iconSize, iconSize);
		setClearIconVisible(false);
		// Goes through super because the overridden setters would only store this listener, not
		// register it.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The clear slot is filled only while the icon is shown. A tap on it clears the text and
		// returns false without reaching the caller's touch listener.
		if (getCompoundDrawables()[clearIconIndex] != null) {
			boolean tappedX = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				tappedX = isClearIconTouched(event);
			}
			if (tappedX) {
				setText("");
				if (listener != null) listener.onClear();
				return false;
			}
		}

		return userTouchListener != null && userTouchListener.onTouch(v, event);
	}

	/**
	 * In RTL a tap counts when it lies within the icon's width from the left edge. Otherwise it
	 * counts when it lies past the right padding minus the icon width. For a 400 px view with 16
	 * px padding and a 60 px icon, taps beyond x = 324 count.
	 */
	public final boolean isClearIconTouched(MotionEvent event) {
		return LocaleUtils.isRtl() ?

				event.getX() < clearIcon.getIntrinsicWidth() :
				event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(!TextUtils.isEmpty(getText()));
		if (userFocusListener != null) {
			userFocusListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
							  int count) {
		if (isEnabled()) {
			setClearIconVisible(!TextUtils.isEmpty(s));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setListener(ClearListener listener) {
		this.listener = listener;
	}

	public void setClearIconVisible(boolean visible) {
		// Clear needs both visible and enabled, while search shows whenever visible is false; the
		// top and bottom drawables are kept as they are.
		Drawable clearDrawable = visible && isEnabled() ? clearIcon : null;
		Drawable searchDrawable = visible ? null : searchIcon;
		if (LocaleUtils.isRtl()) {
			setCompoundDrawables(clearDrawable, getCompoundDrawables()[1],
						searchDrawable, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(searchDrawable, getCompoundDrawables()[1],
						clearDrawable, getCompoundDrawables()[3]);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling a field that holds text leaves both icon slots empty.
		setClearIconVisible(!TextUtils.isEmpty(getText()));
	}

	public interface ClearListener {
		void onClear();
	}

	/** The clear listener under the name the search screen implements: clearing resets its free text. */
	public interface Listener extends ClearListener {
		void resetFreeText();

		@Override
		default void onClear() {
			resetFreeText();
		}
	}
}
