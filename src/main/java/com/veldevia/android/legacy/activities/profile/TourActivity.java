/*
 * Runs an onboarding tour as swipeable pages in a ViewPager, with one dot per page, a Skip button
 * on the left and a Next or Done button on the right. onCreateContent picks the registration or
 * regular tour settings from an intent extra, finishes at once when there are no pages, and
 * otherwise wires the pager, dots and buttons. The page listener keeps currentPage in step with
 * the pager, moves the checked dot, swaps the right button between Next and Done and reports
 * swipes; Skip, Done and Back all end through endTour.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.helpers.TourPageAdapter;
import com.veldevia.android.legacy.model.TourSettings;

import unnamed.AppConfig;
import unnamed.AnalyticsTracker;
import unnamed.Analytics;
import unnamed.ExperimentUtils;

/**
 * Main activity class of the tour screen.
 */
public class TourActivity extends LegacyBaseMapActivity
{
	public ViewPager pager;
	/**
	 * Zero-based index of the last selected page; analytics receive it plus one, and the page
	 * listener updates it only after reporting the swipe.
	 */
	public int currentPage;

	public boolean fromRegistration;
	
	public TourSettings tourSettings;

	public RadioGroup indicatorGroup;
	
	@Override
	public void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(ExperimentUtils.wrapContext(newBase));
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState)
	{
		setContentView(R.layout.tour_activity);
		// On API 23 and up the status bar turns white with dark icons through the light status bar
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			this.getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.white));
			int flags = this.getWindow().getDecorView().getSystemUiVisibility();

			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

			this.getWindow().getDecorView().setSystemUiVisibility(flags);
		}

		fromRegistration = getIntent().getBooleanExtra(
				"PARAM_REGESTRATION_SCREEN", false);

		indicatorGroup = ((RadioGroup)findViewById(R.id.pager_indicator));

		if (fromRegistration)
			tourSettings = AppConfig.getInstance().getRegistrationTourSettings();
		else
			tourSettings = AppConfig.getInstance().getTourSettings();

		// Every later step indexes the pages array, so the screen closes here unless there is at
		// least one page.
		if (tourSettings == null
				|| tourSettings.getPages() == null
				|| tourSettings.getPages().length == 0)
		{
			finish();
			return;
		}

		// first open completed
		AppConfig.getInstance().setFirstOpen(false);
		
		// Reports the first page as viewed, but only for the registration tour.
		reportPageView();

		TourPageAdapter pageAdapter = new TourPageAdapter(this, tourSettings);

		pager = ((ViewPager)findViewById(R.id.pager));
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				((Checkable)indicatorGroup.getChildAt(position)).setChecked(true);

				// The dot for the new page was checked just above; this works because
				// buildPageIndicators adds exactly one child per page in order.
				TextView rightButton = (TextView)getRightButton();

				if (position == pager.getAdapter().getCount() - 1)
				{
					rightButton.setBackgroundResource(R.drawable.yellow_button_as_shape);
					rightButton.setText(R.string.Tour_DoneButton);
					rightButton.setTypeface(null, Typeface.NORMAL);
				}
				else
				{
					rightButton.setBackgroundResource(R.drawable.list_selector);
					rightButton.setText(R.string.Tour_NextButton);
					rightButton.setTypeface(null, Typeface.BOLD);
				}

				// Reports the page being left, not the new one: swiping from index 0 to 1 sends
				// page number 1 with pages[0].
				if(currentPage < position) {
					Analytics.getInstance().trackTourSwipedForward(
							currentPage + 1,
							tourSettings
									.getPages()[currentPage]);
				} else if (currentPage > position) {
					Analytics.getInstance().trackTourSwipedBack(
							currentPage + 1,
							tourSettings
									.getPages()[currentPage]);
				}

				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});

		buildPageIndicators();

		// With a single page onPageSelected never fires, so the right button is set to Done here
		// from the start.
		if (pager.getAdapter().getCount() == 1)
		{
			TextView rightButton = (TextView)getRightButton();
			rightButton.setBackgroundResource(R.drawable.yellow_button_as_shape);
			rightButton.setText(R.string.Tour_DoneButton);
			rightButton.setTypeface(null, Typeface.NORMAL);
		}
		else
			((TextView)getRightButton()).setText(R.string.Tour_NextButton);
		((TextView)getLeftButton()).setText(R.string.Tour_SkipButton);

		getLeftButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Analytics.getInstance().trackTourSkipClicked(
						currentPage + 1,
						tourSettings
								.getPages()[currentPage]);
				endTour();
			}
		});

		getRightButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On the last page the right button reports Done and ends the tour; on any other
				// page it only advances.
				if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1)
				{
					Analytics.getInstance().trackTourDoneClicked(
							currentPage + 1,
							tourSettings
									.getPages()[currentPage]);
					endTour();
				}
				else
					goToNextPage();
			}
		});
	}

	@Override
	public void initMap() { // TODO with map not need
	}
	
	@Override
	public void onBackPressed()
	{
		endTour();
	}
	
	/**
	 * One-based page number, as sent to trackTourFinished.
	 */
	public final int getCurrentPage()
	{
		return pager.getCurrentItem() + 1;
	}

	public final View getRightButton()
	{
		return findViewById(R.id.btn_right);
	}

	public final View getLeftButton()
	{
		return findViewById(R.id.btn_left);
	}
	
	public final void endTour()
	{
		AnalyticsTracker.getInstance().trackTourFinished(getCurrentPage());

		finish();
		// The registration tour leaves with a slide-out animation; the regular tour uses the
		// default transition.
		if (fromRegistration)
			overridePendingTransition(0, R.anim.slide_out_left);
	}
	
	public final void buildPageIndicators()
	{
		indicatorGroup.removeAllViews();

		// Dots are 8dp squares with 3dp margins on each side. Each RadioButton's id equals its
		// page index, an empty StateListDrawable hides the radio circle so only the selector
		// background shows, and disabling it means taps cannot change the selection.
		int indicatorLength = (int)TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
				.getDisplayMetrics());
		int indicatorMargin = (int)TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
				.getDisplayMetrics());
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(indicatorLength, indicatorLength);
		layoutParams.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
		
		for (int i = 0; i < tourSettings.getPages().length; i++)
		{
			RadioButton child = new RadioButton(this);
			child.setId(i);
			child.setBackgroundResource(R.drawable.pager_indicator_selector);
			child.setButtonDrawable(new StateListDrawable());
			child.setChecked(i == 0);
			child.setEnabled(false);
			child.setLayoutParams(layoutParams);

			indicatorGroup.addView(child);
		}
	}
	
	public final void reportPageView()
	{
		if (fromRegistration)
		Analytics.getInstance().trackTourPageViewed(
				currentPage + 1,
				tourSettings.getPages()[currentPage]);
	}
	
	/**
	 * Does nothing on the last page, so it never moves past the adapter's count.
	 */
	public final void goToNextPage()
	{
		int nextPage = pager.getCurrentItem();

		if (nextPage < pager.getAdapter().getCount() - 1)
		{
			nextPage++;
			pager.setCurrentItem(nextPage, true);
		}
	}
}
