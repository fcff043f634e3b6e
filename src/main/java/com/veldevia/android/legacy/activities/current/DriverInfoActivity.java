/*
 * Shows the driver and car details of one ride, and lets the user rate that ride. The ride comes
 * from the intent extra "PARAM_ORDER" or, failing that, from the app-wide current ride; without a
 * ride and driver the screen closes at once. initContent fills each view from the driver's fields,
 * falling back to defaults from Settings or hiding the view. A rating change goes through
 * RatingHelper.handleRating and updates the label text. It also sets a RESULT_OK result carrying
 * the rating as a float under "PARAM_ORDER_RATING", and the submitRating and onRatingUpdated
 * callbacks feed back into the same rating view and result.
 */
package com.veldevia.android.legacy.activities.current;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.RatingView;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReasonsBottomSheetFragment;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppHolder;
import unnamed.PhoneDialer;
import androidx.core.view.ViewCompat;
import unnamed.RideRatingListener;
import unnamed.DateFormatter;
import unnamed.PicassoCircleTransform;
import unnamed.RatingOptions;
import unnamed.DrawableResolver;
import unnamed.SpannableHelper;
import unnamed.RideRatingRequest;

public class DriverInfoActivity extends LegacyBaseMapActivity implements RatingReasonsBottomSheetFragment.Listener, RideRatingListener {

    /**
     * Rating bar whose touchability is decided near the end of initContent and changed again by
     * onRatingUpdated.
     */
    public RatingView ratingView;
    /**
     * Label under the rating bar; setRatingText fills it from the rating options array.
     */
    public TextView ratingText;
    /**
     * Set only when the ride has a driver, so code using it runs after that check; the call
     * button's listener still checks it for null.
     */
    public Driver driver;
    public Toolbar toolbar;
    /**
     * Read from the intent extra in initContent, defaulting to false; true hides the whole
     * rate-driver section.
     */
    public boolean hideDriverRating;

    /**
     * Launches with request code 6, so the caller's onActivityResult receives the rating result.
     * No "PARAM_ORDER" extra is added here, so the screen falls back to the current ride.
     */
    public static void start(Activity activity, boolean hideDriverRating) {
        Intent intent = new Intent(activity, DriverInfoActivity.class);
        intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", hideDriverRating);

        activity.startActivityForResult(intent, 6);
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Builds the whole screen in one pass, and the order matters: the ride is resolved before any
     * view is filled, and some later steps hide views that earlier steps showed.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.driver_info);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));
        toolbar.setTitle(R.string.MainMenu_Driver);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Raises the toolbar above its sibling views, so other views in the layout cannot draw
        // over it.
        toolbar.bringToFront();

        // An explicitly passed ride wins; the app-wide current ride is used only when the extra is
        // absent.
        setCurrentRide((getIntent().hasExtra("PARAM_ORDER")
                ? (Ride) getIntent().getSerializableExtra("PARAM_ORDER")
                : AppHolder.getInstance().getCurrentRide()));

        hideDriverRating = getIntent().getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING" , false);

        // A matching transition name on a view in the launching activity lets the picture animate
        // as a shared element; finishWithTransition plays that transition in reverse.
        ViewCompat.setTransitionName(findViewById(R.id.info_picture), "past_ride_to_profile");

        PicassoCircleTransform transformation = new PicassoCircleTransform();
        ratingView= (RatingView) findViewById(R.id.driver_rating);
        ratingText = (TextView) findViewById(R.id.driver_rating_text);
        Ride ord = getCurrentRide();

        if (ord != null && ord.getDriver() != null) {
            driver = ord.getDriver();
            // The configured title replaces the default menu title only when it is non-empty;
            // otherwise the title set above stays.
            if (ord.getConfiguration() != null && ord.getConfiguration().getDriverInfoTexts() != null) {
                if (!TextUtils.isEmpty(ord.getConfiguration().getDriverInfoTexts().getTitle())) {
                    toolbar.setTitle(ord.getConfiguration().getDriverInfoTexts().getTitle());
                }
            }
            TextView driverRatingLabel = (TextView)findViewById(R.id.driver_rating_label);
            // Uses the configured rating label when the configuration, its texts and the label are
            // all present and non-empty; otherwise it uses the localized ride-rating string.
            driverRatingLabel.setText(ord.getConfiguration() == null || ord.getConfiguration().getDriverInfoTexts() == null || TextUtils.isEmpty(ord.getConfiguration().getDriverInfoTexts().getRatingLabel()) ? getResources().getString(R.string.ListItem_RideRating) : ord.getConfiguration().getDriverInfoTexts().getRatingLabel());
            Button btnCall = ((Button) findViewById(R.id.btn_call));
            btnCall.setBackgroundResource(R.drawable.redesign_main_button);
            //Call button is hidden once the call timeout (in seconds) after the ride date has passed
            if (ord.getDropOffTime() != null && (System.currentTimeMillis() > ord.getDropOffTime().getTime() + (Settings.getInstance().getCallDriverTimeout() * 1000))) {
                // Reached once the current time passes the drop-off time plus the timeout
                // converted to milliseconds. For example, a 600-second timeout hides the button
                // from drop-off + 600000 ms on. A null drop-off time always keeps the button.
                btnCall.setVisibility(View.GONE);
            } else {
                // Custom button text also removes the compound drawables; without it the text is
                // blanked and the drawables are left as the layout sets them.
                if (ord.getConfiguration() != null && ord.getConfiguration().getDriverInfoTexts() != null && !TextUtils.isEmpty(ord.getConfiguration().getDriverInfoTexts().getCallButtonText())) {
                    btnCall.setText(ord.getConfiguration().getDriverInfoTexts().getCallButtonText());
                    btnCall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    btnCall.setText("");
                }
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null driver or a blank phone makes the tap do nothing instead of
                        // opening the dialer.
                        if (driver != null && !SpannableHelper.isBlank(driver.getPhone())) {
                            PhoneDialer.call(DriverInfoActivity.this, driver.getPhone());
                        }
                    }
                });
            }

            //Picture
            ImageView profilePic = ((ImageView) findViewById(R.id.info_picture));
            // An empty picture URL shows the default contact image. Otherwise Picasso shows that
            // image as a placeholder until the download finishes, then crops the result to a
            // circle.
            if (TextUtils.isEmpty(driver.getPicture()))
                profilePic.setImageResource(R.drawable.contact_default);
            else
                Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).transform(transformation).into(profilePic);

            //Driver name
            String name = Settings.getInstance().getDriverInfoSettings().getDefaults().getDriverName();
            // The driver's own name overrides the configured default name only when it is
            // non-empty.
            if (!TextUtils.isEmpty(driver.getName()))
                name = driver.getName();
            ((TextView) findViewById(R.id.driver_name)).setText(name);

            //Driver since
            if (getCurrentRide().isDriverSinceHidden()) {
                // The title and the value are hidden together, so no caption is left without its
                // value.
                findViewById(R.id.driver_since).setVisibility(View.GONE);
                findViewById(R.id.driver_since_title).setVisibility(View.GONE);
            } else {
                findViewById(R.id.driver_since_title).setVisibility(View.VISIBLE);
                findViewById(R.id.driver_since).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.driver_since)).setText(formatDriverSince(driver));
            }

            ((TextView) findViewById(R.id.driver_ratings)).setText(driver.getRatingText());

            //Driver license
            if (!TextUtils.isEmpty(driver.getLicenseNumber())) {
                // May be hidden again a few lines below: an empty rating text hides this divider
                // even when a license number exists, because that check runs later.
                findViewById(R.id.divider_driver_license).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.driver_license)).setText(driver.getLicenseNumber());
            }

            //Driver rating
            if (TextUtils.isEmpty(driver.getRatingText())) {
                findViewById(R.id.driver_ratings).setVisibility(View.GONE);
                findViewById(R.id.driver_rating_img).setVisibility(View.GONE);
                findViewById(R.id.divider_driver_license).setVisibility(View.GONE);
            }

            //Driver rank
            if (Settings.getInstance().isDriverRankEnabled()) {
                ((TextView) findViewById(R.id.driver_rank)).setText(driver.getRank() + "");
                ((TextView) findViewById(R.id.driver_rankTotal)).setText(
                        getString(R.string.Current_DriverRank_Totals, "" + driver.getTotalRanks()));
            } else {
                // With ranking disabled both the title and the numbers row are hidden, and the
                // rank fields are never read.
                findViewById(R.id.driver_rank_title).setVisibility(View.GONE);
                findViewById(R.id.driver_rank_numbers).setVisibility(View.GONE);
            }

            //Car info
            View carInfoView = findViewById(R.id.car_info);

            //Car model
            String carModel = Settings.getInstance().getDriverInfoSettings().getDefaults().getCarModel();
            // Same fallback as the name: the driver's value wins only when non-empty.
            if (!TextUtils.isEmpty(driver.getCarModel())) {
                carModel = driver.getCarModel();
            }

            //Capitalize first character in the string
            if (!TextUtils.isEmpty(carModel)) {
                String firstLetter = carModel.substring(0, 1).toUpperCase();
                // Runs only for a non-empty carModel, because substring(0, 1) throws on an empty
                // string; "prius" becomes "P" + "rius" = "Prius".
                String remainder = carModel.substring(1);
                carModel = firstLetter + remainder;
            }

            ((TextView)carInfoView.findViewById(R.id.lbl_car_make)).setText(carModel);
            // Hidden in every case; the car details show only through the car_info view.
            findViewById(R.id.base_info).setVisibility(View.GONE);

            //Car number
            String carNumber = Settings.getInstance().getDriverInfoSettings().getDefaults().getCarNumber();
            if (!TextUtils.isEmpty(driver.getCarNumber())) {
                carNumber = driver.getCarNumber();
            }
            ((TextView)carInfoView.findViewById(R.id.lbl_car_number)).setText(carNumber);

            //Car color
            if (!TextUtils.isEmpty(driver.getCarColor())) {
                ((TextView)carInfoView.findViewById(R.id.lbl_car_color)).setText(driver.getCarColor());
            }else{
                // With no colour the whole colour group disappears, not just its value.
                carInfoView.findViewById(R.id.car_color_group).setVisibility(View.GONE);
            }

            //driver partner
            View driverPartnerView = findViewById(R.id.base_info_partner);
            // The partner row is shown only when the driver has a partner value; its title comes
            // from Settings.
            if (!TextUtils.isEmpty(driver.getPartner())) {
                driverPartnerView.setVisibility(View.VISIBLE);
                ((TextView) driverPartnerView.findViewById(R.id.lbl_value)).setText(driver.getPartner());
                ((TextView) driverPartnerView.findViewById(R.id.lbl_title)).setText(Settings.getInstance().getDriverInfoSettings().getPartnerTitle());
            } else {
                driverPartnerView.setVisibility(View.GONE);
            }

            //driver tin
            View driverTin = findViewById(R.id.base_info_tin);
            // Same pattern as the partner row, using the TIN value and the TIN title.
            if(!TextUtils.isEmpty(driver.getTin())){
                driverTin.setVisibility(View.VISIBLE);
                ((TextView) driverTin.findViewById(R.id.lbl_value)).setText(driver.getTin());
                ((TextView) driverTin.findViewById(R.id.lbl_title)).setText(Settings.getInstance().getDriverInfoSettings().getTinTitle());
            }else{
                driverTin.setVisibility(View.GONE);
            }

            // Checked in order: the launch flag, then the ride's own rating switch, then history
            // mode, which locks the bar once a rating above zero exists. Only in the last case
            // does AppHolder decide whether this ride id can still be rated.
            if (hideDriverRating) {
                ratingView.setEnabled(false);
                findViewById(R.id.rate_driver_container).setVisibility(View.GONE);
                findViewById(R.id.base_info_divider).setVisibility(View.GONE);
            }else if (getCurrentRide().isRatingDisabled()) {
                ratingView.setEnabled(false);
                findViewById(R.id.rate_driver_container).setVisibility(View.GONE);
                findViewById(R.id.base_info_divider).setVisibility(View.GONE);
            } else if (getIntent().getBooleanExtra("PARAM_IS_FROM_HISTORY", false)) {
                ratingView.setAsUnTouchable(getCurrentRide().getRating() > 0);
            } else {
                ratingView.setAsUnTouchable(!AppHolder.getInstance().canRate(getCurrentRide().getId()));
            }

            // The rounded rating also indexes the options array in setRatingText, so a rating of 3
            // shows the fourth option.
            ratingView.setRating(getCurrentRide().getRoundedRating());
            setRatingText(getCurrentRide().getRoundedRating());
            ratingView.setRatingClickListener(new RatingView.OnRatingChangedListener() {
                @Override
                public void onRatingChanged(int rating) {
                    // The same container id is passed for both fragment targets, and "ride_info"
                    // is passed as the source label.
                    com.veldevia.android.legacy.fragments.order.Rating.RatingHelper.handleRating(rating,
                            getCurrentRide(),
                            getSupportFragmentManager(),
                            DriverInfoActivity.this,
                            R.id.full_container,
                            DriverInfoActivity.this,
                            R.id.full_container,
                            "ride_info");

                    setRatingText(rating);
                    // Each change replaces the previous result, so the caller receives only the
                    // last rating.
                    Intent result = new Intent();
                    result.putExtra("PARAM_ORDER_RATING", (float) rating);
                    setResult(RESULT_OK, result);

                    onRideRated(rating, false);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Returns an empty string when the member-since date is null, leaving the field blank rather
     * than showing a placeholder.
     */
    public final String formatDriverSince(Driver driver){
        if (driver.getMemberSince() != null) {
            return DateFormatter.format(driver.getMemberSince());
        } else {
            return "";
        }
    }

    /**
     * First applies the bar state the caller asks for. In history mode it then overrides that
     * state, locking the bar when the rating is above zero: a rating of 4 locks it, 0 leaves it
     * touchable. It also sets the result, as a direct rating change does.
     */
    @Override
    public void onRatingUpdated(int rating, boolean disableRatingBar) {
        ratingView.setRating(rating);
        ratingView.setAsUnTouchable(disableRatingBar);
        if (getIntent().getBooleanExtra("PARAM_IS_FROM_HISTORY", false)) {
            ratingView.setAsUnTouchable(ratingView.getRating() > 0);
        }
        setResult(RESULT_OK, new Intent().putExtra("PARAM_ORDER_RATING", (float) rating));
    }

    /**
     * Configured options are used only when the rating configuration is enabled; otherwise the
     * bundled rating_list resource is used.
     */
    public final String[] getRatingOptions() {
        if (getRatingConfig().isEnabled()) {
            return getRatingConfig().getOptions();
        } else {
            return getResources().getStringArray(R.array.rating_list);
        }
    }

    /**
     * A null Settings value is replaced by a freshly built RatingOptions, so callers never get
     * null.
     */
    public final RatingOptions getRatingConfig() {
        return Settings.getInstance().getRatingOptions() != null ? Settings.getInstance().getRatingOptions() : new RatingOptions();
    }

    public void finishWithTransition() {
        finishAfterTransition();
    }

    /**
     * The rating is used as the array index directly, with no offset.
     */
    public final void setRatingText(int rating) {
        ratingText.setText(getRatingOptions()[rating]);
    }

    @Override
    public void onDataRefresh() {}

    @Override
    public void onUserSettingsChanged(@NonNull UserSettings settings, long timeShift) {
        applyUserSettings(settings, timeShift);
    }

    /**
     * A null ride sends nothing. A null message or reason id becomes an empty string before the
     * request is built, and the reasons list and sub-id pass through unchanged.
     */
    @Override
    public void submitRating(Ride ride, int rating, List<Integer> reasons, String reasonId, long reasonSubId, String message) {
        RideRatingRequest rideRatingRequest;
        if (ride != null) {
            rideRatingRequest = new RideRatingRequest(ride,
                    String.valueOf(ride.getId()),
                    rating,
                    message != null ? message : "",
                    reasons,
                    reasonId != null ? reasonId : "",
                    reasonSubId);

            sendRatingRequest(rideRatingRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes with the reverse shared-element transition; super is
        // still called and its value returned.
        if (item.getItemId() == android.R.id.home) {
            this.finishWithTransition();
        }
        return super.onOptionsItemSelected(item);
    }
}
