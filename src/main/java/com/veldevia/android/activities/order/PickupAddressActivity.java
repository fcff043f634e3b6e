/*
 * Runs the map-based pickup screen as a passive view: a lazily created presenter makes the
 * decisions, and this activity only carries them out. Lifecycle callbacks, button clicks and
 * location LiveData updates are forwarded to the presenter. The presenter calls back through the
 * View contract to drive a map view, three picker fragments declared in the layout (address,
 * lines, division) and many tagged overlay fragments. Map setup retries a missing map view up to
 * three times, 300 ms apart, and intents that arrive before the map exists are held until it is
 * ready. The class also hosts the order confirmation sheet and turns the sheet's row clicks into
 * fragments, searches or presenter calls.
 */
package com.veldevia.android.activities.order;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.FutureBookingWidget;
import com.veldevia.android.legacy.controls.HelpImageView;
import com.veldevia.android.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.fragments.pickup.MapAddressPickerFragment;
import com.veldevia.android.fragments.pickup.MapDivisionPickerFragment;
import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.fragments.pickup.MapLinesPickerFragment;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.UserLocation;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.settings.AvailableDivisionMedia;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.AccessibilityUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimatorMap;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.CardDialogListener;
import unnamed.BubbleListener;
import com.veldevia.android.legacy.fragments.pickup.CancellationFragment;
import unnamed.AlertDialogFragment;
import unnamed.DialogHandle;
import com.veldevia.android.legacy.fragments.order.CouponOverlayFragment;
import unnamed.CrashReporter;
import androidx.lifecycle.Observer;
import unnamed.DialogFactory;
import unnamed.DivisionDialogListener;
import com.veldevia.android.fragments.order.DynamicOrderConfirmationFragment;
import com.veldevia.android.fragments.favorites.FavoriteBottomSheetFragment;
import unnamed.FragmentHost;
import com.veldevia.android.fragments.order.CompanyFieldFragment;
import unnamed.LocationStateRepository;
import unnamed.LocationResult;
import unnamed.Logger;
import unnamed.MapHelper;
import unnamed.MarkerState;
import com.veldevia.android.legacy.fragments.marketing.MarketingFragment;
import com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment;
import com.veldevia.android.fragments.pickup.MultipleChoiceBottomSheetFragment;
import unnamed.Navigator;
import com.veldevia.android.fragments.order.NoteToDriverFragment;
import com.veldevia.android.fragments.order.PaymentBottomSheetFragment;
import unnamed.PickupAddressContract;
import com.veldevia.android.legacy.fragments.pickup.PriceBreakdownBottomSheetFragment;
import unnamed.PriceCalculator;
import com.veldevia.android.legacy.fragments.order.PriceCommunicationSelectorBottomSheetFragment;
import com.veldevia.android.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import unnamed.PromoItem;
import unnamed.PromoSpinnerAdapter;
import unnamed.PushRegistry;
import com.veldevia.android.fragments.order.ReferenceFragment;
import com.veldevia.android.legacy.model.RouteInfo;
import unnamed.ScreenTracker;
import unnamed.SelectionDialogFragment;
import unnamed.SessionManager;
import com.veldevia.android.fragments.order.SingleChoiceBottomSheetFragment;
import unnamed.TransitionHelper;
import unnamed.ViewTransitions;
import com.veldevia.android.legacy.fragments.popup.VipPromoDialog;

/**
 * The activity serves as the presenter's view, as the map's marker-click listener (only while
 * setMarkerClickEnabled(true) is in force) and as the host the order confirmation fragment reports
 * to.
 */
public class PickupAddressActivity extends BaseActivity implements
        PickupAddressContract.View,
        GoogleMap.OnMarkerClickListener,
        com.veldevia.android.fragments.order.IOrderConfirmation {

    /**
     * The three picker fragments are looked up by id in initDivisionPickers and stay null until
     * then. Some accessors below check for null; the rest assume that call has already happened.
     */
    private MapLinesPickerFragment linesPicker;
    private MapAddressPickerFragment addressPicker;
    private MapDivisionPickerFragment divisionPicker;

    /**
     * Assigned in initMap and null if the layout has no map view yet. Most map methods below
     * dereference it directly, so they assume initMap has found it.
     */
    private TouchableMapView mapView;
    /**
     * Created only inside the map-ready callback and replaced by refreshMapHelper. Marker methods
     * check hasMapHelper or null first, except getMarkers.
     */
    private MapHelper mapHelper;
    /**
     * Built by setPromoSpinnerItems and attached to the spinner only in initSpinner. Selection and
     * notify calls need it to exist.
     */
    private PromoSpinnerAdapter spinnerAdapter;
    /**
     * Created with the action bar's themed context in createSpinner. It lives either in
     * spinnerContainer or directly on the toolbar, never in both, because a view can have only one
     * parent.
     */
    private Spinner spinner;
    private LinearLayout spinnerContainer;

    /**
     * Set while the info bubble over the map pin fades out. Visibility requests that arrive during
     * the fade are re-posted every 100 ms until it clears.
     */
    private boolean imageMeAnimating = false;
    /**
     * True from the first phase of onNewIntent until the map-ready phase finishes. While it is
     * set, further intents skip the first phase, so onNewIntentFirst runs once per pending cycle.
     */
    private boolean intentPending = false;
    /**
     * Stops a second location-settings resolution from launching while one is open. It is cleared
     * only in onStop.
     */
    private boolean resolutionPending = false;

    /**
     * Pulse animators keyed by a marker's position string. They are cancelled on pause, and
     * startMarkerPulse creates the map again whenever it has been cleared to null.
     */
    private AnimatorMap<String, ValueAnimator> markerAnimators =  new AnimatorMap<>();
    private PickupAddressContract.Presenter presenter;

    /**
     * One handler per high-demand side line, each running a scale chain. Both are emptied before a
     * restart and in onStop, so stale chains do not stack.
     */
    private Handler firstHandler;
    private Handler secondHandler;

    /**
     * Counts retries of initMap. onNewIntent reads the count to bound its own waiting but never
     * changes it. It is reset to 0 once the map view is found.
     */
    private int mapInitAttempts;

    /**
     * Creates the presenter on first use and returns the same instance afterwards. Any callback
     * may be the first to need it, so callers go through here rather than reading the field.
     */
    private PickupAddressContract.Presenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }

        return presenter;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        // The layout has to be in place before any findViewById below, the map lookup in initMap
        // included.
        setContentView(R.layout.pickup_address_old_activity);

        SessionManager.getInstance().register(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Window enter and exit transitions exist only from API 21. Older devices keep the default
        // window animations.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setEnterTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getEnterTransition()));
            getWindow().setExitTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getExitTransition()));
        }

        // Both guards are reset before initMap, because initMap increments the attempt counter and
        // the info-bubble guard gates later fades.
        imageMeAnimating = false;
        mapInitAttempts = 0;

        // initMap runs before handleIntent, so the map view is set, or a retry is queued, before
        // the presenter reacts to the launching intent.
        initMap();

        initViews();

        // The presenter receives the saved state together with the intent, so a recreated screen
        // can restore its step instead of starting fresh.
        getPresenter().handleIntent(getIntent(), savedInstanceState);

        // set future booking click listener
        findViewById(R.id.future_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onFutureWidgetClick();
            }
        });
        // This and the following button listeners only forward the click to a matching presenter
        // method. No view state changes here.
        findViewById(R.id.btn_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onLocateClick();
            }
        });

        findViewById(R.id.balance_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onBalanceClick();
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onSearchClick();
            }
        });

        findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onHelpClick();
            }
        });

        findViewById(R.id.vip_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onVipWidgetClick();
            }
        });

        findViewById(R.id.btn_close_welcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onWelcomeCloseClick();
            }
        });

        // observe() ties each observer to this activity's lifecycle. Updates arrive only while the
        // screen is started and stop for good when it is destroyed.
        LocationStateRepository.Companion.getInstance().getLocation().observe(this, new Observer<UserLocation>() {
            @Override
            public void onChanged(UserLocation userLocation) {
                Logger.log("UserLocation - onChanged");
                getPresenter().onUserLocationChanged(userLocation);
            }
        });

        // Only a true value opens the location settings dialog. A false value is ignored, so the
        // dialog is never closed from here.
        LocationStateRepository.Companion.getInstance().getProviderDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean shown) {
                if (shown) showLocationSettingsDialog();
            }
        });

        LocationStateRepository.Companion.getInstance().getGpsEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean receiver) {
                if (receiver) getPresenter().onGpsEnabled();
            }
        });

        // When the settings check reports failure, the repository's current settings status is
        // read at that moment and passed on. That status may be null if none was stored.
        LocationStateRepository.Companion.getInstance().getSettingsFailed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean receiver) {
                if (receiver)
                    getPresenter().onResolutionStatus(
                            LocationStateRepository.Companion.getInstance().getSettingsStatus().getValue());
            }
        });

        //HighDemand
        findViewById(R.id.high_demand_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onHighDemandClick();
            }
        });
        //end HighDemand
    }

    @Override
    protected void onLocationReady() {
        getPresenter().onActivityStart();

    }

    @Override
    protected void onGpsEnabled() {
        getPresenter().onGpsEnabled();
    }

    /* region HighDemand */

    @Override
    public void hideHighDemandButton() {
        final FrameLayout layout = (FrameLayout)findViewById(R.id.high_demand_button_layout);
        final View background = findViewById(R.id.high_demand_background);
        View textView = findViewById(R.id.high_demand_button_textview);
        findViewById(R.id.imageViewLightning).animate().alpha(0).setDuration(250);

        textView.animate().alpha(0).setDuration(250).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                background.animate().scaleX(0.2f).setDuration(350);
                layout.animate().alpha(0).setDuration(150);
                layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showHighDemandText(String text) {
        final FrameLayout layout = (FrameLayout)findViewById(R.id.high_demand_button_layout);
        if(layout.getAlpha() == 0) {
            layout.setVisibility(View.VISIBLE);

            final View background = findViewById(R.id.high_demand_background);
            final TextView textView = (TextView) findViewById(R.id.high_demand_button_textview);
            final View product = findViewById(R.id.imageViewLightning);
            final View lineLeft = findViewById(R.id.high_demand_line_left);
            final View lineRight = findViewById(R.id.high_demand_line_right);

            textView.setText(text);

            // The left line pivots on its right end and the right line on its left end, so the 1
            // ms collapse pulls each line toward its inner edge.
            lineLeft.setPivotX(lineLeft.getMeasuredWidth());
            lineRight.setPivotX(0);
            lineLeft.animate().setDuration(1).scaleX(0);
            lineRight.animate().setDuration(1).scaleX(0);

            product.animate().alpha(0);
            textView.animate().alpha(0);

            background.animate().scaleX(0.1f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    layout.animate().alpha(1);
                    background.animate().setDuration(500).scaleX(1).setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            product.animate().alpha(1).setDuration(100);
                            textView.animate().alpha(1).setDuration(250);
                            startPivotAnimations(lineLeft, lineRight);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showDivisionTour(final AvailableDivisionMedia media, final CarDivision selectedCarDivision) {
         DialogFactory.showDivisionTour(this.getSupportFragmentManager(), AppConfig.getInstance().getDivisionMedia(), getRide().getRideDivision().getId());
    }

    /**
     * Removes anything still queued on the previous handlers before posting new chains, so
     * repeated calls do not stack pulses. Each line gets its own handler and a count of 2.
     */
    private void startPivotAnimations(View lineLeft, View lineRight) {
        if(firstHandler != null) {
            firstHandler.removeCallbacksAndMessages(null);//will remove all tasks
        }
        firstHandler = new Handler();
        firstHandler.post(new ScaleInAnimation(lineLeft, true, 2));

        if(secondHandler != null) {
            secondHandler.removeCallbacksAndMessages(null);//will remove all tasks
        }
        secondHandler = new Handler();
        secondHandler.post(new ScaleInAnimation(lineRight, false, 2));
    }

    /**
     * Grows a line to full width over 500 ms, then hands off to ScaleOutAnimation. The two classes
     * alternate, and the count drops by one on each construction here. Worked example with 2:
     * stored 1 → in → out → stored 0 → in → out → stored −1 → stop. That gives two in-out cycles,
     * about 2 seconds, and the line ends at scale 0.
     */
    class ScaleInAnimation implements Runnable{
        boolean fromStart;
        private View view;
        int steps;
        public ScaleInAnimation(View view, boolean fromStart, int steps) {
            this.view = view;
            this.fromStart = fromStart;
            this.steps = steps - 1;
        }

        @Override
        public void run () {
            if (steps >= 0) {
                // Grows from the inner edge: the left line (fromStart) pivots on its right end and
                // the right line on its left end.
                view.setPivotX(fromStart ? view.getMeasuredWidth() : 0);
                view.animate().setDuration(500).scaleX(1).withEndAction(new ScaleOutAnimation(view, fromStart, steps));
            }
        }
    }

    /**
     * Shrinks the line to zero width over 500 ms, pivoting on the opposite end from the scale-in.
     * Each pulse therefore sweeps outward and retracts outward. The count is passed on unchanged.
     */
    class ScaleOutAnimation implements Runnable {
        private View view;
        private boolean fromStart;
        int steps;
        public ScaleOutAnimation(View view, boolean fromStart, int steps){
            this.view = view;
            this.fromStart = fromStart;
            this.steps = steps;
        }
        @Override
        public void run () {
            view.setPivotX(fromStart ? 0 : view.getMeasuredWidth());
            view.animate().setDuration(500).scaleX(0).withEndAction(new ScaleInAnimation(view, fromStart, steps));
        }
    }
    /* ########## end HighDemand ########## */

    @Override
    protected void onStart() {
        // The presenter sees the current intent on every start. The map view's resume and pause
        // follow this activity's start and stop rather than its resume and pause.
        super.onStart();
        getPresenter().onStartIntent(getIntent());
        mapView.onResume();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (!intentPending) {
            getPresenter().onNewIntentFirst(intent);
            intentPending = true;
        }

        if (mapView == null && mapInitAttempts < 3) {
            // delay handling of map until initiated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onNewIntent(intent);
                }
            }, 300);
        } else if (mapView == null) {
            // initMap has used up its attempts without finding a map view. The failure is only
            // logged, and intentPending stays set.
            CrashReporter.log("PickupAddressActivity null mapView  onNewIntent");
            CrashReporter.logException(new NullPointerException("PickupAddressActivity null mapView onNewIntent"));
        } else {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    getPresenter().onNewIntentLoaded(intent);
                    // Cleared only after the loaded phase, so an intent that arrives in between
                    // does not trigger a second first phase.
                    intentPending = false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onScreenResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onScreenPause();
        // Pulse animators update marker icons on every frame, so they are all cancelled when the
        // screen pauses.
        cancelMarkerAnimators();
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();

        // The presenter hears about visibility first. A dialog still pending in the dialog factory
        // then makes the inherited ride controller resume its ride.
        getPresenter().onVisible();

        if(DialogFactory.hasPendingDialog()) {
            rideController.resumeRide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The presenter writes into the same bundle that super then saves, so its entries survive
        // recreation.
        getPresenter().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // super restores the view hierarchy first, then the presenter restores its own state over
        // it.
        getPresenter().restoreState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().onScreenStop();

        // Pairs with mapView.onResume in onStart. The line pulse handlers are emptied so their
        // queued steps do not run while the screen is stopped.
        mapView.onPause();
        if(firstHandler != null) {
            firstHandler.removeCallbacksAndMessages(null);//will remove all tasks
        }
        if(secondHandler != null) {
            secondHandler.removeCallbacksAndMessages(null);//will remove all tasks
        }

        // Reset here so that the next time the screen starts, a settings resolution may be
        // launched again.
        resolutionPending = false;
    }

    @Override
    public void onDestroyActivity() {
        // The map view is null-checked here because initMap may have given up without ever finding
        // it.
        if (mapView != null) {
            mapView.onDestroy();
        }

        getPresenter().onScreenDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // MapView expects its host to forward low-memory callbacks to it.
        mapView.onLowMemory();
    }

    @Override
    protected FragmentHost createFragmentHost() {
        // The fragment host comes from the presenter. Going through getPresenter creates the
        // presenter if the base class asks for the host first.
        return getPresenter().getFragmentHost();
    }

    @Override
    public void setRide(Ride ride) {
        // The ride field is inherited. The presenter sets and reads it through these two methods.
        this.ride = ride;
    }

    @Override
    public Ride getRide() {
        return ride;
    }

    @Override
    public void showCreditCardDialog(CreditCard creditCard) {
        // The callback's a handler dismisses and then opens the credit card screen. Its b handler
        // only dismisses. Both use dismissAllowingStateLoss, so dismissing after state has been
        // saved does not throw.
        DialogFactory.showCreditCardDialog(getSupportFragmentManager(), new Handler(), creditCard).setCallback(new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                openCreditCards();
            }

            @Override
            public void b(AlertDialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void showInfoDialog(String title, String message, String sad, String buttonText) {
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), title, message, sad, buttonText);
    }

    @Override
    public void showDialogWithActions(BottomSheetActionListener listener, String title, String message, String okText, String cancelText) {
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), title, message, okText, cancelText).setCallback(listener);
    }

    @Override
    public void showDialogWithListener(BottomSheetActionListener listener, String title, String message, String okText) {
        // The listener is optional. Without one, the dialog is shown with no callback attached.
        DialogHandle dialog = DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), title, message, okText);
        if(listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public void showDialogWithCancel(BottomSheetActionListener listener, String title, String message, String okText, String cancelText) {
        DialogHandle dialog = DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), title, message, okText, cancelText);
        if(listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public void showLegalTerms(BottomSheetActionListener listener, String title, LegalAndPolicyTermsResponse holder) {
        // Shows the legal terms sheet with the response holder and title. The listener, if any, is
        // attached afterwards, as in the other dialog methods.
        DialogHandle dialog = DialogFactory.showLegalTermsDialog(getSupportFragmentManager(), new Handler(), 0, true, holder, title);
        if(listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public DivisionPromoDialog showPromoDialog(PromoInfo promo, String message, boolean signUp, IGeneralPopup listener) {
        DivisionPromoDialog dialog = DialogFactory.showPromoDialog(getSupportFragmentManager(), new Handler(), promo, message, signUp);
        dialog.setAnonymousCallback(listener);
        return dialog;
    }

    @Override
    public void showDivisionDialog(CarDivision division, DivisionDialogListener listener) {
        DialogFactory.showDivisionDialog(getSupportFragmentManager(), new Handler(), division, listener);
    }

    @Override
    public void showSelectionDialog(Bundle args, BottomSheetActionListener listener) {
        SelectionDialogFragment fragment = SelectionDialogFragment.newInstance();
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "FRAGMENT_TAG");
        fragment.setListener(listener);
    }

    @Override
    public void registerNotifications() {
        PushRegistry.getInstance().register(this);
    }

    @Override
    public void navigateTo(String url) {
        SessionManager.getInstance().openUrl(this, url);
    }

    @Override
    public void showRideSummary(Ride ride) {
        // Does nothing until initDivisionPickers has found the lines picker. The same holds for
        // showRoute, hideLines and showLines.
        if (linesPicker != null) {
            linesPicker.showRideSummary(ride);
        }
    }

    @Override
    public void showRoute(Geocode currentAddress, Geocode currentDropoffAddress,
                          RouteInfo routeToOrigin, RouteInfo routeToDestination) {
        if (linesPicker != null) {
            linesPicker.setAddresses(currentAddress, currentDropoffAddress, routeToOrigin, routeToDestination);
        }
    }

    /* region Welcome */

    @Override
    public void setWelcomeTitle(String title) {
        TextView lblWelcomeTitle = (TextView) findViewById(R.id.lbl_welcome_title);
        lblWelcomeTitle.setText(title);
    }

    @Override
    public void setWelcomeSubtitle(String subtitle) {
        TextView lblWelcomeSubtitle = (TextView) findViewById(R.id.lbl_welcome_subtitle);
        lblWelcomeSubtitle.setText(subtitle);
    }

    @Override
    public void setWelcomeBody(String body) {
        TextView lblWelcomeBody = (TextView) findViewById(R.id.lbl_welcome_body);
        lblWelcomeBody.setText(body);
    }

    @Override
    public void setWelcomeIcon(String url) {
        // Picasso shows the placeholder drawable while the icon URL loads, and writes straight
        // into the welcome image view.
        Picasso.get().load(url).placeholder(getResources().getDrawable(R.drawable.ic_card_poi_placeholder)).into((ImageView) findViewById(R.id.image_welcome_icon));
    }

    /* endregion Welcome */

    @Override
    public void hideLines() {
        if (linesPicker != null) {
            linesPicker.setFragmentVisible(false);
        }
    }

    @Override
    public void showLines() {
        if (linesPicker != null) {
            linesPicker.setFragmentVisible(true);
        }
    }

    @Override
    public void onScreenRestarted() {
        super.onScreenRestarted();
        getPresenter().onScreenRestart();
    }

    @Override
    public void onScreenStarted() {
        super.onScreenStarted();
        getPresenter().onScreenStart();
    }

    @Override
    public boolean isOrderConfirmationShown() {
        // The tag must match the one used in showOrderConfirmation. A sheet that is added but
        // hidden counts as not shown.
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return fragment != null && fragment.isVisible();
    }

    @Override
    public void hideMoreInfo() {
        ((MoreInfoBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/MoreInfoBottomSheetFragment")).dismissSheet();
    }

    @Override
    public void hidePriceBreakdown() {
        ((PriceBreakdownBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/PriceBreakdownBottomSheetFragment")).close();
    }

    @Override
    public void hidePriceCommunication() {
        ((PriceCommunicationSelectorBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/PriceCommunicationSelectorBottomSheetFragment")).dismissSheet();
    }

    @Override
    public void hidePayment() {
        ((PaymentBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/PaymentBottomSheetFragment")).dismissContentView();
    }

    /* region Favorites*/

    @Override
    public void showFavoriteSheet(Bundle args) {
        // Skipped while the activity is finishing. The sheet is added over full_container with no
        // animation. Its back stack name and tag are the same, so hideFavoriteSheet can find it
        // and a pop removes it.
        if (!isFinishing()) {
            FavoriteBottomSheetFragment fragment = new FavoriteBottomSheetFragment();
            fragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.addToBackStack("FavoriteBottomSheetFragment");
            ft.add(R.id.full_container, fragment, "FavoriteBottomSheetFragment");
            ft.commit();
        }
    }

    @Override
    public void hideFavoriteSheet() {
        FavoriteBottomSheetFragment fragment = (FavoriteBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");
        if (!fragment.handleBackPressed()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /* endregion Favorites*/

    @Override
    public void showSingleChoiceSheet(Bundle args) {
        // Follows the same pattern as showFavoriteSheet, with its own tag, and is paired with
        // hideSingleChoiceSheet.
        if (!isFinishing()) {
            SingleChoiceBottomSheetFragment fragment = new SingleChoiceBottomSheetFragment();
            fragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.addToBackStack("SingleChoiceBottomSheetFragment");
            ft.add(R.id.full_container, fragment, "SingleChoiceBottomSheetFragment");
            ft.commit();
        }
    }

    @Override
    public void hideSingleChoiceSheet() {
        SingleChoiceBottomSheetFragment fragment = (SingleChoiceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("SingleChoiceBottomSheetFragment");
        if (!fragment.handleBackPressed()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void hideMultipleChoiceSheet() {
        ((MultipleChoiceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/MultipleChoiceBottomSheetFragment")).dismissContentView();
    }

    @Override
    public boolean isMarketingShown() {
        // Precondition: the marketing fragment must already be added under the tag
        // "MarketingFragment". isMarketingVisible is the null-safe check.
        return ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).isShown();
    }

    /* region Cancellation*/

    @Override
    public void hideCancellation() {
        // Precondition: a cancellation fragment added by showCancellation must be present.
        CancellationFragment fragment = (CancellationFragment) getSupportFragmentManager().findFragmentByTag("CancellationFragment");
        fragment.close();
    }

    /* endregion Cancellation*/

    @Override
    public void onBackPressed() {
        // super is not called, so default back handling (popping fragments, finishing) happens
        // only through what the presenter does.
        getPresenter().onBackPressedAction();
    }

    @Override
    public void popFragment(String tag) {
        // Removes the fragment with the slide-out animation and pops the top back stack entry. For
        // a fragment added with addToBackStack, that pop undoes its own entry. An unknown tag does
        // nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_up, R.anim.slide_out_up).remove(fragment).commit();
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            getSupportFragmentManager().popBackStack();
        }
    }

    /* region  Map Balanced */

    @Override
    public void setBalanceVisibility(int gone) {
        // Despite the parameter's name, any visibility constant is applied as given.
        findViewById(R.id.balance_group).setVisibility(gone);
    }

    @Override
    public int getBalanceVisibility() {
        return findViewById(R.id.balance_group).getVisibility();
    }

    @Override
    public int getBalanceHeight() {
        return findViewById(R.id.balance_group).getHeight();
    }

    @Override
    public Object getBalanceTag() {
        return findViewById(R.id.balance_group).getTag();
    }

    @Override
    public void initBalanceGroup() {
        findViewById(R.id.balance_group).setVisibility(View.VISIBLE);
        findViewById(R.id.balance_group).setTag("first start");
        findViewById(R.id.balance_group).setAlpha(0);
    }

    @Override
    public void showBalanceGroup() {
        // Fades in over 300 ms and forces alpha to 1 at the end. show and hide each set a listener
        // on the view's shared property animator, and each replaces the other's.
        findViewById(R.id.balance_group).animate().alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.balance_group).setAlpha(1);
            }
        }).start();
    }

    @Override
    public void hideBalanceGroup() {
        findViewById(R.id.balance_group).animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The presenter is told only after the fade ends, so it can change visibility once
                // the group is already transparent.
                getPresenter().onBalanceFadeOut();
            }
        }).start();
    }

    @Override
    public void postBalanceUpdate(final boolean showFlag) {
        // The call is deferred through the view's message queue, so the presenter handles the flag
        // after the current work on the main thread rather than during the caller's.
        findViewById(R.id.balance_group).post(new Runnable() {
            @Override
            public void run() {
                getPresenter().onBalanceFlagChanged(showFlag);
            }
        });
    }

    @Override
    public void setBalanceBackground(int res) {
        findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_amount).setBackgroundResource(res);
    }

    /* endregion Map Balanced */

    @Override
    public void setMeIcon(int res, boolean linesMode) {
        // In lines mode, the info bubble and the map pin are hidden and the lines icon gets the
        // image; its own visibility is left to setMeLinesVisibility. In map mode, the lines icon
        // is hidden and the pin is shown with the image.
        if (linesMode) {
            setImageMeInfoVisibility(View.GONE);
            findViewById(R.id.img_me).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.img_me_lines)).setImageResource(res);
        } else {
            findViewById(R.id.img_me_lines).setVisibility(View.GONE);
            findViewById(R.id.img_me).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_me)).setImageResource(res);
        }
    }

    @Override
    public void setMeLinesVisibility(int visible) {
        findViewById(R.id.img_me_lines).setVisibility(visible);
    }

    @Override
    public void setImageMeInfoVisibility(final int newVisibility) {
        final View view = findViewById(R.id.image_me_info);
        if (imageMeAnimating) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageMeInfoVisibility(newVisibility);
                }
            }, 100);
        } else if (newVisibility != view.getVisibility()) {
            imageMeAnimating = true;
            if (newVisibility == View.GONE) {
                view.setAlpha(1);
                // The alpha is reset to 1 first, so the fade always starts fully opaque even if an
                // earlier fade-in was cut short.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
                fadeOut.setDuration(300);
                fadeOut.setInterpolator(new LinearInterpolator());
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        imageMeAnimating = false;
                        super.onAnimationEnd(animation);
                    }
                });
                fadeOut.start();
            } else if (newVisibility == View.VISIBLE) {
                imageMeAnimating = false;
                view.setAlpha(0);
                view.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
                fadeIn.setDuration(300);
                fadeIn.setInterpolator(new LinearInterpolator());
                fadeIn.start();
            }
        }
    }

    @Override
    public void setImageMeInfoText(String text) {
        ((TextView) findViewById(R.id.image_me_info_text)).setText(text);
    }

    @Override
    public void setHelpButtonVisibility(int visibility) {
        findViewById(R.id.button_help).setVisibility(visibility);
    }

    @Override
    public void setFutureWidgetState(int state) {
        ((FutureBookingWidget) findViewById(R.id.future_widget)).setState(state);
    }

    @Override
    public void setFutureWidgetVisibility(int visibility) {
        findViewById(R.id.future_widget).setVisibility(visibility);
    }

    @Override
    public void setVipWidgetTopMargin(int margin) {
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.vip_widget).getLayoutParams()).topMargin = margin;
    }

    @Override
    public void showVipPromo(CardDialogListener listener) {
        VipPromoDialog dialog = new VipPromoDialog();
        dialog.setCallback(listener);
        dialog.show(getSupportFragmentManager(), "GT/VipPromoDialog");
    }

    @Override
    public void setVipWidgetVisibility(int visibility) {
        findViewById(R.id.vip_widget).setVisibility(visibility);
    }

    @Override
    public void setControlGroupTopMargin(int margin) {
        ((RelativeLayout.LayoutParams) findViewById(R.id.control_group).getLayoutParams()).topMargin = margin;
    }

    @Override
    public void setControlGroupTopMarginReset(int margin) {
        // addRule(BELOW, 0) clears the BELOW anchor, so the group is placed by its top margin
        // alone.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.control_group).getLayoutParams();
        params.addRule(RelativeLayout.BELOW, 0);
        params.topMargin = margin;
    }

    @Override
    public void setControlGroupVisibility(int visibility) {
        findViewById(R.id.control_group).setVisibility(visibility);
    }

    @Override
    public void setControlGroupLayoutParams(RelativeLayout.LayoutParams params) {
        findViewById(R.id.control_group).setLayoutParams(params);
    }

    @Override
    public void setBubbleContainerVisibility(int visibility) {
        findViewById(R.id.bubble_container).setVisibility(visibility);
    }

    /* region TOOLTIP */

    @Override
    public void hideLineFtue() {
        ((BubbleFrameLayout) (findViewById(R.id.bubble_line_ftue_pickup))).dismiss();
    }

    @Override
    public boolean isLineFtueShown() {
        return findViewById(R.id.bubble_line_ftue_pickup).isShown();
    }

    @Override
    public void hideIndicationFtue() {
        ((BubbleFrameLayout) (findViewById(R.id.bubble_line_ftue_indication))).dismiss();
    }

    @Override
    public boolean isIndicationFtueShown() {
        return ((BubbleFrameLayout) (findViewById(R.id.bubble_line_ftue_indication))).isShowing();
    }

    @Override
    public void showIndicationFtue(String text, int placement, View anchor, int offset,
                                   BubbleListener listener) {
        // The placement argument is applied as the bubble's visibility and offset as its ftue
        // source. Callers must pass values that suit those setters.
        BubbleFrameLayout indicationBubble = ((BubbleFrameLayout) (findViewById(R.id.bubble_line_ftue_indication)));
        indicationBubble.setManualText(text);
        indicationBubble.setVisibility(placement);
        indicationBubble.setBubbleAnchor(anchor);
        indicationBubble.setFtueSource(offset);
        indicationBubble.setListener(listener);
    }

    /* endregion TOOLTIP */

    @Override
    public void setOverlayMaskVisibility(final int visibility) {
        // runOnUiThread lets the presenter call this from any thread. On the main thread the
        // change runs at once. setOverlayMaskAlpha works the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pickup_overlay_mask).setVisibility(visibility);
            }
        });
    }

    @Override
    public void setOverlayMaskAlpha(final float alpha) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pickup_overlay_mask).setAlpha(alpha);
            }
        });
    }

    @Override
    public void initDivisionPickers(boolean isForStartUp,
                                    boolean splitFareEnabled, CarDivision selectedCarDivision) {
        addressPicker = (MapAddressPickerFragment)
                getSupportFragmentManager().findFragmentById(R.id.address_picker_fragment);

        linesPicker = (MapLinesPickerFragment)
                getSupportFragmentManager().findFragmentById(R.id.lines_picker_fragment);
        linesPicker.setPreselect(false);

        divisionPicker = (MapDivisionPickerFragment)
                getSupportFragmentManager().findFragmentById(R.id.division_picker_fragment);

        divisionPicker.selectDivision(selectedCarDivision, splitFareEnabled, true,
                !isForStartUp);
    }

    @Override
    public int getActionBarHeight() {
        int result;
        TypedValue tv = new TypedValue();

        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            result = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        } else {
            int[] attr = { R.attr.actionBarSize };
            TypedArray ta = this.obtainStyledAttributes(attr);
            result = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
        }

        return result;
    }

    @Override
    public boolean isLinesPickerOpen() {
        // Equivalent to: the lines picker exists, is visible and is expanded.
        return !(linesPicker == null || !linesPicker.isVisible()) && linesPicker.isExpanded();
    }

    @Override
    public boolean isDivisionPickerVisible() {
        return divisionPicker != null && divisionPicker.isVisible();
    }

    @Override
    public int getLinesOffset() {
        return linesPicker.getModeHeight();
    }

    @Override
    public int getLinesTop() {
        return linesPicker.getLinesTop();
    }

    @Override
    public DisplayMetrics getDisplayMetricsValue() {
        // A fresh DisplayMetrics is filled on every call, so the caller may change it without
        // affecting later calls.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return  displayMetrics;
    }

    @Override
    public void animateTopGroup(float currentY, float targetY, long duration) {
        // Animates the absolute "y" property, not the translation, from currentY to targetY with a
        // decelerate factor of 1.6.
        final ObjectAnimator mover = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "y", currentY, targetY);
        mover.setDuration(duration);
        mover.setInterpolator(new DecelerateInterpolator(1.6f));
        mover.start();
    }

    @Override
    public void showPickupFtue(int lineText, int mapText, BubbleListener listener, boolean isFrom) {
        // Skipped when accessibility is on. The bubble is anchored to the lines icon when isFrom
        // is set, otherwise to the map pin.
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            DialogFactory.showFtueBubble((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup),
                    findViewById(isFrom ? R.id.img_me_lines : R.id.img_me), lineText, mapText, listener);
        }
    }

    @Override
    public void showPickupFtueWithFlag(boolean lastUsed, int lineText, int mapText,
                                       BubbleListener listener, boolean isFrom) {
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            DialogFactory.showFtueBubbleWithFlag(lastUsed, (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup),
                    findViewById(isFrom ? R.id.img_me_lines : R.id.img_me), lineText, mapText, listener);
        }
    }

    /* region Cancellation*/

    @Override
    public void showCancellation(Bundle args) {
        // Unlike the sheets, it is added into cancellation_container with default animations.
        // hideCancellation finds it by this tag.
        if (!isFinishing()) {
            CancellationFragment fragment = new CancellationFragment();
            fragment.setArguments(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("CancellationFragment");
            ft.add(R.id.cancellation_container, fragment, "CancellationFragment");
            ft.commit();
        }
    }

    /*endregion Cancellation*/

    @Override
    public void showDialogFive(BottomSheetActionListener listener, String title, String message,
                               String okText, String leftText, String rightText) {
        DialogFactory.showChoiceDialog(getSupportFragmentManager(), new Handler(), title, message, okText, leftText, rightText).setCallback(listener);
    }

    @Override
    public void setBonusBalance(boolean needToBeAdded, double discount, String currencySign) {
        // The formatter writes the balance into the three text views inside the pickup bonus
        // group.
        PriceCalculator.formatBalance(PickupAddressActivity.this,
                needToBeAdded,
                (TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_part_1),
                (TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_part_2),
                (TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_amount),
                discount, currencySign);
    }

    @Override
    protected void onCouponReceived(Coupon coupon) {
        showCoupon(coupon);
    }

    @Override
    public void showCoupon(Coupon coupon) {
        // Ignored while a coupon overlay is already visible, so repeated coupons do not stack
        // overlays.
        if (!isFragmentVisible("CouponOverlayFragment")) {
            DialogFactory.showCouponOverlay(getSupportFragmentManager(), this, coupon, R.id.main_container);
        }
    }

    @Override
    public void hideCouponOverlay() {
        // Null-safe: does nothing when no overlay is present.
        CouponOverlayFragment fragment = (CouponOverlayFragment) getSupportFragmentManager().findFragmentByTag("CouponOverlayFragment");
        if (fragment != null) {
            fragment.closeFragment();
        }
    }

    @Override
    public void trackScreen(int screenName) {
            Navigator.getInstance().openScreen(this, screenName);
    }

    @Override
    public void registerAnalytics() {
        ScreenTracker.getInstance().startTracking(this);
    }

    @Override
    public void unregisterSession() {
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void onRideUpdated(Ride ride) {

    }

    @Override
    protected void onRideStatusChanged(int status) {
        super.onRideStatusChanged(status);
    }

    @Override
    public void startMandatoryPickup(Intent intent, int requestCode, boolean fromOrderConfirmation, boolean shouldResetLines) {
        Bundle options = null;
        if(fromOrderConfirmation) {
            DynamicOrderConfirmationFragment fragment =
                    (DynamicOrderConfirmationFragment) getSupportFragmentManager()
                            .findFragmentByTag("GT/DynamicOrderConfirmationFragment");

            options = TransitionHelper.createOptions(TransitionHelper.createPair(fragment.getView(), "main_activity_bottom_to_mandatory"), this);
        } else {
            options = TransitionHelper.createSharedOptions(
                    TransitionHelper.createPair(findViewById(R.id.img_me), "main_activity_dude_to_mandatory"),
                    TransitionHelper.createPair(addressPicker.getView(), "main_activity_bottom_to_mandatory"), this);
        }

        // Only on API 21+ with options: the flag is passed, the welcome layout is hidden without
        // animation, and the transition is used. Otherwise the screen starts plainly.
        if(options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra("PARAM_IS_FROM_ORDER_CONFIRMATION",fromOrderConfirmation);
            hideWelcomeLayout(false, shouldResetLines);

            startActivityForResult(intent, PickupAddressPresenter.REQUEST_MANDATORY_PICKUP, options);
        } else {
            startActivityForResult(intent, PickupAddressPresenter.REQUEST_MANDATORY_PICKUP);
        }
    }

    @Override
    public void resolveStatus(com.google.android.gms.common.api.Status status, int requestCode) {
        try {
            // Launches the system settings resolution only once at a time, and not while paused.
            // The result comes back to onActivityResult under requestCode. Any failure to start is
            // logged, and the pending flag stays set until onStop.
            if (!this.resolutionPending && status != null && !Enums.LifeCycleState.ON_PAUSE.equals(getLifeCycleState())) {
                this.resolutionPending = true;
                status.startResolutionForResult(this, requestCode);
            }
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    private void initMap() {
        // The Maps SDK is initialised before the view is touched, so classes such as
        // BitmapDescriptorFactory work before the map is ready.
        MapsInitializer.initialize(this);

        mapView = (TouchableMapView) findViewById(R.id.map);
        // Example: with no map view, the first call schedules a retry and counts 1, the next 2,
        // the next 3. A fourth lookup about 900 ms after the first sees 3 and silently stops. That
        // is three retries in all.
        if(mapView == null && mapInitAttempts < 3) {
            // delay handling of map until initiated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMap();
                }
            }, 300);
            mapInitAttempts++;
        } else if(mapView != null) {

            mapInitAttempts = 0;
            // The MapView lifecycle has to start with onCreate. Passing null means no saved map
            // state is restored.
            mapView.onCreate(null);


            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    // The helper is built only once the GoogleMap exists, using the
                    // preview-disabled setting. The presenter is told after that, so marker calls
                    // it makes find a helper.
                    mapHelper = new MapHelper(mapView, googleMap, Settings.getInstance().isMapPreviewDisabled());

                    getPresenter().onMapReady(googleMap);
                }
            });

            // This runs right after the async request is registered, before the map is ready.
            getPresenter().onMapInitialized();
        }
    }

    @Override
    protected void onRequestResult(int requestCode, Bundle args) {
        super.onRequestResult(requestCode, args);
        getPresenter().onRequestResult(requestCode, args);
    }

    @Override
    public void restartApp(Intent intent) {
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the presenter, including the mandatory pickup request and the drop-off
        // search started by onDestinationClicked.
        getPresenter().onActivityResultReceived(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The presenter fills in the menu before super processes it.
        return super.onCreateOptionsMenu(getPresenter().createOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The presenter gets the item first. The base class sees it only if the presenter did not
        // consume it.
        return getPresenter().optionsItemSelected(menuItem) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setFutureWidgetDismissed(boolean shouldHide) {
        // The widget is always dismissed. shouldHide additionally removes it from the layout.
        FutureBookingWidget widget = (FutureBookingWidget) findViewById(R.id.future_widget);
        widget.dismiss();

        // hide the widget
        if (shouldHide) {
            widget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRideChanged(Ride ride) {
        getPresenter().handleRideChange(ride);
    }

    @Override
    protected void onFlowIntent(Intent intent) {
        super.onFlowIntent(intent);
        getPresenter().onNewIntentFromFlow(intent);
    }

    @Override
    public void showOrderConfirmationFragment(Bundle args) {
        // Fragment.instantiate uses the no-argument constructor. Arguments are set before the
        // fragment is added.
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment) Fragment.instantiate(this, DynamicOrderConfirmationFragment.class.getName());
        fragment.setArguments(args);
        showOrderConfirmation(fragment);
    }

    // Order Confirmation
    private void showOrderConfirmation(DynamicOrderConfirmationFragment fragment) {
        // Activity views are collected for accessibility before the sheet covers them. If commit
        // throws IllegalStateException (state already saved), they are restored at once, since no
        // sheet will appear.
        AccessibilityUtils.collectActivityViews(this);

        try {
            // The sheet replaces whatever is in partial_container, slides in and is put on the
            // back stack under its tag.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_up)
                    .addToBackStack("GT/DynamicOrderConfirmationFragment")
                    .replace(R.id.partial_container, fragment, "GT/DynamicOrderConfirmationFragment")
                    .commit();

        } catch (IllegalStateException e) {
            AccessibilityUtils.restoreActivityViews();
        }

    }

    @Override
    public void restoreAccessibility() {
        AccessibilityUtils.restoreActivityViews();
    }

    @Override
    public void removeOrderConfirmation() {
        // Accessibility is restored before removal. A missing sheet means nothing to do.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if(fragment != null) {

            restoreAccessibility();

            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }

    }

    @Override
    public void updateOrderFields(ArrayList<String> list) {
        // This and the following order-field setters find the sheet by its tag and forward only
        // when it is present. Without the sheet, each call is a no-op.
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.updateFields(list);
        }
    }

    @Override
    public void setSingleChoiceSelection(SingleChoiceListOrderField field, int itemId) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.onSingleChoiceChanged(field, itemId);
        }
    }

    @Override
    public void setFavoriteOrderAddress(FavoriteGeocode geocode) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.setFavorite(geocode);
        }
    }

    @Override
    public void refreshOrderConfirmation() {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void setOrderPickup(Geocode geocode) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            // The second argument is passed as null.
            fragment.onPickupAddressChanged(geocode, null);
        }
    }

    @Override
    public void setFlightInfo(FlightInformation flightInformation) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.onFlightNumberChanged(flightInformation);
        }
    }

    @Override
    public void hideOrderFieldsPanel() {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.hideFieldsPanel();
        }
    }

    @Override
    public void setOrderDestination(Geocode geocode) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.onDestinationAddressChanged(geocode);
        }
    }

    @Override
    public void showReferenceFragment(Bundle args) {
        if(!isFinishing()){
            // Each of these editors is added over main_container and put on the back stack under
            // its tag. All are skipped while finishing. The company field uses the tag
            // "ICompanyField".
            ReferenceFragment referFragment = (ReferenceFragment) Fragment.instantiate(this, ReferenceFragment.class.getName());
            referFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, referFragment, "ReferenceFragment").addToBackStack("ReferenceFragment")
                    .commit();
        }
    }

    @Override
    public void showCompanyFieldFragment(Bundle args) {
        if(!isFinishing()){
            CompanyFieldFragment fragment = (CompanyFieldFragment) Fragment.instantiate(this, CompanyFieldFragment.class.getName());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, fragment, "ICompanyField").addToBackStack("ICompanyField")
                    .commit();
        }
    }

    @Override
    public void showNoteToDriver(Bundle args) {
        if(!isFinishing()){
            NoteToDriverFragment fragment = (NoteToDriverFragment) Fragment.instantiate(this, NoteToDriverFragment.class.getName());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, fragment, "NoteToDriverFragment").addToBackStack("NoteToDriverFragment")
                    .commit();
        }
    }

    @Override
    public void setOrderFieldFlag(String key, boolean value) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.setFieldFlag(key, value);
        }
    }

    @Override
    public void setOrderFieldValue(String key, String value) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.setFieldValue(key, value);
        }
    }

    @Override
    public void setGenericOrderField(GenericOrderField field, String value) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.onOrderFieldChanged(field, value);
        }
    }

    @Override
    public void setOrderConfirmationEnabled(boolean enabled) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (fragment != null) {
            fragment.setOrderEnabled(enabled);
        }
    }

    /* endregion Order Confirmation*/

    @Override
    public boolean isInProgress() {
        // Reports the base class's progress state.
        return isProgressShown();
    }

    @Override
    public void showMarketingAt(int index) {
        ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).show(findViewById(R.id.marketing_container), index);
    }

    @Override
    public void hideMarketing() {
        ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).hide(findViewById(R.id.marketing_container));
    }

    @Override
    public boolean isMarketingVisible() {
        // Null-safe, and it reports the pending flag rather than whether the fragment is on
        // screen.
        MarketingFragment fragment = (MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment");
        return fragment != null && fragment.isPending();
    }

    @Override
    public void setMarketingEnabled(boolean enabled) {
        ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).setPending(enabled);
    }

    @Override
    public boolean isBlocking() {
        // Reports whether the activity is in the foreground.
        return isInForeground();
    }

    // Switch car division.
    @Override
    public void selectDivision(CarDivision division, boolean force,
                               boolean isBooked, boolean updateLineGroup) {
        // These division delegations need initDivisionPickers to have run; only clearLastLocation
        // checks for null.
        divisionPicker.selectDivision(division, force, isBooked, updateLineGroup);
    }

    @Override
    public void setInfoCollapsed(boolean value) {
        divisionPicker.setInfoCollapsed(value);
    }

    @Override
    public void collapseInfo() {
        divisionPicker.collapseInfo();
    }

    @Override
    public void setFutureRideTime(long time) {
        divisionPicker.setFutureRideTime(time);
    }

    @Override
    public void selectDivisionById(int id, boolean isBooked) {
        divisionPicker.selectDivisionById(id, isBooked);
    }

    @Override
    public void setPickupState(boolean canDoTimeBookings, Geocode newAddress, LatLng userOffset,
                               boolean showSplitFare, String defaultOutOfLocationText,
                               String[] defaultOutOfLocationVariablesIds,
                               boolean useOutOfLocationBoundary) {
        divisionPicker.setPickupState(canDoTimeBookings, newAddress, userOffset,
                showSplitFare, defaultOutOfLocationText,
                defaultOutOfLocationVariablesIds, useOutOfLocationBoundary);
    }

    @Override
    public void setDivisionItems(List<String> keyItems, boolean keepSelection) {
        // The labels become the picker's tabs. keepSelection is passed through.
        divisionPicker.setTabLabels(keyItems, keepSelection);
    }

    @Override
    public void hidePicker() {
        divisionPicker.hidePicker();
    }

    @Override
    public void clearDivisions() {
        divisionPicker.clearDivisions();
    }

    @Override
    public void setDivisionVisibility(int visibility) {
        divisionPicker.setVisibility(visibility);
    }

    @Override
    public void cancelDivisionRequest() {
        divisionPicker.cancelRequest();
    }

    @Override
    public void clearLastLocation() {
        if (divisionPicker != null) {
            divisionPicker.clearLastLocation();
        }
    }

    @Override
    public View getFirstTabView() {
        return divisionPicker.getFirstTab();
    }

    @Override
    public MapLinePickerContract.Mode getLinesMode() {
        return linesPicker.getCurrentMode();
    }

    @Override
    public void setLinesPreselect(boolean preselect) {
        linesPicker.setPreselect(preselect);
    }

    @Override
    public void setLinesDivision(CarDivision carDivision, int brandingLogoRes) {
        linesPicker.loadDivision(carDivision, brandingLogoRes);
    }

    @Override
    public void setLinesPreview(boolean isFromPrediction) {
        linesPicker.setPreview(isFromPrediction);
    }

    @Override
    public void reloadLines() {
        linesPicker.reload();
    }

    @Override
    public void setLinesEnabled(boolean enabled) {
        linesPicker.setLineSelectorEnabled(enabled);
    }

    @Override
    public void animateLinesPicker(final int marginLeft, final int margin, final int margin2, final int topPadding) {
        // ofFloat with a single value animates from the property's current value to that value.
        final ObjectAnimator mover = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", 0).setDuration(300);
        mover.setInterpolator(new LinearInterpolator());
        mover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMapPadding(marginLeft, margin, margin2, topPadding - ((Float) animation.getAnimatedValue()).intValue());
            }
        });

        final ObjectAnimator topGroupMover = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", 0).setDuration(300);
        topGroupMover.setInterpolator(new LinearInterpolator());

        HelpImageView help = (HelpImageView) findViewById(R.id.button_help);
        help.showHelpButton();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mover, topGroupMover);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                getPresenter().onLinesAnimated();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        set.start();
    }

    @Override
    public void setLinesGeocode(Geocode address, boolean invalidate) {
        linesPicker.onAddressChanged(address, invalidate);
    }

    @Override
    public void setLinesGeocodeIndex(Geocode address, boolean invalidate, int index) {
        linesPicker.onAddressChanged(address, invalidate, index);
    }

    @Override
    public void setLinesGeocodeFlag(Geocode geocode, boolean isPickup, int resultId) {
        linesPicker.onAddressSelected(geocode, isPickup, resultId);
    }

    @Override
    public void updateLinesRequest(int resultId, boolean cancelled, LatLng latLng,
                                   boolean locationAware, int zoom, boolean invalidate,
                                   boolean animated) {
        linesPicker.onLocationChanged(resultId, cancelled, latLng, locationAware, zoom, invalidate, animated);
    }

    @Override
    public void fitMapBounds(final LatLng topRight, final LatLng bottomLeft,
                             final int padding, final GoogleMap.CancelableCallback callback) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if(callback != null) {
                    mapView.fitBoundsAnimated(topRight, bottomLeft, padding, callback);
                } else {
                    mapView.fitBoundsDirect(topRight, bottomLeft, padding);
                }
            }
        });
    }

    @Override
    public void fitMapPoints(final LatLng topRight, final LatLng bottomLeft, final GoogleMap.CancelableCallback callback, final List<LatLng> points) {
        // The fit uses freshly read display metrics at the moment the map is ready.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView.zoomToFitPoints(topRight, bottomLeft, callback, points,
                        PickupAddressActivity.this.getDisplayMetricsValue());

            }
        });
    }

    @Override
    public void panMapTo(final LatLng latLng) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView.animateCameraTo(latLng);
            }
        });
    }

    @Override
    public void setLinesPickupLocation(Geocode geocode) {
        linesPicker.setPickupAddress(geocode);
    }

    @Override
    public void setLinesDropoffLocation(Geocode dropoff) {
        linesPicker.setDropOffAddress(dropoff);
    }

    @Override
    public void setLinesBusy(boolean isBusy) {
        linesPicker.setBusy(isBusy);
    }

    @Override
    public void setLinesRide(Ride ride, LatLng latLng) {
        linesPicker.loadRide(ride, latLng);
    }

    @Override
    public void clearLinesRoute() {
        linesPicker.clearRoute();
    }

    @Override
    public void resetLines() {
        linesPicker.reset();
    }

    @Override
    public boolean isDivisionOpen() {
        return divisionPicker.isDivisionPickerShown();
    }

    @Override
    public boolean hasLinesPicker() {
        return linesPicker != null;
    }

    @Override
    public boolean isLinesVisible() {
        return linesPicker != null && linesPicker.isVisible();
    }

    @Override
    public boolean isLinesExpanded() {
        return linesPicker != null && linesPicker.isExpanded();
    }

    @Override
    public boolean isLinesExpandedAndVisible() {
        return linesPicker != null && linesPicker.isVisible() && linesPicker.isExpanded();
    }

    @Override
    public Geocode getLinesPickup() {
        return linesPicker.getPickupAddress();
    }

    @Override
    public Geocode getLinesDropoff() {
        return linesPicker.getDropOffAddress();
    }

    @Override
    public int getPickupLineStep() {
        // Precondition: the lines picker must have a pickup address. getDropoffLineStep needs a
        // drop-off in the same way.
        return linesPicker.getPickupAddress().getLineStepIndex();
    }

    @Override
    public int getDropoffLineStep() {
        return linesPicker.getDropOffAddress().getLineStepIndex();
    }

    @Override
    public boolean isAddressVisible() {
        return addressPicker != null && addressPicker.isVisible();
    }

    @Override
    public boolean isAddressAdded() {
        return addressPicker != null && addressPicker.isAdded();
    }

    @Override
    public int getAddressPillHeight() {
        return addressPicker.getPillHeight();
    }

    @Override
    public void setAddressEnabled(boolean enabled) {
        addressPicker.setPickerEnabled(enabled);
        updateHighDemandVisibility(enabled);
    }

    @Override
    public void updateHighDemandVisibility(boolean enabled) {
        // Disabling always hides the button. Enabling shows it only when the order confirmation
        // sheet is absent or not visible. With the sheet visible, an enable leaves the button
        // unchanged.
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if(!enabled || fragment == null || !fragment.isVisible()) {
            findViewById(R.id.high_demand_button_layout).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserLocation(LatLng latLng, boolean isOutOfBounds) {
        addressPicker.onUserLocationChanged(latLng, isOutOfBounds);
    }

    @Override
    public void setSuggestedLocation(LatLng suggestedLocation, LatLng predictedLocation,
                                     boolean cancelOnPredict, boolean isOutOfBounds) {
        addressPicker.onLocationChangedSuggestedFlow(suggestedLocation, predictedLocation, cancelOnPredict, isOutOfBounds);
    }

    @Override
    public void setFavoriteLocation(LatLng loc) {
        addressPicker.onFavouriteLocationChanged(loc);
    }

    @Override
    public void setRecentMarker(LatLng latLng) {
        addressPicker.onRecentMarkerChanged(latLng);
    }

    @Override
    public void showAddressAtLocation(Geocode address, LatLng pos) {
        addressPicker.showAddressForLocation(address, pos);
    }

    @Override
    public void cancelAddressLoading() {
        // Null-safe, like resetAddressPicker and resetRegionDisabledState. The other address
        // delegations assume the picker exists.
        if (addressPicker != null) {
            addressPicker.cancelReverseGeocodingLoader();
        }
    }

    @Override
    public void showAddressOnly(Geocode address) {
        addressPicker.showAddressOnly(address);
    }

    @Override
    public void resetAddressPicker() {
        if (addressPicker != null) {
            addressPicker.restartLocating();
        }
    }

    @Override
    public void showNoGpsState() {
        addressPicker.showNoGps();
    }

    @Override
    public void showAccurateLocationState() {
        addressPicker.showAccurateLocation();
    }

    @Override
    public void resetRegionDisabledState() {
        if (addressPicker != null) {
            addressPicker.resetRegionDisabledMode();
        }
    }

    /* region Welcome */

    @Override
    public void showWelcomeLayout(boolean fromStartUp, boolean isActionBarShown) {
        // Does nothing without the address picker. The picker is told the welcome bar is visible
        // before any layout work.
        if (addressPicker != null) {
            addressPicker.setWelcomeBarVisible(true);

            final View welcomeLayout = findViewById(R.id.welcome_layout);

            // swallow touches so they do not reach the map below
            welcomeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // The height animates only on startup when the card is currently GONE. Otherwise it is
            // sized at once, as in the else branch.
            if (fromStartUp && findViewById(R.id.welcome_layout).getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) welcomeLayout.getLayoutParams();

                sizeWelcomeLayout(addressPicker, params);

                welcomeLayout.setLayoutParams(params);
                welcomeLayout.setVisibility(View.INVISIBLE);
                // Measures at most the computed width and an unconstrained height, so the measured
                // height is the content's natural height for that width.
                welcomeLayout.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int targetHeight = welcomeLayout.getMeasuredHeight();

                // The card is made visible at zero height so that the animation grows it from
                // nothing to the measured height over 500 ms.
                params.height = 0;
                welcomeLayout.setVisibility(View.VISIBLE);
                welcomeLayout.setLayoutParams(params);

                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = welcomeLayout.getLayoutParams();
                        layoutParams.height = val;
                        welcomeLayout.setLayoutParams(layoutParams);
                    }
                });

                valueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                valueAnimator.setDuration(500);
                valueAnimator.start();

                // Both paths anchor the high-demand button above the welcome card and hide its
                // side lines.
                layoutHighDemandButton(true);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) welcomeLayout.getLayoutParams();
                sizeWelcomeLayout(addressPicker, params);
                welcomeLayout.setLayoutParams(params);
                welcomeLayout.setVisibility(View.INVISIBLE);
                welcomeLayout.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int targetHeight = welcomeLayout.getMeasuredHeight();
                params.height = targetHeight;
                welcomeLayout.setLayoutParams(params);
                welcomeLayout.setVisibility(View.VISIBLE);

                layoutHighDemandButton(true);
            }
        }
    }

    private void sizeWelcomeLayout(MapAddressPickerFragment addressFragment, RelativeLayout.LayoutParams params) {
        // Width is the pick button width plus 11dp, and the bottom margin is the picker's bottom
        // margin plus 4dp. Example at density 2.0: a 300 px button gives 322 px, and a 50 px
        // margin gives 58 px.
        params.width = addressFragment.getPickButtonWidth() + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 11 , getResources().getDisplayMetrics());
        params.setMargins(0, 0, 0, (int)addressFragment.getBottomMargin() + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 4 , getResources().getDisplayMetrics()));
    }

    @Override
    public void hideWelcomeLayout(boolean animated, boolean isActionBarShown) {
        final View welcomeLayout = findViewById(R.id.welcome_layout);

        if (addressPicker != null) {
            if (animated && welcomeLayout.getVisibility() == View.VISIBLE && welcomeLayout.getLayoutParams() != null) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(welcomeLayout.getLayoutParams().height, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = welcomeLayout.getLayoutParams();
                        layoutParams.height = val;
                        welcomeLayout.setLayoutParams(layoutParams);
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (addressPicker != null) {
                            addressPicker.setWelcomeBarVisible(false);
                        }

                        ViewGroup.LayoutParams layoutParams = welcomeLayout.getLayoutParams();
                        layoutParams.height = 0;
                        welcomeLayout.setLayoutParams(layoutParams);
                        welcomeLayout.setVisibility(View.GONE);
                        // The height goes back to WRAP_CONTENT after the card is GONE, so the next
                        // showWelcomeLayout measures from the content again.
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        welcomeLayout.setLayoutParams(layoutParams);

                        layoutHighDemandButton(false);
                    }
                });

                valueAnimator.setInterpolator(new AccelerateInterpolator(2.0f));
                valueAnimator.setDuration(500);
                valueAnimator.start();
            } else {
                layoutHighDemandButton(false);
                ViewGroup.LayoutParams layoutParams = welcomeLayout.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                welcomeLayout.setLayoutParams(layoutParams);
                welcomeLayout.setVisibility(View.GONE);
                addressPicker.setWelcomeBarVisible(false);
            }
        } else {
            layoutHighDemandButton(false);
            ViewGroup.LayoutParams layoutParams = welcomeLayout.getLayoutParams();
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            welcomeLayout.setLayoutParams(layoutParams);
            welcomeLayout.setVisibility(View.GONE);
        }
    }

    private void layoutHighDemandButton(boolean isWelcomeVisible) {
        View highDemand = findViewById(R.id.high_demand_button_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) highDemand.getLayoutParams();
        // The ABOVE rule is replaced, not added: the button sits above the welcome card while it
        // shows and above the address picker otherwise. Its side lines are shown only in the
        // second case.
        params.addRule(RelativeLayout.ABOVE, isWelcomeVisible ? R.id.welcome_layout : R.id.address_picker_fragment);
        highDemand.setLayoutParams(params);

        findViewById(R.id.high_demand_line_right).setVisibility(isWelcomeVisible ? View.GONE : View.VISIBLE);
        findViewById(R.id.high_demand_line_left).setVisibility(isWelcomeVisible ? View.GONE : View.VISIBLE);
    }

    /* endregion Welcome */

    /* region MAP */

    @Override
    public void setMyLocationEnabled(final boolean enabled) {
        // Posted and then deferred to map readiness. Without location permission,
        // setMyLocationEnabled throws SecurityException; it is swallowed and the layer stays as it
        // was.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(enabled);
                        } catch (SecurityException ex) {
                            return;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setLocateButtonVisibility(int visible) {
        findViewById(R.id.btn_locate).setVisibility(visible);
    }

    @Override
    public void setLocateButtonImage(int res) {
        ((ImageView) findViewById(R.id.btn_locate)).setImageResource(res);
    }

    @Override
    public void setLocateButtonBackground(int res) {
        ((ImageView) findViewById(R.id.btn_locate)).setBackgroundResource(res);
    }

    @Override
    public void setLocateButtonBottomMargin(int bottom) {
        // Only the bottom margin changes; the other three are kept.
        ImageView btnLocate = (ImageView) findViewById(R.id.btn_locate);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnLocate.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottom);
        btnLocate.setLayoutParams(params);
    }

    @Override
    public void setSearchButtonVisibility(int visible) {
        findViewById(R.id.btn_search).setVisibility(visible);
    }

    @Override
    public void setPromoSpinnerItems(ArrayList<PromoItem> items, int startIndex) {
        // A new adapter replaces any earlier one, but the spinner keeps the old adapter until
        // initSpinner runs again.
        spinnerAdapter = new PromoSpinnerAdapter(this, R.layout.spinner_actionbar_item,
                R.layout.spinner_dropdown_item_promo, items, startIndex);
    }

    @Override
    public void setPromoSpinnerSelection(int index) {
        spinnerAdapter.setSelectedIndex(index);
    }

    @Override
    public void notifyPromoSpinner() {
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public float getMinZoom() {
        return mapView.getMinimumZoom();
    }

    @Override
    public GoogleMap getGoogleMapValue() {
        return mapView.getGoogleMap();
    }

    @Override
    public LatLng getCameraTarget() {
        // Null until the map view, its map and a camera position all exist.
        return mapView != null && mapView.getGoogleMap() != null
                && mapView.getGoogleMap().getCameraPosition() != null
                ? mapView.getGoogleMap().getCameraPosition().target : null;
    }

    @Override
    public LatLng getLatLngForGeocode(Geocode geocode) {
        // Uses the last location held in the repository, or null when none has arrived yet.
        UserLocation location = LocationStateRepository.Companion.getInstance().getLocation().getValue();
        return mapView.initPickupLocation(location != null ? location.toLatLng() : null, geocode);
    }

    @Override
    public int getLineStepIndexValue() {
        return mapView.getLineStepIndex();
    }

    @Override
    public void resetMapState() {
        mapView.resetState();
    }

    @Override
    public void postMap(Runnable runnable) {
        // The runnable runs on the main thread through the map view's message queue.
        // postMapDelayed adds the delay.
        mapView.post(runnable);
    }

    @Override
    public void getMapAsyncPost(final OnMapReadyCallback callback) {
        // getMapAsync is called only after the current queue work, so the callback never runs
        // inside the caller's frame.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(callback);
            }
        });
    }

    @Override
    public void postMapDelayed(Runnable runnable, long delay) {
        mapView.postDelayed(runnable, delay);
    }

    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        mapView.getMapAsync(callback);
    }

    @Override
    public void setMapDragListener(TouchableMapView.DragListener listener) {
        mapView.setDragListener(listener);
    }

    @Override
    public void setMapScaleListener(TouchableMapView.ScaleListener listener) {
        mapView.setScaleListener(listener);
    }

    // region Line Map

    @Override
    public void initLine(Line line, int color) {
        mapView.initLine(line, color);
    }

    @Override
    public void setStepAndMove(LatLng latLng, int stepIndex, boolean isCameraFar) {
        mapView.setStepAndMove(latLng, stepIndex, isCameraFar);
    }

    @Override
    public void setStepAndAnimate(LatLng latLng, int stepIndex,
                                  GoogleMap.CancelableCallback callback) {
        mapView.setStepAndAnimate(latLng, stepIndex, callback);
    }

    @Override
    public void refreshMap(boolean showNew, boolean clearRed) {
        mapView.refreshMap(showNew, clearRed);
    }

    @Override
    public void fitFourPoints(LatLng ne, LatLng se, LatLng sw, LatLng ne2, int padding,
                              TouchableMapView.FinishCallback callback) {
        mapView.fitFourPointsAndNotify(ne, se, sw, ne2, padding, callback);
    }

    @Override
    public void setAllowGestures(boolean enabled) {
        mapView.setAllowGestures(enabled);
    }

    @Override
    public void setMarkerClickListener(TouchableMapView.MarkerClickListener listener) {
        mapView.setMarkersClickedListener(listener);
    }

    @Override
    public void setLineMode(boolean addStops, MapLinePickerContract.Mode mode) {
        mapView.setLineMode(addStops, mode);
    }

    @Override
    public void resetMoveFlag() {
        mapView.resetMoveFlag();
    }

    @Override
    public void clearDropoffPolyline() {
        mapView.clearDropoffPolyline();
    }

    @Override
    public void setIndexRange(int pickupIndex, int dropoffIndex) {
        mapView.setIndexRange(pickupIndex, dropoffIndex);
    }

    @Override
    public void drawSubsetPolyline(int pickupIndex, int dropoffIndex) {
        mapView.drawSubsetPolyline(pickupIndex, dropoffIndex);
    }

    @Override
    public void refreshIndexState() {
        mapView.refreshIndexState();
    }

    @Override
    public void setPickupIndex(int pickupIndex) {
        mapView.setPickupIndex(pickupIndex);
    }

    @Override
    public void updateStopIcons(int resPickup, int resDrop) {
        mapView.updateStopIcons(resPickup, resDrop);
    }

    @Override
    public LatLng snapToLine(LatLng pos) {
        return mapView.snapLocationToLine(pos);
    }

    @Override
    public Marker addMarker(MarkerOptions markerOptions) {
        // Returns null before the map is ready, so callers must handle a missing marker.
        // addPolygon behaves the same way.
        return mapView != null && mapView.getGoogleMap() != null
                ? mapView.getGoogleMap().addMarker(markerOptions) : null;
    }

    // endregion Line Map

    @Override
    protected void onSplitFareParticipants(SplitFareParticipantsHolder holder) {
        getPresenter().onSplitFareUpdated(holder);
    }

    @Override
    protected void onSplitFareRefresh() {
        getPresenter().refreshSplitFare();
    }

    @Override
    protected void onRideCleared() {
        presenter.updateRide(null);
    }

    private void cancelMarkerAnimators() {
        // Cancels every pulse, clears the map and drops it to null; startMarkerPulse recreates it
        // on demand. Any exception is swallowed, because this runs in onPause.
        try {
            if(this.markerAnimators != null && this.markerAnimators.size() > 0) {

                for(ValueAnimator animator : this.markerAnimators.values()){

                    if(animator != null){
                        animator.cancel();
                    }
                }

                this.markerAnimators.clear();
                this.markerAnimators = null;
            }
        } catch (Exception ignore) {}
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click and skips the map's default behaviour (moving the
        // camera to the marker and showing its info window). The presenter's answer is inverted:
        // true from the presenter lets the default run. Markers with no tag stay consumed. So do
        // markers whose tag is not a String, since the failed cast is caught and handled remains
        // true.
        boolean handled = true;

        if (marker != null && marker.getTag() != null) {
            try {
                String tag = (String) marker.getTag();

                handled = !presenter.handleMarkerTag(tag);
            } catch (Exception ignore) {}
        }

        return handled;
    }

    // region Division Marker

    @Override
    public boolean hasMapHelper() {
        // False until the map-ready callback in initMap has run.
        return mapHelper != null;
    }

    @Override
    public void clearMapMarkers(boolean keep) {
        if (mapHelper != null) {
            mapHelper.clearMarkers(keep);
        }
    }

    @Override
    public void showDivisionMarkers(AnimatorMap<String, MarkerState> cars, boolean select,
                                    boolean preselect, Integer margin) {
        if (mapHelper != null) {
            mapHelper.showDivisionMarkers(cars, select, preselect, margin);
        }
    }

   @Override
    public void setSelectedDivisionIndex(int index) {
        if (mapHelper != null) {
            mapHelper.selectDivision(index);
        }
    }

    @Override
    public void refreshMapHelper(boolean keep, final boolean previewDisabled) {
        // Only an existing helper is refreshed. Its markers are cleared, then it is replaced. If
        // the map is not yet available, the old helper stays in use until the map-ready callback
        // replaces it.
        if (mapHelper != null) {
            mapHelper.clearMarkers(keep);

            if (mapView.getGoogleMap() != null) {
                mapHelper = new MapHelper(mapView, mapView.getGoogleMap(), previewDisabled);
            } else {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mapHelper = new MapHelper(mapView, mapView.getGoogleMap(), previewDisabled);
                    }
                });
            }
        }
    }

    @Override
    public void showLine(int resultId, Line line) {
        if (mapHelper != null) {
            mapHelper.showLine(resultId, line);
        }
    }

    @Override
    public void clearMapHelper() {
        if (mapHelper != null) {
            mapHelper.reset();
        }
    }

    @Override
    public AnimatorMap<String, MarkerState> getMarkers() {
        // Precondition: the map helper exists.
        return mapHelper.getMarkers();
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) {
        return mapView != null && mapView.getGoogleMap() != null ? mapView.getGoogleMap().addPolygon(options)
                : null;
    }

    @Override
    public void setMarkerClickEnabled(final boolean enabled) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(enabled ? PickupAddressActivity.this : null);
            }
        });
    }

    @Override
    public List<LatLng> getFinePoints() {
        return mapView.getFinePoints();
    }

    @Override
    public float getPickupDefaultZoom() {
        return mapView.getPickupDefaultZoom();
    }

    // endregion Division Marker

    @Override
    public float computeZoom(double meter, int bounds) {
        return mapView.computeFitZoom(meter, bounds);
    }

    @Override
    public LocationResult resolveDropoff(boolean isDropoffMode, Geocode geocode) {
        return mapView.resolveDropoffLocation(isDropoffMode, geocode);
    }

    @Override
    public void jumpCamera(LatLng latLng) {
        mapView.jumpCameraTo(latLng);
    }

    @Override
    public void moveCameraTo(LatLng latLng) {
        mapView.moveCameraTo(latLng);
    }

    @Override
    public void moveCameraWithZoom(LatLng latLng, float zoom) {
        mapView.moveCameraWithZoom(latLng, zoom);
    }

    @Override
    public void moveCameraByDistance(LatLng first, LatLng second, int distance,
                                     int threshold, int translate, GoogleMap.CancelableCallback callback) {
        mapView.moveCameraByDistance(first, second, distance, threshold, translate, callback);
    }

    @Override
    public void animateCameraQuick(LatLng latLng) {
        mapView.animateCameraQuick(latLng);
    }

    @Override
    public void animateCameraWithZoom(LatLng latLng, float zoom) {
        mapView.animateCameraWithZoom(latLng, zoom);
    }

    @Override
    public void animateCameraWithDuration(LatLng latLng, int duration) {
        mapView.animateCameraWithDuration(latLng, duration);
    }

    @Override
    public void setStepAndAnimateDuration(LatLng latLng, int stepIndex, int duration,
                                          GoogleMap.CancelableCallback callback) {
        // The duration is passed before the step index here, in the map view's argument order.
        mapView.setStepAndAnimateDuration(latLng, duration, stepIndex, callback);
    }

    @Override
    public void setStepAndAnimateCallback(LatLng latLng, int stepIndex,
                                          GoogleMap.CancelableCallback callback) {
        mapView.setStepAndAnimate(latLng, stepIndex, callback);
    }

    @Override
    public void animateCamera(CameraUpdate cameraUpdate) {
        // Precondition: the map must be ready, since there is no null check.
        this.mapView.getGoogleMap().animateCamera(cameraUpdate);
    }

    @Override
    public Marker addMarkerWithPulse(MarkerOptions opts, boolean isPulse, int res) {
        Marker marker = null;
        if (this.mapView != null && this.mapView.getGoogleMap() != null) {
            if(isPulse) {
                marker = this.mapView.getGoogleMap().addMarker(opts);
                startMarkerPulse(opts.getPosition() != null ? opts.getPosition().toString() : "0",
                        marker,
                        res);
            } else {
                marker = this.mapView.getGoogleMap().addMarker(opts);
            }
        }

        return marker;
    }

    /**
     * Decodes the icon once, then over 2000 ms rescales it on every frame through the keyframes
     * 0.1, 1.15, 0.85, 1.15, 0.85, 1.0 (five 400 ms segments). Example: a 100×60 bitmap starts at
     * 10×6 px and ends at full size. The pulse cancels itself when the marker is hidden, when the
     * activity leaves the foreground or when scaling fails. Setup errors are swallowed, so no
     * animator is stored.
     */
    private void startMarkerPulse(final String id,final Marker marker,final int res){
        try {

            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();

            ValueAnimator newAnimator = ValueAnimator.ofFloat(0.1f, 1.15f, 0.85f, 1.15f, 0.85f, 1.0f);
            newAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (marker != null && marker.isVisible() && isInForeground()) {
                        try {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap,
                                            (int) ((Float) valueAnimator.getAnimatedValue() * (float) width),
                                            (int) ((Float) valueAnimator.getAnimatedValue() * (float) height), true)
                            ));
                        } catch (Exception e) {
                            valueAnimator.cancel();
                        }
                    } else {
                        valueAnimator.cancel();
                    }
                }
            });
            newAnimator.setDuration(2000);
            newAnimator.start();
            if(markerAnimators == null){
                markerAnimators = new AnimatorMap<>();
            }
            markerAnimators.put(id, newAnimator);
        } catch (Exception e){}
    }

    @Override
    public void cancelPulse(String id) {
        try {
            if(this.markerAnimators != null && this.markerAnimators.size() > 0) {
                markerAnimators.get(id).cancel();
            }
        } catch (Exception ignore){}
    }

    @Override
    public void setTopGroupY(float y) {
        findViewById(R.id.top_group).setY(y);
    }

    @Override
    public boolean isTopGroupAtTop() {
        // Exact comparison: only a Y of exactly 0.0 counts as at the top.
        return findViewById(R.id.top_group).getY() == 0.0F;
    }

    /* endregion MAP */

    /* region ActionBar */

    @Override
    public void setActionBarTitle(String title) {
        // The action bar setters here are null-safe. createSpinner below assumes the bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setActionBarHomeVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(visible);
        }
    }

    @Override
    public void setActionBarTitleVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(visible);
        }
    }

    @Override
    public Context getActionBarContext() {
        return getSupportActionBar() != null ? getSupportActionBar().getThemedContext() : null;
    }

    @Override
    public void createSpinner() {
        spinner = new Spinner(getSupportActionBar().getThemedContext());
    }

    @Override
    public boolean hasSpinner() {
        return spinner != null;
    }

    @Override
    public void setSpinnerVisibility(int visibility) {
        spinner.setVisibility(visibility);
    }

    @Override
    public void initSpinner(int selection, AdapterView.OnItemSelectedListener listener) {
        // Precondition: setPromoSpinnerItems has built the adapter. The selection is applied
        // before the listener is attached.
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void setSpinnerSelection(int selection) {
        spinner.setSelection(selection);
    }

    @Override
    public void createSpinnerContainer() {
        // The container holds the spinner followed by the action bar logo and is added to the
        // toolbar. The spinner must not already have a parent, so this cannot follow
        // addSpinnerToToolbar without removing the spinner first.
        spinnerContainer = new LinearLayout(this);
        spinnerContainer.removeAllViews();
        spinnerContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        spinnerContainer.setOrientation(LinearLayout.HORIZONTAL);
        spinnerContainer.addView(spinner);
        spinnerContainer.addView(DialogFactory.createActionBarLogo(this, true));
        ((Toolbar) findViewById(R.id.toolbar)).addView(spinnerContainer);
    }

    @Override
    public boolean hasSpinnerContainer() {
        return spinnerContainer != null;
    }

    @Override
    public void setSpinnerContainerVisibility(int visibility) {
        if (spinnerContainer != null) {
            spinnerContainer.setVisibility(visibility);
        }
    }

    @Override
    public void addSpinnerToToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).addView(spinner);
    }

    @Override
    public void removeSpinnerContainer() {
        // removeAllViews detaches the spinner from the container, which lets it be added straight
        // to the toolbar afterwards.
        spinnerContainer.removeAllViews();
        ((Toolbar) findViewById(R.id.toolbar)).removeView(spinnerContainer);
        if (spinner != null) {
            ((Toolbar) findViewById(R.id.toolbar)).addView(spinner);
        }
        spinnerContainer = null;
    }

    /* endregion ActionBar */

    @Override
    public boolean hasRideController() {
        return rideController != null;
    }

    @Override
    public boolean isRideControllerExpanded() {
        // Precondition: the inherited ride controller exists (see hasRideController).
        // setRideControllerExpanded and setRideControllerRide need it as well.
        return rideController.isExpanded();
    }

    @Override
    public void setRideControllerExpanded(boolean expanded) {
        rideController.setExpanded(expanded);
    }

    @Override
    public void setRideControllerRide(Ride ride) {
        rideController.setRide(ride);
    }

    @Override
    public void showMandatoryPickupArea(MandatoryPickupArea area) {
        // Shown only while the inherited rideControllerEnabled flag is set.
        if (rideControllerEnabled) {
            rideController.showMandatoryArea(area);
        }
    }

    @Override
    public void resetLinesTranslation() {
        // A zero-duration animator snaps the lines picker's translation back to 0.
        ObjectAnimator mover = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", 0);
        mover.setDuration(0);
        mover.setInterpolator(new LinearInterpolator());
        mover.start();
    }

    @Override
    public void expandLinesPicker(final Line line, int translation, float topOffset, final boolean focusLine) {
        final ObjectAnimator mover = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", translation).setDuration(300);
        mover.setInterpolator(new LinearInterpolator());
        mover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMapPadding(10, getActionBarHeight(), 10,
                        linesPicker.getModeHeight() - ((Float) animation.getAnimatedValue()).intValue());
            }
        });

        final ObjectAnimator topGroupMover = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", -topOffset).setDuration(300);
        topGroupMover.setInterpolator(new LinearInterpolator());

        HelpImageView help = (HelpImageView) findViewById(R.id.button_help);
        help.hideHelpButton();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(mover, topGroupMover);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once both moves end, the line is fitted with 26dp of padding, but only when
                // focusLine is set.
                if (focusLine) {
                    mapView.fitLineBoundsAnimated(line,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26,
                                    getResources().getDisplayMetrics()));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        set.start();
    }

    @Override
    public void setLinesPreviewIfAdded(boolean isFromPrediction) {
        if (linesPicker != null) {
            linesPicker.setPreview(isFromPrediction);
        }
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        // No-op before the map is ready. Top and bottom are used as given.
        if (this.mapView != null && this.mapView.getGoogleMap() != null) {
            // a zero side padding falls back to 40
            this.mapView.getGoogleMap().setPadding(left == 0 ? 40 : left, top, right == 0 ? 40 : right, bottom);
        }
    }

    @Override
    public void focusLine(Line line, int padding) {
        if (this.mapView != null) {
            this.mapView.fitLineBoundsAnimated(line, padding);
        }
    }

    @Override
    public void showOverlay() {
        showBlockingOverlay();
    }

    @Override
    public void hideOverlay() {
        hideBlockingOverlay();
    }

    @Override
    public void clearOverlay() {
        clearBlockingOverlay();
    }

    @Override
    public boolean isOverlayShown() {
        return isBlockingOverlayShown();
    }

    @Override
    public boolean isOverlayPending() {
        return isBlockingOverlayPending();
    }

    protected PickupAddressPresenter createPresenter() {
        // Called once by getPresenter. It passes this view and the inherited order holder.
        return new PickupAddressPresenter(this, getOrderHolder());
    }

    /**
     * Public function which is directly used to invoke the presenter logic.
     */
    public void reloadState() {
        getPresenter().onReloadState();
    }

    @Override
    public void refreshDivisionPicker() {
        // Reloads only while the division picker is attached. Precondition: initDivisionPickers
        // has set it.
        if(divisionPicker.isAdded()) {
            divisionPicker.reloadPickupArea();
        }
    }

    @Override
    public boolean isOrderConfirmationBusy() {
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return fragment != null && fragment.isBusy();
    }

    @Override
    public void dismissFragment(String fragmentTag) {
        // Acts only for the order confirmation tag. Any other tag, or a missing fragment, does
        // nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment != null && fragmentTag.equals("GT/DynamicOrderConfirmationFragment")) {
            DynamicOrderConfirmationFragment orderFragment = (DynamicOrderConfirmationFragment)fragment;
            orderFragment.dismissConfirmation();
        }
    }

    @Override
    public boolean isOrderConfirmationLoading() {
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment)
                       getSupportFragmentManager()
                               .findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        return fragment != null && fragment.isLoading();
    }

    @Override
    public boolean isOrderConfirmationAdded() {
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment)
                        getSupportFragmentManager()
                                .findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        return fragment != null && fragment.isAdded();
    }

    @Override
    public String getSelectedRegion() {
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment)
                        getSupportFragmentManager()
                                .findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        // Without the sheet, the region comes from the app state.
        return fragment != null ? fragment.getSelectedRegion() : AppState.getInstance().getRegion();
    }

    @Override
    public boolean isOrderConfirmationValid() {
        DynamicOrderConfirmationFragment fragment =
                (DynamicOrderConfirmationFragment)
                        getSupportFragmentManager()
                                .findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        return fragment != null && fragment.isValid();
    }

    // region The order sheet's host (IOrderConfirmation): the DynamicOrderConfirmationFragment that
    // showOrderConfirmationFragment puts on this screen reports here. The rows this screen has no
    // page for (flight, business promo, generic and single-choice fields, favourite, company
    // field, outstanding balance) do nothing here.

    /** The rider orders: the ride goes to the ride service, which creates it (as BaseMapActivity's order). */
    @Override
    public void makeOrder(Ride ride) {
        rideService.createRide(ride);
    }

    @Override
    public void closeOrderConfirmation() {
        // Removes the sheet directly and restores accessibility, through removeOrderConfirmation.
        removeOrderConfirmation();
    }

    @Override
    public void onReferenceClicked(String referenceToDriver, CarDivision originalDivision) {
        // The original division is not passed on. Both overloads open the reference editor.
        onReferenceClicked(referenceToDriver);
    }

    @Override
    public void onReferenceClicked(String reference) {
        // The reference and the driver note use the same "PARAM_REFERENCE" key. The note also
        // carries the routing flag, which the one-argument overload sets to false.
        Bundle args = new Bundle();
        args.putString("PARAM_REFERENCE", reference);
        showReferenceFragment(args);
    }

    @Override
    public void onNoteToDriverClicked(String refferenceToDriver, boolean isRoutingWhenDone) {
        Bundle args = new Bundle();
        args.putString("PARAM_REFERENCE", refferenceToDriver);
        args.putBoolean("PARAM_IS_ROUTING_WHEN_DONE", isRoutingWhenDone);
        showNoteToDriver(args);
    }

    @Override
    public void onNoteToDriverClicked(String note) {
        onNoteToDriverClicked(note, false);
    }

    @Override
    public void onRideScheduleAtChanged(long rideScheduledAt) {
        // The scheduled time is forwarded to the division picker through setFutureRideTime.
        setFutureRideTime(rideScheduledAt);
    }

    /** The pickup row opens the pickup search, as the screen's address pill does. */
    @Override
    public void onPickupAddressClicked(Geocode dest, com.veldevia.android.model.FullAddressHolder pickup, boolean isOnlyOneAirport) {
        // The pickup holder and the airport flag are not passed on. The pickup row opens the same
        // search as the search button.
        onPickupAddressClicked(dest);
    }

    @Override
    public void onPickupAddressClicked(Geocode pickup) {
        getPresenter().onSearchClick();
    }

    @Override
    public void onDestinationClicked(Geocode dest, com.veldevia.android.model.FullAddressHolder pickup, boolean isOnlyOneAirport) {
        onDestinationClicked(dest);
    }

    /** The destination row opens the address search for the drop-off (its result comes back under request 2). */
    @Override
    public void onDestinationClicked(Geocode destination) {
        // A null destination starts the search without PARAM_GEOCODE, so the search opens empty.
        Intent intent = new Intent(this, SearchAddressActivity.class);
        intent.putExtra("LOCATION_TYPE", 2);
        if (destination != null) {
            intent.putExtra("PARAM_GEOCODE", destination);
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void onFlightNumberClicked(Geocode dest, FlightInformation flightInformation) {
    }

    @Override
    public void onOpenBusinessPromo(String promoType) {
    }

    @Override
    public DivisionPromoDialog openDivisionPromo(PromoInfo promoInfo, boolean backOnDismiss) {
        // The dialog is opened with no message, no sign-up and no listener. backOnDismiss is not
        // passed on.
        return showPromoDialog(promoInfo, null, false, null);
    }

    @Override
    public void onGenericFieldFieldClicked(com.veldevia.android.model.order_fields.GenericOrderField orderField, String getInitialValue) {
    }

    @Override
    public void onGenericSingleChoiceListFieldClicked(com.veldevia.android.model.order_fields.OrderField orderField, Integer selectedValueIndex) {
    }

    @Override
    public void onFavoriteButtonClicked() {
    }

    @Override
    public void onOpenOutstandingBalance() {
    }

    @Override
    public void onAddCardClicked() {
        // Both overloads open add-payment with 0.
        openAddPayment(0);
    }

    @Override
    public void onAddCardClicked(String returnBackAfterPurchase) {
        openAddPayment(0);
    }

    @Override
    public void onCompanyExtraFieldAtClicked(com.veldevia.android.model.CompanyExtraField field, int position) {
    }

    @Override
    public void setPricingMenuVisible(boolean visible) {
        // Invalidating the menu makes onCreateOptionsMenu run again, so the presenter rebuilds the
        // menu.
        supportInvalidateOptionsMenu();
    }

    // endregion

    public static void reloadStateFrom(BaseActivity activity) {
        // Any other activity type, or null, is ignored. Only this screen reloads its presenter
        // state.
        if (activity != null
                && activity instanceof PickupAddressActivity) {

            ((PickupAddressActivity) activity).reloadState();
        }
    }
}
