/*
 * Lets the user choose a fixed-price airport ride in one of two directions, to an airport or from
 * one, and returns the updated ride to the caller. Two checkable buttons swap which tagged
 * fragment fills the content area, and the confirm button and loader callbacks find those
 * fragments by tag. Loader 0 fetches from-airport prices for the destination and loader 1 fetches
 * to-airport prices for the pickup. Their results fill the price lists and the HTML comment in the
 * web view. Address searches return through onActivityResult, and the lists, comments and chosen
 * direction survive recreation through saved state.
 */
package com.veldevia.android.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.SearchAddressActivity;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.controls.CheckableRelativeLayout;
import com.veldevia.android.fragments.fixprice.IUkFixPrice;
import com.veldevia.android.fragments.fixprice.UkFixpriceFromAirportFragment;
import com.veldevia.android.fragments.fixprice.UkFixpriceToAirportFragment;
import com.veldevia.android.loaders.FromAirportFixChargesLoader;
import com.veldevia.android.loaders.GetToAirportFixChargesLoader;
import com.veldevia.android.model.AirportFixPriceHolder;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fix price activity
 */
public class UkFixpriceActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResponse>, IUkFixPrice {

    /**
     * Prices for trips to an airport, filled by loader 1 and handed to the to-airport fragment;
     * kept across recreation in saved state.
     */
    private List<FixPriceEntity> toAirportList;
    /**
     * Prices for trips from an airport, set by loader 0, or taken from loader 1's origin airports
     * while this list is still empty.
     */
    private List<FixPriceEntity> fromAirportList;
    /**
     * HTML comment from the last from-airport load; while it is null and a destination exists,
     * choosing the from-airport direction starts a load.
     */
    private String fromAirportComment;
    private String toAirportComment;
    /**
     * Parent screen id from the starting intent, defaulting to 0, and carried across recreation
     * through saved state.
     */
    private int mParentScreenId;


    @Override
    protected void onBaseDestroy() {
        // Pairs with the registration in onBaseCreated, so the screen manager drops this activity
        // when it is destroyed.
        ScreenManager.instance().unRegisterActivity(this);
    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {

        // enable the "up" functionality
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.fixprice_uk_title);
        ScreenManager.instance().registerActivity(this);
        getWindow().setBackgroundDrawable(null);

        // The ride arrives in the intent and is edited in place; it goes back to the caller only
        // when confirm succeeds.
        mRide = (Ride) getIntent().getSerializableExtra("PARAM_ORDER");
        mParentScreenId = getIntent().getIntExtra("PARAM_PARENT_SCREEN", 0);
        setContentView(R.layout.uk_fixprice_activity);

        // The web view renders the server's HTML comment for the current direction, laid out as a
        // single column and decoded as UTF-8.
        WebView lblComment = (WebView) findViewById(R.id.lbl_comments);
        lblComment.getSettings().setDefaultFixedFontSize(13);
        lblComment.getSettings().setBuiltInZoomControls(false);
        lblComment.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        lblComment.getSettings().setDefaultTextEncodingName("utf-8");

        // Both lists start empty so the fragments and loader callbacks always have a list; saved
        // state may replace them below.
        toAirportList = new ArrayList<FixPriceEntity>();
        fromAirportList = new ArrayList<FixPriceEntity>();

        final CheckableRelativeLayout btnFromAirport = (CheckableRelativeLayout) findViewById(R.id.from_airport_group);
        final CheckableRelativeLayout btnToAirport = (CheckableRelativeLayout) findViewById(R.id.to_airport_group);

        // Acts only when the tapped button is unchecked. It checks that button and toggles the
        // other one off, so exactly one direction stays selected, then swaps in the matching
        // fragment and comment.
        View.OnClickListener directionTypeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckableRelativeLayout btn = (CheckableRelativeLayout) v;
                int id = v.getId();
                if (!btn.isChecked()) {
                    btn.toggle();
                    WebView lblComment = (WebView) findViewById(R.id.lbl_comments);
                    if (id == R.id.from_airport_group) {
                        btnToAirport.toggle();
                        showFromAirportFragment();
                        // The comment and confirm button appear only once the destination has a
                        // title.
                        setCommentsVisibility(mRide.getDestinationLocation() != null
                                && !TextUtils.isEmpty(mRide.getDestinationLocation().getTitle()));
                        // From-airport data is fetched lazily: the first switch with a known
                        // destination starts loader 0, and later switches reuse the cached
                        // comment.
                        if (mRide.getDestinationLocation() != null && fromAirportComment == null) {
                            reloadFromAirport();
                        } else {
                            lblComment.loadData(fromAirportComment, "text/html; charset=utf-8", "utf-8");
                        }
                    } else {
                        btnFromAirport.toggle();
                        showToAirportFragment();
                        setCommentsVisibility(mRide.getPickupLocation() != null
                                && !TextUtils.isEmpty(mRide.getPickupLocation().getTitle()));
                        // The to-airport side starts loading at startup, so switching back only
                        // redraws the cached comment without a new request.
                        lblComment.loadData(toAirportComment, "text/html; charset=utf-8", "utf-8");
                    }

                }

            }
        };

        btnToAirport.setOnClickListener(directionTypeListener);
        btnFromAirport.setOnClickListener(directionTypeListener);
        // To-airport is the direction selected by default.
        btnToAirport.setChecked(true);

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // replace() leaves only one direction fragment in the container, so a missing
                // to-airport tag means the from-airport direction is showing.
                Fragment toFragment = getSupportFragmentManager().findFragmentByTag("UkFixpriceToAirportFragment");
                if (toFragment == null) {
                    onDestAddressValid();
                } else {
                    onPickupAddressValid();
                }
            }
        });
        // Matches the default to-airport direction: confirm stays disabled until the pickup has a
        // title.
        setCommentsVisibility(mRide.getPickupLocation() != null && !TextUtils.isEmpty(mRide.getPickupLocation().getTitle()));


        boolean isFromAirportSelected = false;
        // After recreation, the lists, comments, chosen direction and parent screen id come from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            toAirportList = (List<FixPriceEntity>) savedInstanceState.getSerializable("toAirportList");
            fromAirportList = (List<FixPriceEntity>) savedInstanceState.getSerializable("fromAirportList");
            fromAirportComment = savedInstanceState.getString("fromAirportComment");
            toAirportComment = savedInstanceState.getString("toAirportComment");
            isFromAirportSelected = savedInstanceState.getBoolean("isFromAirportSelected");
            mParentScreenId = savedInstanceState.getInt("mParentScreenId");
        }

        // A restored from-airport direction is reapplied through a button click, so the same
        // toggling, fragment swap and lazy load run. Otherwise to-airport prices are requested and
        // their fragment is shown.
        if (isFromAirportSelected) {
            btnFromAirport.performClick();
        } else {
            reloadToAirport();
            showToAirportFragment();
        }

    }

    /**
     * Uses the selected airport as pickup and returns the ride if the destination is valid
     */
    private void onDestAddressValid() {
        UkFixpriceFromAirportFragment fromFragment = (UkFixpriceFromAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceFromAirportFragment");
        // With no selected airport there is no fix price to confirm, so the ride is left as it is.
        if (fromFragment.getSelectedFixPrice() == null) {
            return;
        }
        // The chosen airport becomes the pickup, placed at the fix price's origin coordinates. The
        // fix price carries the current from-airport comment into the ride.
        mRide.setPickupLocation(buildAirportPoi(fromFragment.getSelectedFixPrice()));
        fromFragment.getSelectedFixPrice().setComment(fromAirportComment);
        mRide.setFixPrice(fromFragment.getSelectedFixPrice());
        // A fixed-price ride is set to non-business, and payment type 2 is changed to 1.
        mRide.setBusiness(false);
        if (mRide.getPaymentType() == 2) {
            mRide.setPaymentType(1);
        }

        // The screen closes with the ride only if the destination is valid as well; otherwise the
        // user stays here and nothing is returned.
        if (mRide.getDestinationLocation().isValid()) {
            // this should return back to the previous screen with the updated in order to show the ride information
            Intent data = new Intent();
            data.putExtra("PARAM_ORDER", mRide);
            setResult(RESULT_OK, data);
            finishWithoutAnimation();
        }
    }

    /**
     * Mirrors onDestAddressValid for the to-airport direction: the chosen airport becomes the
     * destination, and the pickup must be valid before the ride is returned.
     */
    private void onPickupAddressValid() {
        UkFixpriceToAirportFragment toFragment = (UkFixpriceToAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceToAirportFragment");
        if (toFragment.getSelectedFixPrice() == null) {
            return;
        }
        mRide.setDestinationLocation(buildAirportPoi(toFragment.getSelectedFixPrice()));
        toFragment.getSelectedFixPrice().setComment(toAirportComment);
        mRide.setFixPrice(toFragment.getSelectedFixPrice());
        mRide.setBusiness(false);
        if (mRide.getPaymentType() == 2) {
            mRide.setPaymentType(1);
        }
        if (mRide.getPickupLocation().isValid()) {
            // this should return back to the previous screen with the updated in order to show the ride information
            Intent data = new Intent();
            data.putExtra("PARAM_ORDER", mRide);
            setResult(RESULT_OK, data);
            finishWithoutAnimation();
        }
    }

    /**
     * Clearing the window animations and passing 0, 0 as the pending transition after finish()
     * closes the screen with no exit animation.
     */
    private void finishWithoutAnimation() {
        finish();
        getWindow().setWindowAnimations(0);
        overridePendingTransition(0, 0);
    }

    /**
     * A null airport yields a bare Geocode with nothing set; both confirm paths return before
     * calling this when no fix price is selected.
     */
    private Geocode buildAirportPoi(FixPriceEntity airport) {
        Geocode g = new Geocode();
        if (airport != null) {
            g.setTitle(airport.getTitle());
            g.setPoiName(airport.getTitle());
            g.setPoi(true);
            g.setLatitude(airport.getOriginLatitude());
            g.setLongitude(airport.getOriginLongitude());
            g.setIconId(R.drawable.ic_poi_airport);
            g.setValid(true);
        }
        return g;
    }

    /*
     * shows the To airport fragment
     */
    private void showToAirportFragment() {
        // The fragment is created once and found by tag afterwards. A new one gets the pickup and
        // the current to-airport list as arguments, while an existing one only receives the
        // pickup.
        UkFixpriceToAirportFragment toFragment = (UkFixpriceToAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceToAirportFragment");
        if (toFragment == null) {
            toFragment = (UkFixpriceToAirportFragment) Fragment.instantiate(getApplicationContext(),
                    UkFixpriceToAirportFragment.class.getName());
            // setting the data to the fragment
            Bundle data = new Bundle();
            data.putSerializable("PARAM_GEOCODE", mRide.getPickupLocation());
            data.putSerializable("data", (Serializable) toAirportList);
            toFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, toFragment, "UkFixpriceToAirportFragment")
                    .commit();
        } else {
            safeApplyLocationToAirports(toFragment, mRide.getPickupLocation());
        }
    }

    /**
     * The location is applied on a later main-thread pass through a fresh Handler, not inside the
     * current call.
     */
    private void safeApplyLocationToAirports(final UkFixpriceToAirportFragment fragment, final Geocode location) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fragment.applyLocation(location);
            }
        });
    }

    /*
     * shows From airport fragment
     */
    private void showFromAirportFragment() {
        // Same pattern as showToAirportFragment, but seeded with the destination and the
        // from-airport list.
        UkFixpriceFromAirportFragment fromFragment = (UkFixpriceFromAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceFromAirportFragment");
        if (fromFragment == null) {
            fromFragment = (UkFixpriceFromAirportFragment) Fragment.instantiate(
                    getApplicationContext(), UkFixpriceFromAirportFragment.class.getName());
            // setting the data to the fragment
            Bundle data = new Bundle();
            data.putSerializable("PARAM_GEOCODE", mRide.getDestinationLocation());
            data.putSerializable("data", (Serializable) fromAirportList);
            fromFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, fromFragment, "UkFixpriceFromAirportFragment")
                    .commit();
        } else {
            safeApplyLocationFromAirports(fromFragment, mRide.getDestinationLocation());
        }
    }

    private void safeApplyLocationFromAirports(final UkFixpriceFromAirportFragment fragment, final Geocode location){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fragment.applyLocation(location);
            }
        });
    }

    /*
     * reloads the From airport information from server
     */
    private void reloadFromAirport() {
        // mask() covers the screen until onLoadFinished calls unmask(). restartLoader discards any
        // earlier loader with id 0, so a fresh request is made for the current destination.
        mask();
        getSupportLoaderManager().restartLoader(
                0, // Loader id
                null, // Bundle
                this); // LoaderManager.LoaderCallbacks<LoaderResponse> interface
    }


    /*
     * reloads the to airport information from the server
     */
    private void reloadToAirport() {
        // Same as reloadFromAirport but with loader id 1, which prices trips from the pickup to
        // airports.
        mask();
        getSupportLoaderManager().restartLoader(
                1, // Loader id
                null, // Bundle
                this); // LoaderManager.LoaderCallbacks<LoaderResponse> interface
    }


    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {

        Loader<LoaderResponse> loader = null;
        // Loader 0 prices trips from airports to the destination, and loader 1 prices trips from
        // the pickup to airports. Both send the user's phone and the business flag, and any other
        // id is handled by the base class.
        switch (id) {
            case 0:
                loader = new FromAirportFixChargesLoader(getApplicationContext(),
                        Settings.getInstance().getUser().getPhone(), mRide.getDestinationLocation().getLatitude(),
                        mRide.getDestinationLocation().getLongitude(), mRide.isBusiness());
                break;

            case 1:
                loader = new GetToAirportFixChargesLoader(getApplicationContext(),
                        Settings.getInstance().getUser().getPhone(), mRide.getPickupLocation().getLatitude(),
                        mRide.getPickupLocation().getLongitude(), mRide.isBusiness());
                break;
            default:
                loader = super.onCreateLoader(id, data);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // The mask is lifted for every finished load, success or error, before the base class
        // handles the response.
        unmask();
        super.onLoadFinished(loader, response);
        // A load counts as a success only when the response exists and carries no throwable; each
        // loader id then updates its own comment, list and fragment.
        if ((response != null) && (response.getThrowable() == null)) {
            WebView lblComment = (WebView) findViewById(R.id.lbl_comments);
            switch (loader.getId()) {
                case 0:
                    AirportFixPriceHolder fixPriceHolder = (AirportFixPriceHolder) response.getData();
                    // Caching the comment here also stops later switches to the from-airport
                    // direction from reloading.
                    fromAirportComment = fixPriceHolder.getComment();
                    lblComment.loadData(fromAirportComment, "text/html; charset=utf-8", "utf-8");

                    fromAirportList = fixPriceHolder.getPrices();
                    UkFixpriceFromAirportFragment ukFixpriceFromAirportFragment = (UkFixpriceFromAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceFromAirportFragment");
                    ukFixpriceFromAirportFragment.setAirportsList(fromAirportList);
                    setCommentsVisibility(mRide.getDestinationLocation() != null &&
                            !TextUtils.isEmpty(mRide.getDestinationLocation().getTitle()));
                    break;
                case 1:
                    AirportFixPriceHolder fixPriceToAirportsHolder = (AirportFixPriceHolder) response.getData();
                    toAirportComment = fixPriceToAirportsHolder.getComment();

                    lblComment.loadData(toAirportComment, "text/html; charset=utf-8", "utf-8");

                    // The list is updated in place, so the field keeps the same instance, before
                    // it is passed to the to-airport fragment.
                    toAirportList.clear();
                    toAirportList.addAll(fixPriceToAirportsHolder.getPrices());
                    // Until a from-airport load fills it, the from list takes this response's
                    // origin airports, so the from-airport fragment has entries when it is first
                    // shown.
                    if (fromAirportList.isEmpty()) {
                        fromAirportList = fixPriceToAirportsHolder.getOriginAirports();
                    }
                    setCommentsVisibility(mRide.getPickupLocation() != null &&
                            !TextUtils.isEmpty(mRide.getPickupLocation().getTitle()));

                    UkFixpriceToAirportFragment ukFixpriceToAirportFragment = (UkFixpriceToAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceToAirportFragment");
                    ukFixpriceToAirportFragment.setAirportsList(toAirportList);
                    // When the response marks the pickup as an airport, its name is saved to the
                    // profile. The from-airport button is then clicked on a later main-thread
                    // pass, switching direction as if the user had tapped it.
                    if (fixPriceToAirportsHolder.isAirport()) {
                        AppProfile.getInstance().saveFixePriceAirport(fixPriceToAirportsHolder.getAirportName());
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                CheckableRelativeLayout btnFromAirport = (CheckableRelativeLayout) findViewById(R.id.from_airport_group);
                                btnFromAirport.performClick();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A null response or a signature error shows nothing. Any other failure shows a
            // non-cancelable notice with the throwable's message, the same for both loader ids.
            if (response != null && !response.isSignatureError()) {
                switch (loader.getId()) {
                    case 0:
                        DisplayUtils.fragmentDialogNoCancelable(
                                getSupportFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                response.getThrowable().getMessage(),
                                getString(R.string.general_pop_up_dialog_btn_ok));
                        break;
                    case 1:
                        DisplayUtils.fragmentDialogNoCancelable(
                                getSupportFragmentManager(), new Handler(),
                                getString(R.string.general_pop_up_dialog_title_notice),
                                response.getThrowable().getMessage(),
                                getString(R.string.general_pop_up_dialog_btn_ok));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Manual address search was clicked
     */
    @Override
    public void onPickupClicked() {

        // launch the manual address screen, its result arrives in onActivityResult
        Intent manualAddresIntent = new Intent(this, SearchAddressActivity.class);
        // Request code 20 routes the search result to the pickup branch of onActivityResult.
        manualAddresIntent.putExtra("PARAM_TAB_NEARBY", 1);
        manualAddresIntent.putExtra("PARAM_GEOCODE", mRide.getPickupLocation());
        manualAddresIntent.putExtra("LOCATION_TYPE", 1);
        manualAddresIntent.putExtra("PARAM_FULL_ADDRESS", mRide.getRideDivision().getPickupDestinationAddress(1));
        manualAddresIntent.putExtra("PARAM_PARENT_SCREEN", 1);
        startActivityForResult(manualAddresIntent, 20);
    }


    /**
     * Manual address search was clicked
     */
    @Override
    public void onDestinationClicked() {
        // Request code 2 routes the search result to the destination branch of onActivityResult.
        Intent manualAddresIntent = new Intent(this, SearchAddressActivity.class);
        manualAddresIntent.putExtra("PARAM_PARENT_SCREEN", 1);
        manualAddresIntent.putExtra("PARAM_TAB_NEARBY", 0);
        // With no destination yet, the search starts from a Geocode built from the pickup
        // coordinates.
        if (mRide.getDestinationLocation() == null) {
            manualAddresIntent.putExtra("PARAM_GEOCODE", new Geocode(mRide.getPickupLocation().getLatitude(), mRide.getPickupLocation().getLongitude()));
        } else {
            manualAddresIntent.putExtra("PARAM_GEOCODE", mRide.getDestinationLocation());
        }
        manualAddresIntent.putExtra("LOCATION_TYPE",
                2);
        manualAddresIntent.putExtra("PARAM_FULL_ADDRESS", mRide.getRideDivision().getPickupDestinationAddress(2));
        startActivityForResult(manualAddresIntent, 2);
    }

    /**
     * When returned from manual address
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        Geocode location;
        // Any result other than RESULT_OK, such as a cancelled search, leaves the ride unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    location = (Geocode) data.getSerializableExtra("PARAM_GEOCODE");
                    // An address equal to the current destination by isSameAddress causes no
                    // reload. A new one is passed to the from-airport fragment, and loader 0
                    // fetches prices again.
                    if ((mRide.getDestinationLocation() == null || !mRide.getDestinationLocation().isSameAddress(location))) {
                        mRide.setDestinationLocation(location);
                        UkFixpriceFromAirportFragment fromAirportFragment = (UkFixpriceFromAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceFromAirportFragment");
                        fromAirportFragment.applyLocation(mRide.getDestinationLocation());
                        reloadFromAirport();
                    }
                    break;
                case 20:
                    extras = data.getExtras();
                    location = (Geocode) extras.getSerializable("PARAM_GEOCODE");
                    // A new pickup also clears the ride's fix price; the to-airport fragment then
                    // gets the new location and loader 1 reloads.
                    if (mRide.getPickupLocation() == null || !mRide.getPickupLocation().isSameAddress(location)) {
                        mRide.setPickupLocation(location);
                        mRide.setFixPrice(null);
                        UkFixpriceToAirportFragment toAiportFragment = (UkFixpriceToAirportFragment) getSupportFragmentManager().findFragmentByTag("UkFixpriceToAirportFragment");
                        toAiportFragment.applyLocation(mRide.getPickupLocation());
                        reloadToAirport();
                    }
                    break;
                // Request code 22 closes this screen as well.
                case 22:
                    finish();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * The comment and the confirm button are tied together: with show false, the comment is
     * removed from the layout and confirm cannot be pressed.
     */
    private void setCommentsVisibility(boolean show) {
        findViewById(R.id.lbl_comments).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_confirm).setEnabled(show);
    }

    /*
    * (non-Javadoc)
    * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The up arrow finishes this screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {// something else handle it normally
            result = super.onOptionsItemSelected(item);
        }

        return result;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("toAirportList", (Serializable) toAirportList);
        outState.putSerializable("fromAirportList", (Serializable) fromAirportList);
        outState.putString("fromAirportComment", fromAirportComment);
        outState.putString("toAirportComment", toAirportComment);
        // The direction is saved from the from-airport button's checked state, which onBaseCreated
        // restores by clicking that button.
        outState.putBoolean("isFromAirportSelected", ((CheckableRelativeLayout) findViewById(R.id.from_airport_group)).isChecked());
        outState.putInt("mParentScreenId", mParentScreenId);
    }
}
