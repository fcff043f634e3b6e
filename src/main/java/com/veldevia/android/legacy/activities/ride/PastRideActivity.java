/*
 * Shows the details of one past ride: addresses, division, ride and payment type, Concur status,
 * comment, business references, times, order id, driver, rating and price. onCreateContent sets up
 * the toolbar and rating labels, takes the ride from saved state or from the launching intent,
 * then calls populateRideDetails, which hides or fills each section from the ride and calls
 * populateDriverInfo. Ratings arrive from the RatingView through onRatingChanged or from
 * DriverInfoActivity through onActivityResult, and are kept on the ride. The delete menu item
 * opens a confirm dialog whose positive button restarts the hide-orders loader; on success the
 * activity returns the ride id and finishes.
 */
package com.veldevia.android.legacy.activities.ride;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.current.DriverInfoActivity;
import com.veldevia.android.legacy.controls.RatingView;
import com.veldevia.android.legacy.fragments.order.Rating.RatingHelper;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReasonsBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.loaders.HideOrdersLoader;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.Reference;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppConfig;
import unnamed.DialogActionListener;
import unnamed.DeviceFeatures;
import unnamed.DialogDismissListener;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;
import unnamed.Analytics;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.PicassoCircleTransform;
import unnamed.ExperimentUtils;
import unnamed.RideRatingRequest;
import unnamed.RideRatingListener;
import unnamed.RatingReasonsHelper;
import unnamed.DateFormatUtils;
import unnamed.ReloadListener;
import unnamed.BusinessAccountMedia;
import unnamed.RideTextUtils;

public class PastRideActivity extends LegacyBaseMapActivity implements RatingView.OnRatingChangedListener, RatingReasonsBottomSheetFragment.Listener, RideRatingListener, ReloadListener, DialogDismissListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Request code for DriverInfoActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_DRIVER_INFO = 6;
    /**
     * Loader id shared by showDeleteDialog, onCreateLoader and onLoadFinished.
     */
    private static final int RELOAD_LOADER_HIDE_ORDERS = 12;
    /**
     * Extra key read for the rating returned by DriverInfoActivity and written into this
     * activity's own intent in onPause.
     */
    private static final String PARAM_ORDER_RATING = "PARAM_ORDER_RATING";
    /**
     * Bundle key under which onSaveInstanceState stores the ride and onCreateContent restores it.
     */
    private final static String RIDE_KEY = "_ride";

    /**
     * Null until onCreateContent assigns it; most methods dereference it without a check.
     */
    public Ride ride = null;
    /**
     * Looked up in onCreateContent and again in populateRideDetails and onActivityResult.
     */
    public RatingView ratingView;
    /**
     * Created in onCreateContent and used only for the delayed rating restore.
     */
    public Handler handler;
    public Toolbar toolbar;
    /**
     * One instance reused for every Picasso load of the driver picture.
     */
    public PicassoCircleTransform circleTransform;
    /**
     * Indexed directly by the rating value in setDriverRatingText; loaded from a resource array
     * and replaced by configured options when the rating labels config is enabled.
     */
    public String[] ratingLabels;

    @Override
    public void onRatingChanged(int rate) {
        setDriverRatingText(rate);
        RatingHelper.handleRating(rate, ride, getSupportFragmentManager(), this, R.id.main, this, R.id.main, "history_screen");
        ride.setRating(rate);
        onRideRated(rate, false);
    }

    @Override
    public void submitRating(Ride ride, int rate, List<Integer> argsReasonIDList, String argsComments, long argsTimePast, String rateCardKey) {
        final RideRatingRequest req;
        if (ride != null) {
            // Null rate card key and null comments become empty strings, and the ride id is passed
            // as text.
            req = new RideRatingRequest(ride, String.valueOf(ride.getId()), rate, rateCardKey == null ? "" : rateCardKey, argsReasonIDList, argsComments == null ? "" : argsComments, 1);
            sendRatingRequest(req);
        }
    }

    /**
     * Uses the company name label from the business account media when it is non-empty, otherwise
     * the string resource default.
     */
    public final String getCompanyName() {
        String companyName = getResources().getString(R.string.BusinessAccount_CompanyName);
        BusinessAccountMedia companyAccount = Settings.getUserSettings().getBusinessAccountMedia();
        if (companyAccount != null && !TextUtils.isEmpty(companyAccount.getCompanyNameLabel())) {
            companyName = companyAccount.getCompanyNameLabel();
        }
        return companyName;
    }

    /**
     * Writes the rating into user settings keyed by ride id, then persists the whole settings
     * object; a null ride is ignored.
     */
    public final void saveRideRating(Ride ride) {
        if (ride == null) return;
        Settings.getUserSettings().setRideRating(ride.getId(), ride.getRating());
        ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
    }

    /**
     * Returns whether the rebook buttons are shown; onCreateContent passes this result to
     * analytics.
     */
    public final boolean setupBottomActions() {
        if (canRebookRide()) {
            findViewById(R.id.bottom_actions_container).setVisibility(View.VISIBLE);

            TextView btnReturnRide = findViewById(R.id.btn_return_ride);
            TextView btnRepeatRide = findViewById(R.id.btn_repeat_ride);

            // Both buttons share this activity as listener, and onClick tells them apart by view
            // id.
            btnReturnRide.setOnClickListener(this);
            btnRepeatRide.setOnClickListener(this);

            KotlinUIExtensionsKt.setAccessibilityDelegate(btnReturnRide, getString(R.string.accessability_return_ride_info), 16, getString(R.string.accessability_return_ride_desc));
            KotlinUIExtensionsKt.setAccessibilityDelegate(btnRepeatRide, getString(R.string.accessability_repeat_ride_info), 16, getString(R.string.accessability_repeat_ride_desc));
            return true;
        } else {
            findViewById(R.id.bottom_actions_container).setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Rebooking is refused while the app's current ride is active; otherwise the ride must have
     * settings that support a return ride and a destination, so a ride without destination returns
     * false.
     */
    public final boolean canRebookRide() {
        Ride currentRide = AppConfig.getInstance().getCurrentRide();
        if (currentRide != null && currentRide.isActive()) {
            return false;
        } else {
            return ride.getRideSettings() != null && ride.getRideSettings().isReturnRideSupported() && ride.getDestination() != null;
        }
    }

    public final void populateDriverInfo() {
        // Status is matched case-insensitively, so "cancelled" also hides the panel.
        if (ride == null || ride.getDriver() == null || "Cancelled".equalsIgnoreCase(ride.getStatus())) {
            findViewById(R.id.driver_panel).setVisibility(View.GONE);
            findViewById(R.id.divider_driver_panel).setVisibility(View.GONE);
            return;
        }
        Driver driver = ride.getDriver();
        final View driverView = findViewById(R.id.driver_info);
        // The default driver name from settings is used when the driver's own name is empty.
        String driverName = Settings.getInstance().getDriverInfoSettings().getDefaults().getDriverName();
        if (!TextUtils.isEmpty(driver.getName())) {
            driverName = driver.getName();
        }
        ((TextView) driverView.findViewById(R.id.lbl_name)).setText(driverName);
        ((TextView) driverView.findViewById(R.id.lbl_license)).setText(driver.getLicense());

        // The free wifi row and its divider are always hidden on this screen.
        driverView.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
        driverView.findViewById(R.id.divider_free_wifi).setVisibility(View.GONE);

        ((TextView) driverView.findViewById(R.id.driver_ratings)).setText(driver.getRatingText());
        // The license divider appears only when a license number exists.
        if (!TextUtils.isEmpty(driver.getLicenseNumber())) {
            driverView.findViewById(R.id.divider_driver_license).setVisibility(View.VISIBLE);
            ((TextView) driverView.findViewById(R.id.driver_license)).setText(driver.getLicenseNumber());
        }
        // Runs after the license step, so an empty rating text also hides the license divider that
        // step may have just shown.
        if (TextUtils.isEmpty(driver.getRatingText())) {
            driverView.findViewById(R.id.divider_driver_license).setVisibility(View.GONE);
            driverView.findViewById(R.id.driver_ratings).setVisibility(View.GONE);
            driverView.findViewById(R.id.driver_rating_img).setVisibility(View.GONE);
        }
        ImageView img = (ImageView) driverView.findViewById(R.id.img_driver);
        // The picture loads only for a non-empty URL, cropped by the shared circle transform;
        // otherwise the image stays as laid out.
        if (!TextUtils.isEmpty(driver.getPicture())) {
            Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default)
                    .transform(circleTransform).into(img);
        }
        findViewById(R.id.driver_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PastRideActivity.this, DriverInfoActivity.class);
                // Uses case-sensitive equals, unlike the case-insensitive status checks elsewhere;
                // a "Confirmed" ride asks the driver screen to hide the rating.
                intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", ride.getStatus().equals("Confirmed"));
                intent.putExtra("PARAM_ORDER", ride);
                intent.putExtra("PARAM_IS_FROM_HISTORY", true);
                // Shares the driver image as a scene transition element; the name pairs it with
                // the matching element in the opened screen.
                Bundle transition = ActivityOptionsCompat.makeSceneTransitionAnimation(PastRideActivity.this, driverView.findViewById(R.id.img_driver), "past_ride_to_profile").toBundle();
                startActivityForResult(intent, REQUEST_DRIVER_INFO, transition);
            }
        });
    }

    /**
     * Requires a non-null ride, since the first line already dereferences it. Each section is
     * either hidden or filled, so the order of the steps matters only where noted.
     */
    public final void populateRideDetails() {

        ((TextView) findViewById(R.id.lbl_from)).setText(ride.getPickupAddressText());

        // Rides without a destination hide the whole "to" row.
        if (ride.getDestination() == null) {
            findViewById(R.id.to_group).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lbl_to)).setText(ride.getDestinationAddressText());
        }

        if (ride.getDivision() != null) {
            ((TextView) findViewById(R.id.lbl_division)).setText(ride.getDivision().getName());
            findViewById(R.id.division_group).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.division_group).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.lbl_ride_type)).setText(RideTextUtils.getRideTypeText(ride, this));
        ((TextView) findViewById(R.id.lbl_payment_type)).setText(RideTextUtils.getPaymentTypeText(ride, this));

        TextView concur = (TextView) findViewById(R.id.lbl_concur);
        View concurDivider = findViewById(R.id.concur_divider);
        // Concur status 0 hides the row, 1 shows the failed text with the off icon and 2 shows
        // empty text with the on icon; any other value leaves the row as inflated.
        if (Settings.getUserSettings().isConcurEnabled()) {
            switch (ride.getConcurStatus()) {
                case 0:
                    concur.setVisibility(View.GONE);
                    concurDivider.setVisibility(View.GONE);
                    break;
                case 1:
                    concur.setVisibility(View.VISIBLE);
                    concurDivider.setVisibility(View.VISIBLE);
                    concur.setText(R.string.RideHistory_ConcurFailed);
                    // In right-to-left layouts the icon goes to the end slot so it stays next to
                    // the text start.
                    if (DeviceFeatures.isRtl())
                        concur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuroff_icon, 0);
                    else
                        concur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuroff_icon, 0, 0, 0);
                    break;
                case 2:
                    concur.setVisibility(View.VISIBLE);
                    concurDivider.setVisibility(View.VISIBLE);
                    concur.setText("");
                    if (DeviceFeatures.isRtl())
                        concur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuron_icon, 0);
                    else
                        concur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuron_icon, 0, 0, 0);
                    break;
            }
        } else {
            concur.setVisibility(View.GONE);
            concurDivider.setVisibility(View.GONE);
        }


        // The comment row is hidden whenever RideTextUtils.isEmptyPrice returns true for the
        // comment.
        if (RideTextUtils.isEmptyPrice(ride.getComment())) {
            findViewById(R.id.comment_group).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lbl_comment)).setText(ride.getComment());
        }

        if (ride.isBusiness()) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.reference_group);
            LinearLayout childView;
            // Each reference adds one inflated row to reference_group, but only when both title
            // and value are non-empty; a reference with only a title is skipped.
            for (Reference ref : ride.getReferences()) {
                if (!TextUtils.isEmpty(ref.getTitle()) && !TextUtils.isEmpty(ref.getValue())) {
                    childView = (LinearLayout) getLayoutInflater().inflate(R.layout.reference_item, ll, false);
                    ((TextView) childView.findViewById(R.id.title_reference)).setText(ref.getTitle());
                    ((TextView) childView.findViewById(R.id.lbl_reference)).setText(ref.getValue());
                    ll.addView(childView);
                }
            }

            // The company row is shown only for a non-empty ride company name, with its title from
            // getCompanyName.
            if (!TextUtils.isEmpty(ride.getCompanyName())) {
                findViewById(R.id.company_name_group).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_company_name)).setText(ride.getCompanyName() != null ? ride.getCompanyName() : "Company name");
                ((TextView) findViewById(R.id.company_name_title)).setText(getCompanyName());
            }
        }

        // Hidden only when both times are null; if only one is null, the other is still formatted
        // and both values go to the formatter.
        if (ride.getPickupTime() == null && ride.getDropOffTime() == null) {
            findViewById(R.id.oder_group).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lbl_pickup)).setText(DateFormatUtils.formatShortDateTime(ride.getPickupTime(), ride.getTimeZoneId()));
            ((TextView) findViewById(R.id.lbl_drop_off)).setText(DateFormatUtils.formatShortDateTime(ride.getDropOffTime(), ride.getTimeZoneId()));
        }

        ((TextView) findViewById(R.id.lbl_orderid)).setText(String.valueOf(ride.getId()));

        View order_id_group = findViewById(R.id.order_id_group);

        // When copying is enabled for the user profile, the click reads the id back from the label
        // at click time and copies it with an "Order ID: " prefix.
        if (ApplicationSettings.getInstance().isOrderIdCopyEnabled(Settings.getInstance().getUserProfile())) {
            order_id_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String orderID = ((TextView) findViewById(R.id.lbl_orderid)).getText().toString();
                    ExperimentUtils.copyToClipboard(PastRideActivity.this, "Order ID: " + orderID);
                    Toast.makeText(PastRideActivity.this, "Order id " + orderID + " copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            order_id_group.setClickable(false);
        }

        ((TextView) findViewById(R.id.lbl_order_at)).setText(DateFormatUtils.formatShortDateTime(ride.getOrderTime(), ride.getTimeZoneId()));

        // A missing cancellation time hides its whole row.
        if (ride.getCancelledAt() != null) {
            ((TextView) findViewById(R.id.cancelled_at)).setText(DateFormatUtils.formatShortDateTime(ride.getCancelledAt(), ride.getTimeZoneId()));
        } else {
            findViewById(R.id.cancelled_at_group).setVisibility(View.GONE);
        }

        populateDriverInfo();

        // Rating is offered only for a ride with a driver that is neither cancelled nor confirmed;
        // otherwise the rating row and its divider are hidden.
        if (ride == null || ride.getDriver() == null || "Cancelled".equalsIgnoreCase(ride.getStatus()) || ride.getStatus().equalsIgnoreCase("Confirmed")) {
            findViewById(R.id.rating_group).setVisibility(View.GONE);
            findViewById(R.id.divider_rating_group).setVisibility(View.GONE);
        } else {
            ratingView = (RatingView) findViewById(R.id.ride_raiting);
            ratingView.setRatingClickListener(this);
            // The rounded rating serves as the label index, so a rating of 4 shows
            // ratingLabels[4].
            setDriverRatingText(ride.getRoundedRating());
            ratingView.setRating(ride.getRoundedRating());
        }

        // Prices are shown for completed rides and for cancelled rides with a sub price above
        // zero; a cancelled ride with sub price 0 hides the price section.
        if (!"Completed".equalsIgnoreCase(ride.getStatus()) && !("Cancelled".equalsIgnoreCase(ride.getStatus()) && ride.getSubPrice() > 0)) {
            findViewById(R.id.price_group).setVisibility(View.GONE);
            findViewById(R.id.divider_price_group).setVisibility(View.GONE);

        } else {
            findViewById(R.id.price_group).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_price_group).setVisibility(View.VISIBLE);

            // The subtotal is hidden when it is not positive or equals the paid price; a sub price
            // of 12 with 10 paid shows both rows.
            if (ride.getSubPrice() <= 0 || ride.getSubPrice() == ride.getPricePaid()) {
                findViewById(R.id.total_price).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.lbl_sub_total)).setText(ride.getFormattedSubCost());
            }

            // A business ride with payment type 2 hides the paid price; every other case shows it.
            if (ride.isBusiness() && ride.getPaymentType() == 2) {
                findViewById(R.id.price_paid).setVisibility(View.GONE);
            } else {
                findViewById(R.id.price_paid).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_price)).setText(ride.getFormattedCost());
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // On RESULT_OK from the driver screen, the returned float rating, defaulting to 0, updates
        // the view and label, is persisted, and locks the view once it is above zero; data must
        // then be non-null.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DRIVER_INFO) {
            if (resultCode == RESULT_OK) {
                ride.setRating(data.getFloatExtra(PARAM_ORDER_RATING, 0));
                ratingView = (RatingView) findViewById(R.id.ride_raiting);
                ratingView.setRating(ride.getRoundedRating());
                setDriverRatingText(ride.getRoundedRating());
                saveRideRating(ride);
                ratingView.setAsUnTouchable(ratingView.getRating() > 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Open dialogs consume the back press before the activity handles it.
        if (DialogHelper.handleBackPress(getSupportFragmentManager())) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both buttons build a deep link from the ride, flagged true for a return ride and false
        // for a repeat ride, tagged with source "history".
        if (view.getId() == R.id.btn_return_ride) {
            Analytics.getInstance().trackReturnRide();
            DeepLinkData retrunDeepLinkData = new DeepLinkData(ride, true);
            retrunDeepLinkData.setSource("history");
            openDeepLink(retrunDeepLinkData);
        } else if (view.getId() == R.id.btn_repeat_ride) {
            Analytics.getInstance().trackRepeatRide();
            DeepLinkData repeatDeepLinkData = new DeepLinkData(ride, false);
            repeatDeepLinkData.setSource("history");
            openDeepLink(repeatDeepLinkData);
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int i, Bundle bundle) {
        // The hide-orders loader gets the user's phone and the "items" string, which
        // showDeleteDialog sets to the ride id; other ids go to the base class.
        if (i == RELOAD_LOADER_HIDE_ORDERS) {
            return new HideOrdersLoader(getApplicationContext(), ApplicationSettings.getInstance().getUserPhone(), bundle.getString("items"));
        }
        return super.onCreateLoader(i, bundle);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Home finishes the activity and the delete item opens the confirm dialog; other items
        // fall back to onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            showDeleteDialog(ride);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stores the current rating in this activity's own intent under PARAM_ORDER_RATING; the
        // ride must be non-null here.
        getIntent().putExtra(PARAM_ORDER_RATING, ride.getRating());
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole ride is serialized so onCreateContent can restore it instead of rereading the
        // intent.
        outState.putSerializable(RIDE_KEY, ride);
    }

    @Override
    public void onRatingUpdated(int i, boolean b) {
        // Redraws from the ride's stored rating rather than the passed value, and locks or unlocks
        // the view by the flag.
        ratingView.setRating(ride.getRoundedRating());
        setDriverRatingText(ride.getRoundedRating());
        ratingView.setAsUnTouchable(b);
    }

    @Override
    public void onDialogDismiss() {
        // Dismisses every dialog the helper manages in this fragment manager.
        DialogHelper.dismissDialogs(getSupportFragmentManager());
    }

    @Override
    public void onReload() {
        // A reload request from a dialog refreshes the whole content.
        refreshContent();
    }

    @Override
    public void onContentCreated() {
    }

    @Override
    public void onCreateContent(final Bundle savedInstanceState) {
        // Order matters: toolbar and labels must exist before the ride is shown, and the ride must
        // be set before populateRideDetails and the lock step.
        setContentView(R.layout.past_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        // This menu supplies the delete item handled in onMenuItemClick.
        toolbar.inflateMenu(R.menu.action_mode_hide);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.PastTripDetails_Title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Raises the toolbar above its siblings in the parent so it draws on top.
        toolbar.bringToFront();

        circleTransform = new PicassoCircleTransform();
        handler = new Handler();
        ratingLabels = getResources().getStringArray(R.array.rating_list);
        if (Settings.getInstance().getRatingLabelsConfig().isEnabled())
            ratingLabels = Settings.getInstance().getRatingLabelsConfig().getOptions();

        // Looked up here because the lock step below uses it even when populateRideDetails hides
        // the rating row.
        ratingView = (RatingView) findViewById(R.id.ride_raiting);

        if (savedInstanceState != null && savedInstanceState.containsKey(RIDE_KEY)) {
            // populateRideDetails below already shows this rating. The delayed task sets the view
            // and label again from the restored ride and locks the view when the ride cannot be
            // rated or a rating above zero is present.
            ride = (Ride) savedInstanceState.getSerializable(RIDE_KEY);
            // Apply the restored rating after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ratingView.setRating(ride.getRoundedRating());
                    setDriverRatingText(ride.getRoundedRating());
                    ratingView.setAsUnTouchable(ride.isRatingDisabled() || ratingView.getRating() > 0);
                }
            }, 100);
        } else {
            // Without saved state, the ride comes from the launching intent under the same
            // "PARAM_ORDER" key this screen gives DriverInfoActivity.
            ride = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");
        }

        populateRideDetails();

        // Checks rating reasons for the ride's id and car class; with a null ride the call gets -1
        // and null.
        RatingReasonsHelper.INSTANCE.checkRatingReasons(ride != null ? ride.getId() : -1L, ride != null ? ride.getRideCarClass() : null, false);

        // Locks rating when the ride disallows it or already has one; a ride rated 4 is locked, an
        // unrated ride stays touchable.
        ratingView.setAsUnTouchable(ride.isRatingDisabled() || ratingView.getRating() > 0);

        Analytics.getInstance().trackPastRideDetails(setupBottomActions());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        // The base class sees every loader first; only the hide-orders loader is handled here,
        // after the progress dialog from the delete confirmation closes.
        super.onLoadFinished(loader, result);
        if (loader.getId() == RELOAD_LOADER_HIDE_ORDERS) {
            hideProgressDialog();
            // Success returns the ride id under "PARAM_ORDER_ID" with RESULT_OK and closes the
            // screen; an unhandled error shows its message; a null result only hides the progress.
            if (result != null && result.getError() == null) {
                Intent intent = new Intent();
                intent.putExtra("PARAM_ORDER_ID", ride.getId());
                setResult(RESULT_OK, intent);
                finish();
            } else if (result != null && !result.isErrorHandled()) {
                DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                        result.getError().getMessage(), getString(R.string.general_pop_up_dialog_btn_ok), PastRideActivity.this);
            }
        }
    }

    /**
     * Quantity 1 picks the singular title and body, since this screen deletes a single ride.
     */
    public final void showDeleteDialog(final Ride ride) {
        DialogHelper.showConfirmDialog(
                getSupportFragmentManager(),
                new Handler(),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Title, 1),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Body_html, 1, 1),
                getString(R.string.RideHistory_DialogButton_Hide),
                getString(R.string.general_pop_up_dialog_btn_cancel),
                this
        ).setCallback(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogFragmentDrawerSheet) {
                dialogFragmentDrawerSheet.dismiss();
                showProgressDialog("onDeleteRide - onPopupPositiveClickListener");
                Bundle args = new Bundle();
                args.putString("items", String.valueOf(ride.getId()));
                // restartLoader drops any earlier hide-orders loader with this id, so each
                // confirmation starts a fresh request.
                getSupportLoaderManager().restartLoader(RELOAD_LOADER_HIDE_ORDERS, args, PastRideActivity.this);
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialogFragmentDrawerSheet) {
                dialogFragmentDrawerSheet.dismiss();
            }
        });
    }

    /**
     * i must be a valid index into ratingLabels; a value past the array length throws.
     */
    public final void setDriverRatingText(int i) {
        ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[i]);
    }

    @Override
    public void onCancel() {
    }
}
