/*
 * Shows one ride's driver profile: photo, name, start date, rating text, rank, car, partner and
 * tax ID rows, a call button and a star rating control. onCreateActivity takes the ride from saved
 * state first, then from the "PARAM_ORDER" extra, then from AppState's current ride, and finishes
 * at once when there is no ride or no driver. A star tap starts RatingFlow, updates the label and
 * hands the star count back to the caller as a float "PARAM_ORDER_RATING" result. The activity
 * registers with SessionManager on create and unregisters on destroy.
 */
package com.veldevia.android.activities.current;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.RatingView;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.RideRatingCallback;
import unnamed.RatingDialog;
import unnamed.RatingFlow;
import unnamed.PicassoCircleTransform;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.AppHolder;
import unnamed.NetworkUtils;
import androidx.core.view.ViewCompat;
import unnamed.TextFormatUtils;
import unnamed.DateFormatter;
import unnamed.DrawableResolver;

public class DriverInfoActivity extends BaseActivity implements RideRatingCallback, RatingDialog.Listener {

	private Toolbar toolbar;
	private Driver driver;
	/**
	 * When true, the rate-driver block is hidden and the rating control disabled; it comes from
	 * the intent or, after recreation, from "_isHideDriverRating".
	 */
	private boolean hideDriverRating;
	private RatingView ratingView;
	private TextView ratingText;
	/**
	 * Indexed directly by rounded rating or star count, so it needs an entry for every value from
	 * 0 up to the highest count the RatingView reports.
	 */
	private String[] ratingLabels;

    @Override
    protected void onDestroyActivity() {
        // Pairs with the register call at the start of onCreateActivity.
        SessionManager.getInstance().unregister(this);
    }

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

        SessionManager.getInstance().register(this);
		setContentView(R.layout.driver_info);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
		toolbar.setTitle(R.string.MainMenu_Driver);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		toolbar.bringToFront();

		// The shared-element name must equal the one the launching screen uses, or the picture
		// transition has nothing to match.
		ViewCompat.setTransitionName(findViewById(R.id.info_picture), "past_ride_to_profile");
		final PicassoCircleTransform vibroPicasso = new PicassoCircleTransform();

		ratingLabels = getResources().getStringArray(R.array.rating_list);
		ratingView = (RatingView) findViewById(R.id.driver_rating);
		ratingText = (TextView) findViewById(R.id.driver_rating_text);

		// Saved state wins over the intent, so a recreated screen shows the ride as it was saved
		// in onSaveInstanceState, not the one it was launched with.
		if(savedInstanceState != null && savedInstanceState.containsKey("_ride")) {
			ride = (Ride) savedInstanceState.getSerializable("_ride");
			hideDriverRating = savedInstanceState.getBoolean("_isHideDriverRating");

			// Posted 100 ms later, so it runs after onCreateActivity and the rest of creation have
			// finished, reapplying the saved rating on top of whatever the views hold then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					ratingView.setRating(ride.getRoundedRating());
					ratingText.setText(ratingLabels[ride.getRoundedRating()]);
				}
			}, 100L);
		}

		else {
			if(getIntent().hasExtra("PARAM_ORDER"))
				ride = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");
			else
				ride = AppState.getInstance().getCurrentRide();

			hideDriverRating = getIntent().getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING", false);
		}

		// Every line below dereferences the ride and its driver, so creation stops here when
		// either is missing.
		if(ride == null || ride.getDriver() == null) {
			finish();
			return;
		}

		driver = ride.getDriver();

		toolbar.setTitle(ride.getRideDivision().getMessages().getDriverDetailsScreenTitle());
		((TextView)findViewById(R.id.driver_rating_label)).setText(ride.getRideDivision().getMessages().getDriverRatingText());

		Button btnCall = (Button) findViewById(R.id.btn_call);
		// The timeout is in seconds, hence the factor 1000: with drop-off at time T and a timeout
		// of 600, the button disappears from T + 600000 ms on. Without a drop-off time the button
		// always stays.
		if(ride.getDropOffTime() != null && System.currentTimeMillis() > ride.getDropOffTime().getTime() + (com.veldevia.android.legacy.settings.Settings.getInstance().getCallDriverTimeout() *1000)) {
			btnCall.setVisibility(View.GONE);
		}
		else {
			// A configured label replaces the button's drawables; with no label the text is
			// emptied and the drawables are kept.
			if(!TextUtils.isEmpty(ride.getRideDivision().getMessages().getCallToDriverText())) {
				btnCall.setText(ride.getRideDivision().getMessages().getCallToDriverText().toUpperCase());
				btnCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				btnCall.setText("");
			}

			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DriverInfoActivity.this.driver != null) {
						// Does nothing when the driver has no phone number, and the call is
						// tracked only after a call was started.
						if (!TextUtils.isEmpty(DriverInfoActivity.this.driver.getPhone())) {
							NetworkUtils.callPhone(DriverInfoActivity.this, DriverInfoActivity.this.driver.getPhone());
							AnalyticsTracker.getInstance().trackCallDriver("driver details", DriverInfoActivity.this.ride.getAnalyticsData());
						}
					}
				}
			});
		}
		
		ImageView img = (ImageView)findViewById(R.id.info_picture);
		// Without a picture URL the default contact image is shown; otherwise it stays as
		// placeholder while Picasso loads the circular photo.
		if(TextUtils.isEmpty(driver.getPicture()))
			img.setImageResource(R.drawable.contact_default);
		else
			Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).transform(vibroPicasso).into(img);

		((TextView)findViewById(R.id.lbl_name)).setText(driver.getName());
		((TextView)findViewById(R.id.driver_since)).setText(formatDriverSince(driver));
		((TextView)findViewById(R.id.lbl_rating)).setText(driver.getRatingText());

		// The row is only made visible here, never hidden, so without additional info the layout's
		// own visibility applies.
		if(!TextUtils.isEmpty(driver.getAdditionalInfo())) {
			findViewById(R.id.layout_free_wifi).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txt_additional_info)).setText(driver.getAdditionalInfo());
		}
		
		if(com.veldevia.android.legacy.settings.Settings.getInstance().isDriverRankEnabled()) {
			((TextView) findViewById(R.id.driver_rank)).setText(driver.getRank() + "");
			((TextView) findViewById(R.id.driver_rankTotal)).setText(getString(R.string.Current_DriverRank_Totals, String.valueOf(driver.getTotalRanks())));

        } else {
            findViewById(R.id.driver_rank_title).setVisibility(View.GONE);
            findViewById(R.id.driver_rank_numbers).setVisibility(View.GONE);
        }

		View carInfo = findViewById(R.id.car_info);
		((TextView)carInfo.findViewById(R.id.lbl_car_make)).setText(driver.getCarModel());

		// The base info row and its divider are always hidden on this screen.
		findViewById(R.id.base_info).setVisibility(View.GONE);
		findViewById(R.id.base_info_divider).setVisibility(View.GONE);

		((TextView)carInfo.findViewById(R.id.lbl_car_number)).setText(driver.getCarNumber());
		if(!TextUtils.isEmpty(driver.getCarColor()))
			((TextView)carInfo.findViewById(R.id.lbl_car_color)).setText(driver.getCarColor());
		else
			carInfo.findViewById(R.id.car_color_group).setVisibility(View.GONE);

		// The partner and TIN rows follow the same rule: shown with a settings-supplied title when
		// the driver has a value, otherwise hidden with their dividers.
		View baseInfoPartener = findViewById(R.id.base_info_partner);
		if (!TextUtils.isEmpty(driver.getPartner())) {
			baseInfoPartener.setVisibility(View.VISIBLE);
			findViewById(R.id.base_info_partner_divider).setVisibility(View.VISIBLE);
			((TextView) baseInfoPartener.findViewById(R.id.lbl_value)).setText(driver.getPartner());
			((TextView) baseInfoPartener.findViewById(R.id.lbl_key)).setText(com.veldevia.android.legacy.settings.Settings.getInstance().getDriverInfoSettings().getPartnerTitle());

		} else {
			baseInfoPartener.setVisibility(View.GONE);
			findViewById(R.id.base_info_partner_divider).setVisibility(View.GONE);
		}

		View baseInfoTin = findViewById(R.id.base_info_tin);
		if (!TextUtils.isEmpty(driver.getTIN())) {
			baseInfoTin.setVisibility(View.VISIBLE);
			findViewById(R.id.base_info_tin_divider).setVisibility(View.VISIBLE);
			((TextView) baseInfoTin.findViewById(R.id.lbl_value)).setText(driver.getTIN());
			((TextView) baseInfoTin.findViewById(R.id.lbl_key)).setText(com.veldevia.android.legacy.settings.Settings.getInstance().getDriverInfoSettings().getTinTitle());

		} else {
			baseInfoTin.setVisibility(View.GONE);
			findViewById(R.id.base_info_tin_divider).setVisibility(View.GONE);
		}

		// Four outcomes: hidden flag or hidden rating disables and hides the block; a ride that
		// cannot be rated is read-only; otherwise a ride opened from history becomes read-only
		// once it has any rating above 0, and any other ride is read-only when AppHolder reports
		// it cannot be rated.
		if (hideDriverRating) {

			ratingView.setEnabled(false);
			findViewById(R.id.rate_driver_container).setVisibility(View.GONE);
		}
		else {
			if(!ride.canBeRated())
				ratingView.setAsUnTouchable(true);
			else if(ride.isRatingHidden()) {
				ratingView.setEnabled(false);
				findViewById(R.id.rate_driver_container).setVisibility(View.GONE);
			}
			else {
				if( getIntent().getBooleanExtra("PARAM_IS_FROM_HISTORY", false) )
					ratingView.setAsUnTouchable(ride.getRating() > 0.0f);
				else
					ratingView.setAsUnTouchable(!AppHolder.getInstance().canRateRide(ride.getId()));
			}
		}

		// Applied in every mode, so the current rating shows even when the control is read-only; a
		// rounded rating of 4 shows ratingLabels[4].
		ratingView.setRating(ride.getRoundedRating());
		ratingText.setText(ratingLabels[ride.getRoundedRating()]);

		ratingView.setRatingClickListener(new RatingView.OnRatingClickListener() {
			@Override
			public void onRatingChanged(int starsCount) {
                // The invocation of sendRideRating is done in the callback - onRideRatingSubmitted
                RatingFlow.start(starsCount, ride, getSupportFragmentManager(), DriverInfoActivity.this, R.id.full_container, DriverInfoActivity.this, R.id.full_container, "ride_info");

				ratingText.setText(ratingLabels[starsCount]);
				// The star count travels as a float, e.g. 5 becomes 5.0f, which RideInfoActivity
				// reads back and forwards.
				setResult(RESULT_OK, new Intent().putExtra("PARAM_ORDER_RATING", (float) starsCount));
				onDriverRated(starsCount);
			}
		});
	}

	/*
	 * Formats the date since which the person has been a driver, or returns an empty string.
	 */
	private String formatDriverSince(Driver driver) {
		return driver.getMemberSince() != null ? DateFormatter.format(driver.getMemberSince()) : "";
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Falls through to super as well, whose return value is used.
				finishWithTransition();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void finishWithTransition() {
		// From Lollipop on, finishAfterTransition plays the shared-element transition in reverse;
		// older versions just close.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAfterTransition();
		} else {
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must match the ones read in onCreateActivity's saved-state branch.
		outState.putSerializable("_ride", ride);
		outState.putBoolean("_isHideDriverRating", hideDriverRating);
	}

    @Override
    public void refreshUi() {
        refreshRide();
    }

    @Override
    public void onRatingUpdated(int rating, boolean canRate) {

        ratingView.setRating(rating);
        // When opened from history the next call replaces this one, making the control read-only
        // as soon as any star is set.
        ratingView.setAsUnTouchable(canRate);
        if( getIntent().getBooleanExtra("PARAM_IS_FROM_HISTORY", false) )
            ratingView.setAsUnTouchable(ratingView.getRating() > 0);

        // Same result format as the star click listener, so the caller sees the latest rating
        // either way.
        setResult(RESULT_OK, new Intent().putExtra("PARAM_ORDER_RATING", (float) rating));
    }

    @Override
    public void onRatingCancelled() {
    }

    @Override
    public void onRideRatingSubmitted(Ride ride, int i, List<Integer> list, String ratingFeedback, int driverRateType, String s1) {
        // Sending depends on ratingEnabled; the score, list, feedback and last string go to
        // rideController, with 0 and null for the last two arguments.
        if (ratingEnabled)
            rideController.sendRideRating(ride, i, list, ratingFeedback, s1, 0, null);
    }

}
