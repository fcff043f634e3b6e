/*
 * Drives the bottom panel of a line order flow through four modes (line picker, pickup address,
 * drop-off address, confirm order), each shown as the ViewFlipper child whose index is the mode's
 * ordinal. Map movements arrive through onLocationChanged, which either snaps to a nearby titled
 * line stop or starts an intersection or reverse geocoding loader; results go to the
 * OrderScreenListener, which comes back through onAddressChanged or onAddressSelected to fill the
 * pickup, drop-off or edited slot. The presenter picks the next mode and fills the confirm screen
 * through the PickerView callbacks, most of which post onto the UI thread. The required order is:
 * onAttach takes the listener, onCreate builds the presenter, onActivityCreated finds the flipper,
 * and loadDivision binds the views before any address callback runs.
 */
package com.veldevia.android.fragments.pickup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veldevia.android.R;
import com.veldevia.android.activities.order.TouDivisionActivity;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.legacy.controls.ExpandableRelativeLayout;
import com.veldevia.android.legacy.controls.LockableViewPager;
import com.veldevia.android.legacy.controls.SwipeAnimationView;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.IntersectionGeocode;
import com.veldevia.android.model.PaymentTypeHolder;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.lines.LineRecent;
import com.veldevia.android.model.lines.LineStop;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.AppState;
import unnamed.BaseActivity;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import unnamed.BottomSheetActionListener;
import unnamed.CoordinateFormatter;
import unnamed.CrashReporter;
import unnamed.CurrencyUtils;
import unnamed.DialogFactory;
import unnamed.EventBus;
import unnamed.FragmentHost;
import unnamed.HostActivityInterface;
import com.veldevia.android.loaders.IntersectionGeocodingLoader;
import com.veldevia.android.loaders.PetaLineLoader;
import unnamed.LineSelectorFtuEvent;
import unnamed.LinePickerPresenter;
import unnamed.LocationChangeListener;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.MapLocationTracker;
import com.veldevia.android.legacy.fragments.pickup.MultipleChoiceBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.MultipleChoiceListAdapter;
import unnamed.OrderDataSource;
import unnamed.OrderScreenListener;
import com.veldevia.android.fragments.order.PaymentBottomSheetFragment;
import com.veldevia.android.fragments.order.PaymentTypeListAdapter;
import unnamed.PriceCalculator;
import unnamed.RecentLinesStore;
import unnamed.RideTypeChecker;
import unnamed.RideValidator;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.loaders.WalkingPathLoader;
import com.veldevia.android.loaders.ReverseGeocodingLoader;
import unnamed.LoaderResponseAdapter;
import unnamed.TextFormatUtils;
import unnamed.Subscribe;
import unnamed.AlertDialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.FormatUtils;
import unnamed.GeoUtils;
import unnamed.UserPreferences;

public class MapLinesPickerFragment extends NoneClickableFragment implements MapLocationTracker.Listener, LocationChangeListener.Listener, MapLinePickerContract.PickerView, LoaderManager.LoaderCallbacks<LoaderResult>, MultipleChoiceListAdapter.ItemSelectionListener, PaymentTypeListAdapter.IPaymentTypeListener
{
    private static final String TAG = "GT/MapLinesPickerFragment";
    /**
     * Each of these strings is used both as the back-stack name and as the fragment tag when its
     * bottom sheet is added to R.id.full_container, so one string finds the sheet either way.
     */
    private static final String TAG_PAYMENT_TYPE_SHEET = "GT/PaymentBottomSheetFragment";
    private final static String TAG_FRAGMENT_CHOICE_BOTTOM_SHEET = "GT/MultipleChoiceBottomSheetFragment";

    /**
     * Request code for the terms screen; onActivityResult confirms the ride only when this code
     * returns with RESULT_OK.
     */
    private static final int TOU_DIVISION_REQUEST_CODE = 38;

    /**
     * Each kind of request has exactly one loader slot, so restarting an id replaces any request
     * of that kind still running, and onCreateLoader and onLoadFinished dispatch on these ids.
     */
    private static final int RESOLVE_REVERSE_GEOCODE_LOADER_ID = 1;
    private static final int RIDE_VALIDATION_LOADER_ID = 2;
    private static final int ROUTE_LOADER_ID = 3;
    private static final int RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID = 4;

    /**
     * Bundle keys for loader arguments: the two geocoding loaders read latitude and longitude
     * doubles, and the walking path loader reads origin and destination LatLng parcels.
     */
    private static final String PARAM_LAT = "paramLat";
    private static final String PARAM_LNG = "paramLng";
    private static final String PARAM_ORIGIN = "PARAM_ORIGIN";
    private static final String PARAM_DESTINATION = "PARAM_DESTINATION";

    /**
     * Radius for capturing a map location with a titled line stop in resolveSnappedGeocode. The
     * check is a strict less-than, so a stop at 1.99 km matches and one at exactly 2.0 km does
     * not.
     */
    private static final double GEOCODE_THRESHOLD_KM = 2.0;

    /**
     * The dp values are converted with the display density in startSlideAnimation, so 100 dp
     * becomes 200 px at density 2; FTU_DELAY is the start delay in milliseconds of the whole hint
     * animation set.
     */
    private static final int SWIPE_DISTANCE_DP = 100;
    private static final float FTU_BOUNCE_DISTANCE_DP = 20f;
    private static final int FTU_DELAY = 300;

    private Button lineSelectorButton;
    private Button setPickupButton;
    private Button setDropOffButton;
    private Button confirmOrderButton;
    private AutoFitTextView pickupAddressMain;
    private AutoFitTextView destinationAddressMain;
    private TextView pickupAddressSecondary;
    private TextView destinationAddressSecondary;
    private View pickupAddressGroup;
    private View destinationAddressGroup;
    /**
     * Mode currently shown. Its ordinal is passed to ViewFlipper.setDisplayedChild, so the order
     * of the enum constants must match the order of the flipper's children in the layout.
     */
    private MapLinePickerContract.Mode currentMode;

    /**
     * The value currentMode had when applyMode was last entered; it is passed to the listener
     * together with the new mode.
     */
    private MapLinePickerContract.Mode previousMode;
    // true while an address is edited from the confirm screen
    private boolean editFromConfirm;

    /**
     * Set by loadDivision. bindViews, setLineSelectorEnabled and refreshAddressViews read its
     * messages, so it must be non-null before any of them runs.
     */
    private CarDivision carDivision;
    private LockableViewPager linePager;
    private RadioGroup pagerIndicator;

    private LineSelectorAdapter lineAdapter;
    /**
     * The lines of the loaded division; index i is pager page i and indicator button i, and
     * resolveSnappedGeocode reads the line of the current page.
     */
    private List<Line> divisionLines;

    private Ride currentRide;
    private CreditCard selectedCard;

    /**
     * The committed pickup and drop-off addresses. editedGeocode holds the address being picked
     * while editing from the confirm screen, so the committed one stays in place until the address
     * button copies editedGeocode over it.
     */
    private Geocode pickupGeocode;
    private Geocode dropOffGeocode;
    private Geocode editedGeocode;

    /**
     * Pixel sizes computed once in onCreate from fixed dp values; applyLayoutHeight,
     * getModeHeight, getConfirmHeight, setJourneyHeight and showConfirmDetails add them together
     * to size the panel.
     */
    private int linePickerHeight;
    private int baseConfirmHeight;
    private int addressHeight;
    private int linePickerModeHeight;
    private int confirmBalanceHeight;
    private int journeySummaryHeight;
    private int balanceRowHeight;
    private int journeyRootHeight;
    private int journeyExpandOffset;
    private int journeyEndHeight;
    /**
     * Last pickup ETA in seconds, sent with the order-confirmed analytics event. bindRideDetails
     * resets it to 0, and showEtaMinutes and showStatus set it.
     */
    private int etaSeconds;

    /**
     * Walking route from the ROUTE_LOADER_ID result; null until that result arrives and reset by
     * bindRideDetails.
     */
    private RouteInfo routeInfo;

    /**
     * lastLocation and the flags below hold the arguments of the last onLocationChanged call, so
     * onResetLocation can replay it and onLoadFinished can pass the same flags along with a
     * geocoding result.
     */
    private LatLng lastLocation;
    private int lastStepIndex;
    private Handler handler;
    private boolean lastFirstTime;
    private boolean lastRecentAddress;
    private boolean lastByHuman;
    private boolean firstLocationReceived;
    private boolean lastSnapToIntersection;
    private View journeySummary;
    private View journeyStart;
    private View journeyEnd;
    private View orderAddresses;
    /**
     * Members of the swipe hint sequence built in startSlideAnimation. A non-null swipeOutAnimator
     * is what isSlideAnimating treats as the sequence running.
     */
    private ValueAnimator swipeOutAnimator;
    private ValueAnimator swipeBackAnimator;
    private OrderScreenListener listener;
    private ValueAnimator bounceBackAnimator;
    private ValueAnimator bounceAnimator;
    private MapLinePickerContract.Presenter presenter;
    private ExpandableRelativeLayout journeyRoot;
    private View journeyToggle;
    private View lineOrderContent;
    private View lineOrderMask;
    private ObjectAnimator locatingAnimator;
    private ViewFlipper viewFlipper;

    public boolean isLinePickerMode()
    {
        return currentMode == MapLinePickerContract.Mode.LINE_PICKER;
    }

    /**
     * Shows or hides the whole panel. Either way it drops pending reverse geocoding and ride
     * validation loads and stops the locating pulse; intersection and route loaders are left as
     * they are.
     */
    public void setFragmentVisible(boolean visible)
    {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        getLoaderManager().destroyLoader(RESOLVE_REVERSE_GEOCODE_LOADER_ID);
        getLoaderManager().destroyLoader(RIDE_VALIDATION_LOADER_ID);
        if (locatingAnimator != null)
        {
            locatingAnimator.cancel();
        }
    }

    /**
     * Posted by startResetTimer 7000 ms after the first location. If an address mode is still
     * locating at that point, it cancels both geocoding loaders and reissues the last request
     * through onResetLocation; in any other case it only logs.
     */
    private Runnable resetLocationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (firstLocationReceived && isLocating() && (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS || currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS))
            {
                Logger.debug(TAG, "5 seconds past reset locations");
                getLoaderManager().destroyLoader(RESOLVE_REVERSE_GEOCODE_LOADER_ID);
                getLoaderManager().destroyLoader(RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID);
                onResetLocation();
            }
            else
            {
                Logger.debug(TAG, "5 seconds past but different mode");
            }
        }
    };

    /**
     * Shared by the line selector, set-pickup and set-drop-off buttons. When editing from the
     * confirm screen, a non-null editedGeocode is first copied into the slot of the current mode.
     * The next mode is CONFIRM_ORDER when editing, otherwise currentMode.next(), and the presenter
     * may replace it. CONFIRM_ORDER goes to presenter.setAddresses instead of applyMode.
     */
    private View.OnClickListener addressClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (editFromConfirm && currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && editedGeocode != null)
            {
                pickupGeocode = editedGeocode;
            }
            else if (editFromConfirm && currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS && editedGeocode != null)
            {
                dropOffGeocode = editedGeocode;
            }

            if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
            {
                AnalyticsTracker.getInstance().trackPickupLocation(pickupGeocode.getLatLng());
            }
            else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
            {
                AnalyticsTracker.getInstance().trackDropOffLocation(dropOffGeocode != null ? dropOffGeocode.getLatLng() : null);
            }

            // For example, confirming an edited pickup returns straight to CONFIRM_ORDER rather
            // than moving on to the drop-off step.
            MapLinePickerContract.Mode newMode = editFromConfirm ? MapLinePickerContract.Mode.CONFIRM_ORDER : currentMode.next();
            MapLinePickerContract.Mode mode = presenter.resolveMode(newMode);
            if (MapLinePickerContract.Mode.CONFIRM_ORDER == mode)
            {
                presenter.setAddresses(pickupGeocode, dropOffGeocode, null, null);
            }
            else
            {
                applyMode(mode);
            }
        }
    };

    /**
     * Does nothing without a listener. A ride that passes validation with the selected card goes
     * down one of three paths: a terms dialog, the terms screen for a result, or an immediate
     * confirm. The immediate path and the other two on acceptance all disable the button, clear
     * the first-line-order flag for the user id and call confirmRide. A ride that fails validation
     * shows the validator's message.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                RideValidator validator = new RideValidator();

                if (validator.validate(currentRide, selectedCard, getContext(), Settings.getInstance()))
                {
                    AnalyticsTracker.getInstance().trackOrderConfirmed(currentRide, UserPreferences.getInstance().getOrderSource(), routeInfo, etaSeconds);
                    if (RideTypeChecker.requiresTermsDialog(currentRide.getRideDivision()))
                    {
                        showTermsDialog(currentRide.getRideDivision());
                    }
                    else if (RideTypeChecker.requiresTermsScreen(currentRide.getRideDivision()))
                    {
                        openTouDivisionActivity(currentRide.getRideDivision(), TOU_DIVISION_REQUEST_CODE);
                    }
                    else
                    {
                        // Disabled before confirmRide so a second tap cannot submit the same ride
                        // again while the host handles it.
                        setConfirmEnabled(false);
                        UserPreferences.getInstance().setFirstLineOrder(false, Settings.getInstance().getUser().getId());
                        confirmRide(currentRide);
                    }
                }
                else
                {
                    DialogFactory.showDialog(MapLinesPickerFragment.this.getChildFragmentManager(), new Handler (), null, validator.getErrorMessage(getContext()), getString(R.string.general_pop_up_dialog_btn_ok), null);
                }
            }
        }
    };

    /**
     * Finds the journey subviews inside journeyRoot and makes the summary, the toggle and the dim
     * mask all toggle expansion; showConfirmDetails later replaces or clears the summary and
     * toggle listeners.
     */
    private void bindJourneyViews()
    {
        lineOrderContent = getView().findViewById(R.id.line_order_content);
        lineOrderMask = getView().findViewById(R.id.line_order_mask);
        journeyRoot = (ExpandableRelativeLayout) getView().findViewById(R.id.journey_root);
        orderAddresses = journeyRoot.findViewById(R.id.order_addresses);
        journeySummary = journeyRoot.findViewById(R.id.journey_summary);
        journeyStart = journeyRoot.findViewById(R.id.journey_start_expand);
        journeyEnd = journeyRoot.findViewById(R.id.journey_end_expand);
        journeyToggle = journeyRoot.findViewById(R.id.journey_expend_collapse);

        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                journeyRoot.animateExpansion();
            }
        };
        journeySummary.setOnClickListener(clickListener);
        journeyToggle.setOnClickListener(clickListener);
        lineOrderMask.setOnClickListener(clickListener);
    }

    /**
     * Moves the address block down inside journeyRoot. The cast requires the block to sit in a
     * RelativeLayout; the height listener in showConfirmDetails calls this with the summary height
     * plus a share of the expand offset.
     */
    public void setJourneyTopMargin(int margin)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) orderAddresses.getLayoutParams();
        params.setMargins(0, margin, 0, 0);
        orderAddresses.setLayoutParams(params);
    }

    /**
     * Runs on every loadDivision. It finds the address and action views, sets the button texts
     * from the division's messages and wires the click listeners. It also rebuilds the locating
     * pulse, an alpha animation 1 to 0.1 to 1 over 2000 ms repeated forever in reverse, cancelling
     * any earlier one first so it does not keep running.
     */
    private void bindViews()
    {
        lineSelectorButton = (Button) getView().findViewById(R.id.btn_line_selector);
        // The first line decides the initial state; onPageSelected updates it when the user swipes
        // to another line.
        setLineSelectorEnabled(carDivision.getLinesAvailability().getFirstLine().isAvailable());
        setPickupButton = (Button) getView().findViewById(R.id.btn_set_pickup);
        setPickupButton.setText(carDivision.getMessages().getLinePickupButtonText());
        setPickupButton.setEnabled(true);
        pickupAddressMain = (AutoFitTextView) getView().findViewById(R.id.lbl_pickup_address_main);
        pickupAddressSecondary = (TextView) getView().findViewById(R.id.lbl_pickup_address_secondary);
        if (locatingAnimator != null)
        {
            locatingAnimator.cancel();
        }
        locatingAnimator = ObjectAnimator.ofFloat(pickupAddressMain, "alpha", 1, 0.1f, 1);
        locatingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        locatingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        locatingAnimator.setDuration(2000);
        pickupAddressGroup = getView().findViewById(R.id.pickup_address_group);
        // The touch handler only reports map interaction and returns false, so the touch still
        // reaches the group's own handling.
        pickupAddressGroup.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                AnalyticsTracker.getInstance().trackPickupTouch();
                if (listener != null)
                {
                    listener.onMapInteraction();
                }

                return false;
            }
        });
        setDropOffButton = (Button) getView().findViewById(R.id.btn_set_dropoff);
        setDropOffButton.setText(carDivision.getMessages().getLineDropOffButtonText());
        setDropOffButton.setEnabled(true);
        destinationAddressMain = (AutoFitTextView) getView().findViewById(R.id.lbl_dest_address_main);
        destinationAddressSecondary = (TextView) getView().findViewById(R.id.lbl_dest_address_secondary);
        destinationAddressGroup = getView().findViewById(R.id.destination_address_group);
        destinationAddressGroup.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                AnalyticsTracker.getInstance().trackDropOffTouch();
                if (listener != null)
                {
                    listener.onMapInteraction();
                }

                return false;
            }
        });
        confirmOrderButton = (Button) getView().findViewById(R.id.btn_confirm_order);
        confirmOrderButton.setText(carDivision.getMessages().getLineConfirmButtonText());
        confirmOrderButton.setEnabled(true);
        lineSelectorButton.setOnClickListener(addressClickListener);
        setPickupButton.setOnClickListener(addressClickListener);
        setDropOffButton.setOnClickListener(addressClickListener);
        confirmOrderButton.setOnClickListener(confirmClickListener);

        bindJourneyViews();
    }

    /**
     * Sends the division's id, name, terms URL and terms texts as extras; the result returns to
     * onActivityResult under reqCode.
     */
    private void openTouDivisionActivity(CarDivision division, int reqCode)
    {
        Intent intent = new Intent(getActivity(), TouDivisionActivity.class);
        intent.putExtra("PARAM_DIVISIONS_ID", division.getId());
        intent.putExtra("PARAM_DIVISIONS_NAME", division.getName());
        intent.putExtra("PARAM_URL", division.getTermsUrl());
        intent.putExtra("PARAM_TERMS_TITLE", division.getMessages().getTermsTitleText());
        intent.putExtra("PARAM_TERMS_BUTTON", division.getMessages().getTermsButtonText());
        intent.putExtra("PARAM_TERMS_HEADER", division.getMessages().getTermsHeaderText());
        startActivityForResult(intent, reqCode);
    }

    /**
     * Stores the pickup and destination as recent entries for this line and country, then may
     * rewrite the payment type before handing the ride to the listener. The rewrite needs all of:
     * a line, a price not above the division balance, payment type 4, and no current ride in
     * AppState. For example, price 10 and balance 12 with type 4 becomes type 0, while price 15
     * keeps type 4.
     */
    private void confirmRide(Ride ride)
    {
        LineRecent origin = new LineRecent(ride.getPickupLocation().getLatLng(), ride.getLine().getId(), Settings.getInstance().getCountryCode());
        LineRecent destination = new LineRecent(ride.getDestinationLocation().getLatLng(), ride.getLine().getId(), Settings.getInstance().getCountryCode());
        RecentLinesStore.getInstance().addRecentLines(origin, destination);

        if (ride.getLine() != null && ride.getLine().getPriceValue() <= PriceCalculator.calculateBalance(ride.getRideDivision(), Settings.getInstance()) && ride.getPaymentType() == 4 && AppState.getInstance().getCurrentRide() == null)
        {
            ride.setPaymentType(0);
        }

        listener.onRideReady(ride);
    }

    /**
     * Button a accepts the terms and runs the same three confirm steps as the direct path in
     * confirmClickListener; button b only dismisses. Both use dismissAllowingStateLoss, so
     * dismissing after state is saved does not throw.
     */
    private void showTermsDialog(CarDivision division)
    {
        DialogFactory
                .showTermsDialog(getFragmentManager(), new Handler(), division.getTermsMessage(), false, Settings.getInstance().getCountryCode(), "order")
                .setCallback(new BottomSheetActionListener()
                {
                    @Override
                    public void a(AlertDialogFragment dialog)
                    {
                        dialog.dismissAllowingStateLoss();

                        setConfirmEnabled(false);
                        UserPreferences.getInstance().setFirstLineOrder(false, Settings.getInstance().getUser().getId());
                        confirmRide(currentRide);
                    }

                    @Override
                    public void b(AlertDialogFragment dialog)
                    {
                        dialog.dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * setRetainInstance(true) keeps this instance and its fields across a configuration change.
     * The presenter takes the host's order holder, so the activity must be a BaseActivity or the
     * cast throws. The dp heights become pixels here, for example 250 dp gives 750 px at density
     * 3.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        presenter = new LinePickerPresenter(this, ((BaseActivity) getActivity()).getOrderHolder(), new OrderDataSource(), RecentLinesStore.getInstance());
        presenter.onModeChanged(MapLinePickerContract.Mode.LINE_PICKER);
        linePickerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
        baseConfirmHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, getResources().getDisplayMetrics());
        confirmBalanceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics());
        addressHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        linePickerModeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
        journeySummaryHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        balanceRowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
        journeyRootHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 119, getResources().getDisplayMetrics());
        journeyExpandOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics());
        journeyEndHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98, getResources().getDisplayMetrics());
        // Created in onCreate, which runs on the main thread, so runnables posted to this handler
        // run on the main looper.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.map_lines_picker_fragment, container, false);
    }

    /**
     * Cancels the infinite locating pulse so it does not outlive the fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (locatingAnimator != null)
        {
            locatingAnimator.cancel();
        }
    }

    /**
     * On tablets the flipper is a child of the root view; on phones the root view itself is the
     * flipper. The mode is set straight to LINE_PICKER without applyMode, so neither the presenter
     * nor the listener is told about it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (isTabletLayout())
        {
            viewFlipper = (ViewFlipper) getView().findViewById(R.id.view_flipper);
        }
        else
        {
            viewFlipper = (ViewFlipper) getView();
        }

        currentMode = MapLinePickerContract.Mode.LINE_PICKER;
    }

    /**
     * Posted with runOnUiThread, which runs at once when already on the UI thread and queues
     * otherwise. The division is assigned before bindViews because bindViews reads its messages.
     * applyMode returns early when already in LINE_PICKER, so the height is not reapplied then.
     * The pager is built only when the division has lines availability, and lastPos restores the
     * page shown.
     */
    public void loadDivision(final CarDivision division, final int lastPos)
    {

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                carDivision = division;
                bindViews();
                applyMode(MapLinePickerContract.Mode.LINE_PICKER);


                if (carDivision != null && carDivision.getLinesAvailability() != null)
                {
                    divisionLines = carDivision.getLinesAvailability().getLines();
                    setupLinePager(lastPos);
                }
            }
        });
    }

    /** Loads the division's lines again, keeping the line shown. */
    public void reload()
    {
        loadDivision(carDivision, linePager != null ? linePager.getCurrentItem() : 0);
    }

    /** Back to the line picker with no addresses chosen. */
    public void reset()
    {
        pickupGeocode = null;
        dropOffGeocode = null;
        applyMode(MapLinePickerContract.Mode.LINE_PICKER);
    }

    public MapLinePickerContract.Mode getCurrentMode()
    {
        return currentMode;
    }

    /**
     * Records analytics for the mode being left; leaving CONFIRM_ORDER first hands the current
     * ride back to the presenter. The presenter then supplies the mode to go back to, and
     * applyMode ignores it when it is null or equal to the current mode.
     */
    public void goBack()
    {
        switch (currentMode)
        {
            case PICKUP_ADDRESS:
                AnalyticsTracker.getInstance().trackPickupMode();
                break;
            case DROP_OFF_ADDRESS:
                AnalyticsTracker.getInstance().trackDropOffMode();
                break;
            case CONFIRM_ORDER:
                presenter.onRideSelected(currentRide);
                presenter.setRide(currentRide);
                AnalyticsTracker.getInstance().trackConfirmOrderMode();
                break;
        }
        MapLinePickerContract.Mode prevMode = presenter.getCurrentMode();
        presenter.setMode(prevMode);
        applyMode(prevMode);
    }

    /**
     * Marks the edit as coming from the confirm screen, so later address callbacks fill
     * editedGeocode and the address button returns to CONFIRM_ORDER.
     */
    public void setMode(MapLinePickerContract.Mode mode)
    {
        editFromConfirm = true;
        applyMode(mode);
    }

    /**
     * Ignores a null mode or the mode already shown, and otherwise tells the presenter first. The
     * CONFIRM_ORDER path clears the edit state and passes the committed addresses to the
     * presenter, then returns before the layout, flipper and listener are touched; showRideSummary
     * is what flips to the confirm child. The other modes reset the journey layout, set the mode
     * height, flip and notify.
     */
    private void applyMode(MapLinePickerContract.Mode mode)
    {
        previousMode = currentMode;
        if (mode == null)
        {
            Logger.error(TAG, "mode equal null");
            return;
        }

        if (mode == currentMode)
        {
            Logger.debug(TAG, "mode equal previous mode");
            return;
        }

        presenter.onModeChanged(mode);

        switch (mode)
        {
            case PICKUP_ADDRESS:
                Logger.debug(TAG, "Set pickup address mode");
                currentMode = MapLinePickerContract.Mode.PICKUP_ADDRESS;
                break;
            case DROP_OFF_ADDRESS:
                Logger.debug(TAG, "Set drop off mode");
                currentMode = MapLinePickerContract.Mode.DROP_OFF_ADDRESS;
                break;
            case CONFIRM_ORDER:
                Logger.debug(TAG, "Set confirm mode");
                editFromConfirm = false;
                editedGeocode = null;
                currentMode = MapLinePickerContract.Mode.CONFIRM_ORDER;
                presenter.setAddresses(pickupGeocode, dropOffGeocode, null, null);
                return;
            case LINE_PICKER:
                Logger.debug(TAG, "Set line picker mode");
                editFromConfirm = false;
                currentMode = MapLinePickerContract.Mode.LINE_PICKER;
                break;
        }
        // Order matters: resetJourneyLayout sets the confirm height and resets the fare, and
        // applyLayoutHeight then overwrites the height with the one for the new mode.
        resetJourneyLayout();
        applyLayoutHeight(currentMode);
        viewFlipper.setDisplayedChild(currentMode.ordinal());
        if (listener != null)
        {
            listener.onModeChanged(currentMode, previousMode);
        }
    }

    /**
     * Kept so setupLinePager can remove the previous listener on reload; without this, each reload
     * would add one more listener to the same pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * An offscreen limit equal to the line count keeps every page alive, so instantiateItem runs
     * once per line. A padding of 25 dp on each side with clipToPadding off lets the edges of the
     * neighbouring cards show.
     */
    private void setupLinePager(int lastPos)
    {
        linePager = (LockableViewPager) getView().findViewById(R.id.line_selector_pager);
        lineAdapter = new LineSelectorAdapter(divisionLines);
        linePager.setAdapter(lineAdapter);
        linePager.setOffscreenPageLimit(divisionLines.size());
        linePager.setSwipeLocked(false);

        pagerIndicator = (RadioGroup) getView().findViewById(R.id.line_selector_pager_indicator);
        setupIndicators(divisionLines.size());

        if (pageChangeListener != null)
        {
            linePager.removeOnPageChangeListener(pageChangeListener);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            private int scrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // The indicator always follows the page. The line change reaches the listener and
            // presenter only when a listener exists and the scroll state is not 0, which is
            // ViewPager.SCROLL_STATE_IDLE, meaning a drag or a settle is in progress.
            @Override
            public void onPageSelected(int position)
            {
                ((Checkable) pagerIndicator.getChildAt(position)).setChecked(true);
                if (listener != null && scrollState != 0)
                {
                    setLineSelectorEnabled(divisionLines.get(position).isAvailable());
                    listener.onLineSelected(divisionLines.get(position));
                    presenter.setLine(divisionLines.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                scrollState = state;
            }
        };
        linePager.addOnPageChangeListener(pageChangeListener);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        linePager.setClipToPadding(false);
        linePager.setPadding(padding, 0, padding, 0);
        linePager.setCurrentItem(lastPos);
    }

    /**
     * Adds one disabled radio button per line, with the index as its id and only the first one
     * checked. The empty StateListDrawable removes the radio circle so only the background
     * selector shows the checked state, and all buttons share one LayoutParams.
     */
    private void setupIndicators(int size)
    {
        pagerIndicator.removeAllViews();

        int indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int indicatorSpaceDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(indicatorSize, indicatorSize);
        lp.setMargins(indicatorSpaceDp, indicatorSpaceDp, indicatorSpaceDp, indicatorSpaceDp);

        for (int i = 0; i < size; i++)
        {
            RadioButton rb = new RadioButton(getContext());
            rb.setId(i);
            rb.setBackgroundResource(R.drawable.pager_line_indicator_selector);
            rb.setButtonDrawable(new StateListDrawable());
            rb.setChecked(i == 0);
            rb.setEnabled(false);
            rb.setLayoutParams(lp);
            pagerIndicator.addView(rb);
        }
    }

    /**
     * Ignored while the hint sequence runs, so its swipe lock stays until stopSlideAnimation
     * releases it.
     */
    public void setSwipeEnabled(boolean isEnable)
    {
        if (linePager != null && !isSlideAnimating())
        {
            linePager.setSwipeLocked(isEnable);
        }
    }

    /**
     * Saves every argument for replay, then tries to snap to a line stop. A snapped stop goes
     * straight to the listener. Otherwise the first location starts the reset timer and the
     * request goes to the intersection loader or the reverse geocoding loader, depending on
     * isSnapToIntersection. When a stop is found but there is no listener, the geocoding branch
     * runs instead.
     */
    public void onLocationChanged(int origin, boolean isSnapToIntersection, LatLng location, boolean byHuman, int index, boolean first, boolean recentAddress)
    {
        Logger.debug(TAG, "onLocationChanged called [" + location + "]" + "\nby human:" + byHuman + "\nis nearest intersection:" + isSnapToIntersection
                + "\nindex:" + index + "\nfirst time:" + first + "\nrecent:" + recentAddress);

        lastSnapToIntersection = isSnapToIntersection;
        lastLocation = location;
        lastByHuman = byHuman;
        lastStepIndex = index;
        lastFirstTime = first;
        lastRecentAddress = recentAddress;

        Geocode geocode = resolveSnappedGeocode(origin, location, byHuman);
        if (geocode != null && listener != null)
        {
            listener.onAddressResolved(geocode, recentAddress, first, byHuman);
        }
        else
        {
            if (first)
            {
                firstLocationReceived = true;
                startResetTimer();
            }

            if (isSnapToIntersection)
            {
                onIntersectionsChanged(location, byHuman);
            }
            else
            {
                onReverseGeocodingChanged(location, byHuman);
            }
        }
    }

    /**
     * With origin 0, the mode's default stop is returned as it is, with its own coordinates, when
     * it has a title and lies within 2 km. Failing that, and for any other origin, the first
     * titled stop of type 0 in pickup mode (type 1 in any other mode) within 2 km is returned with
     * the map location written over its coordinates. For example, a stop 1.5 km away comes back
     * carrying the map's latitude and longitude, while no match returns null.
     */
    private Geocode resolveSnappedGeocode(int origin, LatLng location, boolean byHuman)
    {
        if (origin == 0)
        {
            Logger.debug(TAG, "snapping mode disable");
            Line line = divisionLines.get(linePager.getCurrentItem());
            if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && line.getStopsList().getDefaultPickup() != null)
            {
                LineStop stop = line.getStopsList().getDefaultPickup();

                if (!TextUtils.isEmpty(stop.getTitle()) && CoordinateFormatter.getDistanceKm(stop.getLatLng(), location) < GEOCODE_THRESHOLD_KM)
                {
                    Logger.debug(TAG, "found pickup default stop point");
                    return stop.toGeocode();
                }
            }
            else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS && line.getStopsList().getDefaultDropoff() != null)
            {
                LineStop stop = line.getStopsList().getDefaultDropoff();

                if (!TextUtils.isEmpty(stop.getTitle()) && CoordinateFormatter.getDistanceKm(stop.getLatLng(), location) < GEOCODE_THRESHOLD_KM)
                {
                    Logger.debug(TAG, "found drop off default stop point");
                    return stop.toGeocode();
                }
            }

            for (LineStop stop : line.getStopsList().getStopsByType(currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? 0 : 1))
            {
                if (!TextUtils.isEmpty(stop.getTitle()) && CoordinateFormatter.getDistanceKm(stop.getLatLng(), location) < GEOCODE_THRESHOLD_KM)
                {
                    Logger.debug(TAG, "found stop point");
                    Geocode geocode = stop.toGeocode();
                    geocode.setLatitude(location.latitude);
                    geocode.setLongitude(location.longitude);
                    return geocode;
                }
            }
        }
        else
        {
            Logger.debug(TAG, "snapping mode enable");
            Line line = divisionLines.get(linePager.getCurrentItem());
            for (LineStop stop : line.getStopsList().getStopsByType(currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? 0 : 1))
            {
                if (!TextUtils.isEmpty(stop.getTitle()) && CoordinateFormatter.getDistanceKm(stop.getLatLng(), location) < GEOCODE_THRESHOLD_KM)
                {
                    Logger.debug(TAG, "found snap stop point");
                    Geocode geocode = stop.toGeocode();
                    geocode.setLatitude(location.latitude);
                    geocode.setLongitude(location.longitude);
                    return geocode;
                }
            }
        }

        return null;
    }

    /**
     * Replays the last location through whichever loader its snap flag chose, after recording a
     * reset event for the current address mode.
     */
    public void onResetLocation()
    {
        Logger.debug(TAG, "onResetLocationChanged called [" + lastLocation + "] by human:" + lastByHuman);

        if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
        {
            AnalyticsTracker.getInstance().trackPickupReset();
        }
        else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            AnalyticsTracker.getInstance().trackDropOffReset();
        }

        if (lastSnapToIntersection)
        {
            onIntersectionsChanged(lastLocation, lastByHuman);
        }
        else
        {
            onReverseGeocodingChanged(lastLocation, lastByHuman);
        }
    }

    private void onReverseGeocodingChanged(LatLng location, boolean byHuman)
    {
        Logger.debug(TAG, "onReverseGeocodingChanged called [" + location + "] by human:" + byHuman);
        requestReverseGeocoding();
    }

    private void onIntersectionsChanged(LatLng location, boolean byHuman)
    {
        Logger.debug(TAG, "onIntersectionsChanged called [" + location + "] by human:" + byHuman);
        requestIntersections(location);
    }

    private void requestIntersections(LatLng location)
    {
        getLoaderManager().destroyLoader(RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID);
        Logger.debug(TAG, "Request intersections geocoding");

        Bundle params = new Bundle();
        params.putDouble(PARAM_LAT, location.latitude);
        params.putDouble(PARAM_LNG, location.longitude);
        getLoaderManager().restartLoader(RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID, params, this);
    }

    /**
     * Reads lastLocation rather than a parameter. Destroying the loader first discards any result
     * of the earlier request before the new one starts.
     */
    private void requestReverseGeocoding()
    {
        getLoaderManager().destroyLoader(RESOLVE_REVERSE_GEOCODE_LOADER_ID);
        Logger.debug(TAG, "Request reverse geocoding");

        Bundle params = new Bundle();
        params.putDouble(PARAM_LAT, lastLocation.latitude);
        params.putDouble(PARAM_LNG, lastLocation.longitude);
        getLoaderManager().restartLoader(RESOLVE_REVERSE_GEOCODE_LOADER_ID, params, this);
    }

    /**
     * Starts the locating state as a system request, not one made by the user.
     */
    public void startLocating()
    {
        showLocating(false);
    }

    /**
     * Acts only when the pulse is not already started, so repeated calls while locating do
     * nothing. In an address mode it starts the pulse, disables the group and the button, and
     * clears the slot being picked (editedGeocode when editing, otherwise the committed address).
     * It then shows the locating text that matches byHuman.
     */
    public void showLocating(boolean byHuman)
    {
        if (locatingAnimator != null && !locatingAnimator.isStarted())
        {
            locatingAnimator.start();

            if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
            {
                pickupAddressGroup.setEnabled(false);
                if (editFromConfirm)
                {
                    editedGeocode = null;
                }
                else
                {
                    pickupGeocode = null;
                }

                pickupAddressMain.setText(byHuman ? R.string.lines_locating_human : R.string.Locating);
                pickupAddressSecondary.setText("");
                setPickupButton.setEnabled(false);
                setPickupButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
                setPickupButton.setVisibility(View.VISIBLE);
            }
            else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
            {
                destinationAddressGroup.setEnabled(false);
                if (editFromConfirm)
                {
                    editedGeocode = null;
                }
                else
                {
                    dropOffGeocode = null;
                }

                destinationAddressMain.setText(byHuman ? R.string.lines_locating_human : R.string.Locating);
                destinationAddressSecondary.setText("");
                setDropOffButton.setEnabled(false);
                setDropOffButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
                setDropOffButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The running pulse doubles as the locating flag that resetLocationRunnable checks.
     */
    private boolean isLocating()
    {
        return locatingAnimator != null && locatingAnimator.isStarted();
    }

    /**
     * Rounds seconds up to whole minutes with a floor of 1: 0 and 59 give 1, 60 gives 1, 61 gives
     * 2, and 121 gives 3. Outside CONFIRM_ORDER both the text and etaSeconds are left unchanged.
     */
    private void showEtaMinutes(int eta)
    {
        if (currentMode == MapLinePickerContract.Mode.CONFIRM_ORDER)
        {
            etaSeconds = eta;
            int minutes;

            if (eta / 60 == 0)
            {
                minutes = 1;
            }
            else
            {
                if (eta % 60 == 0)
                {
                    minutes = eta / 60;
                }
                else
                {
                    minutes = eta / 60 + 1;
                }
            }
            ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(getString(R.string.line_confirmation_screen_peta, String.valueOf(minutes)));
        }
    }

    /**
     * Reuses the step index from the last onLocationChanged.
     */
    public void onAddressChanged(Geocode geocode, boolean recentAddress)
    {
        onAddressChanged(geocode, recentAddress, lastStepIndex);
    }

    /**
     * Stores the geocode in the slot for the current mode and edit state. Unless it is a recent
     * address, it overwrites the geocode's coordinates with the last map location and sets the
     * step index, so the pin position replaces the geocoder's point; the passed object is changed
     * in place. In other modes nothing is stored, but the views are still refreshed.
     */
    public void onAddressChanged(Geocode geocode, boolean recentAddress, int lineStepIndex)
    {
        Logger.debug(TAG, "onAddressChanged called [" + geocode + "]");

        if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
        {
            if (editFromConfirm)
            {
                editedGeocode = geocode;
                if (!recentAddress)
                {
                    editedGeocode.setLatitude(lastLocation.latitude);
                    editedGeocode.setLongitude(lastLocation.longitude);
                    editedGeocode.setLineStepIndex(lineStepIndex);
                }
            }
            else
            {
                pickupGeocode = geocode;
                if (!recentAddress)
                {
                    pickupGeocode.setLatitude(lastLocation.latitude);
                    pickupGeocode.setLongitude(lastLocation.longitude);
                    pickupGeocode.setLineStepIndex(lineStepIndex);
                }
            }
        }
        else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            if (editFromConfirm)
            {
                editedGeocode = geocode;
                if (!recentAddress)
                {
                    editedGeocode.setLatitude(lastLocation.latitude);
                    editedGeocode.setLongitude(lastLocation.longitude);
                    editedGeocode.setLineStepIndex(lineStepIndex);
                }
            }
            else
            {
                dropOffGeocode = geocode;
                if (!recentAddress)
                {
                    dropOffGeocode.setLatitude(lastLocation.latitude);
                    dropOffGeocode.setLongitude(lastLocation.longitude);
                    dropOffGeocode.setLineStepIndex(lineStepIndex);
                }
            }
        }

        refreshAddressViews(geocode);
    }

    /**
     * Same slot choice as onAddressChanged, but the geocode keeps its own coordinates; only the
     * step index is set, and only for addresses that are not recent.
     */
    public void onAddressSelected(Geocode geocode, boolean recentAddress, int lineStepIndex)
    {
        Logger.debug(TAG, "onAddressChanged called [" + geocode + "]");

        if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
        {
            if (editFromConfirm)
            {
                editedGeocode = geocode;
                if (!recentAddress)
                {
                    editedGeocode.setLineStepIndex(lineStepIndex);
                }
            }
            else
            {
                pickupGeocode = geocode;
                if (!recentAddress)
                {
                    pickupGeocode.setLineStepIndex(lineStepIndex);
                }
            }
        }
        else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            if (editFromConfirm)
            {
                editedGeocode = geocode;
                if (!recentAddress)
                {
                    editedGeocode.setLineStepIndex(lineStepIndex);
                }
            }
            else
            {
                dropOffGeocode = geocode;
                if (!recentAddress)
                {
                    dropOffGeocode.setLineStepIndex(lineStepIndex);
                }
            }
        }

        refreshAddressViews(geocode);
    }

    /**
     * Always stops the reset timer and the pulse, even when the view is gone or the geocode is
     * null. The alpha is set back to 1 because cancelling the pulse leaves it wherever the
     * animation stopped; the button text and enabled state come back from the division messages.
     */
    public void refreshAddressViews(Geocode geocode)
    {
        stopResetTimer();
        locatingAnimator.cancel();

        if (this.isAdded() && getView() != null && geocode != null)
        {
            if (currentMode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
            {
                pickupAddressGroup.setEnabled(true);
                pickupAddressMain.setAlpha(1);
                setPickupButton.setText(carDivision.getMessages().getLinePickupButtonText());
                setPickupButton.setEnabled(true);
                pickupAddressMain.setText(geocode.getTitle());
                pickupAddressSecondary.setText(geocode.getSecondRow());
            }
            else if (currentMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
            {
                destinationAddressGroup.setEnabled(true);
                destinationAddressMain.setAlpha(1);
                setDropOffButton.setText(carDivision.getMessages().getLineDropOffButtonText());
                setDropOffButton.setEnabled(true);
                destinationAddressMain.setText(geocode.getTitle());
                destinationAddressSecondary.setText(geocode.getSecondRow());
            }
        }
    }

    /**
     * These getters and setters touch only the committed slots and ignore the edit state and the
     * views.
     */
    public void setPickupAddress(Geocode geocode)
    {
        pickupGeocode = geocode;
    }

    public Geocode getPickupAddress()
    {
        return pickupGeocode;
    }

    public Geocode getDropOffAddress()
    {
        return dropOffGeocode;
    }

    public void setDropOffAddress(Geocode geocode)
    {
        dropOffGeocode = geocode;
    }

    /**
     * The ride must be assigned before the validation loader restarts, because onCreateLoader
     * reads currentRide. The route loader asks for a walking path from origin to the ride's pickup
     * point, and the default card becomes the selected one.
     */
    public void loadRide(Ride ride, LatLng origin)
    {
        currentRide = ride;
        selectedCard = Settings.getInstance().getCreditCardManager().getDefaultCard();

        bindRideDetails();
        bindBalance();

        getLoaderManager().restartLoader(RIDE_VALIDATION_LOADER_ID, null, this);

        Bundle params = new Bundle();
        params.putParcelable(PARAM_ORIGIN, origin);
        params.putParcelable(PARAM_DESTINATION, currentRide.getPickupLocation().getLatLng());
        getLoaderManager().restartLoader(ROUTE_LOADER_ID, params, this);
    }

    /**
     * Clears the ETA and route from any earlier ride before the loaders refill them. The pickup
     * info row shows the second row; when the division's address setting 1 allows full addresses
     * and notes exist, it appends them highlighted, so "Gate 3" with notes "by kiosk" shows "Gate
     * 3 | by kiosk" with " | by kiosk" highlighted. With no second row, only the notes show, or
     * the row hides. The destination follows the same rule with setting 2 and hides completely
     * without a title.
     */
    private void bindRideDetails()
    {
        etaSeconds = 0;
        routeInfo = null;

        Geocode pickup = currentRide.getPickupLocation();

        ((TextView) getView().findViewById(R.id.txt_pickup_title)).setText(pickup.getTitle());
        ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText("");

        TextView pickupInfo = (TextView) getView().findViewById(R.id.txt_pickup_info);

        if (TextUtils.isEmpty(pickup.getSecondRow()))
        {
            if (currentRide.getRideDivision().getPickupDestinationAddress(1).isShowFullAddress() && !TextUtils.isEmpty(pickup.getAddressNotes()))
            {
                pickupInfo.setVisibility(View.VISIBLE);
                pickupInfo.setText(TextFormatUtils.highlightText(getContext(), pickup.getAddressNotes(), pickup.getAddressNotes(), R.color.guid_c17));
            }
            else
            {
                pickupInfo.setVisibility(View.GONE);
            }
        }
        else
        {
            pickupInfo.setVisibility(View.VISIBLE);
            if (currentRide.getRideDivision().getPickupDestinationAddress(1).isShowFullAddress() && !TextUtils.isEmpty(pickup.getAddressNotes()))
            {
                pickupInfo.setText(TextFormatUtils.highlightText(getContext(), pickup.getSecondRow() + " | " + pickup.getAddressNotes(), " | " + pickup.getAddressNotes(), R.color.guid_c17));
            }
            else
            {
                pickupInfo.setText(pickup.getSecondRow());
            }
        }

        Geocode destination = currentRide.getDestinationLocation();
        TextView destinationInfo = (TextView) getView().findViewById(R.id.txt_destination_info);
        if (!TextUtils.isEmpty(destination.getTitle()))
        {
            getView().findViewById(R.id.txt_destination_title).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txt_destination_title)).setText(destination.getTitle());
            if (!TextUtils.isEmpty(destination.getSecondRow()))
            {
                destinationInfo.setVisibility(View.VISIBLE);
                destinationInfo.setTextColor(getContext().getResources().getColor(R.color.guid_c8));
                if (currentRide.getRideDivision().getPickupDestinationAddress(2).isShowFullAddress() && !TextUtils.isEmpty(destination.getAddressNotes()))
                {
                    destinationInfo.setText(TextFormatUtils.highlightText(getContext(), destination.getSecondRow() + " | " + destination.getAddressNotes(), " | " + destination.getAddressNotes(), R.color.guid_c17));
                }
                else
                {
                    destinationInfo.setText(destination.getSecondRow());
                }
            }
            else
            {
                if (currentRide.getRideDivision().getPickupDestinationAddress(2).isShowFullAddress() && !TextUtils.isEmpty(destination.getAddressNotes()))
                {
                    destinationInfo.setVisibility(View.VISIBLE);
                    destinationInfo.setText(TextFormatUtils.highlightText(getContext(), destination.getAddressNotes(), destination.getAddressNotes(), R.color.guid_c17));
                }
                else
                {
                    destinationInfo.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            getView().findViewById(R.id.txt_destination_title).setVisibility(View.GONE);
            destinationInfo.setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.txt_tab_line_price_info)).setText(FormatUtils.formatPrice(currentRide.getLine().getPriceValue(), Settings.getInstance().getCurrency()));
        bindPaymentTab();

        getView().findViewById(R.id.price_tab).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackPriceTap();

                // Both dialog buttons only dismiss; the dialog shows the line's price text.
                DialogFactory.showDialog(getChildFragmentManager(), new Handler(), null, currentRide.getLine().getPriceText(), getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener()
                {
                    @Override
                    public void a(AlertDialogFragment dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void b(AlertDialogFragment dialog)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });

        setPeopleIcon(currentRide.getNumOfPassengers());

        getView().findViewById(R.id.num_people_tab).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackPeopleTap();

                // Opens the passenger count sheet with two choices; the pick returns through
                // onItemSelected. commitAllowingStateLoss keeps the transaction from throwing
                // after the activity saved its state.
                MultipleChoiceBottomSheetFragment choiceSheet = new MultipleChoiceBottomSheetFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("PARAM_CHOICE_SIZE", 2);
                choiceSheet.setArguments(bundle);
                choiceSheet.setChoiceListener(MapLinesPickerFragment.this);
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(TAG_FRAGMENT_CHOICE_BOTTOM_SHEET).add(R.id.full_container, choiceSheet, TAG_FRAGMENT_CHOICE_BOTTOM_SHEET).commitAllowingStateLoss();
            }
        });

        // Tapping the pickup or destination row reopens that address step in edit mode, so
        // confirming the new address returns to this screen.
        getView().findViewById(R.id.pickup_txt_layout_clickable).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editFromConfirm = true;
                AnalyticsTracker.getInstance().trackPickupTextTap(false);
                applyMode(MapLinePickerContract.Mode.PICKUP_ADDRESS);
            }
        });

        getView().findViewById(R.id.destination_txt_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackDropOffTextTap(false);
                editFromConfirm = true;
                applyMode(MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
            }
        });
    }

    /**
     * Ignored while the fragment is not visible. The count is stored on the ride, and
     * onPassengerCountChanged refreshes the icon and revalidates in CONFIRM_ORDER.
     */
    @Override
    public void onItemSelected(int size)
    {
        if (isVisible())
        {
            AnalyticsTracker.getInstance().trackEta(size);
            currentRide.setNumOfPassengers(size);
            onPassengerCountChanged(size);
        }
    }

    /**
     * The row is shown only when the ride's balance-shown flag is false and the division balance
     * is non-zero, and showing it sets the flag; in every other case the row hides and the flag is
     * cleared. A negative balance also shows the row.
     */
    private void bindBalance()
    {
        View group = getView().findViewById(R.id.balance_group_lines);

        double balance = PriceCalculator.calculateBalance(carDivision, Settings.getInstance());
        if (!currentRide.isBalanceShown() && balance != 0)
        {
            getView().findViewById(R.id.divider_balance_lines).setVisibility(View.VISIBLE);
            group.setVisibility(View.VISIBLE);
            currentRide.setBalanceShown(true);
            TextView balanceAmount = (TextView) getView().findViewById(R.id.balance_amount);
            String currency = Settings.getInstance().getCurrency();
            if (TextUtils.isEmpty(currency))
            {
                // With no currency set, the absolute value is shown with at most two decimals, so
                // -12.5 shows "12.5" and 3.456 shows "3.46".
                balanceAmount.setText(String.valueOf(new DecimalFormat("#0.##").format((balance < 0 ? Math.abs(balance) : balance))));
            }
            else
            {
                balanceAmount.setText(FormatUtils.formatWithCurrency(FormatUtils.formatPrice(balance, currency), currency));
            }

            TextView part1TextView = (TextView) getView().findViewById(R.id.balance_part_1);
            TextView part2TextView = (TextView) getView().findViewById(R.id.balance_part_2);

            // Three text variants: cards stored with payment type 4, cards stored with another
            // type, and no cards. Only the no-card variant makes the row clickable, and the tap
            // opens card management.
            if (Settings.getInstance().getCreditCardManager().hasCreditCards() && currentRide.getPaymentType() == 4)
            {
                part1TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_use_part1));
                part1TextView.setTextColor(getResources().getColor(R.color.guid_c3));

                part2TextView.setText((Settings.getInstance().isRussia() ? getResources().getString(R.string.CouponMultiRide_orderScreen_use_part2_ru) : getResources().getString(R.string.CouponMultiRide_orderScreen_use_part2)));
                part2TextView.setTextColor(getResources().getColor(R.color.guid_c3));
                part2TextView.setVisibility(View.VISIBLE);
                group.setOnClickListener(null);
            }
            else if (Settings.getInstance().getCreditCardManager().hasCreditCards())
            {
                part1TextView.setText((Settings.getInstance().isRussia() ? getResources().getString(R.string.CouponMultiRide_orderScreen_switchCredit_ru) : getResources().getString(R.string.CouponMultiRide_orderScreen_switchCredit)));
                part1TextView.setTextColor(getResources().getColor(R.color.guid_c9));
                if (Settings.getInstance().isRussia())
                {
                    part2TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_default_ru_part2));
                    part2TextView.setTextColor(getResources().getColor(R.color.guid_c9));
                }
                else
                {
                    part2TextView.setVisibility(View.GONE);
                }
                group.setOnClickListener(null);
            }
            else
            {
                if (Settings.getInstance().isRussia())
                {
                    part1TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit_ru));
                }
                else if (Settings.getInstance().isUnitedKingdom())
                {
                    part1TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit_uk));
                }
                else
                {
                    part1TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit));
                }
                part1TextView.setTextColor(getResources().getColor(R.color.guid_c9));
                if (Settings.getInstance().isRussia())
                {
                    part2TextView.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_default_ru_part2));
                    part2TextView.setTextColor(getResources().getColor(R.color.guid_c9));
                }
                else
                {
                    part2TextView.setVisibility(View.GONE);
                }

                group.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AnalyticsTracker.getInstance().trackTap("add_card");
                        listener.openPaymentCards();
                    }
                });
            }
        }
        else
        {
            group.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_balance_lines).setVisibility(View.GONE);
            currentRide.setBalanceShown(false);
        }
    }

    /**
     * Type 2 shows its own label with no icon. Otherwise, with stored cards, it shows the selected
     * card (or the default card) with its icon and the outstanding marker; with no cards it shows
     * an add-card prompt that opens card management. A missing default card is reported to the
     * crash reporter and the text is left as it was.
     */
    private void bindPaymentTab()
    {
        TextView paymentTextView = (TextView) getView().findViewById(R.id.txt_tab_line_payment);
        ImageView paymentImageView = (ImageView) getView().findViewById(R.id.img_tab_line_payment);
        ImageView outstandingImageView = (ImageView) getView().findViewById(R.id.img_outstanding_balance);

        if (currentRide != null && currentRide.getPaymentType() == 2)
        {
            paymentTextView.setText(getString(R.string.Order_PaymentType_Voucher));
            paymentTextView.setTextColor(getResources().getColor(R.color.guid_c3));
            paymentImageView.setVisibility(View.GONE);
            getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AnalyticsTracker.getInstance().trackPaymentTap();
                    showPaymentTypeSheet(currentRide.getRideDivision(), currentRide.getPaymentType());
                }
            });
        }
        else if (Settings.getInstance().getCreditCardManager().hasCreditCards())
        {
            paymentTextView.setTextColor(getResources().getColor(R.color.guid_c3));
            CreditCard defaultCard = this.selectedCard != null ? this.selectedCard : Settings.getInstance().getCreditCardManager().getDefaultCard();

            paymentImageView.setVisibility(View.VISIBLE);
            if (defaultCard != null)
            {
                paymentTextView.setText(defaultCard.getCardNumber());
                paymentImageView.setImageDrawable(defaultCard.getCardIcon());
            }
            else
            {
                CrashReporter.recordException(new IllegalStateException("when render payment type field default card was null"));
            }

            outstandingImageView.setVisibility(DialogFactory.isOutstandingCard(defaultCard) ? View.VISIBLE : View.GONE);

            if (Settings.getInstance().getCreditCardManager().isCardExpired(defaultCard) || !Settings.getInstance().getCreditCardManager().isCardUsable(defaultCard))
            {

            }

            getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AnalyticsTracker.getInstance().trackPaymentTap();
                    showPaymentTypeSheet(currentRide.getRideDivision(), currentRide.getPaymentType());
                }
            });
        }
        else
        {
            paymentTextView.setText(getString(R.string.line_confirmation_screen_add_card));
            paymentTextView.setTextColor(getResources().getColor(R.color.guid_c9));
            paymentImageView.setVisibility(View.GONE);
            getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AnalyticsTracker.getInstance().trackPaymentTap();
                    listener.openPaymentCards();
                }
            });
        }
    }

    /**
     * Builds the sheet entries in the order of the division's payment types: one entry for type 2,
     * one entry per stored card for type 4, then a trailing type 20 entry when type 4 appeared;
     * other values are skipped. The selected index is the entry matching refresh, and for type 4
     * the card with the selected or default card's id; it falls back to 0. For example, types [4,
     * 2] with cards A and B, default B and refresh 4 give [4/A, 4/B, 2, 20] with index 1.
     */
    private void showPaymentTypeSheet(CarDivision await, int refresh)
    {
        ArrayList<PaymentTypeHolder> paymentTypes = new ArrayList<>();

        int[] paymentTypeArray = await.getPaymentTypes();
        CreditCard defaultCard = this.selectedCard != null ? this.selectedCard : Settings.getInstance().getCreditCardManager().getDefaultCard();

        int selectedPosition = -1;
        int currentPosition = 0;
        boolean hasCards = false;

        String defaultCardServerId = "";

        if (defaultCard != null)
        {
            defaultCardServerId = defaultCard.getCardId();
        }

        for (int aPaymentTypeArray : paymentTypeArray)
        {
            switch (aPaymentTypeArray)
            {
                case 2:
                    paymentTypes.add(new PaymentTypeHolder(2, null));
                    if (aPaymentTypeArray == refresh)
                    {
                        selectedPosition = currentPosition;
                    }
                    currentPosition++;
                    break;

                case 4:
                    for (CreditCard card : Settings.getInstance().getCreditCardManager().getCreditCards())
                    {
                        paymentTypes.add(new PaymentTypeHolder(4, card));
                        if (aPaymentTypeArray == refresh && defaultCardServerId.equals(card.getCardId()))
                        {
                            selectedPosition = currentPosition;
                        }

                        currentPosition++;
                    }
                    hasCards = true;
                    break;
            }
        }

        if (hasCards)
        {
            // entry that opens card management
            paymentTypes.add(new PaymentTypeHolder(20, null));
        }

        PaymentBottomSheetFragment paymentBottomSheet = new PaymentBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_PAYMENT_TYPES", paymentTypes);
        bundle.putInt("PARAM_SELECTED_PAYMENT_TYPE", selectedPosition < 0 ? 0 : selectedPosition);
        paymentBottomSheet.setArguments(bundle);
        paymentBottomSheet.setPaymentListener(this);
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(TAG_PAYMENT_TYPE_SHEET).add(R.id.full_container, paymentBottomSheet, TAG_PAYMENT_TYPE_SHEET).commitAllowingStateLoss();
    }

    /**
     * Clicks that arrive while the fragment is not visible are dropped.
     */
    @Override
    public void onPaymentTypeClicked(PaymentTypeHolder value)
    {
        if (isVisible())
        {
            applyPaymentType(value);
        }
    }

    @Override
    public void onConcurStateChanged(boolean isChecked)
    {

    }

    /**
     * The PickerView callbacks below pass presenter output straight to the host listener.
     */
    @Override
    public LatLng getPickupLatLng()
    {
        return listener.getCurrentLocation();
    }

    @Override
    public void showNoLines()
    {
        listener.onNoLines();
    }

    @Override
    public void showRoute(Geocode start, Geocode destination, LatLng origin, LatLng routeOrigin, LatLng routeDestination, LatLng destPoint)
    {
        listener.onRouteReady(start, destination, origin, routeOrigin, routeDestination, destPoint);
    }

    @Override
    public void showPickupPoint(RouteInfo info)
    {
        listener.onPickupPointChanged(info);
    }

    @Override
    public void showDropOffPoint(RouteInfo info)
    {
        listener.onDropOffPointChanged(info);
    }

    @Override
    public void showFare(float ratio)
    {
        listener.onFareChanged(ratio);
    }

    /**
     * The first call of an expansion shows the mask and stretches the panel to match its parent;
     * the mask alpha is half the progress, so fully expanded gives 0.5.
     */
    private void updateMaskAlpha(float ratio)
    {
        if (lineOrderMask.getVisibility() == View.GONE)
        {
            lineOrderMask.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = getView().getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getView().setLayoutParams(params);
        }

        lineOrderMask.setAlpha(ratio / 2);
    }

    /**
     * Undoes updateMaskAlpha: hides the mask, shrinks the panel to getConfirmHeight and reports
     * fare progress 0 to the presenter.
     */
    private void resetJourneyLayout()
    {
        getView().findViewById(R.id.line_order_mask).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.height = getConfirmHeight();
        getView().setLayoutParams(params);
        presenter.onFareChanged(0);
    }

    /**
     * Adds the summary row when hasTime and the balance row when ShowBalance; at density 1 both
     * flags give 256 + 48 + 54 = 358 px.
     */
    public void setJourneyHeight(boolean hasTime, boolean ShowBalance)
    {
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.height = baseConfirmHeight + (hasTime ? journeySummaryHeight : 0) + (ShowBalance ? balanceRowHeight : 0);
        getView().setLayoutParams(params);
    }


    /**
     * True only between startSlideAnimation and stopSlideAnimation.
     */
    private boolean isSlideAnimating()
    {
        return swipeOutAnimator != null;
    }

    public void setRide(Ride ride)
    {
        currentRide = ride;
        presenter.setRide(ride);
    }

    public void setAddresses(Geocode origin, Geocode destination, RouteInfo pickupRouteInfo, RouteInfo dropOffRouteInfo)
    {
        presenter.setAddresses(origin, destination, pickupRouteInfo, dropOffRouteInfo);
    }

    /**
     * Builds one page per line from line_selector_line_item. A route name replaces the origin and
     * destination pair. When either text is right-to-left, the two texts trade places and the
     * direction arrow is rotated 180 degrees.
     */
    class LineSelectorAdapter extends PagerAdapter
    {
        private List<Line> lines;

        public LineSelectorAdapter(List<Line> lines)
        {
            this.lines = lines;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View v = getActivity().getLayoutInflater().inflate(R.layout.line_selector_line_item, container, false);

            final Line line = lines.get(position);
            ((TextView) v.findViewById(R.id.txt_line_title)).setText(line.getName());
            if (!FormatUtils.isNullOrEmpty(line.getRouteName()))
            {
                ((TextView) v.findViewById(R.id.txt_line_pickup_title)).setText(line.getRouteName());
                v.findViewById(R.id.txt_line_destination_title).setVisibility(View.GONE);
                v.findViewById(R.id.image_line_direction).setVisibility(View.GONE);
            }
            else if (!FormatUtils.isRtlText(line.getOriginText()) && !FormatUtils.isRtlText(line.getDestinationText()))
            {
                ((TextView) v.findViewById(R.id.txt_line_pickup_title)).setText(line.getOriginText());
                ((TextView) v.findViewById(R.id.txt_line_destination_title)).setText(line.getDestinationText());
            }
            else
            {
                ((TextView) v.findViewById(R.id.txt_line_pickup_title)).setText(line.getDestinationText());
                ((TextView) v.findViewById(R.id.txt_line_destination_title)).setText(line.getOriginText());
                ((ImageView) v.findViewById(R.id.image_line_direction)).setRotation(180);
            }

            ((TextView) v.findViewById(R.id.txt_line_price)).setText(FormatUtils.formatPrice(line.getPriceValue(), Settings.getInstance().getCurrency()));

            // A promotion makes the price bold and shows the promotion label; without one the
            // price is normal weight and the label is hidden.
            if (!TextUtils.isEmpty(line.getPricePromotionText()))
            {
                ((TextView) v.findViewById(R.id.txt_line_price)).setCompoundDrawables(null, null, null, null);
                ((TextView) v.findViewById(R.id.txt_line_price)).setTypeface(null, Typeface.BOLD);
                v.findViewById(R.id.txt_line_price_promo).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.txt_line_price_promo)).setText(line.getPricePromotionText());
            }
            else
            {
                ((TextView) v.findViewById(R.id.txt_line_price)).setTypeface(null, Typeface.NORMAL);
                v.findViewById(R.id.txt_line_price_promo).setVisibility(View.GONE);
            }

            ((TextView) v.findViewById(R.id.txt_line_description)).setText(line.getSubtitle());

            // The price area opens the line's price text only when that text is non-empty.
            if (!TextUtils.isEmpty(line.getPriceText()))
            {
                (v.findViewById(R.id.price_container)).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AnalyticsTracker.getInstance().trackLineInfoTap(line);

                        DialogFactory.showDialog(getChildFragmentManager(), new Handler(), null, line.getPriceText(), getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener()
                        {
                            @Override
                            public void a(AlertDialogFragment dialog)
                            {
                                dialog.dismiss();
                            }

                            @Override
                            public void b(AlertDialogFragment dialog)
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
            else
            {
                ((TextView) v.findViewById(R.id.txt_line_price)).setCompoundDrawables(null, null, null, null);
            }

            // Line detail taps reach the listener only while the pager's swipe is locked.
            v.findViewById(R.id.layout_line_details).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (linePager.getSwipeLocked())
                    {
                        listener.onLineDetailsTapped();
                    }
                }
            });

            // The page view itself is the page key: it is returned here and compared by identity
            // in isViewFromObject(View, Object).
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(((View) object));
        }

        @Override
        public int getCount()
        {
            return lines.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Each page takes the full pager width; the padding set in setupLinePager is what exposes
         * the neighbours.
         */
        @Override
        public float getPageWidth(int position)
        {
            return 1;
        }
    }

    /**
     * Types 2 and 4 set the ride's payment type, and type 4 also keeps the chosen card. Type 20
     * only opens card management and leaves the ride as it is. The tab is rebound only on the
     * confirm screen.
     */
    public void applyPaymentType(PaymentTypeHolder value)
    {
        switch (value.getType())
        {
            case 2:
                currentRide.setPaymentType(2);
                break;
            case 4:
                selectedCard = (CreditCard) value.getPaymentHolder();
                currentRide.setPaymentType(4);
                break;
            case 20:
                listener.openPaymentCards();
                break;
        }

        if (currentMode == MapLinePickerContract.Mode.CONFIRM_ORDER)
        {
            bindPaymentTab();
        }
    }

    /**
     * Outside CONFIRM_ORDER nothing changes. Inside it, the icon and the ride are updated and
     * validation restarts, which refreshes the ETA for the new count.
     */
    public void onPassengerCountChanged(int count)
    {
        if (currentMode == MapLinePickerContract.Mode.CONFIRM_ORDER)
        {
            setPeopleIcon(count);
            currentRide.setNumOfPassengers(count);
            getLoaderManager().restartLoader(RIDE_VALIDATION_LOADER_ID, null, this);
        }
    }

    /**
     * The cast requires the panel to sit in a RelativeLayout. The confirm height uses the taller
     * size only when the balance is strictly positive, so a negative balance keeps the base
     * height.
     */
    public void applyLayoutHeight(MapLinePickerContract.Mode mode)
    {
        if (getView() != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().getLayoutParams();
            switch (mode)
            {
                case PICKUP_ADDRESS:
                    params.height = addressHeight;
                    break;
                case DROP_OFF_ADDRESS:
                    params.height = addressHeight;
                    break;
                case CONFIRM_ORDER:
                    params.height = PriceCalculator.calculateBalance(carDivision, Settings.getInstance()) > 0 ? confirmBalanceHeight : baseConfirmHeight;
                    break;
                case LINE_PICKER:
                    params.height = linePickerHeight;
                    break;
            }
            getView().setLayoutParams(params);
        }
    }

    /**
     * Adds the summary row and the balance row only while each is currently VISIBLE.
     */
    public int getConfirmHeight()
    {
        int confirmHeight = baseConfirmHeight;
        int datesHeight = getView().findViewById(R.id.journey_summary).getVisibility() == View.VISIBLE ? journeySummaryHeight : 0;
        int balanceHeight = getView().findViewById(R.id.balance_group_lines).getVisibility() == View.VISIBLE ? balanceRowHeight : 0;
        return confirmHeight + datesHeight + balanceHeight;
    }

    /** The panel's top edge in its parent; 0 before the view exists. */
    public int getLinesTop()
    {
        return getView() != null ? getView().getTop() : 0;
    }

    /** Whether the journey details are expanded (the confirm step's summary). */
    public boolean isExpanded()
    {
        return journeyRoot != null && journeyRoot.expanded;
    }

    /**
     * Height reported for the current mode; the line picker reports the 220 dp value rather than
     * the 250 dp layout height.
     */
    public int getModeHeight()
    {
        int height = 0;

        switch (currentMode)
        {
            case PICKUP_ADDRESS:
                height = addressHeight;
                break;
            case DROP_OFF_ADDRESS:
                height = addressHeight;
                break;
            case CONFIRM_ORDER:
                height = getConfirmHeight();
                break;
            case LINE_PICKER:
                height = linePickerModeHeight;
                break;
        }
        return height;
    }

    /**
     * Switches to the default card and payment type 4, and rebinds the payment tab and balance row
     * only on the confirm screen.
     */
    public void refreshCard()
    {
        selectedCard = Settings.getInstance().getCreditCardManager().getDefaultCard();
        if (currentRide != null)
        {
            currentRide.setPaymentType(4);
        }

        if (currentMode == MapLinePickerContract.Mode.CONFIRM_ORDER)
        {
            bindPaymentTab();
            bindBalance();
        }
    }

    /**
     * Counts of 1 and 2 get their own icons; every other count, 0 included, gets the
     * multiple-people icon.
     */
    private void setPeopleIcon(int numOfPeople)
    {
        TextView peopleText = (TextView) getView().findViewById(R.id.txt_tab_line_people);
        peopleText.setText(String.valueOf(numOfPeople));
        if (numOfPeople == 1)
        {
            peopleText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_order_line_avatar),
                    null, null, null);
        }
        else if (numOfPeople == 2)
        {
            peopleText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_order_line_avatar_two),
                    null, null, null);

        }
        else
        {
            peopleText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_order_line_avatar_multiple),
                    null, null, null);

        }
    }

    /**
     * Cancelling and resuming an order are handled by the presenter.
     */
    public void cancelOrder()
    {
        presenter.onCancelOrder();
    }

    public void resumeOrder()
    {
        presenter.onResumeOrder();
    }

    /**
     * Null-safe, because it can run before bindViews has found the button.
     */
    public void setConfirmEnabled(boolean enabled)
    {
        if (confirmOrderButton != null)
        {
            confirmOrderButton.setEnabled(enabled);
        }
    }

    /** While busy (an order on its way) the order cannot be confirmed. */
    public void setBusy(boolean busy)
    {
        setConfirmEnabled(!busy);
    }

    // the old pickup screen's flags: whether a division is to be preselected, and whether the lines show a
    // preview from a prediction (kept as state; nothing here reads them yet)
    private boolean preselect;
    private boolean preview;

    public void setPreselect(boolean preselect)
    {
        this.preselect = preselect;
    }

    public void setPreview(boolean isFromPrediction)
    {
        this.preview = isFromPrediction;
    }

    /**
     * Needs carDivision for the texts; the check covers only the button being bound.
     */
    public void setLineSelectorEnabled(boolean enabled)
    {
        if (lineSelectorButton != null)
        {
            lineSelectorButton.setEnabled(enabled);
            lineSelectorButton.setText(enabled ? carDivision.getMessages().getLineSelectorText() : carDivision.getMessages().getLineDisabledButton());
        }
    }

    /**
     * Each loader is wrapped in a LoaderResponseAdapter and built with the application context
     * rather than the activity. The ride validation loader reads currentRide when it is created,
     * so loadRide sets the ride first. An unknown id returns null.
     */
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle params)
    {
        if (id == RESOLVE_REVERSE_GEOCODE_LOADER_ID)
        {
            return new LoaderResponseAdapter(getActivity().getApplicationContext(), new ReverseGeocodingLoader(getActivity().getApplicationContext(), params.getDouble(PARAM_LAT), params.getDouble(PARAM_LNG), Settings.getInstance().getPickupScreenConfiguration()));
        }
        else if (id == RIDE_VALIDATION_LOADER_ID)
        {
            return new LoaderResponseAdapter(getActivity().getApplicationContext(), new PetaLineLoader(getActivity().getApplicationContext(), Settings.getInstance().getUser().getPhone(), currentRide.getPickupLocation(), currentRide.getDestinationLocation(), currentRide.getNumOfPassengers(), currentRide.getLine().getId()));
        }
        else if (id == ROUTE_LOADER_ID)
        {
            return new LoaderResponseAdapter(getActivity().getApplicationContext(), new WalkingPathLoader(getActivity().getApplicationContext(), params.<LatLng>getParcelable(PARAM_ORIGIN), params.<LatLng>getParcelable(PARAM_DESTINATION)));
        }
        else if (id == RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID)
        {
            return new LoaderResponseAdapter(getActivity().getApplicationContext(), new IntersectionGeocodingLoader(getActivity().getApplicationContext(), params.getDouble(PARAM_LAT), params.getDouble(PARAM_LNG), Settings.getInstance().getPickupScreenConfiguration()));
        }

        return null;
    }

    /**
     * The loader is destroyed first so LoaderManager cannot deliver the same finished result
     * again. Reverse geocoding results are marked valid and passed on with the saved flags. An
     * intersection result must name both streets and hold a valid location; when it does not, or
     * when the request fails, reverse geocoding of lastLocation runs as a fallback. A null result
     * does nothing.
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result)
    {
        getLoaderManager().destroyLoader(loader.getId());
        if (loader.getId() == RESOLVE_REVERSE_GEOCODE_LOADER_ID)
        {
            if (result != null && result.getError() == null && result.getData() != null)
            {
                Geocode geocode = (Geocode) result.getData();
                geocode.setValid(true);
                listener.onReverseGeocodeResolved(geocode, lastFirstTime, lastRecentAddress);
            }
            else if (result != null && !result.isSuccess())
            {
                Logger.debug(TAG, "request reverse geocoding failed, show unable to find location");
                onLocationFailed();
            }
        }
        else if (loader.getId() == RIDE_VALIDATION_LOADER_ID)
        {
            if (result != null && result.getError() == null && result.getData() != null)
            {
                // The validation result carries the ETA in seconds, which showEtaMinutes rounds up
                // to minutes.
                showEtaMinutes(((Integer) result.getData()));
            }
        }
        else if (loader.getId() == ROUTE_LOADER_ID)
        {
            if (result != null && result.getError() == null)
            {
                routeInfo = (RouteInfo) result.getData();
            }
        }
        else if (loader.getId() == RESOLVE_INTERSECTIONS_GEOCODE_LOADER_ID)
        {
            if (result != null && result.getError() == null)
            {
                IntersectionGeocode geocode = (IntersectionGeocode) result.getData();
                if (geocode != null && !TextUtils.isEmpty(geocode.getStreet1()) && !TextUtils.isEmpty(geocode.getStreet2()) && GeoUtils.isValidLocation(geocode.getLatitude(), geocode.getLongitude()))
                {
                    geocode.setValid(true);
                    listener.onIntersectionResolved(geocode, lastFirstTime, lastLocation, lastRecentAddress);
                }
                else
                {
                    Logger.debug(TAG, "request intersections is empty so make fallback to reverse geocoding");
                    requestReverseGeocoding();
                }
            }
            else if (result != null && !result.isSuccess())
            {
                Logger.debug(TAG, "request intersections failed to make fallback to reverse geocoding");
                requestReverseGeocoding();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader)
    {

    }

    /**
     * An accepted terms screen runs the same confirm steps as the other paths. Every result is
     * then passed on to a child FavoriteBottomSheetFragment when one is attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TOU_DIVISION_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            setConfirmEnabled(false);
            UserPreferences.getInstance().setFirstLineOrder(false, Settings.getInstance().getUser().getId());
            confirmRide(currentRide);
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");
        if (fragment != null)
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onLocationFailed()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The listener is taken on each attach, from the host's FragmentHost, which must also be an
        // OrderScreenListener. Without it, the paths that check for a listener do nothing.
        if (context instanceof HostActivityInterface)
        {
            FragmentHost host = ((HostActivityInterface) context).getFragmentHost();
            if (host != null)
            {
                listener = (OrderScreenListener) host;
            }
        }

        // Registration on each attach pairs with unregistration in onDetach; both are needed for
        // @Subscribe methods such as onLineSelectorFtuEvent.
        EventBus.register(this);
    }

    /**
     * Stopping the timer keeps resetLocationRunnable from running after the fragment has left the
     * activity.
     */
    @Override
    public void onDetach()
    {
        EventBus.unregister(this);
        stopResetTimer();
        super.onDetach();
    }

    /**
     * Clears every callback and message on the handler first, so at most one reset is pending and
     * each first location restarts the 7000 ms wait.
     */
    private void startResetTimer()
    {
        Logger.debug(TAG, "start Reset Location Timer");
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(resetLocationRunnable, 7000);
    }

    private void stopResetTimer()
    {
        Logger.debug(TAG, "stop Reset Location Timer");
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Plays, after a 300 ms delay, a fake drag of dist to the left over 800 ms, the same drag back
     * over 800 ms, a shift of 20 dp to the right over 200 ms and a return over 400 ms. The drag
     * listeners turn absolute values into per-frame steps: values 0, 30, 70 drag by -30 and then
     * -40. beginFakeDrag must come before fakeDragBy, and endFakeDrag runs on end or cancel. The
     * pager stays locked until stopSlideAnimation.
     */
    private void startSlideAnimation()
    {
        stopSlideAnimation();
        linePager.setSwipeLocked(true);

        linePager.beginFakeDrag();
        int dist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SWIPE_DISTANCE_DP, getContext().getResources().getDisplayMetrics());
        swipeOutAnimator = ObjectAnimator.ofInt(0, dist);
        swipeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                int tmp = value - lastValue;
                lastValue = value;
                linePager.fakeDragBy(-tmp);
            }
        });
        swipeOutAnimator.setDuration(800);
        swipeOutAnimator.setInterpolator(new LinearInterpolator());

        swipeBackAnimator = ObjectAnimator.ofInt(0, dist);
        swipeBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int value = ((Integer) animation.getAnimatedValue()).intValue();
                int tmp = value - lastValue;
                lastValue = value;
                linePager.fakeDragBy(tmp);
            }
        });
        swipeBackAnimator.setDuration(800);
        swipeBackAnimator.setInterpolator(new LinearInterpolator());

        final int ftuBounceDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FTU_BOUNCE_DISTANCE_DP, getContext().getResources().getDisplayMetrics());

        bounceAnimator = ObjectAnimator.ofFloat(0, (float) ftuBounceDelta);
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                linePager.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        bounceAnimator.setDuration(200);
        bounceAnimator.setInterpolator(new LinearInterpolator());

        bounceBackAnimator = ObjectAnimator.ofFloat(ftuBounceDelta, 0);
        bounceBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                linePager.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        bounceBackAnimator.setDuration(400);
        bounceBackAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(swipeOutAnimator, swipeBackAnimator, bounceAnimator, bounceBackAnimator);
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                linePager.endFakeDrag();
                stopSlideAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                linePager.endFakeDrag();
                stopSlideAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        set.setStartDelay(FTU_DELAY);
        set.start();
    }

    /**
     * Unlocks swiping and cancels and drops each animator. startSlideAnimation calls it first so
     * no earlier sequence is left running.
     */
    private void stopSlideAnimation()
    {
        linePager.setSwipeLocked(false);
        if (bounceBackAnimator != null)
        {
            bounceBackAnimator.cancel();
            bounceBackAnimator = null;
        }
        if (bounceAnimator != null)
        {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        if (swipeOutAnimator != null)
        {
            swipeOutAnimator.cancel();
            swipeOutAnimator = null;
        }
        if (swipeBackAnimator != null)
        {
            swipeBackAnimator.cancel();
            swipeBackAnimator = null;
        }
    }

    /**
     * Runs only for a visible panel with more than one line, where the first line has assignment
     * mode 0 and the hint preference is on. The preference is cleared before showing, so the hint
     * appears once. Swiping is locked during the hint, and the slide animation follows it.
     */
    @Subscribe
    public void onLineSelectorFtuEvent(LineSelectorFtuEvent event)
    {
        if (isVisible() && divisionLines != null && divisionLines.size() > 1 && divisionLines.get(0).getAssignmentMode() == 0 && UserPreferences.getInstance().isLineSelectorHintEnabled())
        {
            UserPreferences.getInstance().setLineSelectorHintEnabled(false);
            linePager.setSwipeLocked(true);

            AnalyticsTracker.getInstance().trackFtuShown();
            ((SwipeAnimationView) getView().findViewById(R.id.swipe_animation)).showHintDelayed(event.getDelay(), new SwipeAnimationView.AnimationCallback()
            {
                @Override
                public void onComplete()
                {
                    startSlideAnimation();
                }
            });
        }
    }

    /** Shows the ride's summary with the card chosen on this panel, as LinePickerPresenter first shows it (not confirmable yet, no balance row). */
    public void showRideSummary(Ride ride)
    {
        showRideSummary(ride, selectedCard, false, false);
    }

    /**
     * Switches to CONFIRM_ORDER directly rather than through applyMode, so the journey layout is
     * not reset and the listener is not told. The two flags add the summary and balance rows to
     * the height.
     */
    @Override
    public void showRideSummary(final Ride ride, final CreditCard card, final boolean canBeConfirmed, final boolean addCardButtonEnable)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.debug(TAG, "Set confirm mode");
                editFromConfirm = false;
                editedGeocode = null;
                currentMode = MapLinePickerContract.Mode.CONFIRM_ORDER;
                presenter.onModeChanged(MapLinePickerContract.Mode.CONFIRM_ORDER);
                selectedCard = card;
                currentRide = ride;
                if (getView() != null) {
                    setJourneyHeight(canBeConfirmed, addCardButtonEnable);
                }
                viewFlipper.setDisplayedChild(currentMode.ordinal());
            }
        });
    }

    /**
     * With both walking times null, the journey block stays expanded with no summary, toggle or
     * height listener. Otherwise it starts collapsed unless no names are given. The full height at
     * density 1 is 119 + 48 + 38 + 98 = 303 px, or 205 px without a destination. During expansion
     * the content grows by each delta, the toggle turns to -180 degrees, and the views cross-fade
     * at progress 0.5. For example, expanding at 0.25 gives the summary alpha 0.5, and at 0.75 the
     * start block alpha 0.5.
     */
    @Override
    public void showConfirmDetails(final String pickupName, final String destinationName, final String timeToDriverPartOne, final String timeToDestinationPartOne, final String timeToDriverPartTwo, final String timeToDestinationPartTwo, final int pickupIcon, final boolean expandedView)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final boolean hasDestination = destinationName != null;

                if (timeToDriverPartOne == null && timeToDestinationPartOne == null) {
                    getView().findViewById(R.id.journey_summary).setVisibility(View.GONE);
                    getView().findViewById(R.id.journey_start_expand).setVisibility(View.GONE);
                    getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.GONE);
                    journeyRoot.setExpanded(true);
                    journeyRoot.setHeightChangeListener(null);
                    return;
                }

                if (!expandedView)
                {
                    getView().findViewById(R.id.journey_summary).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.VISIBLE);
                }

                if (pickupName == null && destinationName == null)
                {
                    journeyRoot.setExpanded(true);
                    journeySummary.setOnClickListener(null);
                    journeyToggle.setOnClickListener(null);
                    journeyToggle.setVisibility(View.GONE);
                }
                else
                {
                    journeyRoot.setExpanded(false);

                    View.OnClickListener clickListener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            journeyRoot.animateExpansion();
                        }
                    };
                    journeySummary.setOnClickListener(clickListener);
                    journeyToggle.setOnClickListener(clickListener);
                    journeyToggle.setVisibility(View.VISIBLE);
                }

                boolean pickupVisibility = timeToDriverPartOne != null;
                getView().findViewById(R.id.walking_to_pickup_time).setVisibility(pickupVisibility ? View.VISIBLE : View.GONE);

                if (pickupVisibility)
                {
                    ((TextView) getView().findViewById(R.id.walking_to_pickup_time)).setText(timeToDriverPartOne);
                }

                boolean destinationVisibility = timeToDestinationPartOne != null;
                getView().findViewById(R.id.walking_from_drop_off_time).setVisibility(destinationVisibility ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.walking_from_drop_off_arrow).setVisibility(destinationVisibility ? View.VISIBLE : View.GONE);
                if(destinationVisibility)
                {
                    (((TextView) getView().findViewById(R.id.walking_from_drop_off_time))).setText(timeToDestinationPartOne);
                }
                View dropOffBar =  getView().findViewById(R.id.walking_from_drop_off_bar);
                if (dropOffBar!=null){
                    dropOffBar.setVisibility(destinationVisibility ? View.VISIBLE : View.GONE);
                }
                ((TextView) journeyStart.findViewById(R.id.journey_start_Address)).setText(pickupName);
                ((ImageView) journeyStart.findViewById(R.id.journey_start_icon)).setImageResource(pickupIcon);
                ((TextView) journeyStart.findViewById(R.id.journey_start_walking)).setText(timeToDriverPartTwo);

                if (hasDestination)
                {
                    ((TextView) journeyEnd.findViewById(R.id.journey_end_Address)).setText(destinationName);
                    ((TextView) journeyEnd.findViewById(R.id.journey_end_walking)).setText(timeToDestinationPartTwo);
                }

                if (!expandedView)
                {
                    int minHeight = journeyRootHeight + journeySummaryHeight;
                    int summaryOnlyHeight = minHeight + journeyExpandOffset;
                    int maxHeight = summaryOnlyHeight + (hasDestination ? journeyEndHeight : 0);
                    journeyRoot.setMaxExpandHeight(maxHeight);
                    setJourneyTopMargin(journeySummaryHeight);
                    journeySummary.setVisibility(View.VISIBLE);
                    journeySummary.setAlpha(1);
                    journeyStart.setVisibility(View.GONE);
                    journeyEnd.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = lineOrderContent.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lineOrderContent.setLayoutParams(params);
                }

                journeyRoot.setHeightChangeListener(new ExpandableRelativeLayout.HeightChangeListener()
                {
                    @Override
                    public void onHeightChanged(int delta, float progress, boolean isExpanding)
                    {
                        ViewGroup.LayoutParams params = lineOrderContent.getLayoutParams();
                        params.height = lineOrderContent.getHeight() + delta;
                        lineOrderContent.setLayoutParams(params);

                        presenter.onFareChanged(progress);
                        journeyToggle.setRotation(-180 * progress);

                        // The margin grows with progress from the summary height up to the summary
                        // height plus the expand offset.
                        if (progress <= 1f)
                        {
                            int extraMargin = (int) (journeyExpandOffset * progress);
                            int margin = journeySummaryHeight + extraMargin;
                            setJourneyTopMargin(margin);
                        }

                        boolean hideDates;
                        if (isExpanding)
                        {
                            hideDates = progress < 0.5;
                        }
                        else
                        {
                            hideDates = progress >= 0.5;
                        }

                        if (isExpanding && hideDates)
                        {
                            journeySummary.setAlpha(1 - 2 * progress);
                            if (hasDestination)
                            {
                                journeyEnd.setAlpha(1 - 2 * progress);
                            }
                        }
                        else if (isExpanding && !hideDates)
                        {
                            journeySummary.setVisibility(View.GONE);
                            journeyStart.setVisibility(View.VISIBLE);
                            journeyStart.setAlpha(2 * progress - 1);
                            if (hasDestination)
                            {
                                journeyEnd.setVisibility(View.VISIBLE);
                                journeyEnd.setAlpha(2 * progress - 1);
                            }
                        }
                        else if (!isExpanding && hideDates)
                        {

                            journeyStart.setVisibility(View.VISIBLE);
                            journeyStart.setAlpha(2 * progress - 1);
                            if (hasDestination)
                            {
                                journeyEnd.setVisibility(View.VISIBLE);
                                journeyEnd.setAlpha(2 * progress - 1);

                            }
                        }
                        else
                        {
                            journeyStart.setVisibility(View.GONE);
                            if (hasDestination)
                            {
                                journeyEnd.setVisibility(View.GONE);
                            }
                            journeySummary.setVisibility(View.VISIBLE);
                            journeySummary.setAlpha(1 - 2 * progress);
                        }

                        // Progress 0 means fully collapsed, so the mask and height are reset; any
                        // other value keeps the mask in step with the progress.
                        if (progress == 0)
                        {
                            resetJourneyLayout();
                        }
                        else
                        {
                            updateMaskAlpha(progress);
                        }
                    }
                });
            }
        });
    }

    /**
     * Picasso loads the line icon URL, falls back to the picker icon URL when it is empty, and
     * shows the placeholder until the image arrives.
     */
    @Override
    public void showLoading()
    {
        Picasso.get()
                .load(!TextUtils.isEmpty(carDivision.getLineIconUrl()) ? carDivision.getLineIconUrl() : carDivision.getPickerIconUrl())
                .placeholder(R.drawable.ic_undefined_class)
                .into(((ImageView) getView().findViewById(R.id.walking_line_division_icon)));
    }
    /**
     * Hides the summary and the toggle, leaves the journey block expanded at its fixed root height
     * with no height listener, and sizes the panel with only the optional balance row.
     */
    @Override
    public void setButtonsEnabled(final boolean isCardEnabled)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getView().findViewById(R.id.journey_summary).setVisibility(View.GONE);
                getView().findViewById(R.id.journey_start_expand).setVisibility(View.GONE);
                getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.GONE);

                setJourneyHeight(false, isCardEnabled);
                setJourneyTopMargin(0);

                journeyRoot = (ExpandableRelativeLayout) getView().findViewById(R.id.journey_root);
                journeyRoot.setExpanded(true);
                journeyRoot.setHeightChangeListener(null);

                ViewGroup.LayoutParams params = journeyRoot.getLayoutParams();
                params.height = journeyRootHeight;
                journeyRoot.setLayoutParams(params);
            }
        });
    }

    /**
     * Info rows hide when their titles are empty; isEmpty is called on both titles, so they must
     * not be null.
     */
    @Override
    public void showRideDetails(final String originName, final String originTitle, final String destinationName, final String destinationTitle, final String etaText)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ((TextView) getView().findViewById(R.id.txt_pickup_title)).setText(originName);
                if(!originTitle.isEmpty())
                {
                ((TextView) getView().findViewById(R.id.txt_pickup_info)).setText(originTitle);
                    getView().findViewById(R.id.txt_pickup_info).setVisibility(View.VISIBLE);
                }else{
                    getView().findViewById(R.id.txt_pickup_info).setVisibility(View.GONE);
                }
                ((TextView) getView().findViewById(R.id.txt_destination_title)).setText(destinationName);
                if(!destinationTitle.isEmpty())
                { ((TextView) getView().findViewById(R.id.txt_destination_info)).setText(destinationTitle);
                    getView().findViewById(R.id.txt_destination_info).setVisibility(View.VISIBLE);
                } else{
                    getView().findViewById(R.id.txt_destination_info).setVisibility(View.GONE);}
                ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(etaText);
                getView().findViewById(R.id.pickup_txt_layout_clickable).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        presenter.onNextClicked();
                    }
                });

                getView().findViewById(R.id.destination_txt_layout).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        presenter.onLinePicked();
                    }
                });
            }
        });
    }

    /**
     * Shows the ETA text from the presenter and keeps the seconds for the order-confirmed
     * analytics.
     */
    @Override
    public void showStatus(final String eta, final int asInt)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                etaSeconds = asInt;
                ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(eta);
            }
        });
    }

    /**
     * A null price hides the price tab. The people icon and the payment text, color and icon come
     * ready-made from the presenter.
     */
    @Override
    public void showLineItem(final String price, final int numOfPeople, final int peopleIconRes, final String paymentText, final int paymentTextColorRes, final Drawable paymentIcon, final boolean addCardEnabled, final boolean hasOutstanding)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (price != null)
                {
                    getView().findViewById(R.id.price_tab).setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.txt_tab_line_price_info)).setText(price);
                    getView().findViewById(R.id.price_tab).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            presenter.onBackPressed();
                        }
                    });
                }else{
                    getView().findViewById(R.id.price_tab).setVisibility(View.GONE);
                }

                TextView peopleText = (TextView) getView().findViewById(R.id.txt_tab_line_people);
                peopleText.setText(String.valueOf(numOfPeople));
                peopleText.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(peopleIconRes),
                        null, null, null);
                getView().findViewById(R.id.num_people_tab).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        presenter.onDropOffCleared();
                    }
                });

                ((TextView) getView().findViewById(R.id.txt_tab_line_payment)).setText(paymentText);
                ((TextView) getView().findViewById(R.id.txt_tab_line_payment)).setTextColor(getContext().getResources().getColor(paymentTextColorRes));
                ((ImageView) getView().findViewById(R.id.img_tab_line_payment)).setImageDrawable(paymentIcon);
                getView().findViewById(R.id.img_outstanding_balance).setVisibility(hasOutstanding ? View.VISIBLE : View.GONE);
                getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (addCardEnabled)
                        {
                            presenter.onEditPickup();
                        }
                        else
                        {
                            presenter.onConfirmOrder();
                        }
                    }
                });

            }
        });
    }

    /**
     * Always shows the balance row. A color2 of 0 keeps the second text's current color, and the
     * row's click listener is set only when hasCard is true.
     */
    @Override
    public void showCarTypeInfo(final String part1, final String part2, final String amount, final int color1, final int color2, final boolean hasCard)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {


                getView().findViewById(R.id.divider_balance_lines).setVisibility(View.VISIBLE);
                View group = getView().findViewById(R.id.balance_group_lines);
                group.setVisibility(View.VISIBLE);

                ((TextView) getView().findViewById(R.id.balance_part_1)).setText(part1);
                ((TextView) getView().findViewById(R.id.balance_part_1)).setTextColor(getContext().getResources().getColor(color1));

                ((TextView) getView().findViewById(R.id.balance_part_2)).setText(part2);


                if (color2!=0)
                {
                    ((TextView) getView().findViewById(R.id.balance_part_2)).setTextColor(getContext().getResources().getColor(color2));
                }

                ((TextView) getView().findViewById(R.id.balance_amount)).setText(amount);

                if(hasCard)
                {
                    group.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AnalyticsTracker.getInstance().trackTap("add_card");
                            presenter.onEditPickup();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void hideLoading()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setMode(MapLinePickerContract.Mode.PICKUP_ADDRESS);
            }
        });
    }

    @Override
    public void clearMap()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setMode(MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
            }
        });
    }

    @Override
    public void showEmptyState()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MultipleChoiceBottomSheetFragment choiceSheet = new MultipleChoiceBottomSheetFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("PARAM_CHOICE_SIZE", 2);
                choiceSheet.setArguments(bundle);
                choiceSheet.setChoiceListener(MapLinesPickerFragment.this);
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(TAG_FRAGMENT_CHOICE_BOTTOM_SHEET).add(R.id.full_container, choiceSheet, TAG_FRAGMENT_CHOICE_BOTTOM_SHEET).commitAllowingStateLoss();
            }
        });

    }

    /**
     * Both buttons only dismiss the message dialog.
     */
    @Override
    public void showMessage(final String message)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogFactory.showDialog(getChildFragmentManager(), new Handler(), null, message, getString(R.string.general_pop_up_dialog_btn_ok), null).setCallback(new BottomSheetActionListener()
                {
                    @Override
                    public void a(AlertDialogFragment dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void b(AlertDialogFragment dialog)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void clearRoute()
    {
        listener.openPaymentCards();
    }

    /**
     * The selection is passed as the payment type to preselect in the sheet.
     */
    @Override
    public void setDivisionSelection(CarDivision division, int selection)
    {
        showPaymentTypeSheet(division, selection);
    }

    /**
     * Stores both addresses without refreshing any view.
     */
    @Override
    public void showAddresses(final Geocode pickup, final Geocode dropOff)
    {
        pickupGeocode = pickup;
        dropOffGeocode = dropOff;
    }

}
