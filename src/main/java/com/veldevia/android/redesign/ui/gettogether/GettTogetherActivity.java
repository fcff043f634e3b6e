/*
 * Runs a map screen where the user picks a pickup and drop-off along a line. It hosts a
 * TouchableMapView and two picker fragments, and acts as the view that a lazily created presenter
 * drives. On binding, initMap looks up the map view, retrying up to three times at 300 ms when it
 * is missing; when the map is ready it builds the MapLinesHelper and hands the GoogleMap to the
 * presenter. Lifecycle callbacks, menus, results and new intents are forwarded to the presenter.
 * Most contract methods delegate to mapView, linesPicker, divisionPicker or a view found by id.
 * State shared across calls includes the animating flag and the retry counter used by both initMap
 * and onNewIntent.
 */
package com.veldevia.android.redesign.ui.gettogether;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.veldevia.android.R;
import com.veldevia.android.databinding.GettTogetherActivityBinding;
import com.veldevia.android.legacy.controls.HelpImageView;
import com.veldevia.android.legacy.controls.bubble.BubbleFrameLayout;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.pickup.MapLinesPickerFragment;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.utils.AccessibilityUtils;
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import unnamed.AppEvents;
import unnamed.CarClassClickListener;
import unnamed.EventBus;
import unnamed.BubbleListener;
import unnamed.GettTogetherMapContractPresenter;
import unnamed.GettTogetherMapContractView;
import unnamed.GettTogetherMapPresenter;
import unnamed.GettTogetherNavigator;
import unnamed.GettTogetherUtils;
import unnamed.LatLngGeoUtils;
import unnamed.LocationResult;
import unnamed.MapLinesHelper;
import unnamed.NavigationParams;
import unnamed.ScreenConfig;
import unnamed.ScreenState;
import unnamed.AppHolder;

/**
 * All fields are public and the static helpers below read and write them, so the anonymous
 * callbacks in this class use those helpers as well as direct access. Many delegating methods use
 * mapView, linesPicker or divisionPicker without a null check, so the presenter may only call them
 * after initMap has found the map and initPickers has run.
 */
public class GettTogetherActivity extends GettTogetherWrapperActivity implements GettTogetherMapContractView {

    /**
     * Built only inside the map-ready callback in initMap, so it stays null until the GoogleMap is
     * available; every method here that uses it checks for null first and does nothing before
     * then.
     */
    public MapLinesHelper mapHelper;
    /**
     * Created on first use by getOrCreatePresenter; lifecycle and contract calls all go through
     * that method, so the presenter exists however early a callback arrives.
     */
    public GettTogetherMapContractPresenter presenter;
    /**
     * Set in initPickers from the fragment in the lines_picker_fragment container; it is null
     * until then.
     */
    public MapLinesPickerFragment linesPicker;
    /**
     * Set in initPickers from the fragment in the division_picker_fragment container;
     * refreshDivisionPicker, resetDivisionPicker and the other division methods use it unchecked.
     */
    public GettTogetherMapDivisionPickerFragment divisionPicker;
    /**
     * True while the me-info fade-out runs; animateMeInfoVisibility polls it every 100 ms and
     * waits until it is false before it starts another fade.
     */
    public boolean animating = false;
    /**
     * Found in initMap; it stays null if the layout has no view with the map id after all retries,
     * and the guarded methods then do nothing.
     */
    public TouchableMapView mapView;

    /**
     * cancelAnimators cancels every entry, clears the map and then sets this field to null, so
     * after the first call that finds entries, later calls see null and skip.
     */
    public ArrayMap<String, ValueAnimator> animators = new ArrayMap<>();
    /**
     * Counts how many times initMap has rescheduled itself because the map view was missing. It is
     * reset to 0 on binding and after a successful lookup, and onNewIntent reads it to decide
     * whether to keep waiting.
     */
    public int retryCount;
    /**
     * Built lazily by getNavigator; close, navigate and openTerms all go through that getter.
     */
    public GettTogetherNavigator navigator;
    /** The app's event bus (rides opened from this screen are sent on it). */
    public final EventBus eventBus = EventBus.getBus();

    /** The screen's navigator (close, back to the home screen, terms), made on first use. */
    public GettTogetherNavigator getNavigator() {
        if (navigator == null) {
            navigator = new GettTogetherNavigator(this);
        }
        return navigator;
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this screen to the front
     * rather than creating a new one; in that case the intent arrives through onNewIntent. The
     * extra key is spelled exactly as shown and must match the key used when it is read.
     */
    public static void launch(Context context, Location userLocation) {
        Intent intent = new Intent(context, GettTogetherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_USER_LOCUTION_GETT_TOGETHER", userLocation);
        context.startActivity(intent);
    }

    /** The same as launch (the name the order flow screen calls). */
    public static void start(Context context, Location userLocation) {
        launch(context, userLocation);
    }

    /**
     * Tells the wrapper base class that this screen is the together variant.
     */
    @Override
    public boolean isGettTogether() {
        return true;
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
    }

    /**
     * The flags are reset before initMap runs so that a rebind starts with a fresh retry budget.
     * When the map view is found at once, initMap calls presenter.onMapViewCreated before
     * presenter.init and onViewCreated run below. When the lookup is retried, that call comes
     * after them, 300 ms or more later.
     */
    @Override
    public void onBindingReady(@NonNull GettTogetherActivityBinding binding, @Nullable Bundle savedInstanceState) {
        super.onBindingReady(binding, savedInstanceState);
        this.animating = false;
        this.retryCount = 0;
        initMap();
        getOrCreatePresenter().init(getIntent(), savedInstanceState);
        getOrCreatePresenter().onViewCreated();
        // The locate and help buttons are optional in the layout; without them no listener is set
        // and the presenter never receives those clicks.
        if(findViewById(R.id.btn_locate) != null) {
            findViewById(R.id.btn_locate).setOnClickListener(view -> onLocateClicked(view));
        }
        if(findViewById(R.id.button_help) != null) {
            findViewById(R.id.button_help).setOnClickListener(view -> onHelpClicked(view));
        }


    }

    public final void onLocateClicked(View view) {
        getOrCreatePresenter().onLocateClicked();
    }

    public final void onHelpClicked(View view) {
        getOrCreatePresenter().onHelpClicked();
    }

    /**
     * Static entry point used by the retry runnable in initMap, which posts back into the same
     * activity instance.
     */
    public static void retryInitMap(GettTogetherActivity activity){
        activity.initMap();
    }
    /**
     * The map view gets null for its saved state, so no previous camera state is restored.
     * onResume is called here right after getMapAsync, so the map renders before the activity's
     * own onStart and onStop pairing takes over.
     */
    private void initMap() {
        this.mapView = findViewById(R.id.map);

        // Example: the first lookup finds nothing and retryCount goes from 0 to 1, then the lookup
        // runs again after 300 ms. After the third reschedule retryCount is 3, so a fourth miss
        // falls through to the next check and returns, leaving mapView null with no further
        // retries.
        if(mapView == null && retryCount < 3) {
            Handler handler = new Handler();
            retryCount++;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    retryInitMap(GettTogetherActivity.this);
                }
            };
            handler.postDelayed(runnable, 300L);
            return;
        }
        if(mapView == null) {
            return;
        }
        // Clearing the counter here means a later onNewIntent that checks retryCount < 3 is not
        // blocked by retries that already succeeded.
        retryCount = 0;
        mapView.onCreate(null);
        // The callback arrives asynchronously. Until it does, mapHelper is null and the presenter
        // has not received the GoogleMap.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                mapHelper = new MapLinesHelper(mapView,googleMap, Settings.getInstance().getLinesMapSettings());
                presenterOf(GettTogetherActivity.this).onMapReady(googleMap);
            }
        });
        // The presenter learns that the view exists before the map-ready callback fires, so it
        // must not assume a GoogleMap at this point.
        getOrCreatePresenter().onMapViewCreated();
        mapView.onResume();
    }

    /**
     * Not final, so a subclass can supply a different presenter; getOrCreatePresenter calls it
     * only once per activity instance.
     */
    @NonNull
    public GettTogetherMapPresenter createPresenter() {
        return new GettTogetherMapPresenter(this, GettTogetherUtils.provideDependencies());
    }

    public final GettTogetherMapContractPresenter getOrCreatePresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    /**
     * super is not called, so whether the screen closes on back is decided entirely by the
     * presenter, for example through closeScreen.
     */
    @Override
    public void onBackPress() {
        getOrCreatePresenter().onBackPressed();
    }

    /**
     * The map view is resumed in onStart and paused in onStop rather than in onResume and onPause,
     * so the map keeps running while the activity is only partly covered.
     */
    @Override
    public void onStart() {
        super.onStart();
        getOrCreatePresenter().onStart(getIntent());
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public int getTopPadding() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrCreatePresenter().onResume();
    }

    /**
     * Running value animators are cancelled whenever the screen pauses, through cancelAnimators.
     */
    @Override
    public void onPause() {
        super.onPause();
        getOrCreatePresenter().onPause();
        cancelAnimators();
    }

    @Override
    public void onStop() {
        super.onStop();
        getOrCreatePresenter().onStop();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Requires initPickers to have run; the ride and member pickup point go straight to the lines
     * picker.
     */
    @Override
    public void loadRide(Ride ride, LatLng memberPickupLatLng) {
        linesPicker.loadRide(ride, memberPickupLatLng);
    }

    @Override
    public ScreenConfig getScreenConfig() {
        return getOrCreatePresenter().getScreenConfig();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * The presenter writes its state into the bundle before super saves the view hierarchy state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        getOrCreatePresenter().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The presenter restores after super has restored the views, so the views already hold their
     * saved state when it runs.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getOrCreatePresenter().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The map view is destroyed before the presenter's onDestroy, so the presenter must not use
     * the map from that callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        getOrCreatePresenter().onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The presenter gets the menu first, and the menu it returns is what super receives.
        return super.onCreateOptionsMenu(getOrCreatePresenter().prepareMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuit: super sees the item only when the presenter returns false.
        return getOrCreatePresenter().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public static MapLinesPickerFragment getLinesPicker(GettTogetherActivity mapActivity) {
        return mapActivity.linesPicker;
    }

    public static TouchableMapView getMapView(GettTogetherActivity mapActivity) {
        return mapActivity.mapView;
    }

    public static void setAnimating(GettTogetherActivity mapActivity, boolean animating) {
        mapActivity.animating = animating;
    }

    public static void setMapHelper(GettTogetherActivity mapActivity, MapLinesHelper mapHelper) {
        mapActivity.mapHelper = mapHelper;
    }

    public static GettTogetherMapContractPresenter presenterOf(GettTogetherActivity mapActivity) {
        return mapActivity.getOrCreatePresenter();
    }



    /**
     * Requires mapView to be set; it reads the GoogleMap held by the map view rather than waiting
     * for getMapAsync.
     */
    @Override
    public GoogleMap getGoogleMap() {
        return this.mapView.getGoogleMap();
    }

    /**
     * Slides the picker down by pickerHeight and the top group up by helpMarginTop over 300 ms
     * together, and hides the help button at once. When any of the three views is missing, nothing
     * happens, including the final centering.
     */
    @Override
    public void animateToLineMode(Line line, int pickerHeight, float helpMarginTop, boolean centerOnLine) {

        if (findViewById(R.id.lines_picker_fragment) != null && findViewById(R.id.top_group) != null && findViewById(R.id.button_help) != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", pickerHeight);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Keeps the map's bottom padding equal to the picker's mode height minus how
                    // far the picker has moved, so the visible map grows as the picker slides
                    // away. Example: a mode height of 600 with the picker moved 200 px gives a
                    // bottom padding of 400, and a side padding of 10 on each side.
                    setMapPadding(10, getTopPadding(), 10, getLinesPicker(GettTogetherActivity.this).getModeHeight() - (int) ((float) (animation.getAnimatedValue())));
                }
            });
            ObjectAnimator helpAnim = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", -helpMarginTop);
            helpAnim.setDuration(300);
            helpAnim.setInterpolator(new LinearInterpolator());
            ((HelpImageView) findViewById(R.id.button_help)).hideHelpButton();

            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, helpAnim);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The padding of 26 dp is converted to pixels for the current screen; at a
                    // density of 2.0 it becomes 52 px.
                    if (centerOnLine){
                        mapView.fitLineBounds(line, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()));
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    @Override
    public void refreshDivisionPicker() {
        divisionPicker.refresh();
    }

    @Override
    public void moveToStep(LatLng location, int steps, boolean isDropoff) {
        mapView.moveToStep(location, steps, isDropoff);
    }

    @Override
    public void resetLine() {
        mapView.resetLine();
    }

    /**
     * Reverses animateToLineMode: the picker and the top group return to a translation of 0 over
     * 300 ms, and the help button is shown at once.
     */
    @Override
    public void animateToDefaultMode(int left, int top, int right, int bottom) {

        if (findViewById(R.id.lines_picker_fragment) != null && findViewById(R.id.top_group) != null && findViewById(R.id.button_help) != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", 0);
            anim.setDuration(300);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The bottom padding starts reduced by the current offset and reaches the full
                    // bottom value at the end. Example: a bottom of 500 with the picker at 300
                    // starts at 200 and ends at 500.
                    setMapPadding(left, top, right, bottom - (int) ((float) (animation.getAnimatedValue())));
                }
            });
            ObjectAnimator helpAnim = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "translationY", 0);
            helpAnim.setDuration(300);
            helpAnim.setInterpolator(new LinearInterpolator());
            ((HelpImageView) findViewById(R.id.button_help)).showHelpButton();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim, helpAnim);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The presenter learns that the picker is back only when the animation runs;
                    // if one of the views is missing, this callback never fires.
                    presenterOf(GettTogetherActivity.this).onPickerRestored();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Requires both fragments to be present in the layout under those container ids; the casts
     * fail otherwise. The lines picker starts with its screen marked not visible until
     * setLinesPickerScreenVisible is called.
     */
    @Override
    public void initPickers(boolean showFirstTab, boolean showTabs, CarClass selectedCarClass) {
        linesPicker = (MapLinesPickerFragment) getSupportFragmentManager().findFragmentById(R.id.lines_picker_fragment);
        linesPicker.setScreenVisible(false);

        divisionPicker = (GettTogetherMapDivisionPickerFragment) getSupportFragmentManager().findFragmentById(R.id.division_picker_fragment);
        divisionPicker.setup(selectedCarClass, showTabs, true, !showFirstTab);

    }

    /**
     * Waits for the GoogleMap before animating, so it is safe to call before the map is ready. A
     * null callback selects the variant that takes no callback.
     */
    @Override
    public void animateToMirroredBounds(LatLng origin, LatLng destination, int padding, GoogleMap.CancelableCallback callback) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                if (callback != null)
                    mapView.animateToMirroredBoundsWithCallback(origin, destination, padding, callback);
                else
                    mapView.animateToMirroredBounds(origin, destination, padding);
            }
        });
    }

    @Override
    public void setMarkersClickedListener(TouchableMapView.MarkerClickCallback listener) {
        mapView.setMarkersClickedListener(listener);
    }

    @Override
    public void onLinesReady() {

    }

    @Override
    public void animateToStepRange(LatLng location, int stepIndex, GoogleMap.CancelableCallback callback) {
        mapView.animateToStepRange(location, stepIndex, callback);
    }

    @Override
    public void drawSubsetRange(int stepRangeStart, int stepRangeEnd) {
        mapView.drawSubsetRange(stepRangeStart, stepRangeEnd);
    }

    @Override
    public void clearSubsetPolyline() {
        mapView.clearSubsetPolyline();
    }

    @Override
    public void showRide(Ride ride) {
        setRide(ride);
    }

    @Override
    public void closeScreen() {
        getNavigator().close();
    }

    /**
     * Navigates with all parameters null, which the navigator treats as its default destination.
     */
    @Override
    public void navigateToDefault() {
        getNavigator().navigate(new NavigationParams(null,null,null,null, null));
    }

    /**
     * Posted with runOnUiThread, so it may be called from any thread; a missing bubble view is
     * ignored.
     */
    @Override
    public void setIndicationBubbleVisibility(int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.bubble_line_ftue_indication) != null)
                    findViewById(R.id.bubble_line_ftue_indication).setVisibility(visibility);
            }
        });

    }

    /**
     * Calls the bubble's own hide on the first-run indication bubble when it exists.
     */
    @Override
    public void hideIndicationBubble() {
        if (findViewById(R.id.bubble_line_ftue_indication) != null) {
            ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication)).hide();
        }
    }

    @Override
    public void resetDivisionPicker() {
        divisionPicker.reset();
    }

    /**
     * Returns false both for an unknown tag and for a fragment that exists but is not visible.
     */
    @Override
    public boolean isFragmentVisible(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    @Override
    public void setupIndicationBubble(String text, int bubbleSizeLevel, View anchor, int ftueSourceMan, BubbleListener bubbleClickedListener) {
        if (findViewById(R.id.bubble_line_ftue_indication) != null) {
            BubbleFrameLayout bubbleView = (BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication);
            bubbleView.setManualText(text);
            bubbleView.setVisibility(bubbleSizeLevel);
            bubbleView.setBubbleAnchor(anchor);
            bubbleView.setFtueSource(ftueSourceMan);
            bubbleView.setListener(bubbleClickedListener);
        }
    }

    /**
     * Posted to the UI thread like the bubble visibility call; a layout without the overlay mask
     * makes this a no-op.
     */
    @Override
    public void setPickupOverlayAlpha(float alpha) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(findViewById(R.id.pickup_overlay_mask) != null) {
                    findViewById(R.id.pickup_overlay_mask).setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Returns false when the layout has no indication bubble.
     */
    @Override
    public boolean isIndicationBubbleVisible() {
        if(findViewById(R.id.bubble_line_ftue_indication) != null) {
            return ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_indication)).isBubbleVisible();
        }
        return false;
    }

    @Override
    public int getLinesPickerModeHeight() {
        return linesPicker.getModeHeight();
    }

    @Override
    public void onMapLocationChanged(int mode, boolean animating, LatLng location, boolean pickupOneClick, int itemCount, boolean isLinesLoading, boolean showDialog) {
        linesPicker.onMapLocationChanged(mode, animating, location, pickupOneClick, itemCount, isLinesLoading, showDialog);
    }

    @Override
    public void setPickupAndDropoffIndex(int pickup, int dropoff) {
        mapView.setPickupAndDropoffIndex(pickup, dropoff);
    }

    /**
     * This does nothing until the map is ready and mapHelper exists.
     */
    @Override
    public void showLineStep(int stepIndex, Line line) {
        if(mapHelper != null) {
            mapHelper.showLineStep(stepIndex, line);
        }
    }

    /**
     * Skipped when accessibility services are on, so the blocking bubble never covers the screen
     * for those users, and skipped when the bubble or the me image is absent.
     */
    @Override
    public void showBlockingPickupFtue(boolean blockingTop, int x, int y, BubbleListener ftueBubbleDoneListener, boolean showOkButton) {
        if (!AccessibilityUtils.isAccessibilityEnabled() && findViewById(R.id.bubble_line_ftue_pickup) != null && findViewById(R.id.img_me_lines) != null) {
            GettTogetherUtils.showBlockingPickupFtue(blockingTop, (BubbleFrameLayout) this.findViewById(R.id.bubble_line_ftue_pickup), this.findViewById(R.id.img_me_lines), x, y, ftueBubbleDoneListener);
        }
    }

    @Override
    public void showLocatingAddress() {
        linesPicker.showLocatingAddress();
    }

    @Override
    public void clearMapLines() {
        if (mapHelper != null) {
            mapHelper.clear();
        }
    }

    @Override
    public void showMeAtPickup(boolean showMeAtPickup) {
        if(mapHelper != null) {
            mapHelper.setShowMeAtPickup(showMeAtPickup);
        }
    }

    /**
     * A left or right value of 0 is replaced with 40, while top and bottom pass through. Example:
     * (0, 0, 0, 300) becomes (40, 0, 40, 300) and (10, 0, 10, 300) stays as it is. Nothing happens
     * until the GoogleMap exists.
     */
    @Override
    public void setMapPadding(int left, int top, int right, int bottomValue) {
        TouchableMapView mapView = this.mapView;
        if( mapView != null && mapView.getGoogleMap() != null) {
            this.mapView.getGoogleMap().setPadding(left == 0 ? 40 : left, top, right == 0 ? 40 : right, bottomValue);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Waits for the map view without counting retries; initMap advances the shared counter.
        if(mapView == null && retryCount < 3) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    onNewIntent(intent);
                }
            };
            handler.postDelayed(runnable, 300L);
            return;
        }

        // The presenter receives the new intent only once the map is ready, so it can move the
        // camera in response.
        if(mapView != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(@NonNull GoogleMap googleMap) {
                    presenterOf(GettTogetherActivity.this).onNewIntent(intent);
                }
            });
        } else {
            // This branch is reached after initMap has used up its retries without finding the map
            // view. The problem is logged and recorded as a non-fatal error, and the intent is not
            // passed to the presenter.
            FirebaseCrashlytics.getInstance().log("GettTogetherActivity null mapView  onNewIntent");
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("GettTogetherActivity null mapView onNewIntent"));
        }
    }

    /**
     * Reports collapsed when the division picker has not been set up yet.
     */
    @Override
    public boolean isDivisionPickerExpanded() {
        if (divisionPicker != null) {
            return divisionPicker.isExpanded();
        }
        return false;
    }

    @Override
    public boolean isLinesPickerVisible() {
        return linesPicker != null && linesPicker.isVisible();
    }

    /**
     * Requires mapView; the runnable runs on the map view's message queue, after pending layout
     * passes.
     */
    @Override
    public void postOnMap(Runnable runnable) {
        mapView.post(runnable);
    }

    /**
     * Animates the absolute y of the top group from one value to another, decelerating with a
     * factor of 1.6.
     */
    @Override
    public void animateTopGroupY(float from, float to, long duration) {
        if (findViewById(R.id.top_group) != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.top_group), "y", from, to);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new DecelerateInterpolator(1.6f));
            objectAnimator.start();
        }
    }

    @Override
    public void setTopGroupY(float y) {
        if (findViewById(R.id.top_group) != null) {
            findViewById(R.id.top_group).setY(y);
        }
    }

    /**
     * The group counts as at the top only when its y is exactly 0; a missing view returns false.
     */
    @Override
    public boolean isTopGroupAtTop() {
        return findViewById(R.id.top_group) != null && findViewById(R.id.top_group).getY() == 0;
    }

    /**
     * A null title falls back to the screen's name string resource.
     */
    @Override
    public void setScreenTitle(String toolbarTitle) {
        if (toolbarTitle != null)
            setToolbarTitle(toolbarTitle);
        else
            setToolbarTitle(getString(R.string.gett_together_name));
    }

    /**
     * Passing 0 as the anchor removes the BELOW rule, so the top margin is no longer measured from
     * the view it was placed below.
     */
    @Override
    public void setControlGroupTopMargin(int topMargin) {
        if (findViewById(R.id.control_group) != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.control_group).getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.topMargin = topMargin;
            findViewById(R.id.control_group).setLayoutParams(layoutParams);
        }
    }

    @Override
    public void startLinesPresenter() {
        if (linesPicker != null) {
            linesPicker.startPresenter();
        }
    }

    @Override
    public void stopLinesPresenter() {
        if (linesPicker != null) {
            linesPicker.stopPresenter();
        }
    }

    @Override
    public void setMeImageVisibility(int i) {
        if (findViewById(R.id.img_me_lines) != null) {
            findViewById(R.id.img_me_lines).setVisibility(i);
        }
    }

    @Override
    public Geocode getPickupAddress() {
        return linesPicker.getPickupAddress();
    }

    @Override
    public void onAddressChanged(Geocode geocode, boolean showMapLoading, int autoUpdateStatus) {
        linesPicker.onAddressChanged(geocode, showMapLoading, autoUpdateStatus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getOrCreatePresenter().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires initPickers and a non-null pickup address from the picker.
     */
    @Override
    public int getPickupStopIndex() {
        return linesPicker.getPickupAddress().getStopIndex();
    }

    @Override
    public int getDropOffStopIndex() {
        return linesPicker.getDropOffAddress().getStopIndex();
    }


    @Override
    public View getDivisionPickerView() {
        return divisionPicker.getContentView();
    }

    @Override
    public void animateToCenteredBounds(LatLng southwest, LatLng northeast, int topPadding, int width, int height, GoogleMap.CancelableCallback callback) {
        mapView.animateToCenteredBounds(southwest, northeast, topPadding, width, height, callback);
    }

    @Override
    public int getLineStepIndex() {
        return mapView.getLineStepIndex();
    }

    /**
     * Falls back to the default location from Settings when no last user location is known, then
     * lets the map view choose the pickup point relative to it.
     */
    @Override
    public LatLng findPickupLocation(Geocode latLog) {
        UserLocation userLocation = AppHolder.getInstance().getLastLocation();
        LatLng userLation_ = userLocation != null ? userLocation.toLatLng() : Settings.getInstance().getDefaultLocation();
        return mapView.findPickupLocation(userLation_, latLog);
    }

    /**
     * A zero-duration animator jumps the picker's translation straight back to 0 without a visible
     * slide.
     */
    @Override
    public void resetLinesPickerTranslation() {
        if (findViewById(R.id.lines_picker_fragment) != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.lines_picker_fragment), "translationY", 0);
            anim.setDuration(0);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    @Override
    public LatLng snapToRouteStep(LatLng userLatLng) {
        return mapView.snapToRouteStep(userLatLng);
    }

    @Override
    public void onRecentsLoaded(int recents) {
    }

    @Override
    public int getLinesPickerHeight() {
        return linesPicker.getLayoutHeight();
    }

    @Override
    public void setDivisionBestPrice(int index, boolean isBestPrice) {
        divisionPicker.setBestPrice(index, isBestPrice);
    }

    @Override
    public void clearRoute() {
        mapView.clearRoute();
    }

    @Override
    public void setLocateButtonBackground(int asset) {
        if (findViewById(R.id.btn_locate) != null) {
            ((ImageView) findViewById(R.id.btn_locate)).setBackgroundResource(asset);
        }
    }

    @Override
    public void setLocateButtonImage(int asset) {
        if (findViewById(R.id.btn_locate) != null) {
            ((ImageView) findViewById(R.id.btn_locate)).setImageResource(asset);
        }
    }

    @Override
    public void setLocateButtonVisibility(int visibility) {
        if (findViewById(R.id.btn_locate) != null) {
            findViewById(R.id.btn_locate).setVisibility(visibility);
        }
    }

    @Override
    public void setControlGroupVisibility(int visibility) {
        if (findViewById(R.id.control_group) != null) {
            findViewById(R.id.control_group).setVisibility(visibility);
        }
    }

    @Override
    public Geocode getDropOffAddress() {
        return linesPicker.getDropOffAddress();
    }

    @Override
    public void animateToStepIndex(LatLng location, int zoom, int duration, GoogleMap.CancelableCallback callback) {
        mapView.animateToStepIndex(location, zoom, duration, callback);
    }

    @Override
    public void moveToLocation(LatLng location) {
        mapView.moveToLocation(location);
    }

    @Override
    public void animateToLocation(LatLng location) {
        mapView.animateToLocation(location);
    }

    @Override
    public void fitLineBounds(Line line, int deepLinkStepIndex) {
        if(mapView != null) {
            mapView.fitLineBounds(line, deepLinkStepIndex);
        }
    }

    @Override
    public void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        mapView.getMapAsync(onMapReadyCallback);
    }

    @Override
    public void onPanelStateChanged(boolean isOpen) {

    }

    @Override
    public void showLoading(boolean isLoading) {

    }

    @Override
    public void animateToLineStep(LatLng location, int stepIndex, GoogleMap.CancelableCallback cancelableCallback) {
        mapView.animateToLineStep(location, stepIndex, cancelableCallback);
    }

    /**
     * Guarded by a null check, unlike setLinesPagerSwipeLocked below, which requires the picker to
     * exist.
     */
    @Override
    public void setPagerSwipeLocked(boolean locked) {
        if(linesPicker != null) {
            linesPicker.setPagerSwipeLocked(locked);
        }
    }

    @Override
    public void openTerms(String termsUrl, String termsTitle) {
        getNavigator().openTerms(termsUrl, termsTitle);
    }

    @Override
    public void openAddCreditCard(String url) {
        // Launches the add-card screen with the given url and null as its third argument.
        AddCreditCardActivity.Launcher.launch(this, url, null);
    }

    @Override
    public void updateDivisionLocation(LatLng location, boolean payAttentionToLocation) {
        divisionPicker.updateLocation(location,payAttentionToLocation);
    }

    @Override
    public void animateToLatLngWithDuration(LatLng homeLatLng, int durationToLocationMillis) {
        mapView.animateToLatLngWithDuration(homeLatLng, durationToLocationMillis);
    }

    @Override
    public void postOnMapDelayed(Runnable r, long delay) {
        mapView.postDelayed(r, delay);
    }

    /**
     * Posts to the map view's queue and then waits for the map. A SecurityException, which the map
     * throws when location permission is missing, is caught, and the location layer is left as it
     * was.
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        try {
                            googleMap.setMyLocationEnabled(enabled);
                        } catch (SecurityException ex) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Each non-null animator is cancelled before the map is cleared and the field nulled. Any
     * exception thrown while cancelling is swallowed, so onPause never fails here.
     */
    public final void cancelAnimators() {
        try {
            if (animators != null && animators.size() > 0) {
                for (ValueAnimator animator : animators.values()) {
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                animators.clear();
                animators = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * While a fade-out is running, the request is retried every 100 ms until the flag clears.
     */
    public void animateMeInfoVisibility(int visibility) {
        View meInfo = findViewById(R.id.image_me_info);

        if (animating) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateMeInfoVisibility(visibility);
                }
            }, 100);
            return;
        }

        // A missing view or a request for the visibility it already has does nothing and leaves
        // the flag unchanged.
        if (meInfo == null || visibility == meInfo.getVisibility()) {
            return;
        }

        animating = true;
        if (visibility == View.GONE) {

            // Alpha is forced to 1 first so the fade always starts fully opaque. The view is set
            // to GONE and the flag is cleared only when the fade ends.
            meInfo.setAlpha(1.0f);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(meInfo, "alpha", 1f, 0f);
            fadeOut.setDuration(300);
            fadeOut.setInterpolator(new LinearInterpolator());
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    meInfo.setVisibility(View.GONE);
                    animating = false;
                    super.onAnimationEnd(animation);
                }
            });
            fadeOut.start();

        } else if (visibility == View.VISIBLE) {

            // The flag is cleared at once for a fade-in, so another call can start while this 300
            // ms fade is still running.
            animating = false;
            meInfo.setAlpha(0f);
            meInfo.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(meInfo, "alpha", 0f, 1f);
            fadeIn.setDuration(300);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.start();

        }

    }

    @Override
    public void showPickupFtue(int x, int y, BubbleListener ftueBubbleDoneListener, boolean showOkButton) {

        // Has the same accessibility and view-presence guards as showBlockingPickupFtue.
        if (!AccessibilityUtils.isAccessibilityEnabled() && findViewById(R.id.bubble_line_ftue_pickup) != null && findViewById(R.id.img_me_lines) != null) {
            GettTogetherUtils.showPickupFtue((BubbleFrameLayout) this.findViewById(R.id.bubble_line_ftue_pickup), this.findViewById(R.id.img_me_lines), x, y, ftueBubbleDoneListener);
        }
    }

    @Override
    public void showCarClassDialog(CarClass carClass, CarClassClickListener onCarClassClickedListener) {
        // A new Handler is created on the calling thread for the dialog helper, so this should be
        // called from the main thread.
        GettTogetherUtils.showCarClassDialog(getSupportFragmentManager(), new Handler(), carClass, onCarClassClickedListener);
    }

    @Override
    public boolean isLinePickerMode() {
        if (linesPicker != null) {
            return linesPicker.isLinePickerMode();
        }
        return false;
    }

    @Override
    public void setLinesPickerScreenVisible(boolean visible) {
        // Requires initPickers; this is what reverses the not-visible state initPickers sets.
        linesPicker.setScreenVisible(visible);
    }

    @Override
    public void onRideSettingsChanged(Ride contextRide, @NonNull UserSettings userSettings) {

    }

    /**
     * super handles the location first; the map view's user marker is updated only when the map
     * view exists.
     */
    @Override
    public void onUserLocationChanged(UserLocation location) {
        super.onUserLocationChanged(location);
        TouchableMapView mapView = this.mapView;
        if (mapView != null) {
            mapView.updateUserLocation(location);
        }
    }

    @Override
    public void configurePickerMode(boolean showPickupMarker, MapLinePickerContract.Mode mode) {
        mapView.configurePickerMode(showPickupMarker, mode);
    }

    @Override
    public void setupGoogleMap(GoogleMap googleMap, boolean screenDrawnWithDrawer) {
        LatLngGeoUtils.setupMap(googleMap, screenDrawnWithDrawer, this);
    }

    @Override
    public float getPickupDefaultZoom() {
        return mapView.getPickupDefaultZoom();
    }

    /**
     * Only the bottom margin changes; the other three margins are copied from the current layout
     * params.
     */
    @Override
    public void setLocateButtonBottomMargin(int bottomMargin) {
        if (findViewById(R.id.btn_locate) != null) {
            ImageView locate = findViewById(R.id.btn_locate);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) locate.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                    marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMargin);
            locate.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        linesPicker.setConfirmEnabled(enabled);
    }

    @Override
    public void setPickupIndex(int foundCount) {
        mapView.setPickupIndex(foundCount);
    }

    @Override
    public MapLinePickerContract.Mode getPickerMode() {
        return linesPicker.getCurrentMode();
    }

    /**
     * True only when the lines picker exists, is visible and is in line picker mode;
     * isLinePickerShownInLineMode checks the same three conditions.
     */
    @Override
    public boolean isLinePickerModeActive() {
        return linesPicker != null && linesPicker.isVisible() && linesPicker.isLinePickerMode();
    }

    @Override
    public boolean isLinePickerShownInLineMode() {
        return linesPicker != null && linesPicker.isVisible() && linesPicker.isLinePickerMode();
    }

    @Override
    public boolean hasLinesPicker() {
        return linesPicker != null;
    }

    /**
     * Returns null instead of a marker while the map view or its GoogleMap is missing.
     */
    @Override
    public Marker addMarker(MarkerOptions options) {
        return mapView != null && mapView.getGoogleMap() != null ? mapView.getGoogleMap().addMarker(options) : null;
    }

    @Override
    public List<LatLng> getFinePoints() {
        return mapView.getFinePoints();
    }

    @Override
    public void hidePickupFtueBubble() {
        if (findViewById(R.id.bubble_line_ftue_pickup) != null) {
            ((BubbleFrameLayout) findViewById(R.id.bubble_line_ftue_pickup)).hide();
        }
    }

    @Override
    public void setMapScaleListener(TouchableMapView.ScaleCallback scaleCallback) {
        mapView.setScaleListener(scaleCallback);
    }

    @Override
    public void setMapDragListener(TouchableMapView.MapEventListener onDragListener) {
        mapView.setDragListener(onDragListener);
    }

    @Override
    public void animateToRouteBounds(LatLng first, LatLng second, LatLng third, LatLng fourth, int padding, TouchableMapView.BoundsCallback callback) {
        mapView.animateToRouteBounds(first, second, third, fourth, padding, callback);
    }

    @Override
    public void setMarkersVisibility(boolean showPickup, boolean showDropoff) {
        this.mapView.setMarkersVisibility(showPickup, showDropoff);
    }

    @Override
    public void setAllowGestures(boolean allow) {
        this.mapView.setAllowGestures(allow);
    }

    /**
     * Only DataLoaded events reach the presenter, carrying their data; all other events are
     * handled by super alone.
     */
    @Override
    public void onStateChanged(@NonNull ScreenState.Event state) {
        super.onStateChanged(state);

        if (state instanceof ScreenState.Event.DataLoaded) {
            getOrCreatePresenter().onStateData(((ScreenState.Event.DataLoaded) state).getData());
        }
    }

    @Override
    public void setDivisionLinePickerMode(boolean isLinePickerMode) {
        divisionPicker.setLinePickerMode(isLinePickerMode);
    }

    @Override
    public void setSelectedDivision(int index) {
        divisionPicker.setSelectedIndex(index);
    }

    @Override
    public void setHelpButtonVisibility(int visibility) {
        if (findViewById(R.id.button_help) != null) {
            findViewById(R.id.button_help).setVisibility(visibility);
        }
    }

    /**
     * When the flag is true, the me-info view fades out and the me image is swapped to resId; when
     * it is false, nothing changes.
     */
    @Override
    public void updateMeImage(int resId, boolean visibility) {
        if (visibility) {
            animateMeInfoVisibility(View.GONE);
            if (findViewById(R.id.img_me_lines) != null) {
                ((ImageView) findViewById(R.id.img_me_lines)).setImageResource(resId);
            }
        }
    }

    @Override
    public void applyAddress(Geocode geocode, boolean showMapLoading, int autoPoints) {
        linesPicker.applyAddress(geocode, showMapLoading, autoPoints);
    }

    @Override
    public void highlightStopMarkers(int start, int end) {
        mapView.highlightStopMarkers(start, end);
    }

    @Override
    public void goBackMode() {
        if (linesPicker != null) {
            linesPicker.goBackMode();
        }
    }

    @Override
    @Nullable
    public LocationResult findLocationForGeocode(boolean forPickup, Geocode forGeocode) {
        // Both pickup and drop-off lookups go through the map view's drop-off lookup, with
        // forPickup passed along. The result may be null.
        return mapView.findDropoffLocationForGeocode(forPickup, forGeocode);
    }

    @Override
    public void onAddressChangedAtLastIndex(Geocode address, boolean showMapLoading) {
        linesPicker.onAddressChangedAtLastIndex(address, showMapLoading);
    }

    @Override
    public void updateRide(Ride ride) {
        if (linesPicker != null) {
            linesPicker.updateRide(ride);
        }
    }

    /**
     * A null ride is ignored; otherwise a Rides.Opened event is dispatched on the app event bus.
     */
    @Override
    public void dispatchRide(Ride ride) {
        if (ride != null) {
            eventBus.getDispatcher().dispatch(new AppEvents.Rides.Opened(ride));
        }
    }

    @Override
    public void refreshCreditCard() {
        linesPicker.refreshCreditCard();
    }

    /**
     * This screen always reports that it has lines.
     */
    @Override
    public boolean hasLines() {
        return true;
    }

    @Override
    public void drawLine(Line selectedLine, int dropoffStep) {
        // Gives the map view the selected line and the drop-off step to draw it with.
        mapView.setLineAndDraw(selectedLine, dropoffStep);
    }

    @Override
    public void selectCarClass(CarClass carClassId, int effectiveClass) {
        linesPicker.selectCarClass(carClassId, effectiveClass);
    }

    @Override
    public void moveToLocationWithZoom(LatLng center, float zoomLevel) {
        mapView.moveToLocationWithZoom(center, zoomLevel);
    }

    /**
     * Line visibility changes apply only after the map is ready and mapHelper exists.
     */
    @Override
    public void setLinesVisibility(int visibility) {
        if(mapHelper != null) {
            mapHelper.setLinesVisibility(visibility);
        }
    }

    @Override
    public void setLineSelectorEnabled(boolean enabled) {
        linesPicker.setLineSelectorEnabled(enabled);
    }

    @Override
    public void setLinesPagerSwipeLocked(boolean locked) {
        linesPicker.setPagerSwipeLocked(locked);
    }

    @Override
    public boolean isPickupFtueBubbleShown() {
        // isShown also requires every ancestor to be visible, so a bubble inside a hidden parent
        // counts as not shown.
        return findViewById(R.id.bubble_line_ftue_pickup) != null && findViewById(R.id.bubble_line_ftue_pickup).isShown();
    }
}
