/*
 * Shows a rating dialog with a star bar, a header whose text follows the chosen star count, and
 * two buttons. It is built with the "rating" argument, which sets the starting stars and header
 * text. Button presses and star changes go to an IRatingPopup callback, taken from the host
 * activity on attach or set directly. With no callback, both buttons just dismiss the dialog.
 */
package com.veldevia.android.fragments.popup;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldevia.android.R;

public class RatingFragmentDialog extends DialogFragment
{
	private IRatingPopup activityCallback;

	private String[] _ratingText;
	private RatingBar mRateBar;
	private int mRating;

	@Override
	public void show(FragmentManager fragManager, String tag)
	{
		FragmentTransaction ft = fragManager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// An activity implementing IRatingPopup replaces any callback set earlier through
		// setAnonymousCallback, so a separate callback only holds if the activity does not
		// implement the interface.
		if (activity instanceof IRatingPopup)
		{
			activityCallback = (IRatingPopup) activity;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	public static RatingFragmentDialog newInstance()
	{
		return new RatingFragmentDialog();
	}

	public void setAnonymousCallback(IRatingPopup generalPopup)
	{
		this.activityCallback = generalPopup;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);

		// getArguments() is used without a null check, so arguments must be supplied; a missing
		// "rating" key reads as 0. The value later indexes the rating_text array, so it must lie
		// within that array.
		mRating = getArguments().getInt("rating");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_rating_with_header, container, false);

		// touching the dialog background does nothing
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.setShowsDialog(true);
		// Not cancelable, so the back key and outside taps do not close it; only the buttons or
		// the callback do.
		this.setCancelable(false);
		initUI();
	}

	private void initUI()
	{
		_ratingText = getResources().getStringArray(R.array.rating_text);

		((TextView) getView().findViewById(R.id.set_btn))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (activityCallback != null)
						{
							// With a callback present, the dialog does not dismiss itself, so
							// closing it is left to the callback. The float rating is truncated,
							// e.g. 3.5 becomes 3.
							activityCallback.onPopupPositiveClickListener(RatingFragmentDialog.this, (int) mRateBar
									.getRating());
						}
						else
						{
							dismiss();
						}
					}
				});
		// A starting rating of 0 opens with the set button disabled, matching the rule the bar
		// listener applies later.
		if (mRating == 0)
		{
			getView().findViewById(R.id.set_btn).setEnabled(false);
		}

		((TextView) getView().findViewById(R.id.header_title)).setText(_ratingText[mRating]);
		((TextView) getView().findViewById(R.id.new_order_btn))
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (activityCallback != null)
						{
							activityCallback.onPopupNegativeClickListener(RatingFragmentDialog.this);
						}
						else
						{
							dismiss();
						}
					}
				});

		mRateBar = (RatingBar) getView().findViewById(R.id.rating_bar);
		mRateBar.setRating(mRating);

		mRateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				if (activityCallback != null)
				{
					activityCallback.onRatingBarChangeListener(RatingFragmentDialog.this, (int) rating);
				}
			}
		});

		// Keeps the header text and the set button in step with the stars, and forwards each
		// change to the callback. The header index is the truncated rating, so rating_text needs
		// an entry for every whole count from 0 up to the bar's maximum.
		mRateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
			{
				((TextView) getView().findViewById(R.id.header_title))
						.setText(_ratingText[(int) rating]);

				if (mRateBar.getRating() == 0)
				{
					getView().findViewById(R.id.set_btn).setEnabled(false);
				}
				else
				{
					getView().findViewById(R.id.set_btn).setEnabled(true);
				}

				if (activityCallback != null)
				{
					activityCallback.onRatingBarChangeListener(RatingFragmentDialog.this, (int) rating);
				}
			}
		});
	}
}
