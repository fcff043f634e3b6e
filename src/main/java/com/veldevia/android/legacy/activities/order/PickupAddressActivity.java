/*
 * Serves as the pickup screen's view for PickupAddressPresenter: lifecycle callbacks and clicks
 * are forwarded to the presenter, and the presenter's calls come back as the view methods here,
 * which drive a TouchableMapView, a RideMapController built once the map is ready, three picker
 * fragments, and fragments found by tag, mostly the order confirmation. The presenter is created
 * lazily by getPresenter(). initActivity must run first: it inflates the layout, starts initMap
 * and calls initPickup. initDivisionPickers must run before the methods that use the pickers
 * unchecked. Flags such as meInfoAnimating, linesAnimating, newIntentHandled and resolutionPending
 * guard delayed or animated work.
 */
package com.veldevia.android.legacy.activities.order;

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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.FutureBookingWidget;
import com.veldevia.android.legacy.controls.HelpImageView;
import com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.LifeCycleState;
import com.veldevia.android.legacy.fragments.favorites.FavoriteBottomSheetFragment;
import com.veldevia.android.legacy.fragments.marketing.MarketingFragment;
import com.veldevia.android.legacy.fragments.order.CouponOverlayFragment;
import com.veldevia.android.fragments.order.DynamicOrderConfirmationFragment;
import com.veldevia.android.legacy.fragments.order.GenericOrderFieldFragment;
import com.veldevia.android.legacy.fragments.order.NoteToDriverFragment;
import com.veldevia.android.legacy.fragments.order.PaymentBottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.PriceCommunicationSelectorBottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.ReferenceFragment;
import com.veldevia.android.legacy.fragments.order.SingleChoiceBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.AddCreditCardBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.CancellationFragment;
import com.veldevia.android.legacy.fragments.pickup.MapAddressPickerFragment;
import com.veldevia.android.legacy.fragments.pickup.MapDivisionPickerFragment;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.pickup.MapLinesPickerFragment;
import com.veldevia.android.legacy.fragments.pickup.MoreInfoBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.MultipleChoiceBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.PriceBreakdownBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.PriceNotValidBottomSheetFragment;
import com.veldevia.android.legacy.fragments.pickup.SwitchPaymentBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.HighDemandDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.fragments.popup.ReservationFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.VipPromoDialog;
import com.veldevia.android.legacy.fragments.popup.basePopup.BaseHandlingFragmentDialog;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.settings.DivisionManager;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.veldevia.android.legacy.settings.AvailableDivisionMedia;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.google.android.gms.common.api.Status;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogFactory;
import unnamed.PushRegistry;
import unnamed.RideSessionController;
import unnamed.RouteData;
import unnamed.AppConfig;
import unnamed.BubbleListener;
import unnamed.CardDialogListener;
import unnamed.SafeClickListener;
import unnamed.DialogHelper;
import unnamed.DivisionDialogCallback;
import unnamed.FavoriteListHost;
import unnamed.JsonFieldReader;
import unnamed.PriceCalculator;
import unnamed.LocationStateRepository;
import unnamed.Logger;
import unnamed.LocationResult;
import unnamed.Navigator;
import unnamed.ScreenTracker;
import unnamed.PickupAddressView;
import unnamed.PromoItem;
import unnamed.PromoSpinnerAdapter;
import unnamed.RideMapController;
import com.veldevia.android.legacy.model.RouteInfo;
import unnamed.SessionManager;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import unnamed.TransitionHelper;
import unnamed.ViewTransitions;

public class PickupAddressActivity extends LegacyBaseMapActivity implements GoogleMap.OnMarkerClickListener, PickupAddressView {

    /**
     * Assigned in initMap, possibly only after up to three delayed retries. The methods that test
     * it for null return early or do nothing before then, while the others expect it to be set.
     */
    public TouchableMapView mapView;

    /**
     * Created in initMap's map-ready callback and replaced by refreshMapHelper. It is null until
     * the map is ready, which is why hasMapHelper, clearMapHelper and the marker and route methods
     * test it first.
     */
    public RideMapController mapHelper;

    /**
     * The three pickers are looked up by fragment id in initDivisionPickers, and linesPicker also
     * in setupLinesView. Until then they are null, and the methods that call them without a check
     * expect that lookup to have happened.
     */
    public MapDivisionPickerFragment divisionPicker;
    public MapAddressPickerFragment addressPicker;
    /**
     * Built by setPromoSpinnerItems and attached to the spinner only in initSpinner.
     * notifyPromoSpinner and setPromoSpinnerSelection expect it to exist already.
     */
    public PromoSpinnerAdapter promoAdapter;

    // Action Bar Spinner
    public Spinner actionBarSpinner;
    /**
     * The row that holds the spinner and a logo inside the toolbar. createSpinnerContainer creates
     * it and removeSpinnerContainer sets it back to null, so hasSpinnerContainer tells which
     * toolbar layout is in use.
     */
    public LinearLayout spinnerContainer;
    /**
     * Counts initMap's delayed retries, at most 3. It is reset to 0 once the map view is found,
     * and onNewIntent stops waiting for the map once the count sits at 3.
     */
    public int mapRetryCount;

    /**
     * Handlers that start the two high-demand line loops. animateLinesIn replaces them, and
     * cancelPendingAnimations clears their queued runnables.
     */
    public Handler leftHandler;
    public Handler rightHandler;
    public MapLinesPickerFragment linesPicker;

    /**
     * Normally read through getPresenter(), which creates it on first use. onMarkerClick and
     * onCouponReceived read the field directly and so rely on an earlier getPresenter() call.
     */
    public PickupAddressPresenter presenter;

    // The ride panel (the session's ride controller, as the old screens' base holds it), and whether
    // the screen shows its mandatory pickup area (off, as in the old screens' base).
    public RideSessionController pickupAreaController = RideSessionController.getInstance();
    public boolean pickupAreaEnabled;

    // guards the "me info" fade animation against overlapping runs
    public boolean meInfoAnimating = false;

    // the new intent is handed to the presenter only once
    public boolean newIntentHandled = false;

    // keeps track of running marker animations
    public ArrayMap<String, ValueAnimator> markerAnimators = new ArrayMap<>();
    /**
     * Set when resolveStatus starts a resolution dialog, so a second status cannot start another
     * one. It is cleared only in onStop.
     */
    public boolean resolutionPending = false;
    /**
     * True while the high-demand line loop should go on. ScaleUpRunnable checks it before each
     * grow step, so clearing it ends the loop at the next cycle.
     */
    public boolean linesAnimating = false;

    @Override
    public void popFragment(String tag) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            // The removal gets the slide-out animation. commitAllowingStateLoss lets it run even
            // after onSaveInstanceState, at the cost of the change not being kept in saved state.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_up, R.anim.slide_out_up).remove(frag)
                    .commitAllowingStateLoss();
            // Also pops the top back stack entry, because the fragments closed this way are shown
            // with addToBackStack. The pop is queued by the fragment manager, not applied
            // immediately.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void unregisterSession() {
        // Undoes the SessionManager.register(this) call made in initActivity.
        SessionManager.getInstance().unregister(this);
    }

    @Override
    public void setWelcomeIcon(String url) {
        // Picasso loads the image asynchronously into image_welcome_icon. The card placeholder
        // drawable shows until the image arrives.
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.placeholder(getResources().getDrawable(R.drawable.ic_card_poi_placeholder));
        requestCreator.into((ImageView) findViewById(R.id.image_welcome_icon));
    }

    @Override
    public boolean isDivisionOpen() {
        return divisionPicker.isPickerShowing();
    }

    @Override
    public void detachPresenter() {
        releasePresenter();
    }

    @Override
    public void setMarketingEnabled(boolean shouldCenterOnUser) {
        ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).setPending(shouldCenterOnUser);
    }

    @Override
    public int getPickupLineStep() {
        // The lines picker's pickup geocode carries its stop index on the line. getDropoffLineStep
        // reads the same index from the drop-off.
        return linesPicker.getPickupAddress().getStopIndex();
    }

    /**
     * The super call comes first, then the presenter. The pickup area controller is only touched
     * when DialogFactory.hasPendingDialog() is true.
     */
    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        getPresenter().onUiResumed();

        if (DialogFactory.hasPendingDialog()) {
            pickupAreaController.resumeRide();
        }
    }

    @Override
    public void setFutureWidgetVisibility(int visible) {
        findViewById(R.id.future_widget).setVisibility(visible);
    }

    @Override
    public void resetLinesTranslation() {
        // Animates translationY back to 0 with duration 0, so the lines picker jumps to its
        // resting place at once; -0 is the same value as 0 here.
        ObjectAnimator linesPickerAnimator = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", -0);
        linesPickerAnimator.setDuration(0);
        linesPickerAnimator.setInterpolator(new LinearInterpolator());
        linesPickerAnimator.start();
    }

    @Override
    public boolean hasSpinner() {
        return actionBarSpinner != null;
    }

    @Override
    public void reloadState() {
        getPresenter().reloadRide();
    }

    @Override
    public boolean isBlocking() {
        return isInForeground();
    }

    @Override
    public boolean isOrderConfirmationBusy() {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return doc != null && doc.isBusy();
    }

    @Override
    public void trackScreen(int messageId) {
        Navigator.getInstance().openScreen(this, messageId);
    }

    @Override
    public void collapseInfo() {
        divisionPicker.collapsePicker();
    }

    @Override
    public Object getBalanceTag() {
        return findViewById(R.id.balance_group).getTag();
    }

    @Override
    public void setImageMeInfoVisibility(final int visibility) {
        final View meInfo = findViewById(R.id.image_me_info);

        // While a fade runs, the request is posted again every 100 ms until the fade has finished.
        // For example, a VISIBLE request that arrives 50 ms into a 300 ms fade-out is retried at
        // 150 and 250 ms and runs at about 350 ms.
        if (meInfoAnimating) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setImageMeInfoVisibility(visibility); // try again
                }
            }, 100);
            return; // animation in progress
        } else if (visibility == meInfo.getVisibility()) {
            return; // no animation is needed
        }

        // Set before either fade starts, so a call made while the fade runs takes the retry path
        // above.
        meInfoAnimating = true;

        // Fading out: alpha starts at 1 and reaches 0 over 300 ms. The view becomes GONE, and the
        // flag clears, only in onAnimationEnd.
        if (visibility == View.GONE) {
            meInfo.setAlpha(1.0f);
            ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(meInfo, "alpha", 1.0f, 0.0f);
            fadeOutAnimation.setDuration(300);
            fadeOutAnimation.setInterpolator(new LinearInterpolator());
            fadeOutAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    meInfo.setVisibility(View.GONE);
                    meInfoAnimating = false;
                    super.onAnimationEnd(animation);
                }
            });
            fadeOutAnimation.start();
        } else if (visibility == View.VISIBLE) {
            // Fading in clears the flag at once, so a later call does not wait for this fade. The
            // view is made VISIBLE at alpha 0 first and then fades to 1 over 300 ms.
            meInfoAnimating = false;
            meInfo.setAlpha(0.0f);
            meInfo.setVisibility(View.VISIBLE);
            ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(meInfo, "alpha", 0.0f, 1.0f);
            fadeInAnimation.setDuration(300);
            fadeInAnimation.setInterpolator(new LinearInterpolator());
            fadeInAnimation.start();
        }
    }

    @Override
    public boolean isIndicationFtueShown() {
        return ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication)).isBubbleVisible();
    }

    @Override
    public void hideBalanceGroup() {
        // Fades the balance group to alpha 0 over 300 ms without changing its visibility. The
        // presenter hears about it through onBalanceFadeOut when the fade ends.
        findViewById(R.id.balance_group).animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        getPresenter().onBalanceFadeOut();
                    }
                }
        ).start();
    }

    @Override
    public void setBubbleContainerVisibility(int visibility) {
        findViewById(R.id.bubble_container).setVisibility(visibility);
    }

    @Override
    public int getLinesOffset() {
        return linesPicker.getModeHeight();
    }

    @Override
    public void cancelAddressLoading() {
        if (addressPicker != null) {
            addressPicker.destroyAddressLoader();
        }
    }

    /**
     * The widget's dismiss() call always runs. The extra hide only happens when reloadData is true.
     */
    @Override
    public void setFutureWidgetDismissed(boolean reloadData) {
        FutureBookingWidget widget = (FutureBookingWidget) findViewById(R.id.future_widget);
        widget.dismiss();

        // when changing division the widget stays hidden until it is needed again
        if (reloadData) {
            widget.setVisibility(View.GONE);
        }
    }

    @Override
    public MapLinePickerContract.Mode getLinesMode() {
        return linesPicker.getCurrentMode();
    }

    @Override
    public boolean isHighDemandButtonVisible() {
        return findViewById(R.id.high_demand_button_layout).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onLocationReady() {
        getPresenter().onActivityStart();
    }

    @Override
    public Geocode getLinesPickup() {
        return linesPicker.getPickupAddress();
    }

    @Override
    public void resetMapState() {
        mapView.resetLine();
    }

    @Override
    public void setImageMeInfoText(final String text) {
        ((TextView) findViewById(R.id.image_me_info_text)).setText(text);
    }

    @Override
    public boolean isLinesExpanded() {
        return linesPicker != null && linesPicker.isExpanded();
    }

    @Override
    public int getDropoffLineStep() {
        return linesPicker.getDropOffAddress().getStopIndex();
    }

    @Override
    public float getMinZoom() {
        return mapView.getMinimumZoom();
    }

    @Override
    public void setWelcomeSubtitle(String subTitle) {
        ((TextView) findViewById(R.id.lbl_welcome_subtitle)).setText(subTitle);
    }

    @Override
    public boolean isInProgress() {
        return isProgressShowing();
    }

    @Override
    public void clearMapHelper() {
        if (mapHelper != null) {
            mapHelper.clear();
        }
    }

    @Override
    public void hideOverlay() {
        hideBlockingOverlay();
    }

    @Override
    public Ride getRide() {
        return currentRide;
    }

    @Override
    public void resetAddressPicker() {
        if (addressPicker != null) {
            addressPicker.showAddressPicker();
        }
    }

    @Override
    public void postBalanceUpdate(final boolean animated) {
        // Posted on the balance group's message queue, so the presenter's onBalanceFlagChanged
        // runs on a later pass of the UI thread rather than inside the current call.
        findViewById(R.id.balance_group).post(new Runnable() {
            @Override
            public void run() {
                getPresenter().onBalanceFlagChanged(animated);
            }
        });
    }

    @Override
    public void hidePriceNotValid() {
        // Expects the sheet to be present, because the lookup result is used directly.
        // hideAllSheets checks isFragmentAdded before calling this.
        PriceNotValidBottomSheetFragment frag = (PriceNotValidBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(
                "GT/PriceNotValidBottomSheetFragment");
        frag.closeSheet();
    }

    @Override
    public void setWelcomeTitle(String title) {
        ((TextView) findViewById(R.id.lbl_welcome_title)).setText(title);
    }

    @Override
    public void createSpinner() {
        // Makes a new Spinner on every call, themed by the action bar. It is not placed anywhere
        // until addSpinnerToToolbar or createSpinnerContainer puts it in the toolbar.
        actionBarSpinner = new Spinner(getSupportActionBar().getThemedContext());
    }

    @Override
    public void hideSingleChoiceSheet() {
        // handleBack lets the sheet close itself. When it reports that it did not, the back stack
        // entry added by showSingleChoiceSheet is popped instead.
        SingleChoiceBottomSheetFragment frag = (SingleChoiceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("SingleChoiceBottomSheetFragment");
        if (!frag.handleBack()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean hasRideController() {
        return pickupAreaController != null;
    }

    @Override
    public void hideMarketing() {
        ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).hide(findViewById(R.id.marketing_container));
    }

    @Override
    public boolean hasMapHelper() {
        return mapHelper != null;
    }

    @Override
    public void hideLineFtue() {
        ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup)).hide();
    }

    @Override
    public float getPickupDefaultZoom() {
        return mapView.getPickupDefaultZoom();
    }

    @Override
    public String getSelectedRegion() {
        // The order confirmation's selected region takes priority while that fragment exists.
        // Otherwise the app-wide region from AppState is returned.
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (doc != null) {
            return doc.getSelectedRegion();
        }
        return unnamed.AppState.getInstance().getRegion();
    }

    @Override
    public FavoriteListHost createFragmentHost() {
        return getPresenter().getPresenter();
    }

    @Override
    public boolean isLineFtueShown() {
        // isShown is true only when the bubble and every one of its ancestors are visible, which
        // is stricter than checking the bubble's own VISIBLE state.
        final BubbleFrameLayout pickupTip = (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup);
        return pickupTip.isShown();
    }

    @Override
    public boolean isAddressAdded() {
        return addressPicker != null && addressPicker.isAdded();
    }

    @Override
    public boolean isAddressVisible() {
        return addressPicker != null && addressPicker.isVisible();
    }

    @Override
    public void hideIndicationFtue() {
        ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication)).hide();
    }

    @Override
    public int getBalanceVisibility() {
        return findViewById(R.id.balance_group).getVisibility();
    }

    @Override
    public LatLng getCameraTarget() {
        // A missing view, map or camera position gives null, so callers must handle having no
        // target. refreshAddress and getCameraTarget(boolean, Geocode) both pass this value on.
        if (mapView == null || mapView.getGoogleMap() == null || mapView.getGoogleMap().getCameraPosition() == null) {
            return null;
        } else {
            return mapView.getGoogleMap().getCameraPosition().target;
        }
    }

    @Override
    public void clearOverlay() {
        clearBlockingOverlay();
    }

    @Override
    public void showBalanceGroup() {
        // Fades the balance group to alpha 1 over 300 ms. setListener replaces the fade-out
        // listener that hideBalanceGroup put on the same view animator, so onBalanceFadeOut is not
        // called after this fade.
        findViewById(R.id.balance_group).animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        findViewById(R.id.balance_group).setAlpha(1f);
                    }
                }
        ).start();
    }

    @Override
    public void removeOrderConfirmation() {
        // restoreAccessibility pairs with the collectActivityViews call made in
        // showDynamicOrderFragment. Unlike popFragment, the removal leaves the back stack entry in
        // place.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (frag != null) {
            restoreAccessibility();
            getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
        }
    }

    /**
     * Adds the spinner straight to the toolbar. addView throws if the spinner already has a
     * parent, which is why createSpinnerContainer and removeSpinnerContainer detach it first.
     */
    @Override
    public void addSpinnerToToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).addView(actionBarSpinner);
    }

    @Override
    public int getBalanceHeight() {
        return findViewById(R.id.balance_group).getHeight();
    }

    @Override
    public ArrayMap<String, RouteInfo> getMarkers() {
        return mapHelper.getMarkers();
    }

    @Override
    public void onRideStatusChanged(int duration) {
        super.onRideStatusChanged(duration);
    }

    @Override
    public boolean isOrderConfirmationLoading() {
        DynamicOrderConfirmationFragment frag = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return frag != null && frag.isLoading();
    }

    @Override
    public void hidePicker() {
        divisionPicker.dismissPicker();
    }

    @Override
    public boolean isOverlayShown() {
        return isBlockingOverlayShown();
    }

    @Override
    public View getFirstTabView() {
        return divisionPicker.getFirstTabView();
    }

    @Override
    public void hideHighDemandButton() {
        // The icon and text fade out over 250 ms. Only when the text's fade ends does the
        // background shrink to 20 % width and the layout fade over 150 ms, and the layout is made
        // GONE at that same moment rather than after its fade.
        final FrameLayout highDemandLayout = (FrameLayout) findViewById(R.id.high_demand_button_layout);
        final View background = findViewById(R.id.high_demand_background);
        View textView = findViewById(R.id.high_demand_button_textview);
        findViewById(R.id.imageViewLightning).animate().alpha(0.0F).setDuration(250);
        textView.animate().alpha(0.0F).setDuration(250).setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                background.animate().scaleX(0.2F).setDuration(350);
                highDemandLayout.animate().alpha(0.0F).setDuration(150);
                highDemandLayout.setVisibility(View.GONE);
            }
        });
        // Stops the lines loop straight away, before the fades have finished.
        cancelPendingAnimations();
    }

    @Override
    public boolean isLinesPickerOpen() {
        return linesPicker != null && linesPicker.isVisible() && linesPicker.isExpanded();
    }

    @Override
    public void removeSpinnerContainer() {
        // Reverses createSpinnerContainer. Emptying the row first frees the spinner from its
        // parent, so the toolbar can take it back directly, and the row is then removed and
        // forgotten.
        spinnerContainer.removeAllViews();
        ((Toolbar) findViewById(R.id.toolbar)).removeView(spinnerContainer);
        if (actionBarSpinner != null) {
            ((Toolbar) findViewById(R.id.toolbar)).addView(actionBarSpinner);
        }
        spinnerContainer = null;
    }

    @Override
    public boolean isTopGroupAtTop() {
        // An exact compare with 0, so any y offset at all, however small, counts as not at the
        // top.
        return findViewById(R.id.top_group).getY() == 0;
    }

    @Override
    public void showNoGpsState() {
        addressPicker.showNoGps();
    }

    @Override
    public DisplayMetrics getDisplayMetricsValue() {
        // Fills metrics from the default display. fitMapPoints passes them to zoomToFitPoints.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    @Override
    public boolean isOrderConfirmationShown() {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return doc != null && doc.isVisible();
    }

    @Override
    public boolean hasLinesPicker() {
        return linesPicker != null;
    }

    @Override
    public void hideAddCreditCard() {
        AddCreditCardBottomSheetFragment frag = (AddCreditCardBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(
                "GT/AddCreditCardBottomSheetFragment");
        frag.closeSheet();
    }

    @Override
    public boolean isOrderConfirmationValid() {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return doc != null && doc.isValid();
    }

    @Override
    public Context getActionBarThemedContext() {
        return getSupportActionBar() != null ? getSupportActionBar().getThemedContext() : null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        // The layout must be set first, because every findViewById below and initMap look up its
        // views.
        setContentView(R.layout.legacy_pickup_address_activity);

        // Registered here and undone by unregisterSession.
        SessionManager.getInstance().register(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Window transitions exist from Lollipop on. The window's current enter and exit
        // transitions are passed through ViewTransitions.prepareTransition and set back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getEnterTransition()));
            getWindow().setExitTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getExitTransition()));
        }

        // Starts with no fade in progress and a fresh budget of three map retries.
        meInfoAnimating = false;
        mapRetryCount = 0;

        // initMap comes before initPickup, so the map view is looked up and the map-ready callback
        // is registered before the presenter starts. The presenter can still run before that
        // callback fires.
        initMap();
        initViews();
        // The saved state goes to the presenter as it is, which is null on a fresh start.
        getPresenter().initPickup(getIntent(), savedInstanceState);
        findViewById(R.id.future_widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onRidesClicked();
            }
        });

        findViewById(R.id.btn_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().refreshView();
            }
        });

        findViewById(R.id.balance_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onBusinessBannerRequested();
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().openPickupSearch();
            }
        });

        findViewById(R.id.button_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onShowHelp();
            }
        });
        findViewById(R.id.vip_widget).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getPresenter().onVipWidgetClick();
            }
        });

        findViewById(R.id.btn_close_welcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onWelcomeCloseClick();
            }
        });

        // These LiveData observers are tied to this activity's lifecycle: they deliver only while
        // it is started and are removed when it is destroyed.
        getViewModel().getUserLocationLiveData().observe(this, new Observer<UserLocation>() {
            @Override
            public void onChanged(UserLocation userLocation) {
                Logger.a("UserLocation - onChanged");
                getPresenter().onUserLocationChanged(userLocation);
            }
        });

        // A true provider-disabled value opens the location settings dialog, and false is ignored.
        // The GPS observer below works the same way for onGpsEnabled.
        LocationStateRepository.Companion.getInstance().getProviderDisabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool) {
                    PickupAddressActivity.this.showLocationSettingsDialog();
                }
            }
        });

        LocationStateRepository.Companion.getInstance().getGpsEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool) {
                    getPresenter().onGpsEnabled();
                }
            }
        });

        // The settingsFailed value is only a trigger. The Status passed on is read separately from the
        // settingsStatus LiveData at that moment and may be null.
        LocationStateRepository.Companion.getInstance().getSettingsFailed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool) {
                    getPresenter().onLocationSettingsError(LocationStateRepository.Companion.getInstance().getSettingsStatus().getValue());
                }
            }
        });

        findViewById(R.id.high_demand_background).setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                getPresenter().onHighDemandClick();
            }
        });

    }

    @Override
    public void reloadLines() {
        linesPicker.reload();
    }

    @Override
    public void setLocateButtonVisibility(int visible) {
        findViewById(R.id.btn_locate).setVisibility(visible);
    }

    @Override
    public void notifyPromoSpinner() {
        promoAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshOrderConfirmation() {
        final DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.refresh();
        }
    }

    @Override
    public void setOverlayMaskVisibility(final int visibility) {
        // runOnUiThread lets any thread call this: on the UI thread the change runs at once, and
        // from elsewhere it is posted. setOverlayMaskAlpha works the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.pickup_overlay_mask).setVisibility(visibility);
            }
        });
    }

    @Override
    public void hideSwitchPayment() {
        SwitchPaymentBottomSheetFragment frag = (SwitchPaymentBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(
                "GT/SwitchPaymentBottomSheetFragment");
        frag.closeSheet();
    }

    @Override
    public void registerNotifications() {
        PushRegistry.getInstance().register(this);
    }

    @Override
    public void removeFragment(String tag) {
        // Works like popFragment but without the slide-out animation: the fragment is removed and
        // the top back stack entry is popped.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void setActionBarTitleVisible(boolean shouldDisplay) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(shouldDisplay);
        }
    }

    @Override
    public boolean isLinesExpandedAndVisible() {
        return linesPicker != null && linesPicker.isVisible() && linesPicker.isExpanded();
    }

    @Override
    public void setMeLinesVisibility(int visibility) {
        findViewById(R.id.img_me_lines).setVisibility(visibility);
    }

    @Override
    public boolean isRideControllerExpanded() {
        return pickupAreaController.isExpanded();
    }

    @Override
    public boolean isOrderConfirmationAdded() {
        final Fragment orderConfirmationFragment = getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return orderConfirmationFragment != null && orderConfirmationFragment.isAdded();
    }

    @Override
    public void hidePriceCommunication() {
        PriceCommunicationSelectorBottomSheetFragment frag = (PriceCommunicationSelectorBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(
                "GT/PriceCommunicationSelectorBottomSheetFragment");
        frag.dismissSheet();
    }

    @Override
    public void hideLines() {
        if (linesPicker != null) {
            linesPicker.setScreenVisible(false);
        }
    }

    @Override
    public void clearDivisions() {
        divisionPicker.clearDivisionList();
    }

    @Override
    public void hideFavoriteSheet() {
        // onBackPressed lets the sheet handle Back itself. If it declines, the entry added by
        // showFavoriteSheet is popped instead.
        FavoriteBottomSheetFragment frag = (FavoriteBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("FavoriteBottomSheetFragment");
        if (!frag.onBackPressed()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onScreenStarted() {
        // The base handles the start first, then the presenter's onScreenStart runs.
        super.onScreenStarted();
        getPresenter().onScreenStart();
    }

    @Override
    public void setControlGroupVisibility(int visibility) {
        findViewById(R.id.control_group).setVisibility(visibility);
    }

    @Override
    public void resetMoveFlag() {
        // Clears the map view's flag for a camera move made by code. onRouteShown calls this once
        // a route's bounds are shown.
        TouchableMapView.setProgrammaticMove(mapView, false);
    }

    @Override
    public void hidePayment() {
        PaymentBottomSheetFragment frag = (PaymentBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/PaymentBottomSheetFragment");
        frag.closeSheet();
    }

    @Override
    public void onScreenRestarted() {
        // After a restart the presenter redraws the ride first. Any exception thrown while finding
        // or refreshing a visible confirmation is swallowed, so the restart goes on.
        super.onScreenRestarted();
        getPresenter().refreshRideDisplay();
        try {
            DynamicOrderConfirmationFragment docFragment = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag(
                    "GT/DynamicOrderConfirmationFragment");
            if (docFragment != null && docFragment.isVisible()) {
                docFragment.refresh();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * handleBackPress() gets the first chance to consume Back. Only then does the presenter decide.
     */
    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            return;
        }

        getPresenter().onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The presenter adds its items to the menu before the base handles it. onPresenterReady,
        // refreshHeader and setNotificationCount call supportInvalidateOptionsMenu so the menu is
        // built again through here.
        return super.onCreateOptionsMenu(getPresenter().addMenuItems(menu));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory call to the map view, which the MapView host has to do.
        mapView.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map the click is consumed, so its default centering and info
        // window do not happen. Clicks on markers with no tag are consumed this way.
        if (marker != null && marker.getTag() != null) {
            boolean handled;
            try {
                String tag = (String) marker.getTag();
                handled = presenter.handleMarkerTag(tag);
            } catch (Exception e) {
                // A tag that is not a String fails the cast and ends up here, as does any
                // exception from the presenter, and the click is consumed.
                return true;
            }
            // Inverted: a tag the presenter handles returns false, which lets the map's default
            // click behaviour run, while an unhandled tag consumes the click.
            return !handled;
        }
        return true;
    }

    /**
     * A new intent is handled in two steps. presenter.handleNewIntent(intent) runs at once, once per delivery.
     * presenter.handleResumeIntent(intent) runs only when the map is ready.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The flag stays set until the map-ready callback below clears it. Intents that arrive
        // meanwhile, including the delayed retries of this same call, skip presenter.handleNewIntent.
        if (!newIntentHandled) {
            getPresenter().handleNewIntent(intent);
            newIntentHandled = true;
        }
        // the map may not be inflated yet, so wait for it
        if (mapView == null && mapRetryCount < 3) {
            // mapRetryCount is advanced only by initMap, so this re-calls itself every 300 ms
            // while initMap is still retrying. Once initMap has used its three retries the count
            // stays at 3 and the waiting ends.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    onNewIntent(intent); // try again
                }
            }, 300);
            return;
        }
        // The map was never found: the case is recorded to Crashlytics, and handleResumeIntent
        // does not run for this intent.
        if (mapView == null) {
            FirebaseCrashlytics.getInstance().log("PickupAddressActivity null mapView  onNewIntent");
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("PickupAddressActivity null mapView onNewIntent"));
        } else {
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    getPresenter().handleResumeIntent(intent);
                    // Cleared only here, so the next intent gets its immediate presenter.handleNewIntent step
                    // again.
                    newIntentHandled = false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter gets the item first, and the base handles it only when the presenter
        // returns false.
        return getPresenter().onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels running marker pulses, and cancelMarkerAnimators also drops the map that
        // tracks them; animateMarker creates a new one when it is needed.
        getPresenter().onPause();
        cancelMarkerAnimators();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getPresenter().onRestore(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The high-demand lines loop restarts on every resume while the lightning icon is visible.
        getPresenter().onResume();
        startLightningLines();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes into outState before super saves, so its entries become part of the
        // saved bundle.
        getPresenter().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The MapView's onResume is called from onStart and its onPause from onStop, so the map
        // runs exactly while the activity is started.
        getPresenter().handleStartIntent(getIntent());
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
        mapView.onPause();
        cancelPendingAnimations();
        // Cleared here so that, after the activity comes back, resolveStatus can start a
        // resolution dialog again.
        resolutionPending = false;
    }

    @Override
    public void setLocateButtonBackground(int drawableId) {
        ((ImageView) findViewById(R.id.btn_locate)).setBackgroundResource(drawableId);
    }

    @Override
    public void hideCouponOverlay() {
        CouponOverlayFragment fragment = (CouponOverlayFragment) getSupportFragmentManager().findFragmentByTag("CouponOverlayFragment");

        if (fragment != null) {
            fragment.closeFragment();
        }
    }

    @Override
    public void hideCancellation() {
        CancellationFragment frag = (CancellationFragment) getSupportFragmentManager().findFragmentByTag("CancellationFragment");
        frag.closeHost();
    }

    @Override
    public void setDivisionVisibility(int value) {
        divisionPicker.setViewVisibility(value);
    }

    @Override
    public void clearLinesRoute() {
        // The lines route is the screen's (drawLineRoute), not the legacy picker's.
        if (mapHelper != null) {
            mapHelper.clear();
        }
    }

    @Override
    public void cancelDivisionRequest() {
        divisionPicker.cancelPendingRequest();
    }

    @Override
    public void hideMultipleChoiceSheet() {
        MultipleChoiceBottomSheetFragment frag = (MultipleChoiceBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/MultipleChoiceBottomSheetFragment");
        frag.closeSheet();
    }

    @Override
    public void onDestroyActivity() {
        // The map view is destroyed before the presenter's onLeavePickup runs. A map view that was
        // never found is skipped.
        if (mapView != null) {
            mapView.onDestroy();
        }
        getPresenter().onLeavePickup();
    }

    @Override
    public void showLines() {
        if (linesPicker != null) {
            linesPicker.setScreenVisible(true);
        }
    }

    @Override
    public int getLineStepIndexValue() {
        return mapView.getLineStepIndex();
    }

    @Override
    public boolean isMapMoving() {
        return mapView != null && TouchableMapView.isDragging(mapView);
    }

    @Override
    public void hideOrderFieldsPanel() {
        DynamicOrderConfirmationFragment frag = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (frag != null) {
            frag.hideFieldsPanel();
        }
    }

    @Override
    public void setLinesPreview(boolean show) {
        linesPicker.setPreview(show);
    }

    @Override
    public boolean isLinesVisible() {
        return linesPicker != null && linesPicker.isVisible();
    }

    @Override
    public boolean isOverlayPending() {
        return isBlockingOverlayPending();
    }

    @Override
    public void restoreAccessibility() {
        AccessibilityUtils.restoreAccessibility();
    }

    /**
     * Calls presenter.detachView() but keeps the reference. getPresenter() returns the same instance
     * afterwards, not a new one.
     */
    public void releasePresenter() {
        getPresenter().detachView();
    }

    @Override
    public void openAddCreditCard(String tag) {
        // The business flag is true only for a business ride while ECC is enabled in Settings. For
        // example, a business ride with ECC off, or no ride at all, launches the screen with
        // false.
        Bundle addFirstCardBundle = new Bundle();
        Ride orderRide = currentRide;
        addFirstCardBundle.putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD",
                orderRide != null && orderRide.isBusiness() && Settings.getInstance().isEccEnabled());
        AddCreditCardActivity.Launcher.launch(this, tag, addFirstCardBundle);
    }

    @Override
    public void resetLines() {
        linesPicker.reset();
    }

    @Override
    public void clearLastLocation() {
        if (divisionPicker != null) {
            divisionPicker.clearLastSearch();
        }
    }

    // ---- PickupAddressView members a-r (the presenter's calls the screen had under no
    // name); each delegates to the screen's own member, views, pickers or map where it has one ----

    /** Set by applyEditedRide: the ride the presenter hands back for a retry (restoreOrderState reads it). */
    public Ride editedRide;
    /** The screen's divisions by id, as the presenter and the division picker hand them to the screen. */
    public java.util.Map<Integer, CarDivision> divisionsMap = new java.util.HashMap<>();
    /** How often the division dialog was offered on this screen (showDivisionDialog counts it). */
    public int divisionPromptCount;
    /** The screen has no POI buttons or search hints (another version's features): their state only. */
    public boolean poiButtonsShown;
    public boolean searchHintsShown;
    /** True while a delayed division sheet hide is pending (hideSheetDelayed). */
    public boolean sheetAnimating;
    /** The count of unread notifications the presenter last set (setNotificationCount). */
    public int notificationCount;

    /** The bottom sheets hideAllSheets closes, by their tags (the hide* members' tags). */
    public static final String[] SHEET_TAGS = {"GT/AddCreditCardBottomSheetFragment", "FavoriteBottomSheetFragment",
            "GT/MoreInfoBottomSheetFragment", "GT/MultipleChoiceBottomSheetFragment", "GT/PaymentBottomSheetFragment",
            "GT/PriceBreakdownBottomSheetFragment", "GT/PriceCommunicationSelectorBottomSheetFragment",
            "GT/PriceNotValidBottomSheetFragment", "SingleChoiceBottomSheetFragment", "GT/SwitchPaymentBottomSheetFragment"};

    /**
     * The order confirmation keeps an old-model ride: the address as the old model's copy constructor
     * (Geocode(Geocode)) copies it, field for field; null for null.
     */
    private static com.veldevia.android.model.Geocode oldGeocode(Geocode geocode) {
        if (geocode == null) {
            return null;
        }
        // The coordinates go through the constructor, and every other field is copied one setter
        // at a time, so a field added to both models needs its own line here.
        com.veldevia.android.model.Geocode copy = new com.veldevia.android.model.Geocode(geocode.getLatitude(), geocode.getLongitude());
        copy.setId(geocode.getId());
        copy.setCity(geocode.getCity());
        copy.setPoiName(geocode.getPoiName());
        copy.setZip(geocode.getZip());
        copy.setStreet(geocode.getStreet());
        copy.setHouse(geocode.getHouse());
        copy.setTitle(geocode.getTitle());
        copy.setBuilding(geocode.getBuilding());
        copy.setHousing(geocode.getHousing());
        copy.setEntrance(geocode.getEntrance());
        copy.setValid(geocode.isValid());
        copy.setPoi(geocode.isPoi());
        copy.setReference(geocode.getReference());
        copy.setPlaceId(geocode.getPlaceId());
        copy.setFirstRow(geocode.getFirstRow());
        copy.setSecondRow(geocode.getSecondRow());
        copy.setSublocality(geocode.getSublocality());
        copy.setState(geocode.getState());
        copy.setNeighborhood(geocode.getNeighborhood());
        copy.setFullAddress(geocode.getFullAddress());
        copy.setCountryCode(geocode.getCountryCode());
        copy.setPrediction(geocode.isPrediction());
        copy.setAddressType(geocode.getAddressType());
        copy.setIconId(geocode.getIconId());
        copy.setIconUrl(geocode.getIconUrl());
        copy.setDistance(geocode.getDistance());
        copy.setTypeArray(geocode.getTypeArray());
        copy.setAddressNotes(geocode.getAddressNotes());
        copy.setSuggestedHouseRange(geocode.getSuggestedHouseRange());
        copy.setApproximate(geocode.isApproximate());
        copy.setInvalidHouseNumber(geocode.isInvalidHouseNumber());
        copy.setPoiType(geocode.getPoiType());
        copy.setCreatedAt(geocode.getCreatedAt());
        copy.setShouldRemainPersistent(geocode.shouldRemainPersistent());
        copy.setCategoryPosition(geocode.isCategoryPosition());
        copy.setMandatoryPickupOrder(geocode.isMandatoryPickupOrder());
        copy.setMandatoryAddressLatitude(geocode.getMandatoryAddressLatitude());
        copy.setMandatoryAddressLongitude(geocode.getMandatoryAddressLongitude());
        return copy;
    }

    /**
     * The division picker shows the division store's (old model) divisions and selects among them:
     * the one with this division's id, null (the picker's auto-selection) for none.
     */
    private com.veldevia.android.model.CarDivision pickerDivision(CarDivision division, boolean premium) {
        // Looks the division up again by id in DivisionManager, with the premium flag, so the
        // picker gets the store's own object rather than the one passed in.
        return division != null ? DivisionManager.getInstance().getDivisionById(division.getId(), premium) : null;
    }

    /** Records a division the screen is given, so getDivisionsMap / hasDivisions know it. */
    public final void rememberDivision(CarDivision division) {
        // Keyed by id, so a later division with the same id replaces the earlier one. A null
        // division is ignored.
        if (division != null) {
            divisionsMap.put(division.getId(), division);
        }
    }

    @Override
    public boolean arePoiButtonsShown() {
        return poiButtonsShown;
    }

    @Override
    public void hidePoiButtons() {
        poiButtonsShown = false;
    }

    @Override
    public boolean areSearchHintsShown() {
        return searchHintsShown;
    }

    @Override
    public void hideSearchHints() {
        searchHintsShown = false;
    }

    /** The screen's tabs are the action bar spinner: built and put into the toolbar. */
    @Override
    public void initTabs() {
        // The spinner is created before it is added, because addSpinnerToToolbar adds whatever
        // actionBarSpinner holds at that moment.
        createSpinner();
        addSpinnerToToolbar();
    }

    /** A location fix may re-center the map while the user is not moving it. */
    @Override
    public boolean canAutoCenter() {
        // True only when the view exists and neither a drag nor a user gesture is in progress;
        // during a pinch, for example, it returns false.
        return mapView != null && !TouchableMapView.isDragging(mapView) && !TouchableMapView.isUserGestureActive(mapView);
    }

    /** The camera has settled on a target at least once (the map is laid out and positioned). */
    @Override
    public boolean isMapMoved() {
        // False until the map view has recorded a camera target, and false when the view itself is
        // missing.
        return mapView != null && TouchableMapView.getLastCameraTarget(mapView) != null;
    }

    /** Leaving the order confirmation asks first when its ride was changed there. */
    @Override
    public boolean canShowExitDialog() {
        // A dialog is wanted only while a confirmation exists and reports that its ride was
        // changed.
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        return doc != null && doc.isRideChanged();
    }

    /** The address search was cancelled: keyboard down, the address picker back. */
    @Override
    public void cancelSearch() {
        hideKeyboard();
        resetAddressPicker();
    }

    /** The order fields' input panel is dropped. */
    @Override
    public void clearFields() {
        hideOrderFieldsPanel();
    }

    /** The presenter's scale and tagged-marker callbacks are let go (the drag listener it has just set stays). */
    @Override
    public void clearMapListeners() {
        // Only the scale and marker-click listeners are set to null; the drag listener set through
        // setMapDragListener is kept.
        if (mapView != null) {
            mapView.setScaleListener(null);
            mapView.setMarkersClickedListener(null);
        }
    }

    /** The pickup's address loading stops and the address picker starts afresh. */
    @Override
    public void clearPickupDetails() {
        cancelAddressLoading();
        resetAddressPicker();
    }

    @Override
    public void closeBottomSheet() {
        hideAllSheets();
    }

    /** With enabled the confirmation slides out and its back stack entry is popped (popFragment), else it is removed at once. */
    @Override
    public void closeOrderConfirmation(boolean enabled) {
        if (enabled) {
            popFragment("GT/DynamicOrderConfirmationFragment");
        } else {
            removeOrderConfirmation();
        }
    }

    @Override
    public boolean hasOpenSheet() {
        // Checks the tags in SHEET_TAGS. hideAllSheets lists the same tags one by one, so a new
        // sheet has to be added in both places.
        for (String tag : SHEET_TAGS) {
            if (isFragmentAdded(tag)) {
                return true;
            }
        }
        return false;
    }

    /** Back closes the open sheets and is consumed. */
    @Override
    public boolean closeSheet() {
        // Whether a sheet was open is read before closing, so the result says whether Back was
        // consumed. With no sheet added it returns false and hides nothing.
        boolean open = hasOpenSheet();
        hideAllSheets();
        return open;
    }

    @Override
    public boolean isSheetAnimating() {
        return sheetAnimating;
    }

    /** Every open bottom sheet is closed (each through its own hide member). */
    @Override
    public void hideAllSheets() {
        // Each hide method uses its sheet without a null check, so every call is guarded by
        // isFragmentAdded on the same tag.
        if (isFragmentAdded("GT/AddCreditCardBottomSheetFragment")) hideAddCreditCard();
        if (isFragmentAdded("FavoriteBottomSheetFragment")) hideFavoriteSheet();
        if (isFragmentAdded("GT/MoreInfoBottomSheetFragment")) hideMoreInfo();
        if (isFragmentAdded("GT/MultipleChoiceBottomSheetFragment")) hideMultipleChoiceSheet();
        if (isFragmentAdded("GT/PaymentBottomSheetFragment")) hidePayment();
        if (isFragmentAdded("GT/PriceBreakdownBottomSheetFragment")) hidePriceBreakdown();
        if (isFragmentAdded("GT/PriceCommunicationSelectorBottomSheetFragment")) hidePriceCommunication();
        if (isFragmentAdded("GT/PriceNotValidBottomSheetFragment")) hidePriceNotValid();
        if (isFragmentAdded("SingleChoiceBottomSheetFragment")) hideSingleChoiceSheet();
        if (isFragmentAdded("GT/SwitchPaymentBottomSheetFragment")) hideSwitchPayment();
    }

    /** The division sheet is hidden after the delay; isSheetAnimating holds meanwhile. */
    @Override
    public void hideSheetDelayed(int value) {
        // Overlapping calls share this flag: the first runnable to fire clears it even while a
        // later one is still waiting. The picker is hidden only if it has been looked up.
        sheetAnimating = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sheetAnimating = false;
                if (divisionPicker != null) {
                    hidePicker();
                }
            }
        }, value);
    }

    /** While the user drags a stop in the lines picker, its card goes back to its resting place. */
    @Override
    public void collapseAddressCard() {
        resetLinesTranslation();
    }

    /** The screen's expanded layout is the expanded division info. */
    @Override
    public boolean isExpandedLayout() {
        return isDivisionOpen();
    }

    @Override
    public void collapseLayout() {
        collapseInfo();
    }

    @Override
    public unnamed.Cache createCache() {
        return new unnamed.Cache();
    }

    /** Dialogs on the screen are dismissed (before another screen opens over it). */
    @Override
    public void dismissPopups() {
        // Every DialogFragment the fragment manager holds is dismissed, allowing state loss so
        // this also works after onSaveInstanceState. Fragments that are not DialogFragments stay.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment) {
                ((androidx.fragment.app.DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /** The screen's tooltips are its FTUE bubbles. */
    @Override
    public void dismissTooltip() {
        // Each FTUE bubble is hidden only if it is currently shown.
        if (isIndicationFtueShown()) {
            hideIndicationFtue();
        }
        if (isLineFtueShown()) {
            hideLineFtue();
        }
    }

    /** A screen action the presenter replays later (e.g. "doTryAgainWithDifferentClass"); reported as an action. */
    @Override
    public void dispatchAction(String action) {
        unnamed.AnalyticsTracker.getInstance().trackAction(action);
    }

    @Override
    public void logAction(String action) {
        unnamed.AnalyticsTracker.getInstance().trackAction(action);
    }

    @Override
    public void onAppOpened(String source) {
        unnamed.AnalyticsTracker.getInstance().trackAppOpened(source);
    }

    /** The line map is focused on the geocode: the padding goes below it, then the camera moves there. */
    @Override
    public void focusLineMap(Geocode geocode, int value, float anchorX, boolean animatePadding) {
        // Nothing happens without a geocode or a ready map.
        if (geocode == null || !isMapReady()) {
            return;
        }
        // The 10 px side padding passes through setMapPadding unchanged, since only a zero side
        // becomes 40. The top is the action bar height and the bottom the given value, and then
        // the camera moves at the current zoom, animated only when animatePadding is true.
        setMapPadding(10, getActionBarHeight(), 10, value);
        moveCameraTo(geocode.getLatLng(), getZoomLevel(), animatePadding);
    }

    @Override
    public int getBottomPadding() {
        // getBottomPadding, getCameraPadding and getMapPadding all return the map view's bottom
        // padding.
        return mapView.getMapBottomPadding();
    }

    @Override
    public int getCameraPadding() {
        return mapView.getMapBottomPadding();
    }

    @Override
    public int getMapPadding() {
        return mapView.getMapBottomPadding();
    }

    /** The lines picker's height in its current mode (confirm mode while confirming). */
    @Override
    public int getConfirmationPanelHeight() {
        // 0 until the lines picker is looked up. getLinesPanelHeight and getFooterHeight return
        // the same picker height.
        return linesPicker != null ? linesPicker.getLayoutHeight() : 0;
    }

    @Override
    public int getLinesPanelHeight() {
        return linesPicker != null ? linesPicker.getLayoutHeight() : 0;
    }

    /** The footer of the line map is the lines picker. */
    @Override
    public int getFooterHeight() {
        return linesPicker != null ? linesPicker.getLayoutHeight() : 0;
    }

    /** The fragments stacked over the map. */
    @Override
    public int getCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /** A sub-screen over the map (a fragment on the back stack) keeps the title it shows. */
    @Override
    public boolean hasCustomTitle() {
        // A custom title counts only while something is on the back stack and the action bar title
        // is not empty.
        return hasBackStack() && getSupportActionBar() != null && !TextUtils.isEmpty(getSupportActionBar().getTitle());
    }

    @Override
    public String getCustomTitle() {
        return getSupportActionBar() != null && getSupportActionBar().getTitle() != null ? getSupportActionBar().getTitle().toString() : null;
    }

    @Override
    public boolean isTitleHidden() {
        // Hidden when there is no action bar or its DISPLAY_SHOW_TITLE bit is clear;
        // setActionBarTitleVisible turns that bit on and off.
        return getSupportActionBar() == null
                || (getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE) == 0;
    }

    /** Title mode: the toolbar shows the title, not the ride-type spinner (the screen's tabs). */
    @Override
    public boolean isTitleMode() {
        // Title mode means there is no spinner, or the spinner is INVISIBLE or GONE.
        return actionBarSpinner == null || actionBarSpinner.getVisibility() != View.VISIBLE;
    }

    @Override
    public java.util.Map<Integer, CarDivision> getDivisionsMap() {
        return divisionsMap;
    }

    @Override
    public boolean hasDivisions() {
        // True once rememberDivision has stored at least one division. Nothing here removes
        // entries again.
        return !divisionsMap.isEmpty();
    }

    /** The header's extra offset is the balance group, when it shows. */
    @Override
    public int getExtraTopOffset() {
        // For example, a visible balance group 48 px high gives 48, and a hidden one gives 0.
        return getBalanceVisibility() == View.VISIBLE ? getBalanceHeight() : 0;
    }

    @Override
    public float getLinesZoom() {
        return mapView.getDefaultZoom();
    }

    /** The division picker's visibility (View.VISIBLE / GONE). */
    @Override
    public int getPickerState() {
        // GONE is also returned while the picker or its view does not exist yet.
        return divisionPicker != null && divisionPicker.getView() != null ? divisionPicker.getView().getVisibility() : View.GONE;
    }

    @Override
    public void resetPickerState() {
        if (divisionPicker != null) {
            divisionPicker.resetPicker();
        }
    }

    @Override
    public String getPickupText() {
        return addressPicker != null ? addressPicker.getPickupButtonText() : null;
    }

    @Override
    public int getPromptCount() {
        return divisionPromptCount;
    }

    /** Requests are tied to the screen by its log tag. */
    @Override
    public String getRequestTag() {
        return "GT/PickupAddressActivity";
    }

    @Override
    public Ride getRideEdit() {
        return editedRide;
    }

    /** The ride is taken as the presenter hands it back (restoreOrderState shows it later). */
    @Override
    public void applyEditedRide(Ride ride) {
        // The ride is kept both as editedRide, which getRideEdit and hasSavedOrder read, and as
        // the current ride through setRide.
        editedRide = ride;
        setRide(ride);
    }

    @Override
    public boolean hasSavedOrder() {
        return getRideEdit() != null;
    }

    /** The cancelled ride is ordered again: it becomes the screen's ride and its order confirmation opens. */
    @Override
    public void reorder(Ride ride) {
        applyEditedRide(ride);
        getPresenter().showRide(ride);
    }

    /** The marker type of the stop being chosen in the lines picker: 2 drop-off, 1 pickup. */
    @Override
    public int getSelectedMarkerType() {
        // For example, DROP_OFF_ADDRESS mode gives 2, while any other mode, or no picker yet,
        // gives 1.
        return linesPicker != null && getLinesMode() == MapLinePickerContract.Mode.DROP_OFF_ADDRESS ? 2 : 1;
    }

    /** The window's top inset (the status bar). */
    @Override
    public int getTopInset() {
        // The root insets are null until the decor view is attached, and then 0 is returned.
        androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(getWindow().getDecorView());
        return insets != null ? insets.getSystemWindowInsetTop() : 0;
    }

    /** The user marker's icon (the map view's own location marker). */
    @Override
    public int getUserLocationIcon() {
        return R.drawable.ic_gps_marker;
    }

    /** A deep link came with the screen's intent. */
    @Override
    public boolean hasDeepLinkUpdate() {
        // True whenever the intent the screen was started with carries a data URI.
        return getIntent() != null && getIntent().getData() != null;
    }

    /** A notification dot shows while notifications are counted (setNotificationCount writes the count). */
    @Override
    public boolean hasNotificationDot() {
        return notificationCount > 0;
    }

    /** The car markers' states are dropped. */
    @Override
    public void hideCars() {
        // Passes false to clearMarkers; onHelpersReset passes the same value when all is true.
        clearMapMarkers(false);
    }

    /** The keyboard goes down and the address lookup under way stops. */
    @Override
    public void hideKeyboardAndSearch() {
        hideKeyboard();
        cancelAddressLoading();
    }

    /** The address search and its results are another screen: here only the keyboard goes down. */
    @Override
    public void hideSearchResults() {
        hideKeyboard();
    }

    /** The line info is the line's highlight on the map. */
    @Override
    public void hideLineInfo() {
        if (mapView != null) {
            mapView.clearHighlightPolyline();
        }
    }

    /** The division and address pickers go away (a marker's location is chosen instead). */
    @Override
    public void hidePickers() {
        if (divisionPicker != null) {
            setDivisionVisibility(View.GONE);
        }
        if (addressPicker != null) {
            addressPicker.setFragmentVisible(false);
        }
    }

    /** The ready map gets the screen's map settings (the base's; with enabled they also set its centre). */
    @Override
    public void initMap(GoogleMap map, boolean enabled) {
        applyMapSettings(map, enabled);
    }

    @Override
    public void invalidateMap() {
        if (mapView != null) {
            mapView.invalidate();
        }
    }

    /** The address is edited in the open lines picker. */
    @Override
    public boolean isAddressEditing() {
        return isLinesPickerOpen();
    }

    /** The pickup hint (high demand button layout) shows. */
    @Override
    public boolean isHintShown() {
        // VISIBLE alone is not enough, because hideHighDemandButton fades alpha first and
        // showPickupHint starts only from alpha 0, so alpha above 0 is also required.
        View hint = findViewById(R.id.high_demand_button_layout);
        return hint != null && hint.getVisibility() == View.VISIBLE && hint.getAlpha() > 0;
    }

    @Override
    public boolean isLinesEmpty() {
        // Reads the picker's lines list; true when the picker or its list is missing or the list
        // has no entries.
        return linesPicker == null || linesPicker.lines == null || linesPicker.lines.isEmpty();
    }

    /** The map screen itself, with no order confirmation or sub-screen over it. */
    @Override
    public boolean isMainScreenShown() {
        return !isFragmentAdded("GT/DynamicOrderConfirmationFragment") && !hasBackStack();
    }

    /** Ready for a fragment transaction with the pickers in place. */
    @Override
    public boolean isReady() {
        // isStateSaved is true after onSaveInstanceState, when a plain commit would throw, so the
        // screen counts as not ready then.
        return divisionPicker != null && !getSupportFragmentManager().isStateSaved();
    }

    @Override
    public boolean isSplitFareAvailable() {
        return Settings.getInstance().isSplitFareEnabled();
    }

    /** Suggested pickup points are shown while the address picker is on screen. */
    @Override
    public boolean isSuggestionsEnabled() {
        return isAddressVisible();
    }

    /** The country change ended: the region's disabled state is lifted and the divisions are asked again. */
    @Override
    public void onCountryChanged() {
        resetRegionDisabledState();
        refreshDivisionPicker();
    }

    @Override
    public void onCountryDetected(String country, Geocode geocode) {
        resetRegionDisabledState();
        if (addressPicker != null && geocode != null) {
            addressPicker.showGeocode(geocode);
        }
    }

    /** Another division: the map drops the marker states of the one shown. */
    @Override
    public void onDivisionChanged(int value) {
        if (mapHelper != null) {
            mapHelper.selectDivision(value);
        }
    }

    /** The presenter's helpers were reset: the map's marker states go too (all of them with all). */
    @Override
    public void onHelpersReset(boolean all) {
        // Inverted: all=true passes false to clearMarkers, the same as hideCars, and all=false
        // passes true.
        clearMapMarkers(!all);
    }

    @Override
    public void onOutstandingBalancePaid() {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (doc != null) {
            doc.onOutstandingBalanceChanged();
        }
    }

    /** The options menu is the presenter's (onCreateOptionsMenu): built again once it is ready. */
    @Override
    public void onPresenterReady() {
        supportInvalidateOptionsMenu();
    }

    /** The route's bounds are shown: the camera move was the screen's own. */
    @Override
    public void onRouteShown() {
        resetMoveFlag();
    }

    @Override
    public void openDrawer(boolean enabled) {
        View drawer = findViewById(R.id.side_drawer_view);
        if (drawer instanceof com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView) {
            ((com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView) drawer).openDrawer();
        }
    }

    @Override
    public void openInviteFriends(String source) {
        openEarnCredit(source);
    }

    /** The screen's ride opens in the order confirmation (the presenter then sets its order confirmation mode). */
    @Override
    public void openOrderDetails(String origin, boolean startedFromOrderHistory) {
        // The current ride goes in under PARAM_ORDER, and showOrderConfirmationFragment replaces
        // whatever is in partial_container.
        Bundle args = new Bundle();
        args.putSerializable("PARAM_ORDER", getRide());
        showOrderConfirmationFragment(args);
    }

    /** The address picker looks up the address at the camera's target again. */
    @Override
    public void refreshAddress() {
        // The lookup runs only with an address picker and a ready map, and false is passed with
        // the camera's current target.
        if (addressPicker != null && isMapReady()) {
            addressPicker.requestAddressForLocation(getCameraTarget(), false);
        }
    }

    /** The header is the action bar spinner. */
    @Override
    public void refreshHeader() {
        if (promoAdapter != null) {
            notifyPromoSpinner();
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public void refreshLayout() {
        findViewById(R.id.top_group).requestLayout();
    }

    @Override
    public void refreshNotificationState() {
        registerNotifications();
    }

    @Override
    public void refreshRideViews() {
        refreshDivisionPicker();
        refreshOrderConfirmation();
    }

    @Override
    public void resetAddresses() {
        resetAddressPicker();
    }

    /** The bottom panel is the lines picker: back to its resting place. */
    @Override
    public void resetBottomPanel() {
        resetLinesTranslation();
    }

    @Override
    public void resetFooter() {
        if (linesPicker != null) {
            resetLines();
        }
    }

    @Override
    public void resetOrderViews() {
        hideOrderFieldsPanel();
    }

    /** Back from another screen: the map is laid out again (with the bottom padding the presenter just set). */
    @Override
    public void restoreMapLayout() {
        if (mapView != null) {
            mapView.requestLayout();
        }
    }

    /** The stops are drawn again. */
    @Override
    public void refreshMap() {
        refreshMap(false, false);
    }

    /** Where the camera goes: the pickup, else the user's location (else where it is); animated on a ready map. */
    @Override
    public unnamed.RideInfo getCameraTarget(boolean noPickup, Geocode pickup) {
        // With noPickup false and a pickup, the target is the pickup. With noPickup true it is the
        // user's fix, and with neither it is the current camera target, which can itself be null.
        // The second value records whether the map was ready.
        LatLng target = !noPickup && pickup != null ? pickup.getLatLng() : getUserLatLng();
        return new unnamed.RideInfo(target != null ? target : getCameraTarget(), isMapReady());
    }

    /** The camera fits the bounds together with the position, with the padding. */
    @Override
    public void animateCameraTo(LatLng position, int padding, com.google.android.gms.maps.model.LatLngBounds bounds, GoogleMap.CancelableCallback callback) {
        // With bounds, they are widened to include the position and fitted with the padding;
        // bounds around two stops plus a car outside them grow to cover the car. Without bounds
        // the camera only recentres on the position.
        if (!isMapReady() || position == null) {
            return;
        }
        CameraUpdate update = bounds != null
                ? com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.including(position), padding)
                : com.google.android.gms.maps.CameraUpdateFactory.newLatLng(position);
        mapView.getGoogleMap().animateCamera(update, callback);
    }

    /** The camera is held at the zoom with the padding below: gestures off, the zoom fixed. */
    @Override
    public void lockCamera(float zoom, int padding) {
        // Equal min and max zoom preferences pin the zoom, and unlockCamera resets both. Gestures
        // are turned off before the map check, so they stay off even when the map is not ready.
        setAllowGestures(false);
        TouchableMapView.setMapBottomPadding(mapView, padding);
        if (isMapReady()) {
            mapView.getGoogleMap().setMinZoomPreference(zoom);
            mapView.getGoogleMap().setMaxZoomPreference(zoom);
        }
    }

    @Override
    public void drawLineRoute(ArrayList<LatLng> points) {
        if (mapHelper != null) {
            mapHelper.drawRoute(points);
        }
    }

    // ---- end of PickupAddressView members a-r ----

    @NonNull
    public PickupAddressPresenter createPresenter() {
        // The presenter gets the application's service registry; the cast expects the app's own
        // Application subclass.
        return new PickupAddressPresenter(this, ((com.veldevia.android.legacy.GettApplication) getApplication()).getServiceRegistry());
    }

    @Override
    public int getLinesTop() {
        return linesPicker.getLinesTop();
    }

    /**
     * Wraps the action bar spinner and an extra view from DialogHelper in a horizontal row inside
     * the toolbar. The spinner is first taken out of any parent it already has, for example from
     * Y1(). d1() reverses this.
     */
    @Override
    public void createSpinnerContainer() {
        spinnerContainer = new LinearLayout(this);
        spinnerContainer.removeAllViews();
        spinnerContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinnerContainer.setOrientation(LinearLayout.HORIZONTAL);
        if (actionBarSpinner.getParent() != null) {
            ((ViewGroup) actionBarSpinner.getParent()).removeView(actionBarSpinner);
        }
        spinnerContainer.addView(actionBarSpinner);
        spinnerContainer.addView(DialogFactory.createActionBarLogo(this, true));
        ((Toolbar) findViewById(R.id.toolbar)).addView(spinnerContainer);
    }

    public final PickupAddressPresenter getPresenter() {
        // Created on the first call and kept from then on; no code here sets the field back to
        // null.
        if (presenter == null) {
            presenter = createPresenter();
        }

        return presenter;
    }

    @Override
    public void setBalanceBackground(int drawableId) {
        findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_amount).setBackgroundResource(drawableId);
    }

    @Override
    public boolean isMarketingShown() {
        return ((MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment")).isShown();
    }

    public final void initMap() {
        // MapsInitializer prepares the maps classes before the map view is used.
        MapsInitializer.initialize(this);
        mapView = (TouchableMapView) findViewById(R.id.map);

        // the map view may not be available yet, retry a few times
        if (mapView == null && mapRetryCount < 3) {
            // A view not found yet is looked up again after 300 ms, up to three times.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMap();
                }
            }, 300);
            // Counted after posting, so the three retries run about 300, 600 and 900 ms after the
            // first call.
            mapRetryCount++;
            return;
        }
        // After three misses it gives up quietly. The count stays at 3, which also ends
        // onNewIntent's waiting.
        if (mapView == null) {
            return;
        }
        // Reset once the view is found, so a later initMap call gets its full retry budget.
        mapRetryCount = 0;
        // The MapView needs onCreate before use; passing null gives it no saved map state.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The controller is built on the ready map, with the preview flag from the
                // non-legacy Settings class, which is a different class from the Settings imported
                // above.
                mapHelper = new RideMapController(mapView, googleMap, com.veldevia.android.settings.Settings.getInstance().isMapPreviewDisabled());
                getPresenter().onMapReady(googleMap);
            }
        });

        // Runs right away, before the map-ready callback, so the presenter's initial setup cannot
        // rely on mapHelper.
        getPresenter().setupInitialMap();
    }

    @Override
    public void registerAnalytics() {
        ScreenTracker.getInstance().startTracking(this);
    }

    @Override
    public void hidePriceBreakdown() {
        PriceBreakdownBottomSheetFragment frag = (PriceBreakdownBottomSheetFragment) getSupportFragmentManager().findFragmentByTag(
                "GT/PriceBreakdownBottomSheetFragment");
        frag.close();
    }

    public final void cancelMarkerAnimators() {
        // Each running animator is cancelled, then the map is cleared and set to null.
        // animateMarker makes a new map, cancelPulse checks for null, and any exception is
        // swallowed so onPause goes on.
        try {
            if (markerAnimators != null && markerAnimators.size() > 0) {
                for (ValueAnimator animator : markerAnimators.values()) {
                    if (animator != null)
                        animator.cancel();
                }
                markerAnimators.clear();
                markerAnimators = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setVipWidgetVisibility(int visible) {
        findViewById(R.id.vip_widget).setVisibility(visible);
    }

    @Override
    public int getAddressPillHeight() {
        return addressPicker.getPillHeight();
    }

    public final void startLightningLines() {
        // The loop starts only while the lightning icon is VISIBLE.
        if (findViewById(R.id.imageViewLightning).getVisibility() == View.VISIBLE) {
            animateLinesIn(findViewById(R.id.high_demand_line_left), findViewById(R.id.high_demand_line_right));
        }
    }

    @Override
    public void setFutureWidgetState(int value) {
        ((FutureBookingWidget) findViewById(R.id.future_widget)).setState(value);
    }

    @Override
    public void initBalanceGroup() {
        // Visible but fully transparent and tagged "first start". getBalanceTag exposes the tag,
        // and showBalanceGroup fades the group in.
        findViewById(R.id.balance_group).setVisibility(View.VISIBLE);
        findViewById(R.id.balance_group).setTag("first start");
        findViewById(R.id.balance_group).setAlpha(0f);
    }

    @Override
    public void hideMoreInfo() {
        MoreInfoBottomSheetFragment frag = (MoreInfoBottomSheetFragment) getSupportFragmentManager().findFragmentByTag("GT/MoreInfoBottomSheetFragment");
        frag.dismissSheet();
    }

    @Override
    public void onGpsEnabled() {
        getPresenter().onGpsEnabled();
    }

    public final void cancelPendingAnimations() {
        // Clearing the flag stops the next grow step, and removing callbacks drops any runnable
        // still queued. A grow already running finishes, shrinks once through ScaleDownRunnable,
        // and then the loop ends.
        linesAnimating = false;
        if (leftHandler != null) {
            leftHandler.removeCallbacksAndMessages(null);
        }
        if (rightHandler != null) {
            rightHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setControlGroupTopMargin(int marginTop) {
        // Edits the existing params object in place, without calling setLayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.control_group).getLayoutParams();
        params.topMargin = marginTop;
    }

    @Override
    public Geocode getLinesDropoff() {
        return linesPicker.getDropOffAddress();
    }

    @Override
    public boolean isMarketingVisible() {
        MarketingFragment marketingFragment = (MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment");
        return marketingFragment != null && marketingFragment.isPending();
    }

    @Override
    public void updateHighDemandVisibility(final boolean show) {
        // Hiding always applies, while showing is skipped whenever the confirmation is visible;
        // show=true with the confirmation on screen changes nothing.
        Fragment doc = getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (!show || doc == null || !doc.isVisible()) {
            FrameLayout highDemandButton = (FrameLayout) findViewById(R.id.high_demand_button_layout);
            highDemandButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void resetRegionDisabledState() {
        if (addressPicker != null) {
            addressPicker.resetRegionDisable();
        }
    }

    @Override
    public int getActionBarHeight() {
        // The theme's android actionBarSize is tried first and converted to pixels, for example 56
        // dp at density 3 gives 168 px. If it is absent, the app's own actionBarSize attribute is
        // read, giving -1 when that is missing too.
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        TypedArray array = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionBarSize = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return actionBarSize;
    }

    @Override
    public void setPromoSpinnerSelection(final int selectedIndex) {
        promoAdapter.setSelectedIndex(selectedIndex);
    }

    @Override
    public boolean isDivisionPickerVisible() {
        return divisionPicker != null && divisionPicker.isVisible();
    }

    @Override
    public void setAddressEnabled(final boolean cameraChanged) {
        addressPicker.setPickerEnabled(cameraChanged);
    }

    @Override
    public void showMarketingAt(int visibility) {
        MarketingFragment marketingFragment = (MarketingFragment) getSupportFragmentManager().findFragmentByTag("MarketingFragment");
        marketingFragment.show(findViewById(R.id.marketing_container), visibility);
    }

    @Override
    public void setWelcomeBody(String body) {
        ((TextView) findViewById(R.id.lbl_welcome_body)).setText(body);
    }

    @Override
    public List<LatLng> getFinePoints() {
        return mapView.getFinePoints();
    }

    /**
     * Positions the high demand button above the welcome layout or above the address picker.
     */
    public final void layoutHighDemandButton(boolean aboveWelcome) {
        // The ABOVE rule anchors the button to the welcome layout or to the address picker. The
        // two lines show only in the address-picker position. showWelcomeLayout passes true and
        // hideWelcomeLayout passes false.
        final View hdLayout = findViewById(R.id.high_demand_button_layout);

        RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams) hdLayout.getLayoutParams();
        rel.addRule(RelativeLayout.ABOVE, aboveWelcome ? R.id.welcome_layout : R.id.address_picker_fragment);
        hdLayout.setLayoutParams(rel);

        findViewById(R.id.high_demand_line_right).setVisibility(aboveWelcome ? View.GONE : View.VISIBLE);
        findViewById(R.id.high_demand_line_left).setVisibility(aboveWelcome ? View.GONE : View.VISIBLE);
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
    public void showPickupHint(String pickupHint, final String iconUrl) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        // Shown only while the confirmation is not visible, and only from alpha 0, so a hint that
        // is already showing is not started again.
        if (doc == null || !doc.isVisible()) {
            final FrameLayout pickupHintLayout = (FrameLayout) findViewById(R.id.high_demand_button_layout);
            if (pickupHintLayout.getAlpha() == 0) {
                pickupHintLayout.setVisibility(View.VISIBLE);

                final View background = findViewById(R.id.high_demand_background);
                final TextView textView = (TextView) findViewById(R.id.high_demand_button_textview);
                final ImageView iconImage = (ImageView) findViewById(R.id.imageViewLightning);
                // The icon is only loaded for a non-empty URL that JsonFieldReader.isValidImageUrl
                // accepts. Otherwise the image view keeps its current drawable.
                if (!TextUtils.isEmpty(iconUrl) && JsonFieldReader.isValidImageUrl(iconUrl)) {
                    RequestCreator requestCreator = Picasso.get().load(iconUrl);
                    requestCreator.placeholder(R.drawable.surge_arrow);
                    requestCreator.into(iconImage);
                }
                final View highDemandLineLeftView = findViewById(R.id.high_demand_line_left);
                final View highDemandLineRightView = findViewById(R.id.high_demand_line_right);

                textView.setText(pickupHint);

                // collapse the lines, icon and text before revealing them
                highDemandLineLeftView.setPivotX(highDemandLineLeftView.getMeasuredWidth());
                // The left line pivots on its right edge and the right line on its left edge, so
                // each later grows outward from the centre. Duration 1 makes the collapse almost
                // instant.
                highDemandLineRightView.setPivotX(0);
                highDemandLineLeftView.animate().setDuration(1).scaleX(0);
                highDemandLineRightView.animate().setDuration(1).scaleX(0);
                iconImage.animate().alpha(0);
                textView.animate().alpha(0);

                // Once the background has shrunk to 10 % width, PickupRevealRunnable gets the
                // layout and its views to reveal them.
                background.animate().scaleX(0.1f).withEndAction(new PickupRevealRunnable(this, pickupHintLayout, background,
                        iconImage, textView, highDemandLineLeftView, highDemandLineRightView));
            }
        }
    }

    @Override
    public void showNoteToDriver(Bundle inputBundle) {
        // A finishing activity gets no new fragment.
        if (isFinishing()) {
            return;
        }

        Fragment inputFragment = (NoteToDriverFragment) Fragment.instantiate(this, NoteToDriverFragment.class.getName());
        inputFragment.setArguments(inputBundle);
        // Added over main_container and put on the back stack under its tag, so Back or
        // removeFragment takes it off again.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, inputFragment, "NoteToDriverFragment").addToBackStack("NoteToDriverFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void showReferenceFragment(Bundle inputBundle) {
        if (isFinishing()) {
            return;
        }

        Fragment inputFragment = (ReferenceFragment) Fragment.instantiate(this, ReferenceFragment.class.getName());
        inputFragment.setArguments(inputBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, inputFragment, "ReferenceFragment").addToBackStack("ReferenceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onRideChanged(Ride ride) {
        getPresenter().handleRideChange(ride);
    }

    @Override
    public void setInfoCollapsed(boolean show) {
        divisionPicker.setPickerCollapsed(show);
    }

    @Override
    public void setLinesPreviewIfAdded(boolean visible) {
        if (linesPicker != null) {
            linesPicker.setPreview(visible);
        }
    }

    @Override
    public void setAllowGestures(boolean allowGestures) {
        mapView.setAllowGestures(allowGestures);
    }

    @Override
    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setSpinnerSelection(int index) {
        actionBarSpinner.setSelection(index);
    }

    @Override
    public void showDialogWithCancel(CardDialogListener listener, String title, String message, String leftText, String rightText) {
        // A null listener leaves the dialog without a callback.
        GeneralFragmentDialog dialog = DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), title, message, leftText, rightText, this);

        if (listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public void setRide(Ride ride) {
        currentRide = ride;
    }

    @Override
    public void onFlowIntent(Intent intent) {
        super.onFlowIntent(intent);
        getPresenter().handleIntent(intent);
    }

    @Override
    public void setLinesBusy(boolean value) {
        linesPicker.setLoading(value);
    }

    @Override
    public void setSpinnerContainerVisibility(int visibility) {
        if (spinnerContainer != null) {
            spinnerContainer.setVisibility(visibility);
        }
    }

    @Override
    public void setLinesEnabled(boolean firstTimeSelected) {
        linesPicker.setLineSelectorEnabled(firstTimeSelected);
    }

    @Override
    public GoogleMap getGoogleMapValue() {
        return mapView.getGoogleMap();
    }

    @Override
    public void refreshDivisionPicker() {
        // The divisions are refreshed only while the picker fragment is attached.
        if (divisionPicker.isAdded()) {
            divisionPicker.refreshDivisions();
        }
    }

    @Override
    public void setControlGroupTopMarginReset(int topMargin) {
        // BELOW with anchor 0 removes the BELOW rule, so the control group is placed by its top
        // margin alone. Like setControlGroupTopMargin, it edits the params in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.control_group).getLayoutParams();
        params.addRule(RelativeLayout.BELOW, 0);
        params.topMargin = topMargin;
    }

    /**
     * Edits the vip widget's margin params in place, without calling setLayoutParams.
     */
    @Override
    public void setVipWidgetTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.vip_widget).getLayoutParams()).topMargin = topMargin;
    }

    @Override
    public void clearDropoffPolyline() {
        mapView.clearSubsetPolyline();
    }

    @Override
    public void setSearchButtonVisibility(int visibility) {
        findViewById(R.id.btn_search).setVisibility(visibility);
    }

    @Override
    public void refreshIndexState() {
        mapView.redrawSubsetForMode();
    }

    @Override
    public void showSingleChoiceSheet(Bundle arguments) {
        if (isFinishing()) {
            return;
        }

        Fragment fragment = new SingleChoiceBottomSheetFragment();
        fragment.setArguments(arguments);
        // No custom animations, and the sheet goes into full_container and onto the back stack,
        // which hideSingleChoiceSheet pops. showFavoriteSheet works the same way.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(0, 0).addToBackStack("SingleChoiceBottomSheetFragment").add(R.id.full_container, fragment,
                "SingleChoiceBottomSheetFragment").commitAllowingStateLoss();
    }

    public static void releasePresenterOf(LegacyBaseMapActivity activity) {
        if (activity instanceof PickupAddressActivity) {
            ((PickupAddressActivity) activity).releasePresenter();
        }
    }

    @Override
    public void setSpinnerVisibility(int visibility) {
        actionBarSpinner.setVisibility(visibility);
    }

    @Override
    public boolean hasSpinnerContainer() {
        return spinnerContainer != null;
    }

    /**
     * The high-demand dialog is shown 50 ms later, not at once. Its arguments carry the given
     * media.
     */
    @Override
    public void showHighDemandDialog(AvailableDivisionMedia availableDivisionMedia) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HighDemandDialog highDemandDialog = new HighDemandDialog();
                Bundle dialogBundle = new Bundle();
                // The media goes in as a Serializable under the dialog's own argument key, and the
                // dialog can be cancelled.
                dialogBundle.putSerializable(HighDemandDialog.mediaArgumentKey, availableDivisionMedia);
                highDemandDialog.setArguments(dialogBundle);
                highDemandDialog.setCancelable(true);
                highDemandDialog.show(getSupportFragmentManager(), "GT/HighDemandDialog");
            }
        }, 50);
    }

    @Override
    public void setOrderPickup(Geocode geocode) {
        // The geocode is converted to the confirmation's model by oldGeocode, and null is passed
        // as the second argument.
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.onPickupAddressChanged(oldGeocode(geocode), null);
        }
    }

    @Override
    public void dismissFragment(String tag) {
        // Only the confirmation tag has a dismiss action; any other fragment that is found is left
        // alone.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag != null) {
            if (tag.equals("GT/DynamicOrderConfirmationFragment")) {
                ((DynamicOrderConfirmationFragment) frag).dismissConfirmation();
            }
        }
    }

    public final void animateLinesIn(View leftLine, View rightLine) {
        linesAnimating = true;
        // Each line gets a new Handler after the old one's queue is cleared. The left line gets
        // fromRight=true, so it grows from its right edge, the centre side, and the right line
        // grows from its left edge.
        if (leftHandler != null) {
            leftHandler.removeCallbacksAndMessages(null);
        }
        leftHandler = new Handler();
        leftHandler.post(new ScaleUpRunnable(leftLine, true));

        if (rightHandler != null) {
            rightHandler.removeCallbacksAndMessages(null);
        }
        rightHandler = new Handler();
        rightHandler.post(new ScaleUpRunnable(rightLine, false));
    }

    @Override
    public void showFavoriteSheet(Bundle arguments) {
        if (isFinishing()) {
            return;
        }
        Fragment fragment = new FavoriteBottomSheetFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(0, 0).addToBackStack("FavoriteBottomSheetFragment").add(R.id.full_container, fragment,
                "FavoriteBottomSheetFragment").commitAllowingStateLoss();
    }

    @Override
    public void setMyLocationEnabled(final boolean myLocationEnabled) {
        // Posted to the map view, then waits for the map. setMyLocationEnabled throws
        // SecurityException without location permission, and that exception is swallowed, leaving
        // the location layer as it was.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(myLocationEnabled);
                        } catch (SecurityException e) {
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setRideControllerExpanded(boolean value) {
        pickupAreaController.setExpanded(value);
    }

    @Override
    public void setPickupIndex(final int position) {
        mapView.setPickupIndex(position);
    }

    @Override
    public void showCompanyFieldFragment(Bundle inputBundle) {
        if (isFinishing()) {
            return;
        }

        Fragment inputFragment = (GenericOrderFieldFragment) Fragment.instantiate(this, GenericOrderFieldFragment.class.getName());
        inputFragment.setArguments(inputBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, inputFragment, "ICompanyField").addToBackStack("ICompanyField").commitAllowingStateLoss();
    }

    @Override
    public void setLocateButtonBottomMargin(int padding) {
        // Only the bottom margin changes; the other margins are kept from the current params, and
        // setLayoutParams applies the result.
        ImageView locateButton = (ImageView) findViewById(R.id.btn_locate);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) locateButton.getLayoutParams();

        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, padding);

        locateButton.setLayoutParams(lp);
    }

    @Override
    public void setBalanceVisibility(int visibility) {
        findViewById(R.id.balance_group).setVisibility(visibility);
    }

    @Override
    public void showAccurateLocationState() {
        addressPicker.showAccurateLocation();
    }

    @Override
    public void setLinesDropoffLocation(Geocode geocode) {
        // Keeps the picker's pickup and replaces only the drop-off; setLinesPickupLocation does
        // the opposite.
        linesPicker.setAddresses(linesPicker.getPickupAddress(), geocode);
    }

    @Override
    public void panMapTo(final LatLng latlng) {
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView.animateToLocation(latlng);
            }
        });
    }

    @Override
    public void setMarkerClickEnabled(final boolean listenToMarkerClicks) {
        // null removes this activity as the listener, and marker clicks then fall back to the
        // map's default handling.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(listenToMarkerClicks ? PickupAddressActivity.this : null);
            }
        });
    }

    @Override
    public void setRecentMarker(LatLng latlng) {
        addressPicker.onRecentMarkerLocationChanged(latlng);
    }

    @Override
    public void setActionBarHomeVisible(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(enabled);
        }
    }

    @Override
    public void setLocateButtonImage(int drawableRes) {
        ((ImageView) findViewById(R.id.btn_locate)).setImageResource(drawableRes);
    }

    @Override
    public void clearMapMarkers(boolean value) {
        if (mapHelper != null) {
            mapHelper.clearMarkers(value);
        }
    }

    @Override
    public void setMeIcon(int iconRes, boolean lines) {
        // In lines mode the plain pin and its info bubble go away and the lines pin gets the icon,
        // but its visibility is left to setMeLinesVisibility. Otherwise the lines pin is hidden
        // and img_me is shown with the icon.
        if (lines) {
            setImageMeInfoVisibility(View.GONE);
            findViewById(R.id.img_me).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.img_me_lines)).setImageResource(iconRes);
        } else {
            findViewById(R.id.img_me_lines).setVisibility(View.GONE);
            findViewById(R.id.img_me).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.img_me)).setImageResource(iconRes);
        }
    }

    @Override
    public void setSelectedDivisionIndex(int value) {
        if (mapHelper != null) {
            mapHelper.selectDivision(value);
        }
    }

    /**
     * Both buttons dismiss the dialog. Only the second one then calls openPaymentSettings().
     */
    @Override
    public void showCreditCardDialog(CreditCard deactivatedCard) {
        DialogHelper.showCreditCardDialog(getSupportFragmentManager(), new Handler(), deactivatedCard, this).setCallback(new CardDialogListener() {
            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
                openPaymentSettings();
            }
        });
    }

    @Override
    public void setFlightInfo(FlightInformation flightInformation) {
        final DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.onFlightNumberChanged(flightInformation);
        }
    }

    @Override
    public void showWelcomeLayout(boolean animated, boolean delayAnimation) {
        if (addressPicker != null) {
            addressPicker.setWelcomeBarVisible(true);
            RelativeLayout.LayoutParams params = null;
            final View welcome = findViewById(R.id.welcome_layout);
            // Consumes every touch on the welcome layout, so touches do not pass through to views
            // behind it.
            welcome.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Animates only when asked to and when the layout is currently GONE. A layout that is
            // already shown or INVISIBLE is sized at once in the other branch.
            if (animated && findViewById(R.id.welcome_layout).getVisibility() == View.GONE) {
                params = (RelativeLayout.LayoutParams) welcome.getLayoutParams();
                sizeWelcomeLayout(addressPicker, params);
                welcome.setLayoutParams(params);
                welcome.setVisibility(View.INVISIBLE);
                // Measured at most as wide as sizeWelcomeLayout set and with unbounded height,
                // which gives its natural height before it shows. For example, a 300 px wide
                // layout that measures 180 px high animates from 0 to 180.
                welcome.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                final int welcomeHeight = welcome.getMeasuredHeight();
                // Height 0 and VISIBLE before the animator starts, so the first frame grows from
                // nothing.
                params.height = 0;
                welcome.setVisibility(View.VISIBLE);
                welcome.setLayoutParams(params);
                ValueAnimator animator = ValueAnimator.ofInt(0, welcomeHeight);
                // Each frame writes the animated height back into the layout params.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = welcome.getLayoutParams();
                        params.height = value;
                        welcome.setLayoutParams(params);
                    }
                });

                // Decelerating growth over 500 ms, then the high-demand button is anchored above
                // the welcome layout.
                animator.setInterpolator(new DecelerateInterpolator(2));
                animator.setDuration(500);
                animator.start();
                layoutHighDemandButton(true);
            } else {
                params = (RelativeLayout.LayoutParams) welcome.getLayoutParams();
                sizeWelcomeLayout(addressPicker, params);
                welcome.setLayoutParams(params);
                welcome.setVisibility(View.INVISIBLE);
                welcome.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                params.height = welcome.getMeasuredHeight();
                welcome.setLayoutParams(params);
                welcome.setVisibility(View.VISIBLE);
                layoutHighDemandButton(true);
            }
        }
    }

    @Override
    public void showInfoDialog(String title, String message, String positiveText, String negativeText) {
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), title, message, positiveText, negativeText, this);
    }

    @Override
    public void showDialogWithActions(CardDialogListener listener, String title, String message, String positiveText, String negativeText) {
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), title, message, positiveText, negativeText, this).setCallback(listener);
    }

    @Override
    public void setOrderFieldFlag(String text, boolean value) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.setFieldFlag(text, value);
        }
    }

    @Override
    public void setOrderConfirmationEnabled(boolean value) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.setOrderEnabled(value);
        }
    }

    @Override
    public void setLinesPickupLocation(Geocode geocode) {
        linesPicker.setAddresses(geocode, linesPicker.getDropOffAddress());
    }

    @Override
    public void showDialogWithListener(CardDialogListener listener, String leftText, String message, String rightText) {
        GeneralFragmentDialog dialog = DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), leftText, message, rightText, this);

        if (listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public void hideWelcomeLayout(boolean animated, boolean delayAnimation) {
        final View welcome = findViewById(R.id.welcome_layout);

        if (addressPicker != null) {
            // Hides at once when not animated or when the layout is not VISIBLE. The height goes
            // back to WRAP_CONTENT, so a later show can measure it again.
            if (!animated || welcome.getVisibility() != View.VISIBLE || welcome.getLayoutParams() == null) {
                layoutHighDemandButton(false);
                ViewGroup.LayoutParams params = welcome.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                welcome.setLayoutParams(params);
                welcome.setVisibility(View.GONE);
                addressPicker.setWelcomeBarVisible(false);
            } else {

                // Shrinks from the height set by showWelcomeLayout down to 0 over 500 ms,
                // accelerating.
                ValueAnimator animator = ValueAnimator.ofInt(welcome.getLayoutParams().height, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = welcome.getLayoutParams();
                        params.height = value;
                        welcome.setLayoutParams(params);
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The field is checked again when the animation ends rather than relying
                        // on the check made before it started.
                        if (addressPicker != null) {
                            addressPicker.setWelcomeBarVisible(false);
                        }
                        ViewGroup.LayoutParams params = welcome.getLayoutParams();
                        // GONE is set at height 0, then the height goes back to WRAP_CONTENT so
                        // the next showWelcomeLayout measures the natural size.
                        params.height = 0;
                        welcome.setLayoutParams(params);
                        welcome.setVisibility(View.GONE);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        welcome.setLayoutParams(params);
                        layoutHighDemandButton(false);
                    }
                });

                animator.setInterpolator(new AccelerateInterpolator(2));
                animator.setDuration(500);
                animator.start();
            }
        } else {
            // Without an address picker the layout is hidden at once, and no welcome-bar flag is
            // changed.
            layoutHighDemandButton(false);
            ViewGroup.LayoutParams params = welcome.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            welcome.setLayoutParams(params);
            welcome.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectDivisionById(int value, boolean flag) {
        divisionPicker.selectDivisionForRideType(value, flag);
    }

    @Override
    public void animateLinesPicker(final int left, final int top, final int right, final int bottom) {
        // The lines picker goes back to translation 0, and top_group with it, over 300 ms. Each
        // frame sets the map's bottom padding to bottom minus the current translation; with bottom
        // 400 and the translation going from 150 to 0, the padding moves from 250 to 400.
        ObjectAnimator linesPickerAnimator = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", -0).setDuration(300);
        linesPickerAnimator.setInterpolator(new LinearInterpolator());
        linesPickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PickupAddressActivity.this.setMapPadding(left, top, right, bottom - ((Float) animation.getAnimatedValue()).intValue());
            }
        });
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", 0).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        ((HelpImageView) findViewById(R.id.button_help)).showHelpButton();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(linesPickerAnimator, animator);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the presenter's onResumeLines runs
                // either way.
                getPresenter().onResumeLines();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    public void showLegalTerms(CardDialogListener listener, String switchAmount, LegalAndPolicyTermsResponse message) {
        BaseHandlingFragmentDialog baseHandlingFragmentDialog = DialogHelper.showLegalTermsDialog(getSupportFragmentManager(), new Handler(), 0, 0, true, message, switchAmount, this);
        if (listener != null) {
            baseHandlingFragmentDialog.setGeneralPopup(listener);
        }
    }

    @Override
    public void onCouponReceived(Coupon coupon) {
        // Reads the presenter field directly rather than through getPresenter().
        presenter.applyCoupon(coupon);
    }

    @Override
    public void showOrderConfirmationFragment(Bundle inputBundle) {
        DynamicOrderConfirmationFragment fragment = (DynamicOrderConfirmationFragment) Fragment.instantiate(this, DynamicOrderConfirmationFragment.class.getName());
        fragment.setArguments(inputBundle);
        showDynamicOrderFragment(fragment);
    }

    @Override
    public void setHelpButtonVisibility(int visibility) {
        findViewById(R.id.button_help).setVisibility(visibility);
    }

    @Override
    public void setLinesPreselect(boolean overlay) {
        linesPicker.setPreselect(overlay);
    }

    @Override
    public DivisionPromoDialog showPromoDialog(PromoInfo promoInfo, String text, boolean isSuperPromo, final CardDialogListener cardDialogListener) {
        DivisionPromoDialog dialog = DialogHelper.showPromoDialog(getSupportFragmentManager(), new Handler(), promoInfo, text, isSuperPromo);
        dialog.setListener(cardDialogListener);
        return dialog;
    }

    @Override
    public void cancelPulse(String tag) {
        try {
            if (markerAnimators != null && markerAnimators.size() > 0) {
                markerAnimators.get(tag).cancel();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setOrderDestination(Geocode geocode) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.onDestinationAddressChanged(oldGeocode(geocode));
        }
    }

    @Override
    public void jumpCamera(LatLng center) {
        mapView.moveToLocation(center);
    }

    @Override
    public void showDivisionDialog(final CarDivision selectedCarDivision, final DivisionDialogCallback callback) {
        // the old screen's division dialog (DialogFactory.showDivisionDialog) for a legacy division:
        // its name over its description, ok and cancel
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), selectedCarDivision.getName(), selectedCarDivision.getDescription(),
                getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_cancel), this)
                .setCallback(new CardDialogListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                        // The callback may be null; the dialog still closes on either button.
                        if (callback != null) {
                            callback.onDivisionAccepted(selectedCarDivision);
                        }
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onDivisionDeclined(selectedCarDivision);
                        }
                    }
                });
    }

    @Override
    public void showSelectionDialog(Bundle bundle, CardDialogListener cardDialogListener) {
        // Shown under the tag FRAGMENT_TAG, with the callback set after show().
        ReservationFragmentDialog dialogFragment = ReservationFragmentDialog.newInstance();
        dialogFragment.setArguments(bundle);

        dialogFragment.show(getSupportFragmentManager(), "FRAGMENT_TAG");
        dialogFragment.setCallback(cardDialogListener);
    }

    @Override
    public void moveCameraTo(LatLng latlng) {
        mapView.moveCameraTo(latlng);
    }

    @Override
    public void showRideSummary(Ride ride) {
        // Shown only once the lines picker exists, with the picker's own credit card.
        if (null != linesPicker) {
            linesPicker.showConfirmation(ride, linesPicker.creditCard, false, false);
        }
    }

    @Override
    public void setLinesGeocodeIndex(Geocode dropoff, boolean showPriceEstimationButton, int pickupIndex) {
        linesPicker.onAddressChanged(dropoff, showPriceEstimationButton, pickupIndex);
    }

    @Override
    public void showAddressAtMidPoint(Geocode geocode, LatLng midPointLatLng) {
        addressPicker.onFavouriteLocationChanged(geocode, midPointLatLng);
    }

    @Override
    public void showRoute(Geocode dropoff, Geocode pickup, RouteData sourceRoute, RouteData destRoute) {
        if (linesPicker != null) {
            // The legacy lines picker keeps the two addresses only (it has no route of its own).
            linesPicker.setAddresses(dropoff, pickup);
        }
    }

    @Override
    public void showAddressOnly(Geocode lineGeocode) {
        addressPicker.showGeocode(lineGeocode);
    }

    @Override
    public void getMapAsyncPost(final OnMapReadyCallback mapReadyCallback) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(mapReadyCallback);
            }
        });
    }

    @Override
    public void showVipPromo(CardDialogListener listener) {
        VipPromoDialog dialog = new VipPromoDialog(this);
        dialog.setCallback(listener);
        dialog.show(getSupportFragmentManager(), "GT/VipPromoDialog");
    }

    @Override
    public void setIndexRange(int first, int second) {
        mapView.setPickupAndDropoffIndex(first, second);
    }

    @Override
    public void animateCameraWithZoom(LatLng newPosition, float zoom) {
        mapView.animateToLocation(newPosition, zoom);
    }

    @Override
    public void setStepAndAnimate(LatLng latlng, int animationDuration, GoogleMap.CancelableCallback callback) {
        mapView.animateToStepRange(latlng, animationDuration, callback);
    }

    @Override
    public void drawSubsetPolyline(int left, int right) {
        mapView.drawSubsetRange(left, right);
    }

    @Override
    public void setControlGroupLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        findViewById(R.id.control_group).setLayoutParams(layoutParams);
    }

    @Override
    public void setRideControllerRide(Ride ride) {
        pickupAreaController.setRide(ride);
    }

    @Override
    public LatLng snapToLine(LatLng latlng) {
        return mapView.snapToRouteStep(latlng);
    }

    @Override
    public void showIndicationFtue(String text, int visible, View anchorView, int ftueSource, BubbleListener listener) {
        BubbleFrameLayout bubbleFrameLayout = (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication);
        bubbleFrameLayout.setManualText(text);
        bubbleFrameLayout.setVisibility(visible);
        bubbleFrameLayout.setBubbleAnchor(anchorView);
        bubbleFrameLayout.setFtueSource(ftueSource);
        bubbleFrameLayout.setListener(listener);
    }

    @Override
    public void focusLine(Line line, int lineIndex) {
        if (mapView != null) {
            mapView.fitLineBounds(line, lineIndex);
        }
    }

    @Override
    public void setTopGroupY(float newY) {
        findViewById(R.id.top_group).setY(newY);
    }

    @Override
    public void refreshMapHelper(boolean fromLineNext, final boolean isNewRide) {
        // Only an existing controller is rebuilt. Its markers are cleared, then a new controller
        // takes its place on the current map, or once the map is ready if it is not yet; until
        // then the old, cleared controller stays in the field.
        if (null != mapHelper) {
            mapHelper.clearMarkers(fromLineNext);
            if (null != mapView.getGoogleMap()) {
                mapHelper = new RideMapController(mapView, mapView.getGoogleMap(), isNewRide);
            } else {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mapHelper = new RideMapController(mapView, mapView.getGoogleMap(), isNewRide);
                    }
                });
            }
        }
    }

    @Override
    public void initDivisionPickers(boolean disableLocateIcon, boolean isPaybackAccountEnabled, CarDivision preSelectedDivision) {
        // The fragments are found by layout id, so this must run after setContentView. The
        // preselected division is remembered before the picker shows the store's copy of it, and
        // the last argument shows the locate icon unless it is disabled.
        addressPicker = (MapAddressPickerFragment) getSupportFragmentManager().findFragmentById(R.id.address_picker_fragment);
        linesPicker = (MapLinesPickerFragment) getSupportFragmentManager().findFragmentById(R.id.lines_picker_fragment);
        linesPicker.setPreselect(false);
        divisionPicker = (MapDivisionPickerFragment) getSupportFragmentManager().findFragmentById(R.id.division_picker_fragment);

        rememberDivision(preSelectedDivision);
        divisionPicker.showDivisions(pickerDivision(preSelectedDivision, isPaybackAccountEnabled), isPaybackAccountEnabled, true, !disableLocateIcon);
    }

    @Override
    public void animateCameraQuick(LatLng newPosition) {
        mapView.animateToLocationFast(newPosition);
    }

    @Override
    public void animateTopGroup(float fromY, float toY, long duration) {
        // Animates the absolute y from fromY to toY over the given milliseconds, decelerating with
        // factor 1.6.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "y", fromY, toY);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.start();
    }

    @Override
    public void showPickupFtue(int first, int second, BubbleListener listener, boolean lines) {
        // the bubble is not shown while system talkback is on
        if (!AccessibilityUtils.isTouchExplorationOn()) {
            DialogHelper.showFtueBubble((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup), findViewById(lines ? R.id.img_me_lines : R.id.img_me),
                    first, second, listener);
        }
    }

    @Override
    public void showPickupFtueWithFlag(boolean aboveAnchorBubble, int first, int second, BubbleListener listener, boolean lines) {
        // the bubble is not shown while system talkback is on
        if (!AccessibilityUtils.isTouchExplorationOn()) {
            DialogHelper.showFtueBubbleWithFlag(aboveAnchorBubble, (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup),
                    findViewById(lines ? R.id.img_me_lines : R.id.img_me), first, second, listener);
        }
    }

    @Override
    public void showCancellation(Bundle inputBundle) {
        if (isFinishing()) {
            return;
        }

        Fragment inputFragment = new CancellationFragment();
        inputFragment.setArguments(inputBundle);
        getSupportFragmentManager().beginTransaction().addToBackStack("CancellationFragment").add(R.id.cancellation_container, inputFragment,
                "CancellationFragment").commitAllowingStateLoss();
    }

    @Override
    public void showDialogFive(CardDialogListener listener, String title, String message, String positiveButtonText, String negativeButtonText, String checkboxText) {
        DialogHelper.showChoiceDialog(getSupportFragmentManager(), new Handler(), title, message, positiveButtonText, negativeButtonText, checkboxText, this).setCallback(listener);
    }

    @Override
    public void setBonusBalance(boolean showBalance, double amount, String currency) {
        PriceCalculator.formatBalance(this, showBalance, ((TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_part_1)),
                ((TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_part_2)),
                ((TextView) findViewById(R.id.bonus_group_pickup).findViewById(R.id.balance_amount)), amount, currency);
    }

    @Override
    public void showCoupon(Coupon coupon) {
        if (!isFragmentVisible("CouponOverlayFragment")) {
            DialogHelper.showCouponOverlay(getSupportFragmentManager(), this, coupon, R.id.main_container);
        }
    }

    @Override
    public void startMandatoryPickup(Intent mandatoryPickupsIntent, int mandatoryPickupContext, boolean isAddPickup, boolean isFreshStart) {
        Bundle activityBundle;
        // Adding a pickup starts from the order confirmation, whose view is the shared element, so
        // the confirmation must be present. Otherwise the centre pin and the address picker's view
        // are both shared.
        if (isAddPickup) {
            View orderConfirmationView = ((DynamicOrderConfirmationFragment) getSupportFragmentManager()
                    .findFragmentByTag("GT/DynamicOrderConfirmationFragment")).getView();
            activityBundle = TransitionHelper.createOptions(TransitionHelper.createPair(orderConfirmationView, "main_activity_bottom_to_mandatory"), this);
        } else {
            View dude = findViewById(R.id.img_me);
            View addressPickBottomView = addressPicker.getView();
            activityBundle = TransitionHelper.createSharedOptions(TransitionHelper.createPair(dude, "main_activity_dude_to_mandatory"),
                    TransitionHelper.createPair(addressPickBottomView, "main_activity_bottom_to_mandatory"), this);
        }

        // Only with transition options on Lollipop or later are the extra set and the welcome
        // layout hidden; otherwise the activity starts for request code 46 with neither.
        if (activityBundle != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mandatoryPickupsIntent.putExtra("PARAM_IS_FROM_ORDER_CONFIRMATION", isAddPickup);
            hideWelcomeLayout(false, isFreshStart);

            startActivityForResult(mandatoryPickupsIntent, 46, activityBundle);
        } else {
            startActivityForResult(mandatoryPickupsIntent, 46);
        }
    }

    @Override
    public void resolveStatus(Status status, int requestCode) {
        try {
            // A resolution starts only when none is pending, the status exists and the lifecycle
            // is not ON_PAUSE. A second status arriving while a resolution dialog is up is dropped
            // until onStop clears the flag.
            if (!resolutionPending && status != null && !Enums.LifeCycleState.ON_PAUSE.equals(getLifeCycleState())) {
                resolutionPending = true;

                // The result comes back with requestCode through onActivityResult, which forwards
                // it to the presenter.
                status.startResolutionForResult(this, requestCode);
            }

        } catch (Exception e) {
            // A failure to start the resolution is recorded to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onRequestResult(int requestCode, Bundle bundle) {
        super.onRequestResult(requestCode, bundle);
        getPresenter().onCommand(requestCode, bundle);
    }

    @Override
    public void restartApp(final Intent intent) {
        // Starts the given intent, then kills this app's own process straight away.
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * replace() swaps out anything already in partial_container. commitAllowingStateLoss lets this
     * run after onSaveInstanceState, at the cost of not restoring the change. If the commit still
     * throws IllegalStateException, AccessibilityUtils.restoreAccessibility() runs, the same call that s2() makes.
     */
    public final void showDynamicOrderFragment(DynamicOrderConfirmationFragment fragment) {
        AccessibilityUtils.collectActivityViews(PickupAddressActivity.this);
        try {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_up).addToBackStack("GT/DynamicOrderConfirmationFragment")
                    .replace(R.id.partial_container, fragment, "GT/DynamicOrderConfirmationFragment").commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AccessibilityUtils.restoreAccessibility();
        }
    }

    @Override
    public void updateOrderFields(ArrayList<String> tags) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.updateFields(tags);
        }
    }

    @Override
    public void setSingleChoiceSelection(SingleChoiceListOrderField field, int index) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.onSingleChoiceChanged(field, index);
        }
    }

    @Override
    public void setFavoriteOrderAddress(FavoriteGeocode favoriteGeocode) {
        // A favorite is converted in two steps: oldGeocode copies its address, then the other
        // model's FavoriteGeocode wraps that copy. null stays null.
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.setFavorite(favoriteGeocode != null ? new com.veldevia.android.model.FavoriteGeocode(oldGeocode(favoriteGeocode)) : null);
        }
    }

    @Override
    public void setOrderFieldValue(String first, String second) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().
                findFragmentByTag("GT/DynamicOrderConfirmationFragment");

        if (doc != null) {
            doc.setFieldValue(first, second);
        }
    }

    @Override
    public void setGenericOrderField(GenericOrderField field, String mandatoryFieldHint) {
        DynamicOrderConfirmationFragment doc = (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
        if (doc != null) {
            doc.onOrderFieldChanged(field, mandatoryFieldHint);
        }
    }

    @Override
    public void selectDivision(CarDivision division, boolean first, boolean second, boolean third) {
        // The division is remembered first, then the picker shows the store's division found by
        // id, using the first flag as premium.
        rememberDivision(division);
        divisionPicker.showDivisions(pickerDivision(division, first), first, second, third);
    }

    @Override
    public void setFutureRideTime(final long duration) {
        divisionPicker.setFutureRideTime(duration);
    }

    @Override
    public void setPickupState(boolean first, Geocode geocode, LatLng latLng, boolean second, String text, String[] texts, boolean third) {
        // the picker is over the old model: it takes the geocode's point (which it prefers to latLng)
        divisionPicker.updatePickup(first, null, geocode != null && geocode.getLatLng() != null ? geocode.getLatLng() : latLng,
                second, text, texts, third);
    }

    @Override
    public void setDivisionItems(List<String> list, boolean value) {
        divisionPicker.setDivisionNames(list, value);
    }

    @Override
    public void setLinesDivision(CarDivision division, int index) {
        // The lines picker gets a CarClass built from the division.
        linesPicker.selectCarClass(com.veldevia.android.legacy.model.CarClass.fromDivision(division), index);
    }

    @Override
    public void setLinesGeocode(Geocode geocode, boolean value) {
        linesPicker.onAddressChangedAtLastIndex(geocode, value);
    }

    @Override
    public void setLinesGeocodeFlag(Geocode geocode, boolean value, int index) {
        linesPicker.applyAddress(geocode, value, index);
    }

    @Override
    public void updateLinesRequest(int first, boolean second, LatLng latLng, boolean third, int fourth, boolean fifth, boolean sixth) {
        linesPicker.onMapLocationChanged(first, second, latLng, third, fourth, fifth, sixth);
    }

    @Override
    public void fitMapBounds(final LatLng from, final LatLng to, final int zoom, final GoogleMap.CancelableCallback callback) {
        // With a callback the map view's mirrored-bounds animation is used, and without one the
        // plain bounds animation; both wait for the map.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if (callback != null) {
                    mapView.animateToMirroredBoundsWithCallback(from, to, zoom, callback);
                } else {
                    mapView.animateToBounds(from, to, zoom);
                }
            }
        });
    }

    @Override
    public void fitMapPoints(final LatLng from, final LatLng to, final GoogleMap.CancelableCallback callback, final List<LatLng> fineLatLngList) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapView.zoomToFitPoints(from, to, callback, fineLatLngList, getDisplayMetricsValue());
            }
        });
    }

    @Override
    public void setLinesRide(Ride ride, LatLng centerPoint) {
        linesPicker.loadRide(ride, centerPoint);
    }

    @Override
    public void setUserLocation(LatLng startLatLng, boolean animate) {
        addressPicker.onUserLocationChanged(startLatLng, animate);
    }

    @Override
    public void setSuggestedLocation(LatLng start, LatLng center, boolean move, boolean skipZoom) {
        addressPicker.onSuggestedLocationChanged(start, center, move, skipZoom);
    }

    @Override
    public void showAddressAtLocation(final Geocode geocode, final LatLng latLng) {
        addressPicker.showAddressForLocation(geocode, latLng);
    }

    /**
     * Sets the welcome layout dimensions based on the address picker size.
     */
    public final void sizeWelcomeLayout(MapAddressPickerFragment addressFragment, RelativeLayout.LayoutParams layout) {
        // 11 dp wider than the pickup button and placed 4 dp above its y position. For example, at
        // density 2 a 300 px button at y 500 gives width 322 and bottom margin 508.
        int deltaThinLayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());

        layout.width = addressFragment.getPickupButtonWidth() + deltaThinLayout;
        layout.setMargins(0, 0, 0, (int) addressFragment.getPickupButtonY() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }

    @Override
    public void setPromoSpinnerItems(ArrayList<PromoItem> items, int selectedIndex) {
        promoAdapter = new PromoSpinnerAdapter(this, R.layout.spinner_actionbar_item, R.layout.spinner_dropdown_item_promo, items, selectedIndex);
    }

    @Override
    public LatLng getLatLngForGeocode(Geocode geocode) {
        // The user's last location from the view model, or null before a fix, goes to
        // findPickupLocation together with the geocode.
        UserLocation location = getViewModel().getUserLocationLiveData().getValue();
        return mapView.findPickupLocation(location != null ? location.getLatLng() : null, geocode);
    }

    @Override
    public void postMap(Runnable completeRunnable) {
        mapView.post(completeRunnable);
    }

    @Override
    public void postMapDelayed(Runnable completeRunnable, long delayMillis) {
        mapView.postDelayed(completeRunnable, delayMillis);
    }

    @Override
    public void getMapAsync(OnMapReadyCallback mapReadyCallback) {
        mapView.getMapAsync(mapReadyCallback);
    }

    @Override
    public void setMapDragListener(TouchableMapView.MapEventListener dragListener) {
        mapView.setDragListener(dragListener);
    }

    @Override
    public void setMapScaleListener(TouchableMapView.ScaleCallback scaleListener) {
        mapView.setScaleListener(scaleListener);
    }

    @Override
    public void initLine(Line line, int lineIndex) {
        mapView.setLineAndDraw(line, lineIndex);
    }

    @Override
    public void setStepAndMove(LatLng latLng, int zoom, boolean value) {
        mapView.moveToStep(latLng, zoom, value);
    }

    @Override
    public void setStepAndAnimateCallback(LatLng latLng, int zoom, GoogleMap.CancelableCallback callback) {
        mapView.animateToLineStep(latLng, zoom, callback);
    }

    @Override
    public void refreshMap(boolean top, boolean isMyLocationNeeded) {
        mapView.showStopMarkers(top, isMyLocationNeeded);
    }

    @Override
    public void fitFourPoints(LatLng northWestCorner, LatLng northEastCorner, LatLng southEastCorner, LatLng southWestCorner, int adjust, TouchableMapView.BoundsCallback callback) {
        mapView.animateToRouteBounds(northWestCorner, northEastCorner, southEastCorner, southWestCorner, adjust, callback);
    }

    @Override
    public void setMarkerClickListener(TouchableMapView.MarkerClickCallback markersClickedListener) {
        mapView.setMarkersClickedListener(markersClickedListener);
    }

    @Override
    public void setLineMode(boolean mainMap, MapLinePickerContract.Mode mode) {
        mapView.configurePickerMode(mainMap, mode);
    }

    @Override
    public void updateStopIcons(int first, int second) {
        mapView.highlightStopMarkers(first, second);
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        // null when the map is not ready, so callers must check the returned marker;
        // addMarkerWithPulse and addPolygon do the same.
        if (mapView != null && mapView.getGoogleMap() != null) {
            return mapView.getGoogleMap().addMarker(options);
        }
        return null;
    }

    @Override
    public Marker addMarkerWithPulse(MarkerOptions options, boolean animate, int iconRes) {
        // With animate, the marker gets a pulse keyed by its position's toString, or "0" without a
        // position. A second marker at the same position replaces the first's entry, so
        // cancelPulse reaches only the newer animator.
        if (mapView != null && mapView.getGoogleMap() != null) {
            if (animate) {
                Marker marker = mapView.getGoogleMap().addMarker(options);
                animateMarker(options.getPosition() != null ? options.getPosition().toString() : "0", marker, iconRes);
                return marker;
            }
            return mapView.getGoogleMap().addMarker(options);
        }
        return null;
    }

    public final void animateMarker(String tag, final Marker marker, int iconRes) {
        // A failed decode, or any error before the animator is recorded, is swallowed and leaves
        // no entry in markerAnimators.
        try {
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), iconRes);
            final int width = icon.getWidth();
            final int height = icon.getHeight();
            // The scale goes 0.1, 1.15, 0.85, 1.15, 0.85 and settles at 1.0 across 2000 ms: a
            // pop-in with two bounces. An 80 by 100 px icon starts at 8 by 10 and ends at 80 by
            // 100.
            ValueAnimator animator = ValueAnimator.ofFloat(0.1F, 1.15F, 0.85F, 1.15F, 0.85F, 1.0F);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stops the animation once the marker is hidden or isInForeground() is false.
                    // No further bitmaps are made for a marker nobody sees.
                    if (marker != null && marker.isVisible() && PickupAddressActivity.this.isInForeground()) {
                        try {
                            // Each frame scales the original bitmap into a new descriptor. Any
                            // failure, such as a size that truncates to 0 for a very small icon at
                            // 0.1, cancels the animation.
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon,
                                    (int) (width * (Float) animation.getAnimatedValue()),
                                    (int) (height * (Float) animation.getAnimatedValue()), true)));
                        } catch (Exception e) {
                            animation.cancel();
                        }
                    } else {
                        animation.cancel();
                    }
                }
            });
            animator.setDuration(2000);
            animator.start();
            // cancelMarkerAnimators sets the map to null, so it is created again here before the
            // animator is recorded under its tag.
            if (markerAnimators == null) {
                markerAnimators = new ArrayMap<>();
            }
            markerAnimators.put(tag, animator);
        } catch (Exception ex) {
        }
    }

    @Override
    public Polygon addPolygon(PolygonOptions options) {
        if (mapView != null && mapView.getGoogleMap() != null) {
            return mapView.getGoogleMap().addPolygon(options);
        }
        return null;
    }

    @Override
    public float computeZoom(double forceScale, int firstCarDivision) {
        return mapView.computeFitZoom(forceScale, firstCarDivision);
    }

    @Override
    public LocationResult resolveDropoff(boolean fromPickup, Geocode geocode) {
        return mapView.findDropoffLocationForGeocode(fromPickup, geocode);
    }

    @Override
    public void moveCameraWithZoom(LatLng location, float zoomLevel) {
        mapView.moveToLocationWithZoom(location, zoomLevel);
    }

    @Override
    public void moveCameraByDistance(LatLng position, LatLng secondPosition, int padding, int fromX, int fromY, GoogleMap.CancelableCallback callback) {
        mapView.animateToCenteredBounds(position, secondPosition, padding, fromX, fromY, callback);
    }

    @Override
    public void animateCameraWithDuration(LatLng latLng, int zoom) {
        mapView.animateToLatLngWithDuration(latLng, zoom);
    }

    @Override
    public void setStepAndAnimateDuration(LatLng latLng, int zoom, int duration, GoogleMap.CancelableCallback cancelableCallback) {
        mapView.animateToStepIndex(latLng, zoom, duration, cancelableCallback);
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        // zoomToLine checks isMapReady before it calls this.
        mapView.getGoogleMap().animateCamera(update);
    }

    /**
     * promoAdapter must already be built by setPromoSpinnerItems(ArrayList, int). setSelection runs before the
     * listener is attached, so setting the initial index does not go through this listener.
     */
    @Override
    public void initSpinner(int selectedIndex, AdapterView.OnItemSelectedListener listener) {
        actionBarSpinner.setAdapter(promoAdapter);
        actionBarSpinner.setSelection(selectedIndex);
        actionBarSpinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void showMandatoryPickupArea(MandatoryPickupArea mandatoryPickupArea) {
        // The area is shown only when pickupAreaEnabled is set; otherwise the call does nothing.
        if (pickupAreaEnabled) {
            pickupAreaController.showMandatoryArea(mandatoryPickupArea);
        }
    }

    /**
     * Lifts top_group by lift and moves the lines picker to translation over 300 ms. Side padding
     * is 10 px and top padding is the action bar height. Bottom padding is linesPicker.getModeHeight() minus
     * the current translation. After the animation, with scrollUp, the map is moved for the line
     * with a 26 dp offset.
     */
    @Override
    public void expandLinesPicker(final Line line, final int translation, final float lift, final boolean scrollUp) {
        ObjectAnimator linesPickerAnimator = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", translation).setDuration(300);
        linesPickerAnimator.setInterpolator(new LinearInterpolator());
        linesPickerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With getModeHeight 400 and the translation going from 0 to 150, the bottom
                // padding moves from 400 to 250, so the map's visible centre follows the picker.
                PickupAddressActivity.this.setMapPadding(10, getActionBarHeight(), 10, linesPicker.getModeHeight() - ((Float) animation.getAnimatedValue()).intValue());
            }
        });

        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", -lift).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        ((HelpImageView) findViewById(R.id.button_help)).hideHelpButton();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(linesPickerAnimator, animator);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel, so a cancelled expand still fits the
                // line when scrollUp is set.
                if (scrollUp) {
                    mapView.fitLineBounds(line, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        // Ignored until the map is ready. applyMapPadding always passes 0 sides, so its result
        // always has 40 px sides.
        if (mapView != null && mapView.getGoogleMap() != null) {
            // a zero side padding falls back to 40
            mapView.getGoogleMap().setPadding(left == 0 ? 40 : left, top, right == 0 ? 40 : right, bottom);
        }
    }

    @Override
    public void showDivisionMarkers(final ArrayMap<String, RouteInfo> sourceRouteInfo, final boolean fromLineNext, final boolean fromMe, final Integer oldDriversCount) {
        if (mapHelper != null) {
            mapHelper.updateRoute(sourceRouteInfo, fromLineNext, fromMe, oldDriversCount);
        }
    }

    @Override
    public void showLine(final int lineIndex, final Line line) {
        if (mapHelper != null) {
            mapHelper.showLine(lineIndex, line);
        }
    }

    @Override
    public void onSplitFareParticipants(SplitFareParticipantsHolder holder) {
        getPresenter().onSplitFareInvite(holder);
    }

    public boolean e4() {
        return true;
    }

    @Override
    public void onRideUpdated(Ride ride) {
    }

    /**
     * One half of the high-demand line loop. It grows the line to full width over 500 ms, then
     * hands off to ScaleDownRunnable, which shrinks it and hands back, so one full cycle takes
     * 1000 ms.
     */
    public class ScaleUpRunnable implements Runnable {
        public View targetView;
        public boolean fromRight;

        public ScaleUpRunnable(View view, boolean fromRight) {
            targetView = view;
            this.fromRight = fromRight;
        }

        @Override
        public void run() {
            // The flag is checked only here, so clearing it ends the loop at the next grow step.
            if (linesAnimating) {
                // fromRight true pivots on the right edge, so the line grows leftward from it.
                targetView.setPivotX(fromRight ? targetView.getMeasuredWidth() : 0);
                targetView.animate().setDuration(500).scaleX(1).withEndAction(new ScaleDownRunnable(targetView, fromRight));
            }
        }
    }

    /**
     * Does not check linesAnimating, so a grow that is already running is always followed by one
     * shrink.
     */
    public class ScaleDownRunnable implements Runnable {

        public View targetView;
        public boolean fromRight;

        public ScaleDownRunnable(View view, boolean fromRight) {
            targetView = view;
            this.fromRight = fromRight;
        }

        @Override
        public void run() {
            // The pivot flips, so the line shrinks toward the edge it grew to and appears to sweep
            // away from the centre.
            targetView.setPivotX(fromRight ? 0 : targetView.getMeasuredWidth());
            targetView.animate().setDuration(500).scaleX(0).withEndAction(new ScaleUpRunnable(targetView, fromRight));
        }
    }

    // ---- members of PickupAddressView that the presenter calls and the screen had under
    // no name: the fragment, intent, permission and camera plumbing ----

    @Override
    public Intent createIntent(Class<?> activityClass) {
        return new Intent(this, activityClass);
    }

    @Override
    public androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /** Found by its tag and added (isFragmentVisible also asks that it shows). */
    @Override
    public boolean isFragmentAdded(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded();
    }

    /** The fragment in the screen's main container, null when none is there. */
    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Override
    public boolean hasBackStack() {
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /** Pops the back stack down to and with the entry of that name (the fragments are added under their tags). */
    @Override
    public void clearBackStack(String tag) {
        // Inclusive: the named entry and everything above it are popped. A name that is not on the
        // stack pops nothing.
        getSupportFragmentManager().popBackStack(tag, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Asks for the location permission; the answer comes to onRequestPermissionsResult with this request code. */
    @Override
    public void launchRequest(int value) {
        androidx.core.app.ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, value);
    }

    @Override
    public boolean isMapReady() {
        return mapView != null && mapView.getGoogleMap() != null;
    }

    /** The camera's zoom, the map's default zoom before the map is ready. */
    @Override
    public float getZoomLevel() {
        // Before the map is ready, mapView must already exist to give its default zoom.
        return isMapReady() ? mapView.getGoogleMap().getCameraPosition().zoom : mapView.getDefaultZoom();
    }

    @Override
    public com.google.android.gms.maps.model.VisibleRegion getMapRegion() {
        return isMapReady() ? mapView.getGoogleMap().getProjection().getVisibleRegion() : null;
    }

    @Override
    public com.google.android.gms.maps.model.LatLngBounds getMapBounds() {
        return isMapReady() ? mapView.getGoogleMap().getProjection().getVisibleRegion().latLngBounds : null;
    }

    /** Where the geocode stands on the map. */
    @Override
    public LatLng getMapPosition(Geocode geocode) {
        return geocode != null ? geocode.getLatLng() : null;
    }

    /** The user's last location (the screen's location stream), null before a fix. */
    @Override
    public LatLng getUserLatLng() {
        UserLocation userLocation = getViewModel().getUserLocationLiveData().getValue();
        return userLocation != null && userLocation.hasCoordinates() ? userLocation.toLatLng() : null;
    }

    /** The zoom at which a distance (meters) fits a window width (dp): the map view's fit zoom. */
    @Override
    public float calculateZoomLevel(float value, int value2) {
        return mapView.computeFitZoom(value, value2);
    }

    @Override
    public void moveCameraTo(LatLng position, float zoom, boolean animate) {
        // Nothing happens without a ready map or a position. animate chooses between a smooth
        // animateCamera and an instant moveCamera to the point at that zoom.
        if (!isMapReady() || position == null) {
            return;
        }
        CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, zoom);
        if (animate) {
            mapView.getGoogleMap().animateCamera(update);
        } else {
            mapView.getGoogleMap().moveCamera(update);
        }
    }

    @Override
    public void animateCamera(LatLng position, float zoom, GoogleMap.CancelableCallback callback) {
        if (!isMapReady() || position == null) {
            return;
        }
        mapView.getGoogleMap().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, zoom), callback);
    }

    /** The map overlay is the pickup overlay mask. */
    @Override
    public void setMapOverlayVisibility(int visibility) {
        setOverlayMaskVisibility(visibility);
    }

    @Override
    public void setSearchVisibility(int visibility) {
        findViewById(R.id.btn_search).setVisibility(visibility);
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        findViewById(R.id.btn_search).setEnabled(enabled);
    }

    /** The rides button is the future widget (its click opens the rides: onRidesClicked). */
    @Override
    public void setRidesButtonVisibility(int visibility) {
        setFutureWidgetVisibility(visibility);
    }

    /** Takes everything drawn off the map. */
    @Override
    public void clearMap() {
        // GoogleMap.clear removes every marker, polyline and polygon, including those the
        // RideMapController drew.
        if (isMapReady()) {
            mapView.getGoogleMap().clear();
        }
    }

    /** VISIBLE shows the screen's progress dialog, any other value hides it. */
    @Override
    public void setProgressVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showProgress("GT/PickupAddressActivity");
        } else {
            hideProgress();
        }
    }

    /** The map controls are the control group (locate, search and help buttons). */
    @Override
    public void hideMapControls() {
        setControlGroupVisibility(View.GONE);
    }

    @Override
    public void showMapControls() {
        setControlGroupVisibility(View.VISIBLE);
    }

    /** The same as resetLines (the lines picker back to its start). */
    @Override
    public void resetLinesPicker() {
        resetLines();
    }

    /** The same as clearLinesRoute. */
    @Override
    public void clearLineRoute() {
        clearLinesRoute();
    }

    /** The payment sheet (hidePayment's) is there. */
    @Override
    public boolean isPaymentDialogShown() {
        return isFragmentAdded("GT/PaymentBottomSheetFragment");
    }

    /** The order confirmation is on screen. */
    @Override
    public boolean isDynamicConfirmationActive() {
        return isOrderConfirmationShown();
    }

    /** The pickup pin is the centre pin img_me (setMeIcon's). */
    @Override
    public void setPickupPinVisibility(int visibility) {
        findViewById(R.id.img_me).setVisibility(visibility);
    }

    @Override
    public void setPickupPinVisible(boolean visible) {
        setPickupPinVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPickupPin() {
        setPickupPinVisibility(View.VISIBLE);
    }

    @Override
    public void hidePickupPin() {
        setPickupPinVisibility(View.GONE);
    }

    @Override
    public void setPickupPinEnabled(boolean enabled) {
        // Changes only the enabled state; the pin's visibility stays as it is.
        findViewById(R.id.img_me).setEnabled(enabled);
    }

    // ---- PickupAddressView members (names s-z): the presenter's calls, implemented by the screen's own
    // views, pickers and fragments.

    // State the presenter's newer version sets and the legacy layout has no view for.
    public Bundle savedOrderState;
    /**
     * The latest top and bottom values from the presenter's padding setters. applyMapPadding sends
     * both with 0 sides.
     */
    public int mapTopPadding;
    public int mapBottomPadding;
    /**
     * The presenter's last confirm, fare and map mode values. setConfirmState also enables or
     * disables confirming in the lines picker.
     */
    public int confirmState;
    public int fareModeValue;
    public int mapModeValue;
    /**
     * These visibility states start as GONE and change only through their setters.
     */
    public int postRideVisibility = View.GONE;
    public int priceBarVisibility = View.GONE;
    public int orderButtonVisibility = View.GONE;
    public int orderButtonsVisibility = View.GONE;
    public int extraVisibility = View.GONE;
    public int extraDetailsVisibility = View.GONE;
    public boolean linesModeActive;
    public boolean lineMapVisible;
    /**
     * Starts true; setLinePickerVisible only stores the value.
     */
    public boolean linePickerVisible = true;
    public boolean fixedPriceVisible;
    public boolean splitFareVisible;
    public String footerText;
    public LatLng locationTarget;

    /**
     * null when no confirmation fragment is added.
     */
    public final DynamicOrderConfirmationFragment findOrderConfirmation() {
        return (DynamicOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag("GT/DynamicOrderConfirmationFragment");
    }

    public final void setFragmentViewVisibility(int fragmentId, int visibility) {
        // A missing view is skipped. The ids passed in are fragment containers in the layout.
        View view = findViewById(fragmentId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final void applyMapPadding() {
        setMapPadding(0, mapTopPadding, 0, mapBottomPadding);
    }

    @Override
    public void saveOrderState() {
        // The confirmation's state is kept before the presenter removes the fragment.
        DynamicOrderConfirmationFragment doc = findOrderConfirmation();
        if (doc != null) {
            // A new bundle each time, so earlier saved state is replaced. With no confirmation the
            // previous savedOrderState stays.
            savedOrderState = new Bundle();
            doc.onSaveInstanceState(savedOrderState);
        }
    }

    @Override
    public void selectFareTab(int fareTab) {
        if (hasSpinner()) {
            setSpinnerSelection(fareTab);
        }
    }

    @Override
    public void selectRideType(int value) {
        // tab 0 is the private ride, tab 1 business (the presenter's setTabItems order)
        if (hasSpinner()) {
            setSpinnerSelection(value);
        }
    }

    @Override
    public void selectStop(Geocode geocode, boolean enabled) {
        if (linesPicker != null && geocode != null) {
            setLinesPickupLocation(geocode);
        }
    }

    @Override
    public void setAddressBarVisibility(int visibility) {
        setFragmentViewVisibility(R.id.address_picker_fragment, visibility);
    }

    @Override
    public void setBottomBarVisibility(int visibility) {
        if (divisionPicker != null) {
            setDivisionVisibility(visibility);
        }
    }

    @Override
    public void setBottomPadding(int mapPadding) {
        // With bottom 300 and top 120, for example, the map padding becomes 40, 120, 40, 300.
        mapBottomPadding = mapPadding;
        applyMapPadding();
    }

    @Override
    public void setButtonsVisible(boolean visible) {
        setControlGroupVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallButtonVisibility(int visibility) {
        setHelpButtonVisibility(visibility);
    }

    @Override
    public void setChipsShape(int value) {
        setBalanceBackground(value);
    }

    @Override
    public void setCompassPadding(int compassPadding) {
        // the compass sits below the tabs: the map's top padding is at least their height
        mapTopPadding = Math.max(mapTopPadding, compassPadding);
        // With top 120, a compassPadding of 80 leaves 120 while 160 raises it to 160.
        // setTopPadding and setMapTopPadding overwrite it outright.
        applyMapPadding();
    }

    @Override
    public void setConfirmMode(boolean active) {
        if (linesPicker != null) {
            linesPicker.setConfirmEnabled(active);
        }
    }

    @Override
    public void setConfirmState(int value) {
        // Any non-zero state enables confirming: 0 disables, and 1 or 2 enable.
        confirmState = value;
        if (linesPicker != null) {
            linesPicker.setConfirmEnabled(value != 0);
        }
    }

    @Override
    public void setDestination(Geocode destination) {
        setOrderDestination(destination);
        if (linesPicker != null) {
            setLinesDropoffLocation(destination);
        }
    }

    @Override
    public void setDestinationBarVisibility(int visibility) {
        if (linesPicker != null && linesPicker.dropOffGroup != null) {
            linesPicker.dropOffGroup.setVisibility(visibility);
        }
    }

    @Override
    public void setDivisionInfo(int value, String text) {
        if (addressPicker != null) {
            addressPicker.divisionName = text;
        }
        if (divisionPicker != null) {
            selectDivisionById(value, divisionPicker.isPremiumMode);
        }
    }

    @Override
    public void setDivisionTitle(String text) {
        if (addressPicker != null && addressPicker.pickAddressButton != null) {
            addressPicker.pickAddressButton.setText(text);
        }
    }

    @Override
    public void setExtraDetailsVisibility(int visibility) {
        // Only hiding has an effect on the sheet: an added more-info sheet is closed, while
        // VISIBLE is just stored.
        extraDetailsVisibility = visibility;
        if (visibility != View.VISIBLE && isFragmentAdded("GT/MoreInfoBottomSheetFragment")) {
            hideMoreInfo();
        }
    }

    @Override
    public void setExtraVisibility(int visibility) {
        extraVisibility = visibility;
        if (visibility != View.VISIBLE) {
            hideOrderFieldsPanel();
        }
    }

    @Override
    public void setFareMode(int value) {
        // 1 is the fixed price, 0 the metered fare; the confirmation shows prices by it
        fareModeValue = value;
        refreshOrderConfirmation();
    }

    @Override
    public void setFieldsEnabled(boolean enabled) {
        if (addressPicker != null) {
            setAddressEnabled(enabled);
        }
    }

    @Override
    public void setFixedPriceVisible(boolean visible, boolean fixedPriceEnabled) {
        // Both flags must be true; a visible price with the fixed price disabled stores false. The
        // confirmation is refreshed either way.
        fixedPriceVisible = visible && fixedPriceEnabled;
        refreshOrderConfirmation();
    }

    @Override
    public void setFooterText(String text) {
        footerText = text;
        if (linesPicker != null) {
            linesPicker.showMessage(text);
        }
    }

    @Override
    public void setFooterVisibility(int visibility) {
        if (linesPicker != null && linesPicker.orderContentView != null) {
            linesPicker.orderContentView.setVisibility(visibility);
        }
    }

    @Override
    public void setKeyboardVisibility(int visibility) {
        // Needs a focused view. With none, or no input method service, nothing changes.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm == null || focus == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            imm.showSoftInput(focus, 0);
        } else {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void setLineMapVisible(boolean visible) {
        // The state is stored even before the map view exists. Visible redraws the subset for the
        // mode, and hidden clears the drop-off polyline.
        lineMapVisible = visible;
        if (mapView == null) {
            return;
        }
        if (visible) {
            refreshIndexState();
        } else {
            clearDropoffPolyline();
        }
    }

    @Override
    public void setLinePanelVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showLines();
        } else {
            hideLines();
        }
    }

    @Override
    public void setLinePickerVisible(boolean visible) {
        // the lines picker's own selector stays; the presenter's separate line picker is a state here
        linePickerVisible = visible;
    }

    @Override
    public void setLinesClickable(boolean clickable) {
        if (linesPicker != null) {
            setLinesEnabled(clickable);
        }
    }

    @Override
    public void setLinesListVisibility(int visibility) {
        setFragmentViewVisibility(R.id.lines_picker_fragment, visibility);
    }

    @Override
    public void setLinesMode(boolean active) {
        linesModeActive = active;
        setMeLinesVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMapControlsEnabled(boolean enabled, boolean enabled2) {
        // the map's control buttons: locate, then search
        findViewById(R.id.btn_locate).setEnabled(enabled);
        findViewById(R.id.btn_search).setEnabled(enabled2);
    }

    @Override
    public void setMapMode(int value) {
        mapModeValue = value;
        if (mapView != null) {
            refreshIndexState();
        }
    }

    @Override
    public void setMapTopPadding(int topPanelHeight) {
        mapTopPadding = topPanelHeight;
        applyMapPadding();
    }

    @Override
    public void setMarketingHidden(boolean hidden) {
        if (hidden) {
            hideMarketing();
        } else {
            showMarketingAt(View.VISIBLE);
        }
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        setDrawerIndicatorVisible(enabled);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void setNoteVisibility(int visibility) {
        // Only hiding acts: an added note fragment is removed and the top back stack entry popped.
        // VISIBLE does nothing here.
        if (visibility != View.VISIBLE && isFragmentAdded("NoteToDriverFragment")) {
            removeFragment("NoteToDriverFragment");
        }
    }

    @Override
    public void setOrderButtonVisibility(int visibility) {
        // no order button in the legacy layout (the presenter only hides it); kept as the screen's state
        orderButtonVisibility = visibility;
    }

    @Override
    public void setOrderButtonsVisibility(int visibility) {
        // no order buttons in the legacy layout; kept as the screen's state
        orderButtonsVisibility = visibility;
    }

    @Override
    public void setOrderConfirmationLoading(boolean enabled) {
        // while the confirmation reloads its ride, the order cannot be sent
        setOrderConfirmationEnabled(!enabled);
    }

    @Override
    public void setPickerTopOffset(int topPanelHeight) {
        if (linesPicker != null) {
            linesPicker.setAddressesTopMargin(topPanelHeight);
        }
    }

    @Override
    public void setPickup(Geocode stop) {
        setOrderPickup(stop);
        if (linesPicker != null) {
            setLinesPickupLocation(stop);
        }
    }

    @Override
    public void setPickupAddress(Geocode geocode) {
        if (addressPicker != null && geocode != null) {
            showAddressOnly(geocode);
        }
    }

    @Override
    public void setPickupBarVisibility(int visibility) {
        setAddressBarVisibility(visibility);
    }

    @Override
    public void setPinRaised(boolean raised) {
        // the centre pin's raised (dragging) look is its activated state
        findViewById(R.id.img_me).setActivated(raised);
    }

    @Override
    public void setPostRideVisibility(int visibility) {
        postRideVisibility = visibility;
        if (visibility != View.VISIBLE) {
            setRideControllerExpanded(false);
        }
    }

    @Override
    public void setPriceBarVisibility(int visibility) {
        // no price bar in the legacy layout (the presenter only hides it); kept as the screen's state
        priceBarVisibility = visibility;
    }

    @Override
    public void setRefreshing(boolean enabled) {
        setProgressVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSearchText(String text) {
        if (addressPicker != null && addressPicker.addressText != null) {
            addressPicker.addressText.setText(text);
        }
    }

    @Override
    public void setSheetExpanded(boolean expanded) {
        // expanded is passed as collapsed=!expanded, and only once the division picker exists.
        if (divisionPicker != null) {
            setInfoCollapsed(!expanded);
        }
    }

    @Override
    public void setTabsVisibility(int visibility) {
        // The container comes first because the spinner sits inside it when it exists, so hiding
        // the container hides the spinner too.
        if (hasSpinnerContainer()) {
            setSpinnerContainerVisibility(visibility);
        } else if (hasSpinner()) {
            setSpinnerVisibility(visibility);
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        setActionBarTitleVisible(visibility == View.VISIBLE);
    }

    @Override
    public void setToolbarVisible(boolean visible, boolean visible2) {
        findViewById(R.id.toolbar).setVisibility(visible ? View.VISIBLE : View.GONE);
        setActionBarHomeVisible(visible2);
    }

    @Override
    public void setTopOffset(int topPanelHeight) {
        setControlGroupTopMargin(topPanelHeight);
    }

    @Override
    public void setTopPadding(int mapPadding) {
        mapTopPadding = mapPadding;
        applyMapPadding();
    }

    @Override
    public void setTripType(int value) {
        // trip type 1 is the business ride: the business tab
        selectRideType(value);
    }

    @Override
    public void setWhereIsBubbleVisible(boolean visible) {
        setImageMeInfoVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupLinesView() {
        if (linesPicker == null) {
            linesPicker = (MapLinesPickerFragment) getSupportFragmentManager().findFragmentById(R.id.lines_picker_fragment);
        }
        if (linesPicker != null) {
            linesPicker.reset();
        }
    }

    @Override
    public void showAddresses(String pickupAddress, String destinationAddress) {
        if (linesPicker == null) {
            return;
        }
        if (linesPicker.pickupMainLabel != null) {
            linesPicker.pickupMainLabel.setText(pickupAddress);
        }
        if (linesPicker.dropOffMainLabel != null) {
            linesPicker.dropOffMainLabel.setText(destinationAddress);
        }
    }

    @Override
    public void showBannerInfo() {
        showBalanceGroup();
    }

    @Override
    public void showCancellationDialog(CardDialogListener cancelListener, String title, String message, String policyText, String addCardText, String closeText) {
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), title, message, policyText, addCardText, closeText, this).setCallback(cancelListener);
    }

    @Override
    public void showCarSwitchTabs() {
        // The spinner must exist before the container is built, because createSpinnerContainer
        // moves it into the row.
        if (!hasSpinner()) {
            createSpinner();
        }
        if (!hasSpinnerContainer()) {
            createSpinnerContainer();
        }
    }

    @Override
    public void showDivisionInfo(com.veldevia.android.legacy.model.CarClass division, final unnamed.Callback listener) {
        // the division picker's info panel opens; the presenter's listener (the pin shown again) runs once it is up
        if (divisionPicker != null) {
            setInfoCollapsed(false);
        }
        // The listener runs in this same call, whether or not a picker exists.
        listener.execute();
    }

    @Override
    public void showDivisionsError() {
        if (divisionPicker != null) {
            divisionPicker.showEmptyDivisions();
        }
    }

    @Override
    public void showDropoffMarker(Geocode geocode, boolean enabled) {
        if (geocode == null) {
            return;
        }
        if (linesPicker != null) {
            setLinesDropoffLocation(geocode);
        }
        if (enabled) {
            setRecentMarker(geocode.getLatLng());
        }
    }

    @Override
    public void showFutureRides() {
        setFutureWidgetVisibility(View.VISIBLE);
        ((FutureBookingWidget) findViewById(R.id.future_widget)).bindRide();
    }

    @Override
    public void showHelpDialog(CardDialogListener popupListener) {
        // the screen's help is its bubble (the old twin's help click); the listener has nothing to confirm there
        setBubbleContainerVisibility(View.VISIBLE);
    }

    @Override
    public void showInviteDialog(int value) {
        openEarnCredit("street hail invite");
    }

    @Override
    public void showInviteFriends(boolean enabled) {
        openEarnCredit(enabled ? "invite friends" : "background");
    }

    @Override
    public void showMandatoryUpdateDialog(CardDialogListener dialogListener, String title, String message, String buttonText) {
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), title, message, buttonText, null, false, this).setCallback(dialogListener);
    }

    @Override
    public void showMessage(String message) {
        DialogHelper.showToast(this, message);
    }

    @Override
    public void showOnBoarding(boolean enabled) {
        if (!enabled) {
            hideLineFtue();
            hideIndicationFtue();
        } else {
            setBubbleContainerVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrderConfirmation(Ride ride) {
        // The ride is set first so a refreshed confirmation reads it. An added confirmation is
        // refreshed and enabled again; otherwise a new one is built with the ride under
        // PARAM_ORDER.
        setRide(ride);
        if (isOrderConfirmationAdded()) {
            refreshOrderConfirmation();
            setOrderConfirmationLoading(false);
        } else {
            Bundle params = new Bundle();
            params.putSerializable("PARAM_ORDER", ride);
            showOrderConfirmationFragment(params);
        }
    }

    @Override
    public void showPanels(boolean enabled, boolean enabled2) {
        setAddressBarVisibility(enabled ? View.VISIBLE : View.GONE);
        setBottomBarVisibility(enabled2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPendingOrder() {
        showRideSummary(getRide());
    }

    @Override
    public void showPickup(Geocode geocode) {
        setPickupAddress(geocode);
    }

    @Override
    public void showPickupMarker(Geocode geocode, int value) {
        if (geocode == null) {
            return;
        }
        setPickupPinVisible(true);
        panMapTo(geocode.getLatLng());
    }

    @Override
    public void showPickupPanel() {
        if (addressPicker != null) {
            addressPicker.showAddressPicker();
        }
        setAddressBarVisibility(View.VISIBLE);
    }

    @Override
    public void showPickupScreen() {
        showPickupPanel();
        setControlGroupVisibility(View.VISIBLE);
        setPickupPinVisible(true);
    }

    @Override
    public void showPopup(int value) {
        // 1116 is the outstanding balance screen's request (the presenter's onActivityResult case 1116)
        openOutstandingBalance();
    }

    @Override
    public void showPromoPopup() {
        showVipPromo(null);
    }

    @Override
    public void showPromotion() {
        // Only a non-empty pending promotion from AppConfig is shown, in a one-button dialog with
        // an ok button.
        String promotion = AppConfig.getInstance().getPendingPromotion();
        if (!TextUtils.isEmpty(promotion)) {
            DialogHelper.showOneButtonDialog(getSupportFragmentManager(), new Handler(), null, promotion, getString(R.string.general_pop_up_dialog_btn_ok), this);
        }
    }

    @Override
    public void showRide(Ride ride) {
        setRide(ride);
        if (linesPicker != null && ride != null) {
            linesPicker.updateRide(ride);
        }
    }

    @Override
    public void showRideTypeTabs() {
        if (!hasSpinner()) {
            createSpinner();
            addSpinnerToToolbar();
        }
    }

    @Override
    public void showShareScreen(String source) {
        openEarnCredit(source);
    }

    @Override
    public void showTutorial(int value) {
        showPickupBubble(value, null);
    }

    /** The pickup FTUE bubble on the centre pin (lines pin in lines mode), tagged with the presenter's hint/tutorial id. */
    public final void showPickupBubble(int ftueSource, BubbleListener listener) {
        // Skipped while touch exploration is on. Otherwise the bubble is tagged, given the
        // listener, shown and anchored on the pin of the current mode.
        if (AccessibilityUtils.isTouchExplorationOn()) {
            return;
        }
        BubbleFrameLayout bubble = (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup);
        bubble.setFtueSource(ftueSource);
        bubble.setListener(listener);
        bubble.setVisibility(View.VISIBLE);
        bubble.setBubbleAnchor(findViewById(linesModeActive ? R.id.img_me_lines : R.id.img_me));
    }

    @Override
    public void updateFooter(boolean isVisible, boolean enabled) {
        setFooterVisibility(isVisible ? View.VISIBLE : View.GONE);
        setFixedPriceVisible(isVisible, enabled);
    }

    @Override
    public void updateLocationTarget(boolean fareMode, double lat, double lng) {
        locationTarget = new LatLng(lat, lng);
        if (addressPicker != null) {
            setRecentMarker(locationTarget);
        }
    }

    @Override
    public void showRoute() {
        // Needs a ride with both a pickup and a destination. 70 dp is converted to pixels, 210 px
        // at density 3, and goes into fitMapBounds's third argument.
        Ride ride = getRide();
        if (ride == null || ride.getPickup() == null || ride.getDestination() == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        fitMapBounds(ride.getPickup().getLatLng(), ride.getDestination().getLatLng(), padding, null);
    }

    @Override
    public void showLines(List<String> lines, boolean drawDivider) {
        if (divisionPicker != null) {
            setDivisionItems(lines, drawDivider);
        }
    }

    @Override
    public void unlockCamera(float zoom, int padding) {
        // Gestures come back and both zoom limits are cleared once the map is ready.
        if (mapView != null) {
            setAllowGestures(true);
            if (isMapReady()) {
                mapView.getGoogleMap().resetMinMaxZoomPreference();
            }
        }
    }

    @Override
    public void showLocation(Geocode geocode, boolean animate, float zoom) {
        if (geocode == null) {
            return;
        }
        setPickupAddress(geocode);
        moveCameraTo(geocode.getLatLng(), zoom, animate);
    }

    @Override
    public void updateUserLocationMarker(LatLng position, int iconRes) {
        if (addressPicker != null) {
            setUserLocation(position, false);
        }
    }

    @Override
    public void setNotificationCount(int count) {
        notificationCount = count;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void setPickupButtonState(boolean enabled, boolean fixedPrice) {
        // Unlike setFixedPriceVisible, this stores the fixed-price flag without refreshing the
        // confirmation.
        if (addressPicker != null) {
            setAddressEnabled(enabled);
        }
        fixedPriceVisible = fixedPrice;
    }

    @Override
    public void setSearchHint(String hint) {
        if (addressPicker != null && addressPicker.addressText != null) {
            addressPicker.addressText.setHint(hint);
        }
    }

    @Override
    public void showAddressHolders(boolean visible, boolean destinationEnabled) {
        // The destination bar shows only when visible and destinationEnabled are both true.
        setAddressBarVisibility(visible ? View.VISIBLE : View.GONE);
        setDestinationBarVisibility(visible && destinationEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showClassPicker(boolean visible, boolean hasSubLines) {
        setBottomBarVisibility(visible ? View.VISIBLE : View.GONE);
        setLinesClickable(hasSubLines);
    }

    @Override
    public void showInfoDialog(CardDialogListener listener, String message, String buttonText) {
        GeneralFragmentDialog dialog = DialogHelper.showOneButtonDialog(getSupportFragmentManager(), new Handler(), null, message, buttonText, this);
        if (listener != null) {
            dialog.setCallback(listener);
        }
    }

    @Override
    public void selectDivision(int divisionId, String iconUrl) {
        if (divisionPicker != null) {
            selectDivisionById(divisionId, divisionPicker.isPremiumMode);
        }
    }

    @Override
    public void showDivisionDialog(String description, int value, int promptCount, int value2, final unnamed.ConfirmCallback callback) {
        // callback must not be null, because both buttons call it after dismissing the dialog.
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), null, description,
                getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_close), this)
                .setCallback(new CardDialogListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                        callback.onPositive();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                        callback.onNegative();
                    }
                });
    }

    @Override
    public void showHint(final int hintType, int value, final unnamed.HintCallback callback, boolean enabled) {
        // the hint bubble appears after the presenter's delay (ms)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dismissed bubble and a hidden bubble both report onHintClosed.
                showPickupBubble(hintType, new BubbleListener() {
                    @Override
                    public void onBubbleShown() {
                        callback.onHintShown();
                    }

                    @Override
                    public void onBubbleDismissed() {
                        callback.onHintClosed();
                    }

                    @Override
                    public void onBubbleHidden() {
                        callback.onHintClosed();
                    }
                });
            }
        }, value);
    }

    @Override
    public void showDivisionIntro(CarDivision division, final unnamed.DivisionIntroListener listener) {
        showDivisionDialog(division, new DivisionDialogCallback() {
            @Override
            public void onDivisionAccepted(CarDivision carDivision) {
                listener.onIntroClosed();
            }

            @Override
            public void onDivisionDeclined(CarDivision carDivision) {
                listener.onIntroClosed();
            }
        });
    }

    @Override
    public void setTabItems(ArrayList<unnamed.TabItem> tabs, int selectedIndex) {
        // Only the titles carry over into PromoItems. The new adapter reaches the spinner at the
        // next initSpinner.
        ArrayList<PromoItem> items = new ArrayList<>();
        for (unnamed.TabItem tab : tabs) {
            items.add(new PromoItem(tab.getTitle()));
        }
        setPromoSpinnerItems(items, selectedIndex);
    }

    @Override
    public void showCardExpiry(com.veldevia.android.legacy.model.CreditCardExpiryNotification notification) {
        // Ok dismisses the dialog and opens the payment settings, while close only dismisses it.
        DialogHelper.showDialog(getSupportFragmentManager(), new Handler(), null, notification.getMessage(),
                getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_close), this)
                .setCallback(new CardDialogListener() {
                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                        openPaymentSettings();
                    }

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public void showSplitFare(boolean visible) {
        splitFareVisible = visible;
        refreshOrderConfirmation();
    }

    // ---- the last PickupAddressView members the presenter and its selectors call.

    // Texts the presenter hands over for the confirmation; the legacy layout has no view for them.
    public String addressInfo;
    public ArrayList<String> pickupAreaData;
    public java.util.Map<Integer, Long> carEtas;

    @Override
    public void zoomToLine(com.google.android.gms.maps.model.LatLngBounds bounds, int padding) {
        if (!isMapReady() || bounds == null) {
            return;
        }
        animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }

    /** The camera fits the ride's line, with the padding. */
    @Override
    public void showLine(Ride.LineInfo lineInfo, int padding) {
        Ride ride = getRide();
        if (ride != null) {
            zoomToLine(ride.getLineBounds(), padding);
        }
    }

    @Override
    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    @Override
    public void setPickupAreaData(ArrayList<String> pickupAreaData) {
        this.pickupAreaData = pickupAreaData;
    }

    /** A straight route between the two stops. */
    @Override
    public void showRouteBetween(LatLng from, LatLng to) {
        // A two-point list, so the route is drawn as one straight segment.
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        drawLineRoute(points);
    }

    /** The camera fits both stops, with the padding of showRoute(). */
    @Override
    public void zoomToStops(LatLng from, LatLng to) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        fitMapBounds(from, to, padding, null);
    }

    /** The nearby cars as the map's markers; their ETAs (by division id) are kept. */
    @Override
    public void showCars(ArrayMap<String, RouteInfo> cars, java.util.Map<Integer, Long> etas) {
        carEtas = etas;
        showDivisionMarkers(cars, false, false, null);
    }

    /** The tooltip is the pickup FTUE bubble with the given text; success once it shows. */
    @Override
    public void showTooltip(String text, int ftueSource, int count, final unnamed.RequestCallback callback, boolean enabled) {
        // Only onBubbleShown is reported. The text is set after the bubble is shown, and an empty
        // text keeps the bubble's current one.
        showPickupBubble(ftueSource, new BubbleListener() {
            @Override
            public void onBubbleShown() {
                callback.onSuccess();
            }

            @Override
            public void onBubbleDismissed() {
            }

            @Override
            public void onBubbleHidden() {
            }
        });
        if (!TextUtils.isEmpty(text)) {
            ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup)).setManualText(text);
        }
    }

    /** The divisions become the screen's; the one with the id (else the first) is shown in the picker. */
    @Override
    public void showDivisions(List<CarDivision> divisions, boolean isPremiumMode, boolean selectTab, Integer selectedId) {
        CarDivision selected = null;
        for (CarDivision division : divisions) {
            rememberDivision(division);
            // With ids 3, 5 and 7, a selectedId of 5 picks 5, while 9 or null picks 3. An empty
            // list changes nothing.
            if (selectedId != null && division.getId() == selectedId) {
                selected = division;
            }
        }
        if (selected == null && !divisions.isEmpty()) {
            selected = divisions.get(0);
        }
        if (selected != null) {
            // The selection is made with isPremiumMode as the first flag, selectTab as the second
            // and true as the third.
            selectDivision(selected, isPremiumMode, selectTab, true);
        }
    }

    @Override
    public boolean isSheetExpanded() {
        return divisionPicker != null && divisionPicker.isPickerShowing();
    }

    /** The four pin setters all set the centre pin of the current mode (img_me_lines in lines mode). */
    @Override
    public void setHeaderImage(int drawableRes, boolean animate) {
        setMeIcon(drawableRes, linesModeActive);
    }

    @Override
    public void setPinIcon(int drawableRes, boolean animate) {
        setMeIcon(drawableRes, linesModeActive);
    }

    @Override
    public void setCenterPin(int drawableRes, boolean animate) {
        setMeIcon(drawableRes, linesModeActive);
    }

    @Override
    public void setPickerPin(int drawableRes, boolean animate) {
        setMeIcon(drawableRes, linesModeActive);
    }

    // ---- end of the last PickupAddressView members ----
}
