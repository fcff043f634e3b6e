/*
 * Shows the details of the current ride: addresses, comment, order id, type, payment, order time,
 * business reference fields, division, car, fixed price and a driver panel. Binding happens in
 * onResumeLoading rather than at creation, using rideController's ride or else AppState's current
 * ride, and the screen finishes when neither has a division. The fixed-price row opens either a
 * web breakdown, when an in-ride estimation id exists, or a price popup that can lead to a surge
 * info sheet and back through onFixPriceDismissed. Tapping the driver panel opens
 * DriverInfoActivity for a result, and any rating it returns becomes this activity's result.
 */
package com.veldevia.android.activities.current;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.fragments.popup.FixedPriceFragmentDialog;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.model.Reference;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;
import com.veldevia.android.redesign.ui.composeables.CtaButtonType;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.RequestInfo;
import unnamed.FixPriceListener;
import unnamed.PriceDialogListener;
import unnamed.PicassoCircleTransform;
import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.DialogFactory;
import unnamed.RideTextUtils;
import unnamed.DateFormatter;
import unnamed.DrawableResolver;
import unnamed.ScreenHelper;

public class RideInfoActivity extends BaseActivity implements FixPriceListener {

	private Driver driver;
	private Toolbar toolbar;
	/**
	 * Created once in onCreateActivity and reused by every bindDriver call.
	 */
	private PicassoCircleTransform avatarTransform;
	/**
	 * Set when the price row is tapped and then read by the popup's callbacks and showSurgeInfo,
	 * which assume it is set.
	 */
	private FixPriceEntity fixPrice;

	@Override
	protected void onDestroyActivity() {
		SessionManager.getInstance().unregister(this);
	}

	/**
	 * Runs on every resume, so the views are re-bound each time and bindRide has to stay
	 * repeatable.
	 */
	@Override
	public void onResumeLoading() {

		super.onResumeLoading();

		Ride ride = rideController.getRide();

        // A division is required because bindRide reads its name without a null check.
        if( ride != null && ride.getRideDivision() != null)
			bindRide(ride);
		else {
            ride = AppState.getInstance().getCurrentRide();

            if(ride != null && ride.getRideDivision() != null)
                bindRide(ride);
            else
                finish();
        }
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

		setContentView(R.layout.ride_info);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
		toolbar.setTitle(R.string.Current_CurrentRideDetails);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.bringToFront();

		SessionManager.getInstance().register(this);

		// From Lollipop on the layout draws behind a transparent status bar, so the toolbar and
		// content are pushed down by applyToolbarInset.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			getWindow().setStatusBarColor(Color.TRANSPARENT);

			applyToolbarInset();
		}

		avatarTransform = new PicassoCircleTransform();

		// The source extra may be absent, in which case null is passed along.
		AnalyticsTracker.getInstance().trackScreenOpened("Active Ride", getIntent().getStringExtra("PARAM_SOURCE"));
	}

	private void bindRide(final Ride ride) {

		driver = ride.getDriver();

		((TextView)findViewById(R.id.lbl_from)).setText(ride.getPickupAddress());
		// The destination row is hidden based on the location, not on the address text.
		if(ride.getDestinationLocation() == null)
			findViewById(R.id.to_group).setVisibility(View.GONE);
		else
			((TextView)findViewById(R.id.lbl_to)).setText(ride.getDestinationAddress());

		if(TextUtils.isEmpty(ride.getComment()))
			findViewById(R.id.comment_group).setVisibility(View.GONE);
		else
			((TextView)findViewById(R.id.lbl_comment)).setText(ride.getComment());

		((TextView)findViewById(R.id.lbl_order_id)).setText(String.valueOf(ride.getId()));
		((TextView)findViewById(R.id.lbl_ride_type)).setText(StringUtils.formatRideType(ride));
		((TextView)findViewById(R.id.lbl_payment_type)).setText(StringUtils.formatPaymentType(ride, false));

		if(ride.getOrderTime() != null)
			((TextView)findViewById(R.id.lbl_ordered)).setText(DateFormatter.format(ride.getOrderTime()));
		else
			findViewById(R.id.ordered_group).setVisibility(View.GONE);

		if (ride.isBusiness()) {

			Reference reference;
			LinearLayout llReferenceGroup = (LinearLayout) findViewById(R.id.reference_group);
			// Clearing first keeps repeated binds on resume from duplicating rows; only references
			// with both a title and a value are added, and non-business rides leave the group
			// untouched.
			llReferenceGroup.removeAllViews();

			for (int i = 0; i < ride.getReferencesFields().size(); i++) {

				reference = ride.getReferencesFields().get(i);
				if (!TextUtils.isEmpty(reference.getTitle()) && !TextUtils.isEmpty(reference.getValue())) {
					LinearLayout line = (LinearLayout) getLayoutInflater().inflate(R.layout.reference_item, llReferenceGroup, false);
					((TextView) line.findViewById(R.id.title_reference)).setText(reference.getTitle());
					((TextView) line.findViewById(R.id.lbl_reference)).setText(reference.getValue());
					llReferenceGroup.addView(line);
				}
			}
		}

		((TextView)findViewById(R.id.lbl_division)).setText(ride.getRideDivision().getName());
		findViewById(R.id.division_group).setVisibility(View.VISIBLE);

		// Without a driver the car, price and driver sections keep their layout defaults.
		if(driver != null) {

			View carInfo = findViewById(R.id.car_info);
			// With number titles on, the make field shows the car number under a number title and
			// the number field gets a plate title; otherwise the make field shows the model.
			if(Settings.getInstance().useCarNumberTitles()){
				((TextView)carInfo.findViewById(R.id.lbl_car_make_title)).setText(R.string.DriverInfo_CarNumber_title);
				((TextView)carInfo.findViewById(R.id.lbl_car_make)).setText(driver.getCarNumber());
				((TextView)carInfo.findViewById(R.id.lbl_car_number_title)).setText(R.string.DriverInfo_CarPlate_title);
			}
			else
				((TextView)carInfo.findViewById(R.id.lbl_car_make)).setText(driver.getCarModel());

			((TextView)carInfo.findViewById(R.id.lbl_car_number)).setText(driver.getCarNumber());
			if(!TextUtils.isEmpty(driver.getCarColor()))
				((TextView)carInfo.findViewById(R.id.lbl_car_color)).setText(driver.getCarColor());
			else
				carInfo.findViewById(R.id.car_color_group).setVisibility(View.GONE);


			// Three cases: an estimation id plus a fixed price opens the web breakdown; otherwise
			// a non-business ride with a non-empty, not hidden price opens the popup; anything
			// else hides the row and its divider.
			if(!TextUtils.isEmpty(ride.getInRideEstimationId()) && ride.getFixPrice() != null) {

				findViewById(R.id.layout_fix_price).setVisibility(View.VISIBLE);
				findViewById(R.id.view_divider_fix_price).setVisibility(View.VISIBLE);
				Spannable fixPrice = RideTextUtils.formatPrice(RideInfoActivity.this, ride.getFixPrice().getPrice(), com.veldevia.android.legacy.settings.Settings.getInstance().getCurrency(), R.dimen.guid_dim_11);
				((TextView) findViewById(R.id.lbl_fix_price)).setText(fixPrice);

				findViewById(R.id.layout_fix_price).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// For estimation id "abc" this yields
						// "rpp/estimation/abc/breakdown?hide_title=true".
						String pathSegments = MessageFormat.format("rpp/estimation/{0}/breakdown?hide_title={1}", ride.getInRideEstimationId(), true);
						final RequestInfo params = new RequestInfo(pathSegments, 1, null);

						SimpleWebViewActivity.Companion.start(RideInfoActivity.this, "", params.getUrl(), true, true, false, null, CtaButtonType.Primary);
					}
				});
			}
			else {

				if (!ride.isBusiness() && ride.getFixPrice() != null && !RideTextUtils.isEmptyPrice(ride.getFixPrice().getPrice()) && !ride.getFixPrice().isPriceHidden()) {
					findViewById(R.id.layout_fix_price).setVisibility(View.VISIBLE);
					findViewById(R.id.view_divider_fix_price).setVisibility(View.VISIBLE);
					Spannable fixPrice = RideTextUtils.formatPrice(RideInfoActivity.this, ride.getFixPrice().getPrice(), com.veldevia.android.legacy.settings.Settings.getInstance().getCurrency(), R.dimen.guid_dim_11);
					((TextView) findViewById(R.id.lbl_fix_price)).setText(fixPrice);

					findViewById(R.id.layout_fix_price).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Stored in the field because the popup callbacks and showSurgeInfo
							// run later and read it from there.
							RideInfoActivity.this.fixPrice = ride.getFixPrice();
							showPricePopup();
						}
					});
				} else {

					findViewById(R.id.layout_fix_price).setVisibility(View.GONE);
					findViewById(R.id.view_divider_fix_price).setVisibility(View.GONE);
				}
			}

			bindDriver(ride);
		}
	}

	private void showPricePopup() {

		// Confirm and cancel only close the dialog; more info closes it and, if a price is stored,
		// shows the surge sheet 200 ms later instead of right away. dismissAllowingStateLoss lets
		// closing work even after the state has been saved.
		FixedPriceFragmentDialog alertDialogFragment = DialogFactory.showFixPriceDialog(getSupportFragmentManager(), new Handler(), fixPrice, Enums.PricePopupOpenSource.RIDE_INFO);
		alertDialogFragment.setListener(new PriceDialogListener(){

			@Override
			public void onConfirmClicked(DialogFragment dialog) {

				dialog.dismissAllowingStateLoss();
			}

			@Override
			public void onCancelClicked(DialogFragment dialog) {

				dialog.dismissAllowingStateLoss();
			}

			@Override
			public void onMoreInfoClicked(DialogFragment dialog) {

				dialog.dismissAllowingStateLoss();

				if(fixPrice != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showSurgeInfo();
						}
					}, 200L);
				}
			}
		});
	}

	private void showSurgeInfo() {

		// Title and text come from the stored fixed price, so this must only run after fixPrice is
		// set.
		MoreInfoBottomSheetEntity surgeInfo = new MoreInfoBottomSheetEntity(
				fixPrice.getMoreInfoTitle(),
				fixPrice.getMoreInfoText(),
				null,
				getString(R.string.Surge_moreInfo_buttonText),
				true,
				0
		);

		DialogFactory.showMoreInfo(this, getSupportFragmentManager(), surgeInfo, R.id.full_container);
	}

	/**
	 * Closing the surge sheet brings the user back to the price popup, reopened 200 ms after the
	 * sheet is dismissed.
	 */
	@Override
	public void onFixPriceDismissed() {

		DialogFactory.dismissMoreInfo(getSupportFragmentManager());

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				showPricePopup();
			}
		}, 200L);
	}

	private void bindDriver(final Ride ride) {

		View driverInfo = findViewById(R.id.driver_info);

		((TextView)driverInfo.findViewById(R.id.lbl_name)).setText(driver.getName());
		((TextView)driverInfo.findViewById(R.id.lbl_license)).setText(driver.getCarNumber());

		if(!TextUtils.isEmpty(driver.getAdditionalInfo())) {
			driverInfo.findViewById(R.id.layout_free_wifi).setVisibility(View.VISIBLE);
			((TextView)driverInfo.findViewById(R.id.txt_additional_info)).setText(driver.getAdditionalInfo());
		}

		// The free wifi label and its divider are always hidden, while the additional info row
		// appears whenever the driver has some.
		driverInfo.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
		driverInfo.findViewById(R.id.divider_free_wifi).setVisibility(View.GONE);

		((TextView)driverInfo.findViewById(R.id.lbl_rating)).setText(driver.getRatingText());

		ImageView img = (ImageView)driverInfo.findViewById(R.id.img_driver);
		// Without a picture URL the image view is left as the layout defines it.
		if(!TextUtils.isEmpty(driver.getPicture()))
			Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).transform(avatarTransform).into(img);

		findViewById(R.id.driver_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Request code 6; the hide-rating flag this screen got is forwarded unchanged.
				Intent mIntent = new Intent(RideInfoActivity.this, DriverInfoActivity.class);
				mIntent.putExtra("PARAM_ORDER", ride);
				mIntent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", getIntent().getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING", false));
				startActivityForResult(mIntent, 6);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Pass the driver rating on to the caller.
		if (data != null) {
			// -1 marks a missing rating, since DriverInfoActivity returns star counts of 0 or more
			// as floats; a returned 4.0f is passed on as this screen's result, whatever the
			// request or result code.
			float rating = data.getFloatExtra("PARAM_ORDER_RATING", -1);
			if (rating != -1) setResult(RESULT_OK, new Intent().putExtra("PARAM_ORDER_RATING", rating));
		}
	}

	/**
	 * Always true, so this screen is always laid out fullscreen.
	 */
	public boolean isLayoutFullscreen(){
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
			case android.R.id.home:
				// Closes without the shared-element exit that DriverInfoActivity uses.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void applyToolbarInset(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		View separator = findViewById(R.id.toolbar_shadow);
		View main_container = findViewById(R.id.main_container);
		ViewGroup.MarginLayoutParams lpToolbar = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
		ViewGroup.MarginLayoutParams lpSeparator = (ViewGroup.MarginLayoutParams) separator.getLayoutParams();
		ViewGroup.MarginLayoutParams lpMain = (ViewGroup.MarginLayoutParams) main_container.getLayoutParams();

		int insetStatusHeight = getStatusBarHeight();
		// The toolbar's top margin is replaced by the status bar height, while the separator and
		// main container margins are increased by it: with a 24 px status bar, a separator margin
		// of 56 becomes 80.
		lpToolbar.topMargin = insetStatusHeight;
		lpSeparator.topMargin += insetStatusHeight;
		lpMain.topMargin += insetStatusHeight;
	}
}
