/*
 * Shows one ride from the user's ride history and lets the user rate its driver, open the driver's
 * profile, copy the order id and hide the ride from the history. onCreateActivity takes the ride
 * from saved state or from the launching intent, then bindRideDetails fills each section and hides
 * the groups that have no data, calling bindDriverInfo along the way. A rating reaches the ride in
 * two ways: a star tap goes through onRatingChanged into RatingFlow, and a rating set on the
 * driver profile screen comes back through onActivityResult with request code 6 and is stored by
 * saveRideRating. Hiding runs from the delete menu item through a confirmation dialog to loader
 * 12, and onLoadFinished returns the ride id to the caller and finishes. The activity registers
 * with SessionManager on create and unregisters on destroy.
 */
package com.veldevia.android.activities.ride;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldevia.android.R;
import com.veldevia.android.activities.current.DriverInfoActivity;
import com.veldevia.android.controls.RatingView;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.Reference;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.AlertDialogFragment;
import androidx.loader.content.Loader;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.PicassoCircleTransform;
import androidx.core.app.ActivityCompat;
import unnamed.CurrencyUtils;
import unnamed.DateFormatUtils;
import com.veldevia.android.legacy.loaders.HideOrdersLoader;
import unnamed.DeviceUtils;
import unnamed.DialogDismissListener;
import unnamed.DialogFactory;
import unnamed.EventTracker;
import unnamed.LoaderResult;
import unnamed.RatingDialog;
import unnamed.RatingFlow;
import unnamed.RideRatingCallback;
import unnamed.ReloadListener;
import unnamed.RideTracker;
import unnamed.SessionManager;
import unnamed.TextFormatUtils;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.DateUtils;
import unnamed.DialogHelper;
import unnamed.FormatUtils;
import unnamed.LayoutUtils;
import unnamed.StringUtils;

/**
 * Besides being the screen, the activity serves as the listener for toolbar menu clicks, reloads,
 * rating dialogs, rating submission, dialog dismissal and star taps, so each of these flows calls
 * back into the methods below.
 */
public class PastRideActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, ReloadListener, RatingDialog.Listener, RideRatingCallback, DialogDismissListener, RatingView.OnRatingClickListener {

    /**
     * Text for each star value from R.array.rating_list, indexed by the rounded rating. It is
     * loaded in onCreateActivity before bindRideDetails or the delayed runnable read it.
     */
    private String[] ratingLabels;
    private RatingView ratingView;
    /**
     * The ride on display. It comes from saved state or the intent, is changed in place when a
     * rating is set, and is saved under "_ride" in onSaveInstanceState.
     */
    private Ride ride = null;
    /**
     * Used only to post the delayed restore of the rating view after the activity is recreated.
     */
    private Handler handler;
    private Toolbar toolbar;
    /**
     * A single instance, reused for the driver photo.
     */
    private PicassoCircleTransform picassoTransform;

    @Override
    protected void onDestroyActivity() {
        // Pairs with the register call in onCreateActivity.
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.past_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        // This menu supplies the menu_delete item that onMenuItemClick turns into the hide dialog.
        toolbar.inflateMenu(R.menu.action_mode_hide);

        toolbar.setNavigationIcon(ActivityCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(R.string.PastTripDetails_Title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Moves the toolbar to the top of its parent's drawing order.
        toolbar.bringToFront();

        picassoTransform = new PicassoCircleTransform();
        // Registered here and unregistered in onDestroyActivity.
        SessionManager.getInstance().register(this);
        handler = new Handler();
        // Must run before bindRideDetails, which indexes this array when the rating section is
        // shown.
        ratingLabels = getResources().getStringArray(R.array.rating_list);
        ratingView = (RatingView) findViewById(R.id.ride_raiting);
        // On recreation the ride comes back from the bundle. The rating view is set again 100 ms
        // later, after the synchronous binding below has finished.
        if (savedInstanceState != null && savedInstanceState.containsKey("_ride")) {
            ride = (Ride) savedInstanceState.getSerializable("_ride");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The stars are locked for split-fare rides or once any rating above zero is
                    // stored. ratingLabels is
                    // indexed by the rounded rating, so that value must be a valid index into
                    // rating_list.
                    ratingView.setRating(ride.getRoundedRating());
                    ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[ride.getRoundedRating()]);
                    ratingView.setAsUnTouchable(!ride.isSplitFareParticipantsEmpty() || ratingView.getRating() > 0);
                }

            }, 100);
        } else {
            // On a fresh launch the ride is the "PARAM_ORDER" extra. bindRideDetails and the lock
            // check below dereference it, so the extra has to be present.
            ride = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");
        }

        bindRideDetails();
        AnalyticsTracker.getInstance().trackEvent("History", "History list");
        // The -1 and null fallbacks affect only this tracking call.
        RideTracker.trackRideView(ride != null ? ride.getId() : -1, ride != null ? ride.getDriverDivision() : null, false);
        // The stars lock for split-fare rides or when a rating is already stored. For example, a
        // stored rating of 4 makes them untouchable, while a solo ride rated 0 stays tappable.
        ratingView.setAsUnTouchable(!ride.isSplitFareParticipantsEmpty() || ratingView.getRating() > 0);
        AnalyticsTracker.getInstance().trackHistoryScreenView();
    }

    /**
     * Fills every detail section from ride, hiding each section together with its divider when the
     * ride has no data for it. The reference rows are appended without clearing, so this runs once
     * per onCreateActivity.
     */
    private void bindRideDetails() {
        ((TextView) findViewById(R.id.lbl_from)).setText(ride.getPickupAddress());

        // Visibility depends on the destination location, not the address text, so a ride without
        // a location hides the row even if an address string exists.
        if (ride.getDestinationLocation() == null) {
            findViewById(R.id.to_group).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lbl_to)).setText(ride.getDestinationAddress());
        }

        // The division row is explicitly shown or hidden, so the result does not depend on its
        // layout default.
        if (ride.getRideDivision() != null) {
            ((TextView) findViewById(R.id.lbl_division)).setText(ride.getRideDivision().getName());
            findViewById(R.id.division_group).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.division_group).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.lbl_ride_type)).setText(com.veldevia.android.utils.StringUtils.formatRideType(ride));
        ((TextView) findViewById(R.id.lbl_payment_type)).setText(com.veldevia.android.utils.StringUtils.formatPaymentType(ride, false));

        TextView labelConcur = (TextView) findViewById(R.id.lbl_concur);
        View concurDevider = findViewById(R.id.concur_divider);

        // The Concur label appears only for users with Concur enabled. State 0 hides it, state 1
        // shows the failure text with the off icon, and state 2 shows only the on icon with empty
        // text. Any other value leaves the label and divider as laid out.
        if (Settings.getInstance().getUser().isConcurEnabled()) {
            switch (ride.getConcurState()) {
                case 0:
                    labelConcur.setVisibility(View.GONE);
                    concurDevider.setVisibility(View.GONE);
                    break;
                case 1:
                    labelConcur.setVisibility(View.VISIBLE);
                    concurDevider.setVisibility(View.VISIBLE);
                    labelConcur.setText(R.string.RideHistory_ConcurFailed);
                    // In right-to-left layouts the icon goes in the right-hand slot so that it
                    // still sits at the start of the text.
                    if (LayoutUtils.isRtl()) {
                        labelConcur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuroff_icon, 0);
                    } else {
                        labelConcur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuroff_icon, 0, 0, 0);
                    }
                    break;
                case 2:
                    labelConcur.setVisibility(View.VISIBLE);
                    concurDevider.setVisibility(View.VISIBLE);
                    labelConcur.setText("");
                    if (LayoutUtils.isRtl()) {
                        labelConcur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_details_concuron_icon, 0);
                    } else {
                        labelConcur.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_details_concuron_icon, 0, 0, 0);
                    }
                    break;
            }
        } else {
            labelConcur.setVisibility(View.GONE);
            concurDevider.setVisibility(View.GONE);
        }

        // A blank comment hides the whole comment group rather than showing an empty label.
        if (StringUtils.isBlank(ride.getComment())) {
            findViewById(R.id.comment_group).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lbl_comment)).setText(ride.getComment());
        }

        // For business rides, one reference_item row is inflated for each reference that has both
        // a title and a value. Incomplete references are skipped silently.
        if (ride.isBusiness()) {
            LinearLayout referenceGroup = (LinearLayout) findViewById(R.id.reference_group);

            for (Reference counter : ride.getReferencesFields()) {
                if (!TextUtils.isEmpty(counter.getTitle()) && !TextUtils.isEmpty(counter.getValue())) {
                    LinearLayout referenceItemView = (LinearLayout) getLayoutInflater().inflate(R.layout.reference_item, referenceGroup, false);
                    ((TextView) referenceItemView.findViewById(R.id.title_reference)).setText(counter.getTitle());
                    ((TextView) referenceItemView.findViewById(R.id.lbl_reference)).setText(counter.getValue());
                    referenceGroup.addView(referenceItemView);
                }
            }
        }

        // The times group is shown if either time exists. A missing time is then passed as null to
        // DateUtils.formatDate.
        if (ride.getPickUpTime() != null || ride.getDropOffTime() != null) {
            ((TextView) findViewById(R.id.lbl_pickup)).setText(DateUtils.formatDate(ride.getPickUpTime()));
            ((TextView) findViewById(R.id.lbl_drop_off)).setText(DateUtils.formatDate(ride.getDropOffTime()));
        } else {
            findViewById(R.id.oder_group).setVisibility(View.GONE);
            findViewById(R.id.divider_type_group).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.lbl_orderid)).setText(String.valueOf(ride.getId()));
        View vOrderIdGroup = findViewById(R.id.order_id_group);

        // The click handler reads the id back from the label and copies it with a prefix. For
        // example, id 12345 puts "Order ID: 12345" on the clipboard.
        if (Settings.getInstance().getUser().isOrderIdCopyEnabled()) {
            vOrderIdGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String orderId = ((TextView) findViewById(R.id.lbl_orderid)).getText().toString();
                    DeviceUtils.copyToClipboard(PastRideActivity.this, "Order ID: " + orderId);
                    Toast.makeText(PastRideActivity.this, "Order id " + orderId + " copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // With copying disabled, the group ignores taps.
            vOrderIdGroup.setClickable(false);
        }

        ((TextView) findViewById(R.id.lbl_order_at)).setText(DateUtils.formatDate(ride.getScheduleAtDate()));

        // The cancellation time and its divider show only for rides that carry a cancelledAt date.
        if (ride.getCancelledAt() != null) {
            ((TextView) findViewById(R.id.cancelled_at)).setText(DateUtils.formatDate(ride.getCancelledAt()));
        } else {
            findViewById(R.id.divider_group_cancelled).setVisibility(View.GONE);
            findViewById(R.id.cancelled_at_group).setVisibility(View.GONE);
        }

        bindDriverInfo();
        // The rating section shows only when there is a driver and the status is neither Cancelled
        // nor Confirmed, compared case-insensitively. The star listener is attached only in this
        // branch, so onRatingChanged fires only for such rides.
        if (ride != null && ride.getDriver() != null && !"Cancelled".equalsIgnoreCase(ride.getDisplayStatus()) && !ride.getDisplayStatus().equalsIgnoreCase("Confirmed")) {
            ratingView = (RatingView) findViewById(R.id.ride_raiting);
            ratingView.setRatingClickListener(this);
            ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[ride.getRoundedRating()]);
            ratingView.setRating(ride.getRoundedRating());
        } else {
            findViewById(R.id.rating_group).setVisibility(View.GONE);
            findViewById(R.id.divider_rating_group).setVisibility(View.GONE);
        }

        // Prices show for Completed rides, and for Cancelled rides only when the sub price is
        // above zero.
        if (("Completed".equalsIgnoreCase(ride.getDisplayStatus())) || (("Cancelled".equalsIgnoreCase(ride.getDisplayStatus())) && ride.getSubPrice() > 0)) {

            // The subtotal row is hidden when there is no subtotal or it equals the paid price. A
            // subtotal of 12.5 with 12.5 paid shows only the paid row, while 15 with 12 paid shows
            // both.
            if (ride.getSubPrice() <= 0 || ride.getSubPrice() == ride.getPricePaid()) {
                findViewById(R.id.total_price).setVisibility(View.GONE);
                findViewById(R.id.divider_price).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.lbl_sub_total)).setText(FormatUtils.formatPrice(ride.getSubPrice(), Settings.getInstance().getCurrency()));
            }

            // Business rides with payment type 2 hide the paid row. divider_price is shared with
            // the subtotal row, so this branch sets its final visibility. If the subtotal hid it
            // but the paid row shows, it becomes visible again.
            if (ride.isBusiness() && ride.getPaymentType() == 2) {
                findViewById(R.id.price_paid).setVisibility(View.GONE);
                findViewById(R.id.divider_price).setVisibility(View.GONE);
            } else {
                findViewById(R.id.price_paid).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_price).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_price)).setText(FormatUtils.formatPrice(ride.getPricePaid(), Settings.getInstance().getCurrency()));
            }
        } else {
            findViewById(R.id.divider_price_group).setVisibility(View.GONE);
            findViewById(R.id.price_group).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the driver panel for any ride with a driver that is not Cancelled. Unlike the rating
     * section, Confirmed rides keep the panel.
     */
    private void bindDriverInfo() {
        if (ride != null && ride.getDriver() != null && !"Cancelled".equalsIgnoreCase(ride.getDisplayStatus())) {
            final Driver driver = ride.getDriver();
            final View driverInfo = findViewById(R.id.driver_info);
            ((TextView) driverInfo.findViewById(R.id.lbl_name)).setText(driver.getName());
            ((TextView) driverInfo.findViewById(R.id.lbl_license)).setText(driver.getLicenseNumber());
            // The Wi-Fi row and its divider are always hidden on this screen.
            driverInfo.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
            driverInfo.findViewById(R.id.divider_free_wifi).setVisibility(View.GONE);
            ((TextView) driverInfo.findViewById(R.id.driver_raitingText)).setText(driver.getRatingText());

            // tfl_container is only ever made visible here. When the formatted value is empty it
            // keeps its layout visibility.
            if (!TextUtils.isEmpty(driver.getFormattedTflLicense())) {
                driverInfo.findViewById(R.id.tfl_container).setVisibility(View.VISIBLE);
                ((TextView) driverInfo.findViewById(R.id.tlf_text)).setText(driver.getFormattedTflLicense());
            }

            ImageView imgDriver = (ImageView) driverInfo.findViewById(R.id.img_driver);

            // With no picture URL, the image keeps its layout default. Otherwise the picture is
            // loaded through Picasso using the PicassoCircleTransform.
            if (!TextUtils.isEmpty(driver.getPicture())) {
                Picasso.get().load(driver.getPicture())
                        .placeholder(R.drawable.contact_default).transform(picassoTransform).into(imgDriver);
            }

            // Opens the driver profile with the ride, a flag from an exact, case-sensitive
            // "Confirmed" match, and the history flag. Request code 6 is the one onActivityResult
            // waits for.
            findViewById(R.id.driver_panel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PastRideActivity.this, DriverInfoActivity.class);
                    intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", ride.getDisplayStatus().equals("Confirmed"));
                    intent.putExtra("PARAM_ORDER", ride);
                    intent.putExtra("PARAM_IS_FROM_HISTORY", true);
                    // Animates img_driver as a shared element named "past_ride_to_profile". The
                    // plain start is used when the options bundle is null or the device is below
                    // Lollipop.
                    Bundle transition = ActivityOptionsCompat.makeSceneTransitionAnimation(PastRideActivity.this, driverInfo.findViewById(R.id.img_driver), "past_ride_to_profile").toBundle();
                    if (transition != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivityForResult(intent, 6, transition);
                    } else {
                        startActivityForResult(intent, 6);
                    }
                }
            });
        } else {
            findViewById(R.id.driver_panel).setVisibility(View.GONE);
            findViewById(R.id.divider_driver_panel).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // On each pause, writes the current rating back into this activity's own intent under
        // "PARAM_ORDER_RATING".
        getIntent().putExtra("PARAM_ORDER_RATING", ride.getRating());
        super.onPause();
    }

    /**
     * Asks for confirmation with quantity 1 plural strings. The positive action a dismisses, shows
     * progress and restarts loader 12 with the ride id as "items". b only dismisses. restartLoader
     * drops any earlier loader 12, so each confirmation sends a new request.
     */
    private void showDeleteDialog(final Ride ride) {
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Title, 1),
                getResources().getQuantityString(R.plurals.RideHistory_DialogDelete_Body_html, 1, 1),
                getString(R.string.RideHistory_DialogButton_Hide),
                getString(R.string.general_pop_up_dialog_btn_cancel)).setCallback(new BottomSheetActionListener() {
                    @Override
                    public void a(AlertDialogFragment dialog) {
                        dialog.dismiss();
                        showProgress("onDeleteRide - onPopupPositiveClickListener");
                        Bundle params = new Bundle();
                        params.putString("items", String.valueOf(ride.getId()));
                        getSupportLoaderManager().restartLoader(12, params, PastRideActivity.this);
                    }

                    @Override
                    public void b(AlertDialogFragment dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the driver profile counts. A missing rating extra reads as
        // 0. data must be non-null whenever the result is RESULT_OK.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            float rating = data.getFloatExtra("PARAM_ORDER_RATING", 0F);
            ride.setRating(rating);
            ratingView = (RatingView) findViewById(R.id.ride_raiting);
            ratingView.setRating(ride.getRoundedRating());
            ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[ride.getRoundedRating()]);
            saveRideRating(ride);
            // Here the lock depends on the rating alone, without the split-fare check used in
            // onCreateActivity.
            ratingView.setAsUnTouchable(ratingView.getRating() > 0 ? true : false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of the "_ride" restore in onCreateActivity.
        outState.putSerializable("_ride", ride);
    }

    /**
     * Handles a star tap. It updates the label, for example rating 3 shows ratingLabels[3], then
     * starts RatingFlow tagged "history_screen" with this activity as listener and callback,
     * stores the rating on the ride, and reports it through onDriverRated.
     */
    @Override
    public void onRatingChanged(int rating) {
        ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[rating]);
        RatingFlow.start(rating, ride, getSupportFragmentManager(), this, R.id.main, this, R.id.main, "history_screen");
        ride.setRating(rating);
        onDriverRated(rating);
    }

    /**
     * Stores the rating under the ride id in Settings, then has AppState save the ride history. A
     * null ride is ignored.
     */
    private void saveRideRating(Ride ride) {
        if (ride != null) {
            Settings.getInstance().setRideRating(ride.getId(), ride.getRating());
            AppState.getInstance().saveRideHistory();
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        // Loader 12 hides the listed ride ids for the user's phone number. Any other id goes to
        // the base class.
        if (id == 12) {
            return new HideOrdersLoader(getApplicationContext(), Settings.getInstance().getUser().getPhone(), args.getString("items"));
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        super.onLoadFinished(loader, result);
        switch (loader.getId()) {
            case 12: {
                hideProgress();
                // A non-null result with no error returns "PARAM_ORDER_ID" with RESULT_OK and
                // closes the screen. A failed result shows its error message in a notice dialog. A
                // null result only removes the progress indicator.
                if (result != null && result.getError() == null) {
                    Intent intent = new Intent();
                    intent.putExtra("PARAM_ORDER_ID", ride.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (result != null && !result.isSuccess()) {
                    DialogFactory.showDialog(getSupportFragmentManager(), new Handler(),
                            getString(R.string.general_pop_up_dialog_title_notice), result.getError().getMessage(),
                            getString(R.string.general_pop_up_dialog_btn_ok));
                }
                break;
            }
        }
    }

    @Override
    public void onRatingUpdated(int rating, boolean lock) {
        // Redraws from the ride's stored rating rather than the rating argument. lock decides
        // whether the stars stay tappable.
        ratingView.setRating(ride.getRoundedRating());
        ((TextView) findViewById(R.id.driver_raitingText)).setText(ratingLabels[ride.getRoundedRating()]);
        ratingView.setAsUnTouchable(lock);
    }

    @Override
    public void onReload() {
        // A reload request re-fetches the ride through refreshRide.
        refreshRide();
    }

    @Override
    public void onRatingCancelled() {

    }

    @Override
    public void onRideRatingSubmitted(Ride ride, int rating, List<Integer> categories, String feedback, int source, String sourceTitle) {

        // A submitted rating is sent on only when ratingEnabled is set.
        if (ratingEnabled) {
            rideController.sendRideRating(ride, rating, categories, feedback, sourceTitle, 1, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes any dialog DialogFactory is showing. The activity goes back only when
        // no such dialog was open.
        if (!DialogFactory.dismissDialogIfShown(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDialogDismiss() {
        // Any dismissal callback closes all dialogs that DialogHelper tracks on this fragment
        // manager.
        DialogHelper.dismissDialogs(getSupportFragmentManager());
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Home finishes the activity and menu_delete opens the hide dialog. Any other item goes to
        // onOptionsItemSelected, whose result becomes the handled flag.
        boolean isHandled = true;
        if (menuItem.getItemId() == android.R.id.home) {
                finish();
        } else if (menuItem.getItemId() == R.id.menu_delete) {
                showDeleteDialog(ride);
        } else {
                isHandled = super.onOptionsItemSelected(menuItem);
        }
        return isHandled;
    }


}
