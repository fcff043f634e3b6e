/*
 * Shows an onboarding tour as swipeable pages. An intent flag decides whether the registration or
 * the regular tour settings are read from AppState, and the activity closes at once when there are
 * no pages. onCreate builds the pager, one indicator dot per page, a left Skip button and a right
 * Next/Done button. The page-change listener keeps the dots, the right button's look and the
 * shared currentPage field in step. Skip, Done and Back all go through finishTour, which reports
 * analytics before finishing.
 */
package com.veldevia.android.activities.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.model.TourSettings;

import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.BaseActivity;
import androidx.core.content.ContextCompat;
import unnamed.NetworkUtils;
import com.veldevia.android.helpers.TourPageAdapter;

public class TourActivity extends BaseActivity {

	private ViewPager pager;
	private RadioGroup pagerIndicator;
	/**
	 * Zero-based index of the last selected page. It starts at 0 to match setCurrentItem(0) and is
	 * read for skip, done and swipe analytics.
	 */
	private int currentPage;
	private TourSettings tourSettings;
	private boolean isRegistration;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(NetworkUtils.wrapContext(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour_activity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
			int systemUiVisibilityFlag = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlag);
		}

		// The flag chooses the settings source, gates start/finish tracking and picks the exit
		// animation.
		isRegistration = getIntent().getBooleanExtra("PARAM_REGESTRATION_SCREEN", false);

		pagerIndicator = (RadioGroup)findViewById(R.id.pager_indicator);

		if(isRegistration) {
			this.tourSettings = AppState.getInstance().getRegistrationTourSettings();
		}
		else {
			this.tourSettings = AppState.getInstance().getTourSettings();
		}

		// A null settings object, a null page array or an empty one ends the activity before the
		// pager is wired, and the tour-pending flag is left untouched.
		if(tourSettings == null || null == tourSettings.getPagesFromServer() ||
				0 == tourSettings.getPagesFromServer().length) {
			finish();
		
		} else {
			
			AppState.getInstance().setTourPending(false);
			trackTourStart();
			
			TourPageAdapter adapter = new TourPageAdapter(this, tourSettings);

			pager = (ViewPager)findViewById(R.id.pager);
			// Keeps up to three pages on each side of the current one loaded.
			pager.setOffscreenPageLimit(3); // pre-load adjacent pages...
			pager.setAdapter(adapter);
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					((Checkable)pagerIndicator.getChildAt(position)).setChecked(true);
					TextView rBtn = (TextView) getRightButton();
					// Last index switches to the Done look. For example, with 4 pages, position 3
					// shows Done and positions 0 to 2 show Next.
					if (position == pager.getAdapter().getCount() - 1) {
						rBtn.setBackgroundResource(R.drawable.yellow_button_as_shape);
						rBtn.setText(R.string.Tour_DoneButton);
						rBtn.setTypeface(null, Typeface.NORMAL);
					} else {
						rBtn.setBackgroundResource(R.drawable.list_selector);
						rBtn.setText(R.string.Tour_NextButton);
						rBtn.setTypeface(null, Typeface.BOLD);
					}

					// Compares the new position with the previous one and reports the page being
					// left, as its 1-based number and its entry in the page array. Re-selecting
					// the same position reports nothing.
					if(currentPage < position)
						AnalyticsTracker.getInstance().trackSwipeForward(currentPage+1, tourSettings.getPagesFromServer()[currentPage]);
					else if(currentPage > position)
						AnalyticsTracker.getInstance().trackSwipeBack(currentPage+1, tourSettings.getPagesFromServer()[currentPage]);
					
					// Must come after the swipe tracking, which needs the old index.
					currentPage = position;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				
				@Override
				public void onPageScrollStateChanged(int state) {}
			});

			createPageIndicators();
			
			// A one-page tour never fires onPageSelected on its own, so the Done look is applied
			// up front.
			if (pager.getAdapter().getCount() == 1) {
				TextView rBtn = (TextView) getRightButton();
				rBtn.setBackgroundResource(R.drawable.yellow_button_as_shape);
				rBtn.setText(R.string.Tour_DoneButton);
				rBtn.setTypeface(null, Typeface.NORMAL);
			} else
				((TextView)getRightButton()).setText(R.string.Tour_NextButton);
			((TextView)getLeftButton()).setText(R.string.Tour_SkipButton);

			getLeftButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AnalyticsTracker.getInstance().trackSkip(currentPage+1, tourSettings.getPagesFromServer()[currentPage]);
					finishTour();
				}
			});
			
			getRightButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On the last page the right button finishes the tour; otherwise it advances
					// one page.
					if(pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
						AnalyticsTracker.getInstance().trackDone(currentPage+1, tourSettings.getPagesFromServer()[currentPage]);
						finishTour();

					} else {
						goToNextPage();
					}
				}
			});
		}
	}

	private void finishTour() {
		trackTourFinish();

		// The source label follows the registration flag, and the page number is the pager's
		// current item plus one.
		AnalyticsTracker.getInstance().trackTourClosed(isRegistration ? "Welcome" : "User Menu", getCurrentPageNumber());
		AnalyticsTracker.getInstance().onTourClosed(getCurrentPageNumber());

		finish();
		if(isRegistration) {
			// Only the registration tour slides out to the left; otherwise the default transition
			// is used.
			overridePendingTransition(0, R.anim.slide_out_left);
		}
	}

	private View getRightButton() {
		return findViewById(R.id.btn_right);
	}
	
	private View getLeftButton() {
		return findViewById(R.id.btn_left);
	}
	
	private void goToNextPage() {
		int pageNumber = pager.getCurrentItem();
		 // Guards against moving past the end. Callers only reach this when not on the last page.
		 if (pageNumber < pager.getAdapter().getCount() - 1) {
			 pager.setCurrentItem(++pageNumber, true);
		 }
	}
	
	private void createPageIndicators() {
		pagerIndicator.removeAllViews();
		
		// Converts 8dp dots and 3dp margins to pixels for the screen density. Every dot shares one
		// params object.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		int padd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
		params.setMargins(padd, padd, padd, padd);
		
		for (int i=0; i<tourSettings.getPagesFromServer().length; i++) {
			RadioButton rb = new RadioButton(this);
			// The id equals the page index, but onPageSelected finds the dot by child position
			// instead.
			rb.setId(i);
			rb.setBackgroundResource(R.drawable.pager_indicator_selector);
			rb.setButtonDrawable(new StateListDrawable());
			rb.setChecked(i == 0);
			// Disabled so tapping a dot can't change which one is checked; only page selection
			// moves it.
			rb.setEnabled(false);
			rb.setLayoutParams(params);
			pagerIndicator.addView(rb);
		}
	}
	
	@Override
	public void onBackPressed() {
		finishTour();
	}

	private void trackTourStart() {
		if(isRegistration) {
			AnalyticsTracker.getInstance().trackTourOpened();
			// Runs while currentPage is still 0, so it reports page 1 and the first page entry.
			AnalyticsTracker.getInstance().trackTourStarted(currentPage+1, tourSettings.getPagesFromServer()[currentPage]);
		}
	}

	private void trackTourFinish() {
		if(isRegistration) {
			AnalyticsTracker.getInstance().trackTourFinished(getCurrentPageNumber());
		}
	}

	private int getCurrentPageNumber() {
		return pager.getCurrentItem() + 1;
	}
}
