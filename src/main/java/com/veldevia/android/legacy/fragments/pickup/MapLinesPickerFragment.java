/*
 * Runs the bottom panel for ordering a ride on a fixed line, stepping through line picking,
 * pickup, drop-off and confirmation; the current step is held in mode, and contentFlipper shows
 * the child whose index equals that mode's ordinal. The map reports each camera stop through
 * onMapLocationChanged, which either snaps to a nearby line stop or starts an intersection or
 * reverse-geocoding loader, and resolved addresses come back through applyAddress or
 * onAddressChanged to fill the labels. A presenter decides mode transitions and confirmation and
 * calls back into the view methods, which post their UI work with runOnUiThread. Setup must run in
 * order: onCreate builds the presenter and sizes, onAttach takes mapListener, onActivityCreated
 * picks the flipper, and selectCarClass binds the views and the pager before any location or
 * address callbacks arrive.
 */
package com.veldevia.android.legacy.fragments.pickup;

import static com.veldevia.gettdesign.util.UtilsKt.gettColor;
import static com.veldevia.gettdesign.util.UtilsKt.gettDrawable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.legacy.controls.ExpandableRelativeLayout;
import com.veldevia.android.legacy.controls.LockableViewPager;
import com.veldevia.android.legacy.controls.SwipeAnimationView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.fragments.order.PaymentBottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.PaymentTypeListAdapter;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.loaders.IntersectionGeocodingLoader;
import com.veldevia.android.legacy.loaders.PetaLineLoader;
import com.veldevia.android.legacy.loaders.ReverseGeocodingLoader;
import com.veldevia.android.legacy.loaders.WalkingPathLoader;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.IntersectionGeocode;
import com.veldevia.android.legacy.model.PaymentTypeHolder;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.lines.LineRecent;
import com.veldevia.android.legacy.model.lines.LineStop;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AnalyticsTracker;
import unnamed.AppLogger;
import unnamed.BalanceUtils;
import unnamed.BalanceValidator;
import unnamed.CarClassRules;
import unnamed.LayoutUtils;
import unnamed.DialogButtonListener;
import unnamed.EventBus;
import unnamed.FormatUtils;
import unnamed.GeoUtils;
import unnamed.LineOrderInteractor;
import unnamed.LineService;
import unnamed.LineSelectorFtuEvent;
import unnamed.LinesMapListener;
import unnamed.LoaderResult;
import unnamed.MapFragmentProvider;
import unnamed.MapLinePickerPresenter;
import unnamed.MapLinePickerPresenterImpl;
import unnamed.MapLinePickerView;
import unnamed.MapScreen;
import unnamed.RecentLinesStore;
import unnamed.Subscribe;
import unnamed.ServiceLocator;
import unnamed.UiHelper;
import unnamed.UserSessionManager;
import unnamed.UserPreferences;
import com.veldevia.android.model.WalkingPathResponse;

/**
 * Serves as the view for the presenter and as callback target for several collaborators at once:
 * the passenger-count sheet calls onItemSelected, the payment sheet calls onTypeSelected and
 * onAddCardRequested, and the loader manager calls onCreateLoader and onLoadFinished for the four
 * loader ids built in onCreateLoader.
 */
@SuppressWarnings("deprecation")
public class MapLinesPickerFragment extends NoneClickableFragment implements MultipleChoiceListAdapter.ItemSelectionListener, PaymentTypeListAdapter.PaymentTypeListener, LoaderManager.LoaderCallbacks<LoaderResult>, MapLinePickerView {
    private static final String TAG = "GT/MapLinesPickerFragment";

    /**
     * Length in milliseconds of one alpha pass of the locating pulse; with REVERSE repeat mode
     * each following pass plays the 1 to 0.1 to 1 curve backwards, so the label keeps fading out
     * and back without a jump.
     */
    private static final long PULSE_ANIMATION_DURATION = 2000;

    /**
     * On tablets a ViewFlipper inside the layout, on phones the root view itself; its children
     * must be declared in the same order as the Mode enum, because every mode switch selects the
     * child by ordinal.
     */
    public ViewFlipper contentFlipper;
    public int linePickerHeight;
    public int confirmBaseHeight;
    public int addressModeHeight;
    public int linePickerMinHeight;
    public int confirmExpandedHeight;
    public Button lineSelectorButton;
    public Button pickupButton;
    public Button dropOffButton;
    public Button confirmButton;
    public AutoFitTextView pickupMainLabel;
    public TextView pickupSubLabel;
    public AutoFitTextView dropOffMainLabel;
    public TextView dropOffSubLabel;
    public View pickupGroup;
    public View dropOffGroup;
    public ObjectAnimator pulseAnimator;
    public int summaryHeight;
    public int balanceHeight;
    public Geocode pickupGeocode;
    public Geocode dropOffGeocode;
    /**
     * Holds the address chosen while re-editing one end of an already confirmed journey, kept
     * apart so the stored pickup or drop-off stays intact until the user commits it with the
     * address button.
     */
    public Geocode selectedGeocode;
    public CarClass carClass;
    public LatLng location;
    public int lineIndex;
    /**
     * Records which lookup the last map location used, so onResetLocation can repeat the same kind
     * of request, intersection or reverse geocoding, for the stored location.
     */
    public boolean nearestIntersection;
    public boolean byHuman;
    public MapLinePickerContract.Mode mode;
    public MapLinePickerContract.Mode previousMode;

    public View orderContentView;
    public View maskView;
    public View summaryView;
    public int listHeight;
    public LockableViewPager lineSelectorPager;
    public RadioGroup pagerIndicator;
    public int indicatorSpacing;
    public LinePagerAdapter pagerAdapter;
    public List<Line> lines;
    public CreditCard creditCard;
    public Ride ride;
    public LinesMapListener mapListener;
    /**
     * True while one address is being re-edited from the confirm step; address callbacks then
     * write selectedGeocode instead of pickupGeocode or dropOffGeocode, and the address button
     * jumps straight back to CONFIRM_ORDER.
     */
    public boolean selectingAddress;
    public WalkingPathResponse walkingPath;
    public View startExpandView;
    public View endExpandView;
    public ExpandableRelativeLayout journeyLayout;
    public View addressesView;
    public View collapseView;
    /**
     * Seconds of the latest pickup ETA, reported with the order in analytics; bindRideDetails
     * resets it to 0 so a value from an earlier ride is not sent.
     */
    public int etaSeconds;

    /**
     * These four animators exist only while the swipe hint plays; cancelAnimators nulls them, and
     * hasDragAnimator uses dragForwardAnimator being non-null as the sign that the hint is
     * running.
     */
    public ValueAnimator dragForwardAnimator;
    public ValueAnimator dragBackAnimator;
    public ValueAnimator translateBackAnimator;
    public ValueAnimator translateAnimator;
    public int dragOffset;

    public MapLinePickerPresenter presenter;

    public boolean firstTime;

    public boolean recentLocation;

    /**
     * Created in onCreate on the main thread, so the reset runnable posted to it runs on the main
     * thread and may touch views and loaders directly.
     */
    public Handler resetHandler;

    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Looks up the address and confirm controls in the current view and fills their texts from
     * carClass, so carClass must be set first; selectCarClass calls this each time a car class is
     * chosen, then bindJourneyViews finishes the journey section.
     */
    private void bindViews() {
        lineSelectorButton = getView().findViewById(R.id.btn_line_selector);
        // The line selector button is usable only when the car class has a selected line and that
        // line is available; setLineSelectorEnabled also swaps the button text to match.
        setLineSelectorEnabled(carClass.getLinesData().getSelectedLine() != null
                && carClass.getLinesData().getSelectedLine().isAvailable());

        pickupButton = getView().findViewById(R.id.btn_set_pickup);
        pickupButton.setText(carClass.getLinesTexts().getSetPickupText());
        pickupButton.setEnabled(true);
        pickupMainLabel = getView().findViewById(R.id.lbl_pickup_address_main);
        pickupSubLabel = getView().findViewById(R.id.lbl_pickup_address_secondary);
        // The pulse targets the label found in this binding, so an animator left from an earlier
        // binding is cancelled before a new one is built for the fresh label.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = ObjectAnimator.ofFloat(pickupMainLabel, "alpha", 1f, 0.1f, 1f);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setDuration(PULSE_ANIMATION_DURATION);
        pickupGroup = getView().findViewById(R.id.pickup_address_group);
        // Both address-group touch listeners return false so the touch is not consumed and the
        // group's normal touch and click handling still runs after the analytics call and the map
        // notification.
        pickupGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AnalyticsTracker.getInstance().trackPickupAddressTouched();

                if (mapListener != null) {
                    mapListener.onAddressGroupTouched();
                }

                return false;
            }
        });

        dropOffButton = getView().findViewById(R.id.btn_set_dropoff);
        dropOffButton.setText(carClass.getLinesTexts().getSetDropOffText());
        dropOffButton.setEnabled(true);
        dropOffMainLabel = getView().findViewById(R.id.lbl_dest_address_main);
        dropOffSubLabel = getView().findViewById(R.id.lbl_dest_address_secondary);
        dropOffGroup = getView().findViewById(R.id.destination_address_group);

        dropOffGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AnalyticsTracker.getInstance().trackDropOffAddressTouched();

                if (mapListener != null) {
                    mapListener.onAddressGroupTouched();
                }

                return false;
            }
        });


        confirmButton = getView().findViewById(R.id.btn_confirm_order);
        confirmButton.setText(carClass.getLinesTexts().getConfirmText());
        confirmButton.setEnabled(true);

        // The line selector, pickup and drop-off buttons share one listener, which moves the flow
        // forward from whatever mode is current; only the confirm button has its own listener.
        lineSelectorButton.setOnClickListener(addressClickListener);
        pickupButton.setOnClickListener(addressClickListener);
        dropOffButton.setOnClickListener(addressClickListener);
        confirmButton.setOnClickListener(confirmClickListener);
        bindJourneyViews();
    }

    /**
     * Set to true when the first location of a session arrives; the reset runnable checks it
     * before redoing a lookup.
     */
    public boolean isResetTimerActive;
    /**
     * Fires from startResetLocationTimer's delayed post; it redoes the address lookup only if the
     * timer is marked active, the pulse is still running (the address is still being located) and
     * an address mode is current, otherwise it just logs.
     */
    public Runnable resetLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResetTimerActive && isAnimatorRunning()
                    && (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS
                    || mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)) {
                AppLogger.debug(TAG, "5 seconds past reset locations");
                // Destroying loaders 1 and 4 drops any reverse-geocoding or intersection request
                // still in flight, so its late result cannot arrive on top of the fresh request
                // that onResetLocation starts.
                getLoaderManager().destroyLoader(1);
                getLoaderManager().destroyLoader(4);
                onResetLocation();
            } else {
                AppLogger.debug(TAG, "5 seconds past but different mode");
            }
        }
    };
    /**
     * Commits the address being edited, tracks the confirmation of the current address step, then
     * asks the presenter which mode really follows and either requests confirmation or switches
     * the panel.
     */
    public View.OnClickListener addressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only while re-editing does selectedGeocode replace the stored address; in the normal
            // forward flow pickupGeocode or dropOffGeocode were already written by the address
            // callbacks.
            if (selectingAddress && mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
                pickupGeocode = selectedGeocode;
            } else if (selectingAddress && mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                dropOffGeocode = selectedGeocode;
            }

            if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
                AnalyticsTracker.getInstance().trackPickupConfirmed(pickupGeocode != null ? pickupGeocode.getLatLng() : null);
            } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                AnalyticsTracker.getInstance().trackDropOffConfirmed(dropOffGeocode != null ? dropOffGeocode.getLatLng() : null);
            }

            // When re-editing, the next step is always the confirm step; otherwise the current
            // mode's successor is proposed, and the presenter's resolveNextMode may still replace
            // that proposal.
            MapLinePickerContract.Mode targetMode = selectingAddress ? MapLinePickerContract.Mode.CONFIRM_ORDER
                    : mode.next();
            MapLinePickerContract.Mode realMode = presenter.resolveNextMode(targetMode);

            // Confirmation needs a pickup; with one it goes through the presenter, which answers
            // later through showConfirmation, and without one the mode is applied directly and
            // applyModeInternal requests confirmation itself.
            if (MapLinePickerContract.Mode.CONFIRM_ORDER == realMode && pickupGeocode != null) {
                presenter.requestConfirmation(pickupGeocode, dropOffGeocode, null, null);
            } else {
                applyModeInternal(realMode);
            }
        }
    };

    /**
     * Does nothing when no map listener is attached, because the order is finally handed to
     * mapListener; otherwise it checks the balance, then either shows the balance error, asks for
     * a card, or submits.
     */
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mapListener != null) {
                BalanceValidator balanceValidator = new BalanceValidator();
                boolean isBalanceValid = balanceValidator
                        .isValid(ride, creditCard, getContext(), Settings.getInstance());
                if (!isBalanceValid) {
                    UiHelper.showMessageDialog(getChildFragmentManager(), new Handler(), null,
                            balanceValidator.getErrorMessage(getContext()),
                            getString(R.string.general_pop_up_dialog_btn_ok),
                            null, (BaseActivity) getActivity());
                } else {
                    AnalyticsTracker.getInstance().trackOrderConfirmed(ride, UserPreferences.getInstance().getOrderSource(),
                            walkingPath, etaSeconds);
                    // For car classes that require a card, the card dialog takes over; its
                    // positive button submits the ride with the same steps as the else branch.
                    if (CarClassRules.requiresCard(ride.getCarClass())) {
                        showCardRequired(ride.getCarClass());
                    } else {
                        // Disabling confirm before submitting keeps a second tap from ordering the
                        // same ride twice; the first-order flag is cleared for the current user
                        // id.
                        setConfirmEnabled(false);
                        UserPreferences.getInstance().setFirstLineOrder(false, ApplicationSettings.getInstance().getUserId());
                        submitRide(ride);
                    }
                }

            }
        }
    };

    /**
     * Saves the pickup and destination as recent entries for this line and user, adjusts the
     * payment type in one case, and passes the ride to mapListener, which must be non-null here.
     */
    private void submitRide(Ride ride) {
        LineRecent departureRecent =
                new LineRecent(ride.getPickup().getLatLng(), ride.getLineInfo().getLineId(),
                        ApplicationSettings.getInstance().getUserId());
        LineRecent arrivalRecent =
                new LineRecent(ride.getDestination().getLatLng(), ride.getLineInfo().getLineId(),
                        ApplicationSettings.getInstance().getUserId());

        RecentLinesStore.getInstance().addRecents(departureRecent, arrivalRecent);

        // When the line price is covered by the balance, the ride is set to pay by card (type 4)
        // and no default card exists for the ride's business flag, the payment type is changed to
        // 0 before ordering.
        if (ride.getLineInfo() != null
                && ride.getLineInfo().getPrice() <= BalanceUtils.getBalance(ride.getCarClass(), Settings.getInstance())
                && ride.getPaymentType() == 4
                && ServiceLocator.get(UserSessionManager.class).getCreditCardManager()
                .getDefaultCard(ride.isBusinessRide(), false) == null) {
            ride.setPaymentType(0);
        }

        mapListener.orderRide(ride);
    }

    /**
     * Re-reads the default card for the ride's business flag (false when there is no ride) and
     * marks the ride as paying by card, type 4, the same type showPaymentSheet gives card entries.
     */
    public void refreshCreditCard() {
        creditCard = ServiceLocator.get(UserSessionManager.class).getCreditCardManager()
                .getDefaultCard(ride != null && ride.isBusinessRide(), true);
        if (ride != null) {
            ride.setPaymentType(4);
        }

        // The payment tab and balance row live on the confirm page, so they are redrawn only while
        // that page is current; in other modes the new card is shown when the confirm page is next
        // bound.
        if (mode == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            updatePaymentTab();
            updateBalanceRow();
        }
    }

    /**
     * Enters the confirm step directly rather than through applyModeInternal, so no second
     * confirmation request is made and onModeChanged is not sent; the panel height comes from the
     * pay-later and balance flags instead of updateLayoutHeight.
     */
    @Override
    public void showConfirmation(final Ride ride, final CreditCard creditCard, final boolean payLaterActive, final boolean hasOutstandingBalance) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "Set confirm mode");
                selectingAddress = false;
                selectedGeocode = null;
                // previousMode is not updated here, so it still holds whatever the last
                // applyModeInternal call recorded.
                mode = MapLinePickerContract.Mode.CONFIRM_ORDER;

                presenter.setMode(mode);

                MapLinesPickerFragment.this.creditCard = creditCard;
                MapLinesPickerFragment.this.ride = ride;

                // The height change needs the view, while the flipper switch below uses the
                // reference kept since onActivityCreated.
                if (getView() != null) {
                    updateHeight(payLaterActive, hasOutstandingBalance);
                }

                // Uses the CONFIRM_ORDER ordinal to select the confirm child, relying on the
                // flipper's children following the enum order.
                contentFlipper.setDisplayedChild(mode.ordinal());
            }
        });
    }

    /**
     * Called from map to asynchronous notify about address has changed.
     */
    public void applyAddress(Geocode geo, boolean byHuman, int geocodingService) {
        // Stores the geocode by mode and editing state exactly as onAddressChanged does, but keeps
        // the geocode's own coordinates; geocodingService is recorded only for map-driven results,
        // so geo must be non-null when byHuman is false. In modes other than pickup or drop-off
        // nothing is stored, and updateAddressViews then only stops the timer and pulse.
        AppLogger.debug(TAG, "onAddressChanged called [" + geo + "]");
        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            if (selectingAddress) {
                selectedGeocode = geo;
                if (!byHuman) {
                    selectedGeocode.setGeocodingService(geocodingService);
                }
            } else {
                pickupGeocode = geo;

                if (!byHuman) {
                    pickupGeocode.setGeocodingService(geocodingService);
                }
            }
        } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
            if (selectingAddress) {
                selectedGeocode = geo;
                if (!byHuman) {
                    selectedGeocode.setGeocodingService(geocodingService);
                }
            } else {
                dropOffGeocode = geo;

                if (!byHuman) {
                    dropOffGeocode.setGeocodingService(geocodingService);
                }
            }
        }

        updateAddressViews(geo);
    }

    /**
     * Called by the passenger-count sheet; ignored while the fragment is not visible, so a late
     * callback after the panel is hidden cannot change the ride.
     */
    @Override
    public void onItemSelected(final int p) {
        if (isVisible()) {
            AnalyticsTracker.getInstance().trackPassengerCountSelected(p);

            ride.setPassengerCount(p);
            onPassengerCountChanged(p);
        }
    }

    /**
     * Each loader is destroyed as soon as it delivers, so every request runs once and the next
     * restartLoader with the same id builds a fresh loader from its new bundle.
     */
    @Override
    public void onLoadFinished(final Loader<LoaderResult> loader, LoaderResult result) {
        getLoaderManager().destroyLoader(loader.getId());

        if (loader.getId() == 1) {
            if (result != null && result.getError() == null && result.getData() != null) {
                Geocode geocode = (Geocode) result.getData();
                geocode.setResolved(true);
                mapListener.onGeocodeResolved(geocode, firstTime, recentLocation);
            } else if (result != null && !result.isCancelled()) {
                AppLogger.debug(TAG, "request reverse geocoding failed, show unable to find location");
                showUnableToFindLocation();
            }
        } else if (loader.getId() == 2) {
            if (result != null && result.getError() == null && result.getData() != null) {
                updateEta((Integer) result.getData());
            }
        } else if (loader.getId() == 3) {
            if (result != null && result.getError() == null) {
                // The walking path is kept only to be sent with the order in analytics; it is
                // stored even when the loader returned no data, clearing an earlier path.
                this.walkingPath = (WalkingPathResponse) result.getData();
            }
        } else if (loader.getId() == 4) {
            if (result != null && result.getError() == null) {
                IntersectionGeocode geocode = (IntersectionGeocode) result.getData();
                // An intersection counts only with both street names present and valid
                // coordinates; anything less, or a failed request, falls back to reverse geocoding
                // of the stored location, not of the intersection's coordinates.
                if (geocode != null && !TextUtils.isEmpty(geocode.getFirstStreet())
                        && !TextUtils.isEmpty(geocode.getSecondStreet())
                        && GeoUtils.isValidLocation(geocode.getLatitude(), geocode.getLongitude())) {
                    geocode.setResolved(true);
                    mapListener.onIntersectionResolved(geocode, firstTime, location, recentLocation);
                } else {
                    AppLogger.debug(TAG, "request intersections is empty so make fallback to reverse geocoding");
                    requestReverseGeocoding();
                }
            } else if (result != null && !result.isCancelled()) {
                AppLogger.debug(TAG, "request intersections failed to make fallback to reverse geocoding");
                requestReverseGeocoding();
            }
        }
    }

    @Override
    public void onSlideOffset(float ratio) {
        mapListener.onSlideOffset(ratio);
    }

    /**
     * Uses the car class's lines icon when it has one and its general icon otherwise; Picasso
     * shows the undefined-class drawable if loading fails.
     */
    @Override
    public void loadWalkingIcon() {
        Picasso.get().load(carClass.hasLinesIcon() ? carClass.getLinesIconUrl() : carClass.getIconUrl())
                .error(R.drawable.ic_undefined_class).into(
                (ImageView) getView().findViewById(R.id.walking_line_division_icon));
    }

    /**
     * Called from map to asynchronous notify about location has changed.
     */
    public void onMapLocationChanged(int snappingMode, boolean isIntersections, LatLng latLng, boolean byHuman, int lineIndex, boolean firstLocation, boolean recentLocation) {
        // All arguments are stored in fields before any lookup starts, because
        // requestReverseGeocoding reads location from the field and the reset runnable later
        // repeats the request with these stored values.
        AppLogger.debug(TAG, "onLocationChanged called [" + latLng + "]\n" +
                "by human:" + byHuman + "\n" +
                "is nearest intersection:" + isIntersections + "\n" +
                "index:" + lineIndex + "\n" +
                "first time:" + firstLocation + "\n" +
                "recent:" + recentLocation);

        nearestIntersection = isIntersections;

        this.location = latLng;
        this.byHuman = byHuman;
        this.lineIndex = lineIndex;
        this.firstTime = firstLocation;
        this.recentLocation = recentLocation;
        // Needs the line selector and lines to be set up, since the snap check reads the line on
        // the pager's current page.
        Geocode snapGeocode = findSnapGeocode(snappingMode, latLng, byHuman);

        // A snapped stop ends the handling here: no reset timer starts and no geocoding loader
        // runs, because the stop already supplies the address.
        if (snapGeocode != null && mapListener != null) {
            mapListener.onStopSnapped(snapGeocode, recentLocation, firstLocation, byHuman);
            return;
        }

        // Only the first location of a session arms the reset timer, which redoes the lookup if
        // the address is still being located after the delay.
        if (firstLocation) {
            isResetTimerActive = true;
            startResetLocationTimer();
        }

        if (isIntersections) {
            onIntersectionChanged(latLng, byHuman);
        } else {
            onReverseGeocodingChanged(latLng, byHuman);
        }
    }

    /**
     * Changing the count refetches the ETA through loader 2, whose loader reads the passenger
     * count from the ride; outside the confirm step the call is ignored.
     */
    public void onPassengerCountChanged(int people) {
        if (mode == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            updatePassengerTab(people);
            ride.setPassengerCount(people);
            getLoaderManager().restartLoader(2, null, this);
        }
    }

    /**
     * Handles OutstandingBalance click event.
     */
    public void onOutstandingBalanceClicked() {
        presenter.onOutstandingBalanceClicked();
    }

    /**
     * Builds the rows for the payment sheet from the car class's supported types and picks the row
     * to preselect. Example: supported types 4 then 2, cards A and B with B as default,
     * selectedPayment 4 gives rows A, B, type 2, type 20 with row 1 selected; selectedPayment 2
     * selects row 2.
     */
    public final void showPaymentSheet(CarClass carClass, int selectedPayment) {
        ArrayList<PaymentTypeHolder> paymentTypes = new ArrayList<>();
        int[] supportedPayments = carClass.getPaymentTypes();

        CreditCard defaultCard = creditCard != null ? creditCard
                : ServiceLocator.get(UserSessionManager.class).getCreditCardManager()
                .getDefaultCard(carClass.isBusiness(), true);
        String defaultCardNumber = defaultCard != null ? defaultCard.getNumber() : "";

        int selectedItem = 0;
        boolean cardsLoaded = false;
        int i = 0;
        // The counter i tracks the row index of every card row and type 2 row in insertion order,
        // so selectedItem is an index into paymentTypes; supported types other than 4 and 2 add no
        // rows.
        for (int paymentType : supportedPayments) {
            switch (paymentType) {
                case 4:
                    // reload cards
                    List<CreditCard> creditCards = ServiceLocator.get(UserSessionManager.class)
                            .getCreditCardManager().getCards(carClass.isBusiness());
                    // Each card of the car class's business flag gets its own row, and the
                    // selected one is the row whose number matches the current or default card;
                    // with no default card the empty number matches no card.
                    for (CreditCard cc : creditCards) {
                        paymentTypes.add(new PaymentTypeHolder(4, cc));

                        // check selection
                        if (paymentType == selectedPayment && defaultCardNumber.equals(cc.getNumber())) {
                            selectedItem = i;
                        }
                        i++;
                    }

                    cardsLoaded = true;
                    break;
                case 2:
                    paymentTypes.add(new PaymentTypeHolder(2, null));

                    // check selection
                    if (paymentType == selectedPayment) {
                        selectedItem = i;
                    }
                    i++;
                    break;
            }
        }

        // The type 20 row is appended after all others and only when card rows were listed;
        // selecting it opens the add-card flow in onPaymentTypeSelected.
        if (cardsLoaded) {
            paymentTypes.add(new PaymentTypeHolder(20, null));
        }

        PaymentBottomSheetFragment sheetFragment = new PaymentBottomSheetFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_PAYMENT_TYPES", paymentTypes);
        // The sheet is added over the full container with a back-stack entry, so Back closes it;
        // commitAllowingStateLoss lets the commit run even after state was saved.
        args.putInt("PARAM_SELECTED_PAYMENT_TYPE", selectedItem >= 0 ? selectedItem : 0);
        sheetFragment.setArguments(args);
        sheetFragment.setListener(this);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("GT/PaymentBottomSheetFragment")
                .add(R.id.full_container, sheetFragment, "GT/PaymentBottomSheetFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Type 2 and type 4 rows change the ride's payment type, with a card row also replacing
     * creditCard; the type 20 row leaves the ride as it was and opens add card.
     */
    public void onPaymentTypeSelected(PaymentTypeHolder type) {
        switch (type.getType()) {
            case 2:
                ride.setPaymentType(2);
                break;
            case 4:
                creditCard = (CreditCard) type.getPaymentHolder();
                ride.setPaymentType(4);
                break;
            case 20:
                mapListener.openAddCard();
                break;
        }

        if (mode == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            updatePaymentTab();
        }
    }

    /**
     * Called from map to asynchronous notify about map has move under a selected location marker.
     */
    public void onResetLocation() {

        // Repeats the last lookup for the location stored by onMapLocationChanged, without the
        // snap check, so it cannot run before a location has been received.
        AppLogger.debug(TAG, "onResetLocationChanged called [" + location + "] by human:" + byHuman);

        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            AnalyticsTracker.getInstance().trackPickupLocationReset();
        } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
            AnalyticsTracker.getInstance().trackDropOffLocationReset();
        }

        // nearestIntersection keeps the kind of lookup the map asked for the last time, so a reset
        // does not switch between intersection and reverse geocoding.
        if (nearestIntersection) {
            onIntersectionChanged(location, byHuman);
        } else {
            onReverseGeocodingChanged(location, byHuman);
        }
    }

    @Override
    public void onAddCardRequested() {
        mapListener.openAddCard();
    }

    /**
     * Fills the confirm page's address texts and hides each info line when its text is null or
     * empty; the two click listeners set here replace any set by bindRideDetails on the same
     * views, routing taps to the presenter.
     */
    @Override
    public void setAddressesInfo(final String pickUpTitle, final String pickUpInfo, final String dropOffTitle, final String dropOffInfo, final String firstLineEta) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) getView().findViewById(R.id.txt_pickup_title)).setText(pickUpTitle);
                if (pickUpInfo != null && !pickUpInfo.isEmpty()) {
                    ((TextView) getView().findViewById(R.id.txt_pickup_info)).setText(pickUpInfo);
                    getView().findViewById(R.id.txt_pickup_info).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.txt_pickup_info).setVisibility(View.GONE);
                }

                ((TextView) getView().findViewById(R.id.txt_destination_title)).setText(dropOffTitle);

                if (dropOffInfo != null && !dropOffInfo.isEmpty()) {
                    ((TextView) getView().findViewById(R.id.txt_destination_info)).setText(dropOffInfo);
                    getView().findViewById(R.id.txt_destination_info).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.txt_destination_info).setVisibility(View.GONE);
                }

                ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(firstLineEta);

                getView().findViewById(R.id.pickup_txt_layout_clickable).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onPickupClicked();
                    }
                });
                getView().findViewById(R.id.destination_txt_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onDestinationClicked();
                    }
                });
            }
        });
    }

    /**
     * Both handlers ignore their arguments apart from logging: reverse geocoding reads the stored
     * location field, and intersections use the passed point.
     */
    public final void onReverseGeocodingChanged(LatLng latLng, boolean byHuman) {
        AppLogger.debug(TAG, "onReverseGeocodingChanged called [" + latLng + "] by human:" + byHuman);
        requestReverseGeocoding();
    }

    public final void onIntersectionChanged(LatLng latLng, boolean byHuman) {
        AppLogger.debug(TAG, "onIntersectionsChanged called [" + latLng + "] by human:" + byHuman);
        requestIntersections(latLng);
    }

    /**
     * Ignored while not visible, matching onItemSelected, so a sheet callback after the panel is
     * hidden does not touch the ride.
     */
    @Override
    public void onTypeSelected(PaymentTypeHolder type) {
        if (isVisible()) {
            onPaymentTypeSelected(type);
        }
    }

    /** The payment list of this sheet has no switch row, so nothing switches here. */
    @Override
    public void onCheckedChanged(boolean isSwitchedOn) {
    }

    /** A tablet layout: the smallest screen width is 600 dp or more. */
    public boolean isTabletLayout() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Switches to a new mode: the presenter is told first, the fields change by case, then the
     * panel is resized, the flipper shows the mode's child and the map is told of the change; a
     * null or unchanged mode stops early.
     */
    public final void applyModeInternal(MapLinePickerContract.Mode mode) {
        // previousMode is recorded before the checks, so after an ignored call it equals the
        // current mode.
        previousMode = this.mode;

        if (mode == null) {
            AppLogger.warn(TAG, "mode equal null");
            return;
        }

        if (mode == previousMode) {
            AppLogger.debug(TAG, "mode equal previous mode");
            return;
        }

        // The presenter learns the mode even for CONFIRM_ORDER, which returns early below.
        presenter.setMode(mode);

        switch (mode) {
            case PICKUP_ADDRESS:
                AppLogger.debug(TAG, "Set pickup address mode");
                this.mode = MapLinePickerContract.Mode.PICKUP_ADDRESS;
                break;
            case DROP_OFF_ADDRESS:
                AppLogger.debug(TAG, "Set drop off mode");
                this.mode = MapLinePickerContract.Mode.DROP_OFF_ADDRESS;
                break;
            // The confirm step only requests confirmation here and returns before the resize, the
            // flipper switch and onModeChanged; those follow when the presenter answers through
            // showConfirmation.
            case CONFIRM_ORDER:
                AppLogger.debug(TAG, "Set confirm mode");
                selectingAddress = false;
                selectedGeocode = null;
                this.mode = MapLinePickerContract.Mode.CONFIRM_ORDER;
                presenter.requestConfirmation(pickupGeocode, dropOffGeocode, null, null);
                return;
            case LINE_PICKER:
                AppLogger.debug(TAG, "Set line picker mode");
                selectingAddress = false;
                this.mode = MapLinePickerContract.Mode.LINE_PICKER;
                break;
            default:
                break;
        }

        // hideMaskAndResize first sets the confirm-layout height and resets expansion;
        // updateLayoutHeight then overrides the height for the new mode, so the final height is
        // the mode's one whenever the view exists.
        hideMaskAndResize();
        updateLayoutHeight(this.mode);
        // The mode ordinal selects the flipper child, so the flipper's children must follow the
        // Mode enum order.
        contentFlipper.setDisplayedChild(this.mode.ordinal());

        if (mapListener != null) {
            mapListener.onModeChanged(this.mode, previousMode);
        }
    }

    /**
     * Only the confirm page shows the ETA, so in other modes the value is dropped and etaSeconds
     * is left unchanged.
     */
    public final void updateEta(int etaSeconds) {
        if (mode == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            this.etaSeconds = etaSeconds;

            int oneMinuteSeconds = 60;
            int minutes = etaSeconds / oneMinuteSeconds;
            int secondsRemainder = etaSeconds % oneMinuteSeconds;
            int eta;
            // Rounds up to whole minutes, with at least 1: 125 s gives 2 minutes and 5 s left,
            // shown as 3; 120 s shows 2; 30 s or 0 s shows 1.
            if (minutes == 0) {
                eta = 1;
            } else if (secondsRemainder != 0) {
                eta = minutes + 1;
            } else {
                eta = minutes;
            }
            ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(getString(
                    R.string.line_confirmation_screen_peta,
                    String.valueOf(eta)));
        }
    }

    /**
     * Hides the dimming mask and gives the panel its confirm-layout height from getLayoutHeight,
     * undoing what updateMaskAlpha set while dragging, and resets the presenter's expansion to 0.
     */
    public final void hideMaskAndResize() {
        getView().findViewById(R.id.line_order_mask).setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        layoutParams.height = getLayoutHeight();
        getView().setLayoutParams(layoutParams);
        presenter.setExpansion(0.f);
    }

    /**
     * Destroying loader 4 first discards any intersection lookup still running, so only the result
     * for this point reaches onLoadFinished.
     */
    public final void requestIntersections(LatLng latLng) {
        getLoaderManager().destroyLoader(4);
        AppLogger.debug(TAG, "Request intersections geocoding");
        // create request bundle and send to async request
        Bundle bundle = new Bundle();
        bundle.putDouble("paramLat", latLng.latitude);
        bundle.putDouble("paramLng", latLng.longitude);
        getLoaderManager().restartLoader(4, bundle, this);
    }

    /**
     * Reads the location field rather than a parameter, so a location must have been stored by
     * onMapLocationChanged before this runs.
     */
    public final void requestReverseGeocoding() {
        getLoaderManager().destroyLoader(1);
        AppLogger.debug(TAG, "Request reverse geocoding");
        // create request bundle and send to async request
        Bundle bundle = new Bundle();
        bundle.putDouble("paramLat", location.latitude);
        bundle.putDouble("paramLng", location.longitude);
        getLoaderManager().restartLoader(1, bundle, this);
    }


    /**
     * Panel height for the confirm step: base plus the summary row when pay-later is active plus
     * the balance row when there is an outstanding balance. Example at density 2: 256 + 48 + 54 dp
     * gives 512 + 96 + 108 = 716 px.
     */
    public void updateHeight(boolean payLaterActive, boolean hasOutstandingBalance) {

        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        layoutParams.height =
                confirmBaseHeight + (payLaterActive ? summaryHeight : 0)
                        + (hasOutstandingBalance ? balanceHeight : 0);
        getView().setLayoutParams(layoutParams);
    }

    public void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Stores the car class and rebinds everything for it on the UI thread; the line selector is
     * rebuilt only when the class has lines data, with the given index as the first page shown.
     */
    public void selectCarClass(final CarClass carClass, final int defaultLineIndex) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapLinesPickerFragment.this.carClass = carClass;
                bindViews();
                // On first use the mode is already LINE_PICKER from onActivityCreated, so this
                // call changes nothing then; it matters when another step was active.
                applyModeInternal(MapLinePickerContract.Mode.LINE_PICKER);

                if (MapLinesPickerFragment.this.carClass != null
                        && MapLinesPickerFragment.this.carClass.getLinesData() != null) {
                    lines = MapLinesPickerFragment.this.carClass.getLinesData().getLines();
                    setupLineSelector(defaultLineIndex);
                }
            }
        });
    }

    /**
     * Does nothing before bindViews has found the button; the text comes from carClass, so
     * carClass must be non-null when the button exists.
     */
    public void setLineSelectorEnabled(boolean enabled) {
        if (lineSelectorButton != null) {
            lineSelectorButton.setEnabled(enabled);
            lineSelectorButton.setText(enabled ? carClass.getLinesTexts().getSelectLineText()
                    : carClass.getLinesTexts().getLineUnavailableText());
        }
    }

    public void showLocatingAddress() {
        showLocating(false);
    }

    @Override
    public void updateJourneySummary(final String headerLeftText, final String headerMiddleText, final String headerLeftCarNumber, final String headerEtaText, final String headerOrderDetailsText, final String contentLeftBottomText, final int contentLeftBottomTextStyle, final boolean contentMiddleTopTextFaded) {
        getActivity().runOnUiThread(new JourneySummaryUpdater(this, headerLeftCarNumber, headerEtaText,
                contentMiddleTopTextFaded, headerLeftText, headerMiddleText, contentLeftBottomTextStyle,
                headerOrderDetailsText, contentLeftBottomText));
    }

    /**
     * Updates journey fields.
     */
    @Override
    public void updateTabs(String minimumAddressCount, int pickupTextStyle, int destinationTextStyle, String carClassName, int carClassIcon, Drawable drawable, boolean payLaterActive, boolean userHasPhoneNumber) {
        getActivity().runOnUiThread(
                new TabsUpdater(this, minimumAddressCount, pickupTextStyle, destinationTextStyle, carClassName,
                        carClassIcon, drawable, userHasPhoneNumber, payLaterActive));
    }

    /**
     * Acts only when the pulse exists and is not yet started, so repeated calls while locating do
     * nothing; in an address mode it starts the pulse, clears the address being located and shows
     * the waiting texts.
     */
    public void showLocating(boolean byHuman) {
        boolean is_pulse_animator_created = pulseAnimator != null;
        boolean is_pulse_animator_running = is_pulse_animator_created && pulseAnimator.isStarted();

        // Clearing the geocode means the address button cannot commit a stale address while a new
        // one is looked up; updateAddressViews restores the button when a result arrives.
        if (is_pulse_animator_created && !is_pulse_animator_running) {
            pulseAnimator.start();
            final int locatingStatus = R.string.Locating;

            if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
                pickupGroup.setEnabled(false);
                if (selectingAddress) {
                    selectedGeocode = null;
                } else {
                    pickupGeocode = null;
                }
                // Map-driven locating shows the general Locating text, user-driven locating shows
                // the lines-specific human text.
                pickupMainLabel.setText(!byHuman ? locatingStatus : R.string.lines_locating_human);
                pickupSubLabel.setText("");

                pickupButton.setEnabled(false);
                pickupButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
                pickupButton.setVisibility(View.VISIBLE);
            } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                dropOffGroup.setEnabled(false);
                if (selectingAddress) {
                    selectedGeocode = null;
                } else {
                    dropOffGeocode = null;
                }
                dropOffMainLabel.setText(!byHuman ? locatingStatus : R.string.lines_locating_human);
                dropOffSubLabel.setText("");
                dropOffButton.setEnabled(false);
                dropOffButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
                dropOffButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showUnableToFindLocation() {
    }

    /**
     * Casts the addresses view's layout params to RelativeLayout params, so that view must sit
     * inside a RelativeLayout; left, right and bottom margins are set to 0.
     */
    public void setAddressesTopMargin(int topMargin) {
        RelativeLayout.LayoutParams addressViewParams = (RelativeLayout.LayoutParams)
                addressesView.getLayoutParams();

        addressViewParams.setMargins(0, topMargin, 0, 0);
        addressesView.setLayoutParams(addressViewParams);
    }

    /**
     * Shows the balance row with texts and colours from the presenter; a balanceTextColor of 0
     * leaves the second part's current colour.
     */
    @Override
    public void showBalance(final String allowedBalance, final String clientPayCurrency, final String balanceText, final int allowedBalanceColor, final int balanceTextColor, final boolean userHasPhoneNumber) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().findViewById(R.id.divider_balance_lines).setVisibility(View.VISIBLE);
                View balanceGroup = getView().findViewById(R.id.balance_group_lines);
                balanceGroup.setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.balance_part_1)).setText(allowedBalance);
                ((TextView) getView().findViewById(R.id.balance_part_1)).setTextColor(gettColor(requireContext(), allowedBalanceColor));
                ((TextView) getView().findViewById(R.id.balance_part_2)).setText(clientPayCurrency);
                if (balanceTextColor != 0) {
                    ((TextView) getView().findViewById(R.id.balance_part_2)).setTextColor(gettColor(requireContext(), balanceTextColor));
                }
                ((TextView) getView().findViewById(R.id.balance_amount)).setText(balanceText);

                // Without a phone number no listener is set here, so any click listener set on the
                // group earlier stays in place.
                if (userHasPhoneNumber) {
                    balanceGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // tracking
                            AnalyticsTracker.getInstance().trackBalanceClicked("add_card");
                            presenter.onAddCardClicked();
                        }
                    });
                }
            }
        });
    }

    /**
     * While the swipe hint animator exists the lock is left as the hint set it, so outside callers
     * cannot unlock the pager mid-hint.
     */
    public void setPagerSwipeLocked(boolean lock) {
        if (lineSelectorPager != null && !hasDragAnimator()) {
            lineSelectorPager.setSwipeLocked(lock);
        }
    }

    @Override
    public void showMessage(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiHelper.showMessageDialog(getChildFragmentManager(), new Handler(), null,
                        message,
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null, (BaseActivity) getActivity())
                        .setDialogListener(new DialogButtonListener() {
                            @Override
                            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    // The legacy pickup screen's calls (the old picker's members of the same names).

    /** Loads the car class's lines again, keeping the line shown. */
    public void reload() {
        // Falls back to page 0 when the pager has not been built yet.
        selectCarClass(carClass, lineSelectorPager != null ? lineSelectorPager.getCurrentItem() : 0);
    }

    /** Back to the line picker with no addresses chosen. */
    public void reset() {
        pickupGeocode = null;
        dropOffGeocode = null;
        applyModeInternal(MapLinePickerContract.Mode.LINE_PICKER);
    }

    /** The panel's top edge in its parent; 0 before the view exists. */
    public int getLinesTop() {
        return getView() != null ? getView().getTop() : 0;
    }

    /** Whether the journey details are expanded (the confirm step's summary). */
    public boolean isExpanded() {
        return journeyLayout != null && journeyLayout.expanded;
    }

    /**
     * Hides or shows the panel and, in both cases, drops the reverse-geocoding and ETA loaders and
     * stops the pulse.
     */
    public void setScreenVisible(boolean isVisible) {
        getView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        getLoaderManager().destroyLoader(1);
        getLoaderManager().destroyLoader(2);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    public void setAddresses(Geocode pickupAddress, Geocode destinationAddress) {
        pickupGeocode = pickupAddress;
        dropOffGeocode = destinationAddress;
    }

    @Override
    public void showPickupSelection() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyMapSelectionMode(MapLinePickerContract.Mode.PICKUP_ADDRESS);
            }
        });
    }

    /**
     * The first call while the mask is hidden shows it and stretches the panel to match its parent
     * so the mask covers the screen; hideMaskAndResize reverses both.
     */
    public final void updateMaskAlpha(float ratio) {
        if (maskView.getVisibility() == View.GONE) {
            maskView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getView().setLayoutParams(layoutParams);
        }
        // Alpha is half the slide ratio, so a fully expanded ratio of 1 gives 0.5 and the mask
        // never becomes fully opaque.
        maskView.setAlpha(ratio / 2.0F);
    }

    /**
     * Shows the card-required dialog for the class; the negative button just closes it, while the
     * positive button closes it and submits the ride.
     */
    public final void showCardRequired(CarClass carClass) {
        UiHelper.showCardRequiredDialog(getFragmentManager(), new Handler(), carClass.getCardRequiredTitle(),
                carClass.getCardRequiredMessage(), false, Settings.getInstance().getCountryCode(), "order",
                (BaseActivity) getActivity()).setDialogListener(new DialogButtonListener() {
            @Override
            public void onNegativeClick(@NotNull RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onPositiveClick(@NotNull RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
                // Repeats the confirm listener's submit steps, disabling confirm first so the ride
                // is not ordered twice.
                setConfirmEnabled(false);
                UserPreferences.getInstance().setFirstLineOrder(false, ApplicationSettings.getInstance().getUserId());
                submitRide(ride);
            }
        });
    }

    /**
     * Removing all pending callbacks first keeps at most one reset runnable queued.
     */
    public final void startResetLocationTimer() {
        AppLogger.debug(TAG, "start Reset Location Timer");
        if (resetHandler != null) {
            resetHandler.removeCallbacksAndMessages(null);
        }
        // The runnable fires 7000 ms after the last start unless stopResetLocationTimer or a new
        // start removes it.
        resetHandler.postDelayed(resetLocationRunnable, 7000L);
    }

    /**
     * The seconds are kept for the order analytics alongside the text the presenter formatted.
     */
    @Override
    public void setEta(final String etaText, final int etaSeconds) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapLinesPickerFragment.this.etaSeconds = etaSeconds;
                ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText(etaText);
            }
        });
    }

    @Override
    public void showPaymentOptions(CarClass carClass, int selectedPayment) {
        showPaymentSheet(carClass, selectedPayment);
    }

    @Override
    public void setLoading(boolean loading) {
    }

    /**
     * Sets the panel height for the given mode; the params are cast to RelativeLayout params, so
     * the panel's parent must be a RelativeLayout, and nothing happens before the view exists.
     */
    public void updateLayoutHeight(MapLinePickerContract.Mode mode) {
        if (getView() != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) getView().getLayoutParams();

            switch (mode) {
                case PICKUP_ADDRESS:
                    params.height = addressModeHeight;
                    break;
                case DROP_OFF_ADDRESS:
                    params.height = addressModeHeight;
                    break;
                case CONFIRM_ORDER:
                    // The confirm page is taller when the car class has a balance above 0, giving
                    // room for the balance row: 310 dp instead of 256 dp.
                    params.height = BalanceUtils.getBalance(carClass, Settings.getInstance()) > 0 ? confirmExpandedHeight : confirmBaseHeight;
                    break;
                case LINE_PICKER:
                    params.height = linePickerHeight;
                    break;
                default:
                    break;
            }

            getView().setLayoutParams(params);
        }
    }

    public final void stopResetLocationTimer() {
        AppLogger.debug(TAG, "stop Reset Location Timer");
        if (resetHandler != null) {
            resetHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the reset timer and the pulse for every call, then, for a non-null geocode in an
     * address mode, re-enables the group and button and shows the title and subtitle; it relies on
     * bindViews having created pulseAnimator.
     */
    public void updateAddressViews(Geocode geocode) {
        stopResetLocationTimer();
        pulseAnimator.cancel();
        if (isAdded() && getView() != null && geocode != null) {
            if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
                pickupGroup.setEnabled(true);
                // Cancelling the pulse leaves the label at whatever alpha it had reached, so full
                // opacity is set back explicitly.
                pickupMainLabel.setAlpha(1f);
                pickupButton.setText(carClass.getLinesTexts().getSetPickupText());
                pickupButton.setEnabled(true);
                pickupMainLabel.setText(geocode.getTitle());
                pickupSubLabel.setText(geocode.getSubtitle());
            } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
                dropOffGroup.setEnabled(true);
                dropOffMainLabel.setAlpha(1f);
                dropOffButton.setText(carClass.getLinesTexts().getSetDropOffText());
                dropOffButton.setEnabled(true);
                dropOffMainLabel.setText(geocode.getTitle());
                dropOffSubLabel.setText(geocode.getSubtitle());
            }
        }
    }

    @Override
    public LatLng getMapCenter() {
        return mapListener.getMapCenter();
    }

    /**
     * Marks the flow as re-editing before switching, so the address callbacks write
     * selectedGeocode and the address button returns to confirmation.
     */
    public void applyMapSelectionMode(MapLinePickerContract.Mode mode) {
        selectingAddress = true;
        applyModeInternal(mode);
    }

    /**
     * Returns a stop geocode when the point lies strictly within 2 GeoUtils distance units of a
     * named stop of the current line, checking stops in list order so the first match wins rather
     * than the nearest; null means no snap.
     */
    public final Geocode findSnapGeocode(int snappingMode, LatLng latLng, boolean byHuman) {
        List<LineStop> stops;
        // lines and lineSelectorPager must already be set by setupLineSelector, since the current
        // line is taken from the pager's page.
        Line currentLine = lines.get(lineSelectorPager.getCurrentItem());

        // With snapping mode 0 the default pickup or drop-off stop is tried first, then the stop
        // list; any other snapping mode checks only the stop list.
        if (snappingMode == 0) {
            AppLogger.debug(TAG, "snapping mode disable");
            if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS && currentLine.getStopsInfo().getDefaultPickupStop() != null) {
                LineStop defaultPickupPoint = currentLine.getStopsInfo().getDefaultPickupStop();
                if (!TextUtils.isEmpty(defaultPickupPoint.getName())) {
                    double distance = GeoUtils.distanceBetween(defaultPickupPoint.getLatLng(), latLng);
                    int snapRadius = 2;
                    // The distance must be strictly below 2, in the unit
                    // GeoUtils.distanceBetween returns, so a point exactly on the radius
                    // does not snap.
                    if (distance < snapRadius) {
                        AppLogger.debug(TAG, "found pickup default stop point");
                        // A default stop is returned with its own coordinates, unlike list stops
                        // below, whose geocode is moved to the map point.
                        return defaultPickupPoint.toGeocode();
                    }
                }
            } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS && currentLine.getStopsInfo().getDefaultDropOffStop() != null) {
                LineStop defaultDropOffPoint = currentLine.getStopsInfo().getDefaultDropOffStop();
                if (!TextUtils.isEmpty(defaultDropOffPoint.getName())) {
                    double distance = GeoUtils.distanceBetween(defaultDropOffPoint.getLatLng(), latLng);
                    int snapRadius = 2;
                    if (distance < snapRadius) {
                        AppLogger.debug(TAG, "found drop off default stop point");
                        return defaultDropOffPoint.toGeocode();
                    }
                }
            }

            // The pickup mode reads stop list 0; every other mode, drop-off included, reads list
            // 1.
            stops = currentLine.getStopsInfo().getStops(mode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? 0 : 1);

            for (LineStop stop : stops) {
                if (TextUtils.isEmpty(stop.getName())) {
                    continue;
                }

                double distance = GeoUtils.distanceBetween(stop.getLatLng(), latLng);
                int snapRadius = 2;
                if (distance < snapRadius) {
                    AppLogger.debug(TAG, "found stop point");
                    // The stop's names are kept but its coordinates are replaced with the map
                    // point, so the order uses where the map actually stands.
                    Geocode resultGeocode = stop.toGeocode();
                    resultGeocode.setLatitude(latLng.latitude);
                    resultGeocode.setLongitude(latLng.longitude);
                    return resultGeocode;
                }
            }
        } else {
            // This branch repeats the list search from the other branch without the default-stop
            // checks.
            AppLogger.debug(TAG, "snapping mode enable");
            stops = currentLine.getStopsInfo().getStops(mode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? 0 : 1);

            for (LineStop stop : stops) {
                if (TextUtils.isEmpty(stop.getName())) {
                    continue;
                }

                double distance = GeoUtils.distanceBetween(stop.getLatLng(), latLng);
                int snapRadius = 2;
                if (distance < snapRadius) {
                    AppLogger.debug(TAG, "found snap stop point");
                    Geocode resultGeocode = stop.toGeocode();
                    resultGeocode.setLatitude(latLng.latitude);
                    resultGeocode.setLongitude(latLng.longitude);
                    return resultGeocode;
                }
            }
        }

        return null;
    }

    /**
     * Removes the journey summary and its expand controls, sizes the panel without a summary row,
     * and fixes the journey layout at the list height with touch expansion turned off.
     */
    @Override
    public void hideJourneySummary(final boolean hasOutstandingBalance) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().findViewById(R.id.journey_summary).setVisibility(View.GONE);
                getView().findViewById(R.id.journey_start_expand).setVisibility(View.GONE);
                getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.GONE);
                updateHeight(false, hasOutstandingBalance);
                setAddressesTopMargin(0);
                journeyLayout = (ExpandableRelativeLayout) getView().findViewById(R.id.journey_root);
                journeyLayout.setTouchDisabled(true);
                journeyLayout.setHeightChangeListener(null);
                ViewGroup.LayoutParams params = journeyLayout.getLayoutParams();
                params.height = listHeight;
                journeyLayout.setLayoutParams(params);
            }
        });
    }

    @Override
    public void refreshMap() {
        mapListener.refreshMap();
    }

    /**
     * Phones use the root view as the flipper, tablets a flipper inside it; the mode starts as
     * LINE_PICKER, which makes the first applyModeInternal to LINE_PICKER a no-op.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isTabletLayout()) {
            contentFlipper = (ViewFlipper) getView().findViewById(R.id.view_flipper);
        } else {
            contentFlipper = (ViewFlipper) getView();
        }

        mode = MapLinePickerContract.Mode.LINE_PICKER;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mapListener is taken on each attach, from the host's map fragment, which must implement
        // LinesMapListener or the cast throws. The event bus registration is undone in onDetach.
        if (context instanceof MapFragmentProvider) {
            MapScreen fragment = ((MapFragmentProvider) context).getMapFragment();
            if (fragment != null) {
                mapListener = (LinesMapListener) fragment;
            }
        }

        EventBus.register(this);
    }

    /**
     * Builds the presenter and converts every fixed panel size from dp to pixels once, so later
     * height math works in pixels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps its fields, presenter and handler across configuration changes
        // while its views are rebuilt, which is why bindViews and setupLineSelector look views up
        // again each time.
        setRetainInstance(true);

        presenter = new MapLinePickerPresenterImpl(this, new LineService(),
                new LineOrderInteractor(), RecentLinesStore.getInstance());
        presenter.setMode(MapLinePickerContract.Mode.LINE_PICKER);

        // applyDimension multiplies by the display density and the cast truncates; at density 3.0,
        // 250 dp gives 750 px.
        linePickerHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics()));
        confirmBaseHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, getResources().getDisplayMetrics()));
        confirmExpandedHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, getResources().getDisplayMetrics()));
        addressModeHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics()));
        linePickerMinHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics()));
        summaryHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        balanceHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics()));
        listHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 119, getResources().getDisplayMetrics()));
        indicatorSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, getResources().getDisplayMetrics()));
        dragOffset = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98, getResources().getDisplayMetrics()));
        resetHandler = new Handler();
    }

    /**
     * Builds the loader for each id from its bundle: 1 reverse geocoding and 4 intersections from
     * paramLat and paramLng, 2 the pickup ETA from the ride, 3 the walking path from the origin
     * and destination parcelables.
     */
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle bundle) {
        if (id == 1) {
            return new ReverseGeocodingLoader(getActivity().getApplicationContext(),
                    bundle.getDouble("paramLat"),
                    bundle.getDouble("paramLng"),
                    Settings.getInstance().getGeocodingLanguage());
        } else if (id == 2) {
            // Reads the ride's pickup, destination, passenger count and line id, so the ride must
            // be set before loader 2 is started, as loadRide does.
            return new PetaLineLoader(getActivity().getApplicationContext(),
                    ApplicationSettings.getInstance().getApiBaseUrl(),
                    ride.getPickup(),
                    ride.getDestination(),
                    ride.getPassengerCount(),
                    ride.getLineInfo().getLineId());
        } else if (id == 3) {
            return new WalkingPathLoader(getActivity().getApplicationContext(),
                    bundle.getParcelable("PARAM_ORIGIN"),
                    bundle.getParcelable("PARAM_DESTINATION"));

        } else if (id == 4) {
            return new IntersectionGeocodingLoader(getActivity().getApplicationContext(),
                    bundle.getDouble("paramLat"),
                    bundle.getDouble("paramLng"),
                    Settings.getInstance().getGeocodingLanguage());
        }
        // An id other than 1 to 4 has no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_lines_picker_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    public void onDetach() {
        EventBus.unregister(this);
        stopResetLocationTimer();
        super.onDetach();
    }

    /**
     * Fills the confirm page from the ride: addresses with optional comments, price, payment and
     * passenger tabs, and the listeners for price info, passenger count and address editing.
     */
    public final void bindRideDetails() {
        // Clears the ETA and walking path of an earlier ride so analytics report nothing stale
        // until loaders 2 and 3 deliver.
        etaSeconds = 0;
        walkingPath = null;

        Geocode departure = ride.getPickup();
        ((TextView) getView().findViewById(R.id.txt_pickup_title)).setText(departure.getTitle());
        ((TextView) getView().findViewById(R.id.txt_pickup_eta)).setText("");
        TextView departureTextView = ((TextView) getView().findViewById(R.id.txt_pickup_info));
        // Without a subtitle the info line shows only the comment, when the car class allows
        // comments and one exists; with a subtitle it shows "subtitle | comment", for example
        // "Gate 3 | near kiosk" with " | near kiosk" highlighted.
        if (TextUtils.isEmpty(departure.getSubtitle())) {
            if (ride.getCarClass().getStopSettings(1).isCommentVisible()
                    && !TextUtils.isEmpty(departure.getAdditionalInfo())) {
                departureTextView.setVisibility(View.VISIBLE);
                departureTextView.setText(
                        FormatUtils.highlightText(getContext(), departure.getAdditionalInfo(), departure.getAdditionalInfo(),
                                com.veldevia.gettdesign.R.attr.textPrimary)
                );
            } else {
                departureTextView.setVisibility(View.GONE);
            }
        } else {
            departureTextView.setVisibility(View.VISIBLE);

            if (ride.getCarClass().getStopSettings(1).isCommentVisible()
                    && !TextUtils.isEmpty(departure.getAdditionalInfo())) {
                departureTextView.setText(
                        FormatUtils.highlightText(getContext(), departure.getSubtitle() + " | " + departure.getAdditionalInfo(),
                                " | " + departure.getAdditionalInfo(), com.veldevia.gettdesign.R.attr.textPrimary)
                );
            } else {
                departureTextView.setText(departure.getSubtitle());
            }
        }

        Geocode arrival = ride.getDestination();
        TextView arrivalTextView = ((TextView) getView().findViewById(R.id.txt_destination_info));
        // An arrival without a title hides both its title and info lines.
        if (TextUtils.isEmpty(arrival.getTitle())) {
            getView().findViewById(R.id.txt_destination_title).setVisibility(View.GONE);
            arrivalTextView.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.txt_destination_title).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txt_destination_title)).setText(arrival.getTitle());
            if (!TextUtils.isEmpty(arrival.getSubtitle())) {
                arrivalTextView.setVisibility(View.VISIBLE);
                arrivalTextView.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textSecondary));
                if (ride.getCarClass().getStopSettings(2).isCommentVisible()
                        && !TextUtils.isEmpty(arrival.getAdditionalInfo())) {
                    arrivalTextView.setText(
                            FormatUtils.highlightText(getContext(), arrival.getSubtitle() + " | " + arrival.getAdditionalInfo(),
                                    " | " + arrival.getAdditionalInfo(), com.veldevia.gettdesign.R.attr.textPrimary)
                    );
                } else {
                    arrivalTextView.setText(arrival.getSubtitle());
                }
            } else if (ride.getCarClass().getStopSettings(2).isCommentVisible()
                    && !TextUtils.isEmpty(arrival.getAdditionalInfo())) {
                arrivalTextView.setVisibility(View.VISIBLE);
                arrivalTextView.setText(
                        FormatUtils.highlightText(getContext(), arrival.getSubtitle() + " | " + arrival.getAdditionalInfo(),
                                " | " + arrival.getAdditionalInfo(), com.veldevia.gettdesign.R.attr.textPrimary)
                );
            } else {
                arrivalTextView.setVisibility(View.GONE);
            }
        }

        ((TextView) getView().findViewById(R.id.txt_tab_line_price_info)).setText(
                FormatUtils.formatPrice(ride.getLineInfo().getPrice(), Settings.getInstance().getCurrencySymbol()));
        updatePaymentTab();
        getView().findViewById(R.id.price_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPriceTabClicked();

                UiHelper.showMessageDialog(getChildFragmentManager(), new Handler(), null,
                        ride.getLineInfo().getPriceDescription(),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        null, (BaseActivity) getActivity())
                        .setDialogListener(new DialogButtonListener() {
                            @Override
                            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                dialog.dismiss();
                            }
                        });

            }
        });


        updatePassengerTab(ride.getPassengerCount());
        getView().findViewById(R.id.num_people_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPassengersTabClicked();

                MultipleChoiceBottomSheetFragment sheetFragment =
                        new MultipleChoiceBottomSheetFragment();
                Bundle args = new Bundle();
                args.putInt("PARAM_CHOICE_SIZE", 2);
                sheetFragment.setArguments(args);
                sheetFragment.setChoiceListener(MapLinesPickerFragment.this);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("GT/MultipleChoiceBottomSheetFragment")
                        .add(R.id.full_container, sheetFragment, "GT/MultipleChoiceBottomSheetFragment")
                        .commit();
            }
        });

        // Sets selectingAddress before the mode change so the address callbacks write
        // selectedGeocode and the address button returns to confirmation; setAddressesInfo
        // replaces this listener with a presenter call when it runs later.
        getView().findViewById(R.id.pickup_txt_layout_clickable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingAddress = true;

                AnalyticsTracker.getInstance().trackEditPickupClicked(false);
                applyModeInternal(MapLinePickerContract.Mode.PICKUP_ADDRESS);
            }
        });

        getView().findViewById(R.id.destination_txt_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEditDropOffClicked(false);

                selectingAddress = true;
                applyModeInternal(MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
            }
        });
    }

    /**
     * Binds a ride to the confirm page and starts its loaders; the ride is stored first because
     * onCreateLoader reads it for loader 2.
     */
    public void loadRide(Ride ride, LatLng current) {
        this.ride = ride;
        this.creditCard =
                ServiceLocator.get(UserSessionManager.class)
                        .getCreditCardManager()
                        .getDefaultCard(this.ride.isBusinessRide(), true);
        bindRideDetails();
        updateBalanceRow();
        // Loader 2 fetches the pickup ETA, and loader 3 the walking path from the current location
        // to the pickup.
        getLoaderManager().restartLoader(2, null, this);

        // request the walking path from the current location to the pickup
        Bundle extras = new Bundle();
        extras.putParcelable("PARAM_ORIGIN", current);
        extras.putParcelable("PARAM_DESTINATION", this.ride.getPickup().getLatLng());
        getLoaderManager().restartLoader(3, extras, this);
    }

    @Override
    public void showRoute(Geocode departure, Geocode arrival, LatLng fromLocation, LatLng toLocation, LatLng locatedFromLocation, LatLng locatedToLocation) {
        mapListener.showRoute(departure, arrival, fromLocation, toLocation, locatedFromLocation, locatedToLocation);
    }

    /**
     * Supplies one inflated line card per line; each card is created and removed as a View, so the
     * view itself is the page object.
     */
    public class LinePagerAdapter extends PagerAdapter {
        public List<Line> lines;

        public LinePagerAdapter(List<Line> lines) {
            this.lines = lines;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            container.removeView((View) item);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Each page fills the whole pager width; the neighbouring cards' edges show through the
         * padding set in setupLineSelector.
         */
        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View lineView = getActivity().getLayoutInflater().inflate(R.layout.line_selector_line_item, container, false);
            // In right-to-left layouts the pager itself is rotated 180 degrees, so each card is
            // rotated back to read normally.
            if (LayoutUtils.isRtl()) {
                lineView.setRotationY(180);
            }

            final Line line = lines.get(position);
            ((TextView) lineView.findViewById(R.id.txt_line_title)).setText(line.getTitle());

            // show the promo message if present, otherwise departure and arrival
            if (!FormatUtils.isNullOrEmpty(line.getPromoMessage())) {
                ((TextView) lineView.findViewById(R.id.txt_line_pickup_title)).setText(line.getPromoMessage());
                lineView.findViewById(R.id.txt_line_destination_title).setVisibility(View.GONE);
                lineView.findViewById(R.id.image_line_direction).setVisibility(View.GONE);

            } else {
                // If either name is right-to-left text the names swap places and the direction
                // arrow turns 180 degrees, so the arrow still points from origin to destination.
                if (!FormatUtils.isRtlText(line.getOriginName()) && !FormatUtils.isRtlText(line.getDestinationName())) {
                    ((TextView) lineView.findViewById(R.id.txt_line_pickup_title)).setText(line.getOriginName());
                    ((TextView) lineView.findViewById(R.id.txt_line_destination_title)).setText(line.getDestinationName());
                } else {
                    ((TextView) lineView.findViewById(R.id.txt_line_pickup_title)).setText(line.getDestinationName());
                    ((TextView) lineView.findViewById(R.id.txt_line_destination_title)).setText(line.getOriginName());
                    ((ImageView) lineView.findViewById(R.id.image_line_direction)).setRotation(180);
                }
            }

            ((TextView) lineView.findViewById(R.id.txt_line_price)).setText(
                    FormatUtils.formatPrice(line.getPrice(), Settings.getInstance().getCurrencySymbol()));
            // A promo text makes the price bold with no compound drawable and shows the promo
            // label; otherwise the price is normal weight and the label hidden.
            if (!TextUtils.isEmpty(line.getPromoText())) {
                ((TextView) lineView.findViewById(R.id.txt_line_price)).setCompoundDrawables(null, null, null, null);
                ((TextView) lineView.findViewById(R.id.txt_line_price)).setTypeface(null, Typeface.BOLD);
                lineView.findViewById(R.id.txt_line_price_promo).setVisibility(View.VISIBLE);
                ((TextView) lineView.findViewById(R.id.txt_line_price_promo)).setText(line.getPromoText());
            } else {
                ((TextView) lineView.findViewById(R.id.txt_line_price)).setTypeface(null, Typeface.NORMAL);
                lineView.findViewById(R.id.txt_line_price_promo).setVisibility(View.GONE);
            }

            ((TextView) lineView.findViewById(R.id.txt_line_description)).setText(line.getDescription());

            if (!TextUtils.isEmpty(line.getPriceInfo())) {
                lineView.findViewById(R.id.price_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.getInstance().trackLinePriceInfoClicked(line);

                        UiHelper.showMessageDialog(getChildFragmentManager(), new Handler(), null, line.getPriceInfo(),
                                getString(R.string.general_pop_up_dialog_btn_ok),
                                null, (BaseActivity) getActivity())
                                .setDialogListener(new DialogButtonListener() {
                                    @Override
                                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            } else {
                ((TextView) lineView.findViewById(R.id.txt_line_price)).setCompoundDrawables(
                        null, null, null, null);
            }

            lineView.findViewById(R.id.layout_line_details).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Line details open only while the pager's swipe is locked.
                            if (lineSelectorPager.getSwipeLocked()) {
                                mapListener.onLineDetailsClicked();
                            }
                        }
                    }
            );

            container.addView(lineView);
            return lineView;
        }
    }

    /**
     * Shows the swipe hint at most once: only when visible, with more than one line, first line
     * type 0 and the hint preference still enabled.
     */
    @Subscribe
    public void onLineSelectorFtuEvent(LineSelectorFtuEvent event) {
        if (isVisible()) {
            if (lines != null && lines.size() > 1 && lines.get(0).getType() == 0
                    && UserPreferences.getInstance().isLineSelectorHintEnabled()) {
                // The preference is turned off before the hint plays, so it is not shown again
                // even if the animation is interrupted.
                UserPreferences.getInstance().setLineSelectorHintEnabled(false);

                lineSelectorPager.setSwipeLocked(true);
                AnalyticsTracker.getInstance().trackLineSelectorHintShown();

                SwipeAnimationView swipeAnimationView =
                        getView().findViewById(R.id.swipe_animation);

                swipeAnimationView.showHintDelayed(event.getDelay(), new SwipeAnimationView.AnimationCallback() {
                    @Override
                    public void onComplete() {
                        startSwipeHintAnimation();
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the pager and its dot indicator for the current lines and moves to the given page;
     * lines must be set first.
     */
    public final void setupLineSelector(final int index) {
        lineSelectorPager = getView().findViewById(R.id.line_selector_pager);

        pagerAdapter = new LinePagerAdapter(lines);
        lineSelectorPager.setAdapter(pagerAdapter);
        // The limit equals the line count, so every card stays created and no card is rebuilt
        // while swiping.
        lineSelectorPager.setOffscreenPageLimit(lines.size());

        lineSelectorPager.setSwipeLocked(false);
        if (LayoutUtils.isRtl()) {
            lineSelectorPager.setRotationY(180);
        }

        pagerIndicator = getView().findViewById(R.id.line_selector_pager_indicator);
        buildPagerIndicator(lines.size());

        // The old listener is removed first because setupLineSelector runs again on each car class
        // selection and listeners would otherwise stack up.
        if (pageChangeListener != null) {
            lineSelectorPager.removeOnPageChangeListener(pageChangeListener);
        }

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            private int lastState;

            @Override
            public void onPageScrolled(int page, float positionOffset, int pixelOffset) {

            }

            @Override
            public void onPageSelected(int position) {
                ((Checkable) pagerIndicator.getChildAt(position)).setChecked(true);

                // The dot always follows the page, but the selection is forwarded to the button,
                // map and presenter only when the last scroll state was not idle, so a selection
                // reported while idle is not forwarded.
                if (mapListener != null && lastState != ViewPager.SCROLL_STATE_IDLE) {
                    setLineSelectorEnabled(lines.get(position).isAvailable());
                    mapListener.onLineSelected(lines.get(position));
                    presenter.onLineSelected(lines.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.lastState = state;
            }
        };

        lineSelectorPager.addOnPageChangeListener(pageChangeListener);

        // Side padding of 25 dp with clipToPadding off leaves part of each neighbour card visible
        // beside the current one.
        int paddingPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        // set divider between pages
        lineSelectorPager.setClipToPadding(false);
        lineSelectorPager.setPadding(paddingPx, 0, paddingPx, 0);

        lineSelectorPager.setCurrentItem(index);
    }

    /**
     * Builds one small disabled radio button per page, 6 dp square with 3 dp margins, the first
     * one checked.
     */
    public final void buildPagerIndicator(int count) {
        pagerIndicator.removeAllViews();

        int px7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        RadioGroup.LayoutParams indicatorParams = new RadioGroup.LayoutParams(px7, px7);

        indicatorParams.setMargins(px2, px2, px2, px2);

        for (int i = 0; i < count; i++) {

            RadioButton radioButton = new RadioButton(getContext());
            // Each button gets its page index as id, giving the group a distinct id per child so
            // checking one unchecks the previous one.
            radioButton.setId(i);
            radioButton.setBackgroundResource(R.drawable.pager_line_indicator_selector);

            StateListDrawable drawable = new StateListDrawable();

            radioButton.setButtonDrawable(drawable);

            if (i == 0) {
                radioButton.setChecked(true);
            }

            // Disabled buttons cannot be tapped, so only page changes move the checked dot.
            radioButton.setEnabled(false);

            radioButton.setLayoutParams(indicatorParams);

            pagerIndicator.addView(radioButton);
        }
    }

    /**
     * Shows the count and picks an icon: one avatar for 1, two avatars for 2, the multiple icon
     * for any other count including 0.
     */
    public final void updatePassengerTab(int passengerCount) {
        TextView numPeopleTab = (TextView) getView().findViewById(R.id.txt_tab_line_people);

        numPeopleTab.setText(String.valueOf(passengerCount));

        if (passengerCount == 1) {
            numPeopleTab.setCompoundDrawablesWithIntrinsicBounds(
                    gettDrawable(requireContext(), R.drawable.ic_order_line_avatar),
                    null, null, null);
        } else if (passengerCount == 2) {
            numPeopleTab.setCompoundDrawablesWithIntrinsicBounds(
                    gettDrawable(requireContext(), R.drawable.ic_order_line_avatar_two),
                    null, null, null);
        } else {
            numPeopleTab.setCompoundDrawablesWithIntrinsicBounds(
                    gettDrawable(requireContext(), R.drawable.ic_order_line_avatar_multiple),
                    null, null, null);
        }
    }

    /**
     * Draws the payment tab for the ride's payment type and sets what tapping it does: type 2
     * shows the voucher label, a user with cards sees the current or default card, and a user
     * without cards gets the add-card action.
     */
    public final void updatePaymentTab() {
        TextView paymentTabText = (TextView) getView().findViewById(R.id.txt_tab_line_payment);
        ImageView paymentTabImg = (ImageView) getView().findViewById(R.id.img_tab_line_payment);
        ImageView outstandingBalanceImg = (ImageView) getView().findViewById(R.id.img_outstanding_balance);

        if (ride != null && ride.getPaymentType() == 2) {
            paymentTabText.setText(getString(R.string.Order_PaymentType_Voucher));
            paymentTabText.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textPrimary));
            paymentTabImg.setVisibility(View.GONE);

            getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackPaymentTabClicked();
                    showPaymentSheet(ride.getCarClass(), ride.getPaymentType());
                }
            });
        } else {
            // Checked with the ride's business flag, so the ride must be set whenever this branch
            // runs.
            if (ServiceLocator.get(UserSessionManager.class)
                    .getCreditCardManager()
                    .hasCards(ride.isBusinessRide())) {
                paymentTabText.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textPrimary));
                CreditCard defaultCard = creditCard != null ? creditCard :
                        ServiceLocator.get(UserSessionManager.class)
                                .getCreditCardManager()
                                .getDefaultCard(ride.isBusinessRide(), true);

                paymentTabImg.setVisibility(View.VISIBLE);
                if (defaultCard != null) {
                    paymentTabText.setText(defaultCard.getDisplayName());
                    paymentTabImg.setImageDrawable(defaultCard.getCardPaymentDrawable());
                } else {
                    // A user with cards but no default card gets a report to Crashlytics, and the
                    // tab keeps its earlier text and image.
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalStateException("when render payment type field default card was null"));
                }

                outstandingBalanceImg.setVisibility(UiHelper.hasOutstandingBalance(defaultCard) ? View.VISIBLE : View.GONE);

                getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackPaymentTabClicked();

                        showPaymentSheet(ride.getCarClass(), ride.getPaymentType());
                    }
                });

            } else {
                paymentTabText.setText(getString(R.string.line_confirmation_screen_add_card));
                paymentTabText.setTextColor(
                        gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInteractive)
                );
                paymentTabImg.setVisibility(View.GONE);
                getView().findViewById(R.id.payment_tab).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackPaymentTabClicked();

                        mapListener.openAddCard();
                    }
                });
            }
        }
    }

    public void onAddressChangedAtLastIndex(Geocode geo, boolean byHuman) {
        onAddressChanged(geo, byHuman, lineIndex);
    }

    /**
     * Confirm-page height counting only rows that are visible. Example at density 2 with the
     * summary visible and the balance hidden: 512 + 96 + 0 = 608 px.
     */
    public int getLayoutHeight() {
        int summaryHeight = getView().findViewById(R.id.journey_summary).getVisibility() == View.VISIBLE ?
                this.summaryHeight : 0;
        int balanceHeight = getView().findViewById(R.id.balance_group_lines).getVisibility() == View.VISIBLE ?
                this.balanceHeight : 0;

        return confirmBaseHeight + summaryHeight + balanceHeight;
    }

    @Override
    public void showWalkingPath(WalkingPathResponse walkingPath) {
        mapListener.showWalkingPath(walkingPath);
    }

    @Override
    public void updateWalkingPath(WalkingPathResponse path) {
        mapListener.updateWalkingPath(path);
    }

    // The legacy pickup screen's lines preselect / preview from a prediction, kept as state like the old picker's
    // (nothing here reads them yet).
    public boolean preselect;
    public boolean preview;

    public void setPreselect(boolean preselect) {
        this.preselect = preselect;
    }

    public void setPreview(boolean isFromPrediction) {
        this.preview = isFromPrediction;
    }

    /**
     * Stores the geocode like applyAddress but, for map-driven results, moves it to the stored
     * location before recording the geocoding service, so location must be set and geo non-null in
     * that case.
     */
    public void onAddressChanged(Geocode geo, boolean byHuman, int geocodingService) {
        AppLogger.debug(TAG, "onAddressChanged called [" + geo + "]");
        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            if (selectingAddress) {
                selectedGeocode = geo;
                if (!byHuman) {
                    selectedGeocode.setLatitude(location.latitude);
                    selectedGeocode.setLongitude(location.longitude);
                    selectedGeocode.setGeocodingService(geocodingService);
                }
            } else {
                pickupGeocode = geo;

                if (!byHuman) {
                    pickupGeocode.setLatitude(location.latitude);
                    pickupGeocode.setLongitude(location.longitude);
                    pickupGeocode.setGeocodingService(geocodingService);
                }
            }
        } else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
            if (selectingAddress) {
                selectedGeocode = geo;
                if (!byHuman) {
                    selectedGeocode.setLatitude(location.latitude);
                    selectedGeocode.setLongitude(location.longitude);
                    selectedGeocode.setGeocodingService(geocodingService);
                }
            } else {
                dropOffGeocode = geo;

                if (!byHuman) {
                    dropOffGeocode.setLatitude(location.latitude);
                    dropOffGeocode.setLongitude(location.longitude);
                    dropOffGeocode.setGeocodingService(geocodingService);
                }
            }
        }

        updateAddressViews(geo);
    }

    /**
     * Tracks the back step for the current mode; leaving confirmation also tells the presenter the
     * confirmation was cancelled and gives it the ride.
     */
    public void goBackMode() {
        switch (mode) {
            case PICKUP_ADDRESS:
                AnalyticsTracker.getInstance().trackPickupBack();
                break;
            case DROP_OFF_ADDRESS:
                AnalyticsTracker.getInstance().trackDropOffBack();
                break;
            case CONFIRM_ORDER:
                presenter.onConfirmCancelled(ride);
                presenter.setRide(ride);
                AnalyticsTracker.getInstance().trackConfirmBack();
                break;
        }

        // The presenter decides the target mode; a null target makes applyModeInternal log and
        // return without a change.
        MapLinePickerContract.Mode targetMode = presenter.getPreviousMode();
        presenter.onModeRestored(targetMode);
        applyModeInternal(targetMode);
    }

    /**
     * Unlocks the pager and cancels and nulls every hint animator, which also makes
     * hasDragAnimator false again.
     */
    public final void cancelAnimators() {
        lineSelectorPager.setSwipeLocked(false);

        if (translateBackAnimator != null) {
            translateBackAnimator.cancel();
            translateBackAnimator = null;
        }

        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }

        if (dragForwardAnimator != null) {
            dragForwardAnimator.cancel();
            dragForwardAnimator = null;
        }

        if (dragBackAnimator != null) {
            dragBackAnimator.cancel();
            dragBackAnimator = null;
        }
    }

    /**
     * Plays the swipe hint as a fake drag: 100 dp forward over 800 ms, 100 dp back over 800 ms,
     * then a 20 dp nudge over 200 ms and back over 400 ms, after a 300 ms delay.
     */
    public final void startSwipeHintAnimation() {
        cancelAnimators();

        lineSelectorPager.setSwipeLocked(true);

        lineSelectorPager.beginFakeDrag();

        // At density 2 the forward drag runs from 0 to 200 px.
        dragForwardAnimator =
                ValueAnimator
                        .ofInt(0, (int) TypedValue
                                .applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        100,
                                        getContext().getResources().getDisplayMetrics()
                                )
                        );
        dragForwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int diff = value - lastValue;
                lastValue = value;
                // Each update drags by the change since the last update, so the sum of drags
                // equals the full distance; the negative sign pulls toward the next page.
                lineSelectorPager.fakeDragBy(-diff);
            }
        });
        dragForwardAnimator.setDuration(800);
        dragForwardAnimator.setInterpolator(new LinearInterpolator());

        dragBackAnimator =
                ValueAnimator
                        .ofInt((int) TypedValue
                                        .applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                0,
                                                getContext().getResources().getDisplayMetrics()
                                        ),
                                (int) TypedValue
                                        .applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                100,
                                                getContext().getResources().getDisplayMetrics()
                                        )
                        );
        dragBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                int diff = value - lastValue;
                lastValue = value;
                // The positive sign moves the cards back by the same total distance as the forward
                // drag, leaving the pager on its starting page.
                lineSelectorPager.fakeDragBy(diff);
            }
        });
        dragBackAnimator.setDuration(800);
        dragBackAnimator.setInterpolator(new LinearInterpolator());

        // The nudge moves the whole pager sideways by translation, not by fake dragging.
        translateAnimator =
                ValueAnimator
                        .ofFloat(0, (int) TypedValue
                                .applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        20,
                                        getContext().getResources().getDisplayMetrics()
                                )
                        );
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                lineSelectorPager.setTranslationX(offset);
            }
        });
        translateAnimator.setDuration(200);
        translateAnimator.setInterpolator(new LinearInterpolator());

        translateBackAnimator =
                ValueAnimator
                        .ofFloat((int) TypedValue
                                        .applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                20,
                                                getContext().getResources().getDisplayMetrics()
                                        ),
                                0);
        translateBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                lineSelectorPager.setTranslationX(offset);
            }
        });
        translateBackAnimator.setDuration(400);
        translateBackAnimator.setInterpolator(new LinearInterpolator());

        // The four steps run one after another, so the pager is returned before the nudge begins.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(dragForwardAnimator, dragBackAnimator, translateAnimator, translateBackAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lineSelectorPager.endFakeDrag();
                cancelAnimators();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                lineSelectorPager.endFakeDrag();
                cancelAnimators();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Whether the set ends or is cancelled, the fake drag is ended and the animators cleared,
        // so the pager is left unlocked.
        animatorSet.setStartDelay(300);
        animatorSet.start();
    }

    /**
     * Reports whether the locating pulse is running, which the reset runnable uses as the sign
     * that an address is still being located.
     */
    public final boolean isAnimatorRunning() {
        return pulseAnimator != null && pulseAnimator.isStarted();
    }

    public void updateRide(Ride ride) {
        this.ride = ride;
        presenter.setRide(ride);
    }

    public final boolean hasDragAnimator() {
        return dragForwardAnimator != null;
    }

    public boolean isLinePickerMode() {
        return mode == MapLinePickerContract.Mode.LINE_PICKER;
    }

    /**
     * Returns current order screen mode. (pickup, drop off, confirm).
     */
    public MapLinePickerContract.Mode getCurrentMode() {
        return mode;
    }

    /**
     * Returns current mode Height in Pixels.
     */
    public int getModeHeight() {
        // The line picker reports its minimum height of 220 dp, not the 250 dp that
        // updateLayoutHeight sets.
        switch (mode) {
            case PICKUP_ADDRESS:
                return addressModeHeight;
            case DROP_OFF_ADDRESS:
                return addressModeHeight;
            case CONFIRM_ORDER:
                return getLayoutHeight();
            case LINE_PICKER:
                return linePickerMinHeight;
        }

        return 0;
    }

    /**
     * Returns current drop off location.
     */
    public Geocode getDropOffAddress() {
        return dropOffGeocode;
    }

    /**
     * Returns current pickup location.
     */
    public Geocode getPickupAddress() {
        return pickupGeocode;
    }

    @Override
    public void showDropOffSelection() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyMapSelectionMode(MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
            }
        });
    }

    /**
     * Opens the passenger-count sheet with the same arguments as the passenger tab in
     * bindRideDetails.
     */
    @Override
    public void showPassengerPicker() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultipleChoiceBottomSheetFragment sheetFragment =
                        new MultipleChoiceBottomSheetFragment();
                Bundle args = new Bundle();
                args.putInt("PARAM_CHOICE_SIZE", 2);
                sheetFragment.setArguments(args);
                sheetFragment.setChoiceListener(MapLinesPickerFragment.this);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack("GT/MultipleChoiceBottomSheetFragment")
                        .add(R.id.full_container, sheetFragment, "GT/MultipleChoiceBottomSheetFragment")
                        .commit();
            }
        });
    }

    /**
     * Hides the balance row and clears pay-later for business rides or a zero balance; otherwise
     * sets pay-later, shows the amount and chooses the row text and action from the card state.
     */
    public final void updateBalanceRow() {
        View balanceGroup = getView().findViewById(R.id.balance_group_lines);
        double orderAmount = BalanceUtils.getBalance(carClass, Settings.getInstance());
        // the balance row is hidden for business rides or when there is no balance
        if (ride.isBusinessRide() || orderAmount == 0
        ) {
            balanceGroup.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_balance_lines).setVisibility(View.GONE);
            ride.setPayLater(false);
            return;
        }

        ride.setPayLater(true);
        getView().findViewById(R.id.divider_balance_lines).setVisibility(View.VISIBLE);
        balanceGroup.setVisibility(View.VISIBLE);

        TextView balanceAmount = getView().findViewById(R.id.balance_amount);
        String currency = Settings.getInstance().getCurrencySymbol();

        // Without a currency symbol a negative balance is shown as its absolute value with at most
        // two decimals: -12.5 shows 12.5, 3.456 shows 3.46.
        if (TextUtils.isEmpty(currency)) {
            DecimalFormat format = new DecimalFormat("#0.##");

            if (orderAmount < 0) {
                orderAmount = Math.abs(orderAmount);
            }

            balanceAmount.setText(String.valueOf(format.format(orderAmount)));
        } else {
            balanceAmount.setText(FormatUtils.formatWithCurrency(
                    FormatUtils.formatPrice(orderAmount, currency), currency));
        }

        TextView tvPart1 = getView().findViewById(R.id.balance_part_1);
        TextView tvPart2 = getView().findViewById(R.id.balance_part_2);


        // With cards and card payment the row shows the two-part use text with no action; with
        // cards but another payment it shows the switch text; without cards it shows the
        // add-credit text and opens add card on tap.
        if (ServiceLocator.get(UserSessionManager.class).getCreditCardManager().hasCards(ride.isBusinessRide())
                && ride.getPaymentType() == 4) {
            tvPart1.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_use_part1));
            tvPart1.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textPrimary));
            tvPart2.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_use_part2));
            tvPart2.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.textPrimary));
            tvPart2.setVisibility(View.VISIBLE);

            balanceGroup.setOnClickListener(null);
        } else if (ServiceLocator.get(UserSessionManager.class).getCreditCardManager().hasCards(ride.isBusinessRide())) {
            tvPart1.setText(getResources().getString(R.string.CouponMultiRide_orderScreen_switchCredit));
            tvPart1.setTextColor(gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInteractive));
            tvPart2.setVisibility(View.GONE);

            balanceGroup.setOnClickListener(null);
        } else {
            tvPart1.setText(ApplicationSettings.getInstance().isUk()
                    ? getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit_uk)
                    : getResources().getString(R.string.CouponMultiRide_orderScreen_AddCredit));
            tvPart1.setTextColor(
                    gettColor(requireContext(), com.veldevia.gettdesign.R.attr.iconInteractive)
            );
            tvPart2.setVisibility(View.GONE);

            balanceGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // tracking
                    AnalyticsTracker.getInstance().trackBalanceClicked("add_card");
                    mapListener.openAddCard();
                }
            });
        }

    }

    public void stopPresenter() {
        presenter.stop();
    }

    /** Starts the presenter again (the counterpart of stopPresenter). */
    public void startPresenter() {
        presenter.start();
    }

    /**
     * Caches the journey section views and makes the summary, the collapse control and the mask
     * all toggle the journey layout's expansion.
     */
    public final void bindJourneyViews() {
        orderContentView = getView().findViewById(R.id.line_order_content);
        maskView = getView().findViewById(R.id.line_order_mask);

        journeyLayout = getView().findViewById(R.id.journey_root);
        addressesView = journeyLayout.findViewById(R.id.order_addresses);
        summaryView = journeyLayout.findViewById(R.id.journey_summary);
        startExpandView = journeyLayout.findViewById(R.id.journey_start_expand);
        endExpandView = journeyLayout.findViewById(R.id.journey_end_expand);
        collapseView = journeyLayout.findViewById(R.id.journey_expend_collapse);

        View.OnClickListener expandCollapse = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                journeyLayout.animateExpansion();
            }
        };

        summaryView.setOnClickListener(expandCollapse);
        collapseView.setOnClickListener(expandCollapse);
        maskView.setOnClickListener(expandCollapse);
    }

}
