package com.veldevia.android.legacy.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.veldevia.android.R;


public class HelpImageView extends AppCompatImageView {

	public HelpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The check that gates the help button's fade, a two-argument check over the application's and
	 * the user's settings whose members no type here shows. It is false, so the button is left as it is.
	 */
	private boolean isHelpAvailable() {
		return false;
	}

	public void showHelpButton() {
		// Both the clickable change and the fade run only when this check passes. Otherwise the
		// button is left exactly as it was.
		if (isHelpAvailable()) {
			this.setClickable(true);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
			fadeIn.setDuration(200);
			fadeIn.start();
		}
	}

	public void hideHelpButton() {
		if (isHelpAvailable()) {
			this.setClickable(false);
			// Fades whatever findViewById returns for R.id.button_help. On an ImageView, that is
			// this view only when it carries that id.
			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
					HelpImageView.this.findViewById(R.id.button_help),
					"alpha", 1.0f, 0.0f);
			fadeOut.setDuration(200);
			fadeOut.start();
		}
	}
}
