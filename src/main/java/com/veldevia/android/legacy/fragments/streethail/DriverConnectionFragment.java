/*
 * Runs the screen that links a rider to a street-hail driver. It shows the driver's details, a
 * display-only map, a "connecting" animation and then a connected or rejected result. A presenter,
 * built in onCreate from the fragment arguments, pushes data and state into the view methods here.
 * The fragment sends retry, cancel and onStop to the presenter, and host events to the activity's
 * listener. The connecting animator is stored so that cancelAnimation can stop it when the arrival
 * animation plays or the fragment detaches.
 */
package com.veldevia.android.legacy.fragments.streethail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.DialogCallback;
import unnamed.DrawableResolver;
import unnamed.DriverConnectionListener;
import unnamed.DriverConnectionContract;
import unnamed.DriverConnectionView;
import unnamed.DialogHelper;
import unnamed.PhoneDialer;
import unnamed.PicassoCircleTransform;
import unnamed.ViewTransitions;

/**
 * Implements DriverConnectionView, so most public methods are called by the presenter rather than
 * by the framework.
 */
public class DriverConnectionFragment extends NoneClickableFragment implements DriverConnectionView {
    /**
     * Stays null until onCreateOptionsMenu runs, which is why setCancelVisible checks it before
     * use.
     */
    public MenuItem cancelMenuItem;
    /**
     * Assigned in onActivityCreated, so the lifecycle callbacks that forward to it check for null
     * first.
     */
    public TouchableMapView mapView;
    /**
     * Holds the set built by the latest startConnectingAnimation call; each call replaces it, and
     * cancelAnimation stops only the one stored here.
     */
    public AnimatorSet connectingAnimator;
    /**
     * Left null when the host activity does not implement DriverConnectionListener; the notify and
     * continue methods call it without a check.
     */
    public DriverConnectionListener callback;
    /**
     * Created in onCreate, so every later lifecycle step and click handler depends on onCreate
     * having run first.
     */
    public DriverConnectionContract presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a listener-implementing activity is kept; any other host attaches without a
        // callback.
        if (activity instanceof DriverConnectionListener) {
            this.callback = (DriverConnectionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call onCreateOptionsMenu, and the cancel
        // action would never be added.
        setHasOptionsMenu(true);
        // The presenter gets this fragment as its view and the application's service registry,
        // then reads the fragment arguments before any view exists.
        this.presenter = new DriverConnectionPresenter(this, com.veldevia.android.legacy.GettApplication.getInstance().getServiceRegistry());
        presenter.onCreate(getArguments());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 22 in group Menu.FIRST; a custom action view replaces the default title, so
        // clicks are handled by the listener below rather than by onOptionsItemSelected.
        cancelMenuItem = menu.add(Menu.FIRST, 22, Menu.NONE, R.string.general_pop_up_dialog_btn_cancel);
        MenuItemCompat.setActionView(cancelMenuItem, R.layout.actionbar_custom_view_white_text_cancel);
        MenuItemCompat.setShowAsAction(cancelMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        TextView cancelButton = (TextView) MenuItemCompat.getActionView(cancelMenuItem).findViewById(R.id.btn_cancel);
        cancelButton.setText(R.string.general_pop_up_dialog_btn_cancel);

        // A user-started cancel passes false; confirmCancel, which the presenter calls, passes
        // true for the same dialog.
        MenuItemCompat.getActionView(cancelMenuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackCancelClick();
                showCancelDialog(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.driver_connection_fragment, container, false);
        // Gives the driver info block a transition name so a shared-element transition can match
        // it with the screen that opened this one.
        ViewTransitions.applyTransition(v.findViewById(R.id.driver_info_layout), "pay_with_gett_driver_selector");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.getInstance().trackScreenView();
        // Driver details are requested before the map is set up, so the presenter can fill the
        // text and image views right away.
        presenter.populateDriverDetails();
        ((TextView) getView().findViewById(R.id.legal_disclaimer)).setText(Settings.getInstance().getUserSettings().getLegalDisclaimer());
        // Retry asks the presenter to invite the same driver again; the button is only made
        // visible after a rejection result.
        getView().findViewById(R.id.btn_try_again_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackRetryClick();
                presenter.inviteDriverById();
            }
        });
        mapView = (TouchableMapView) getView().findViewById(R.id.map);
        // A MapView needs its onCreate forwarded; passing null means no saved map state is
        // restored.
        mapView.onCreate(null);
        // The presenter checks connectivity before the map is ready, so it can react, for example
        // by hiding the map, before any location arrives.
        presenter.onConnectivityChanged(getContext());
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Toolbar, zoom and all gestures are turned off, and the touch wrapper is disabled
                // too, so the map is a static picture the user cannot pan.
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.setBuildingsEnabled(true);
                mapView.setDragListener(null);
                mapView.setAllowGestures(false);
                // 28 dp is converted to pixels for the top padding, e.g. 56 px at density 2.0; the
                // bottom padding keeps the map's centre clear of the button area.
                final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
                final int mapViewBottomPadding = (int) getResources().getDimension(R.dimen.button_height_with_padding);
                googleMap.setPadding(0, padding, 0, mapViewBottomPadding);
                // The presenter receives the map view together with the last known location, and
                // can answer through centerMapOn.
                presenter.onLocationUpdated(mapView, PhoneDialer.getLastLocation(getContext()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only onStop is forwarded to the presenter; the map lifecycle is forwarded separately in
        // onPause, onResume, onDestroy and onLowMemory.
        presenter.onStop();
    }

    @Override
    public void setCancelVisible(boolean visible) {
        // The presenter may call this before the options menu exists, in which case the call does
        // nothing.
        if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(visible);
        }
    }

    @Override
    public void setDriverName(String driverName) {
        ((TextView) getView().findViewById(R.id.lbl_driver_name)).setText(driverName);
    }

    @Override
    public void setDriverRatings(String ratings) {
        ((TextView) getView().findViewById(R.id.driver_ratings)).setText(ratings);
        // An empty or null rating hides both the text and the star icon; this method only ever
        // hides these views and never shows them again.
        if (TextUtils.isEmpty(ratings)) {
            getView().findViewById(R.id.driver_ratings).setVisibility(View.GONE);
            getView().findViewById(R.id.driver_rating_img).setVisibility(View.GONE);
        }
    }

    @Override
    public void setDriverLicense(String driverLicense) {
        // The divider and license text are touched only when a license is present, so an empty
        // value leaves the layout's default state.
        if (!TextUtils.isEmpty(driverLicense)) {
            getView().findViewById(R.id.divider_driver_license).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.driver_license)).setText(driverLicense);
        }
    }

    @Override
    public void setCarNumber(String carNumber) {
        ((AutoFitTextView) getView().findViewById(R.id.car_number_value)).setText(carNumber);
    }

    @Override
    public void setCarType(String carType) {
        ((AutoFitTextView) getView().findViewById(R.id.car_type_value)).setText(carType);
    }

    @Override
    public void setCarImage(int carResId) {
        ((ImageView) getView().findViewById(R.id.img_connecting_car)).setImageResource(carResId);
    }

    @Override
    public void hideMapAndMe() {
        mapView.setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.img_me).setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetDriverImage() {
        ((ImageView) getView().findViewById(R.id.driver_image)).setImageResource(R.drawable.contact_default);
    }

    @Override
    public void centerMapOn(final TouchableMapView map, final LatLng latLng) {
        // The camera move waits for the map to be ready and uses the map view's own default zoom,
        // so callers pass only a position.
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                float defaultZoom = map.getDefaultZoom();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom);
                map.moveCamera(googleMap, cameraUpdate);
            }
        });
    }

    @Override
    public void notifyHostReady() {
        // Posting defers the host callback to a later turn of this thread's message loop, after
        // the current presenter call has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                callback.onHostReady();
            }
        });
    }

    @Override
    public void notifyWithDelay(final long delay) {
        // The runnable is always posted after a fixed 2000 ms; the delay argument is only handed
        // on to the callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onDelayedNotify(delay);
            }
        }, 2000);
    }

    @Override
    public void confirmCancel() {
        // Same dialog as the user cancel, but the flag passed to cancelStreetHail is true.
        showCancelDialog(true);
    }

    @Override
    public void showConnectedAnimation() {
        // The analytics event is recorded before the animation starts, so it is counted even if
        // the view goes away during the animation.
        AnalyticsTracker.getInstance().trackConnected();
        playArrivalAnimation(true);
    }

    @Override
    public void showRejectedAnimation() {
        // Shares playArrivalAnimation with the connected case; only the slide direction and the
        // result text and icon differ.
        AnalyticsTracker.getInstance().trackRejected();
        playArrivalAnimation(false);
    }

    @Override
    public void loadDriverImage(String driverImage) {
        // Picasso shows the default contact image until the URL loads, then crops the picture to a
        // circle.
        PicassoCircleTransform circleTransform = new PicassoCircleTransform();
        Picasso.get().load(driverImage).placeholder(R.drawable.contact_default).transform(circleTransform).into((ImageView) getView().findViewById(R.id.driver_image));
    }

    @Override
    public void onDriverSearchContinue() {
        callback.onDriverSearchContinue();
    }

    /**
     * Called by the host rather than by the presenter; it hands the cancel request to the
     * presenter.
     */
    public void handleHostRequest() {
        presenter.onCancelRequested();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the repeating connecting animators so they do not keep running on views of a
        // detached fragment.
        cancelAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public final void startConnectingAnimation() {
        // The dots layout is made visible before the animators are built. The set holds 33 dot
        // animators plus 4 translation animators, 37 in all, and plays them together.
        View connectingLayout = getView().findViewById(R.id.connecting_text_dots_layout);
        connectingLayout.setVisibility(View.VISIBLE);
        ObjectAnimator[] dotAnimators = createDotAnimators();
        ObjectAnimator[] translationAnimators = createTranslationAnimators();
        int totalAnimators = dotAnimators.length + translationAnimators.length;

        ObjectAnimator[] animations = new ObjectAnimator[totalAnimators];

        int index = 0;
        for (ObjectAnimator dotAnimator : dotAnimators) {
            animations[index++] = dotAnimator;
        }

        for (ObjectAnimator translationAnimator : translationAnimators) {
            animations[index++] = translationAnimator;
        }

        // Combine animations
        connectingAnimator = new AnimatorSet();
        connectingAnimator.playTogether(animations);
        connectingAnimator.start();
    }

    @SuppressLint("Recycle")
    public final ObjectAnimator[] createTranslationAnimators() {
        ObjectAnimator[] translationAnimators = new ObjectAnimator[4];
        final ImageView dude = (ImageView) getView().findViewById(R.id.img_connecting_dude);
        final ImageView car = (ImageView) getView().findViewById(R.id.img_connecting_car);
        // Moves the figure left by its x plus its width, so its right edge sits at the parent's
        // left edge, off screen, before it slides in.
        dude.setTranslationX(-(dude.getX() + dude.getWidth()));
        // Moves the car right by the parent width minus its x, so its left edge sits at the
        // parent's right edge.
        car.setTranslationX(((View) car.getParent()).getWidth() - car.getX());
        // The first pair slides the images in to ±10 px over 500 ms. The second pair starts after
        // those 500 ms and swings each image toward the opposite offset and back, reversing
        // without end.
        translationAnimators[0] = ObjectAnimator.ofFloat(dude, View.TRANSLATION_X, 10).setDuration(500);
        translationAnimators[1] = ObjectAnimator.ofFloat(car, View.TRANSLATION_X, -10).setDuration(500);
        ObjectAnimator dudeAnimator = ObjectAnimator.ofFloat(dude, View.TRANSLATION_X, -10).setDuration(500);
        ObjectAnimator carAnimator = ObjectAnimator.ofFloat(car, View.TRANSLATION_X, 10).setDuration(500);
        dudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        carAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        carAnimator.setRepeatMode(ValueAnimator.REVERSE);
        dudeAnimator.setStartDelay(500);
        carAnimator.setStartDelay(500);
        translationAnimators[2] = dudeAnimator;
        translationAnimators[3] = carAnimator;
        return translationAnimators;
    }

    public final ObjectAnimator[] createDotAnimators() {
        LinearLayout dotLayout = (LinearLayout) getView().findViewById(R.id.dots_layout);
        // Clearing the row first keeps repeated calls, such as after a retry, from adding another
        // 11 dots each time.
        dotLayout.removeAllViews();

        // 11 dots with three animators each (fade, scale X, scale Y) fill exactly 33 slots.
        ObjectAnimator[] dotAnimators = new ObjectAnimator[33];
        // 5 dp is used both for the dot size and for each margin, so dots are spaced one dot-width
        // apart on every side.
        int dotSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        // A single LayoutParams object is shared by all dots, since every dot has the same size
        // and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        layoutParams.setMargins(dotSize, dotSize, dotSize, dotSize);

        int dotCount = 11;
        long animationDuration = 1000;
        int animatorIndex = 0;

        for (int i = 0; i < dotCount; i++) {
            View dotView = new View(getContext());
            dotView.setBackgroundResource(R.drawable.circle_blue_itg);
            dotView.setLayoutParams(layoutParams);
            dotLayout.addView(dotView);

            // Integer division staggers the dots: 1000 / 11 = 90, so the delays are 0, 90, 180 …
            // 900 ms, which makes them appear as a left-to-right wave.
            long startDelay = animationDuration / dotCount * i;

            // Create animators for each dot
            dotAnimators[animatorIndex++] = createFadeInAnimator(dotView, startDelay, animationDuration);
            dotAnimators[animatorIndex++] = createScaleXAnimator(dotView, startDelay);
            dotAnimators[animatorIndex++] = createScaleYAnimator(dotView, startDelay);
        }

        return dotAnimators;
    }

    public final ObjectAnimator createFadeInAnimator(View dotView, long startDelay, long animationDuration) {
        // Alpha is set to 0 at once so each dot stays hidden during its start delay instead of
        // showing until its fade begins.
        dotView.setAlpha(0);

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(dotView, "alpha", 0, 1);
        fadeInAnimator.setDuration(animationDuration);
        fadeInAnimator.setStartDelay(startDelay);
        fadeInAnimator.setInterpolator(new LinearInterpolator());

        return fadeInAnimator;
    }

    public final ObjectAnimator createScaleXAnimator(View dotView, long startDelay) {
        // Pulses the dot between half and one-and-a-half times its size every 400 ms, forever,
        // starting after the dot's delay.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(dotView, "scaleX", .5f, 1.5f);
        scaleXAnimator.setDuration(400);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setStartDelay(startDelay);
        scaleXAnimator.setInterpolator(new LinearInterpolator());

        return scaleXAnimator;
    }

    public final ObjectAnimator createScaleYAnimator(View dotView, long startDelay) {
        // Matches the X animator's values and timing so the dot scales evenly in both directions.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(dotView, "scaleY", .5f, 1.5f);
        scaleYAnimator.setDuration(400);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setStartDelay(startDelay);
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        return scaleYAnimator;
    }

    /**
     * Both answers are logged. Only "yes" reaches the presenter, carrying the flag chosen by the
     * caller, and "no" just closes the dialog.
     */
    public final void showCancelDialog(final boolean isServerMandatory) {
        AnalyticsTracker.getInstance().trackCancelDialogShown();
        DialogHelper.showConfirmDialog(getFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice_positive),
                getString(R.string.street_hail_verification_cancel),
                getString(R.string.general_pop_up_dialog_btn_yes),
                getString(R.string.general_pop_up_dialog_btn_no),
                (BaseActivity) getActivity()).setCallback(new DialogCallback() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle d) {
                AnalyticsTracker.getInstance().trackCancelDialogAnswer("yes");
                d.dismiss();
                presenter.cancelStreetHail(isServerMandatory);
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle d) {
                AnalyticsTracker.getInstance().trackCancelDialogAnswer("no");
                d.dismiss();
            }
        });
    }

    @Override
    public void showMessageRes(int messageId) {
        // Resolves the string resource and reuses the single-button dialog below.
        showMessageDialog(getString(messageId));
    }

    @Override
    public void showMessageDialog(String text) {
        // Both the positive and negative callbacks only dismiss the dialog; the message has no
        // other effect.
        DialogHelper.showMessageDialog(
                getFragmentManager(),
                new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                text,
                getString(R.string.general_pop_up_dialog_btn_ok),
                (BaseActivity) getActivity()).setCallback(new DialogCallback() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle d) {
                d.dismiss();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle d) {
                d.dismiss();
            }
        });
    }


    @Override
    public void showMapAndMe() {
        mapView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.img_me).setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnectingStatus() {
        // Shows the connecting state and hides any earlier result and the retry button, so a retry
        // starts from a clean screen.
        View statusLayout = getView().findViewById(R.id.connecting_status_layout);
        statusLayout.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layout_connection_result).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_try_again_driver).setVisibility(View.GONE);
        // startConnectingAnimation reads view positions and widths, which are only valid after
        // layout, so it waits for the next layout pass. The listener removes itself so the
        // animation starts only once per call.
        getView().findViewById(R.id.connecting_status_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getView().findViewById(R.id.connecting_status_layout).removeOnLayoutChangeListener(this);
                startConnectingAnimation();
            }
        });
    }

    public final void playArrivalAnimation(final boolean isSuccess) {
        // The connecting set is stopped first; its repeating translation animators target the same
        // property as the slide animators and would otherwise fight them.
        cancelAnimation();

        View connectingTextLayout = getView().findViewById(R.id.connecting_text_dots_layout);
        // INVISIBLE rather than GONE keeps the layout's size, so the image positions read next do
        // not shift.
        connectingTextLayout.setVisibility(View.INVISIBLE);

        ObjectAnimator[] slideAnimators = createSlideAnimators(isSuccess);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideAnimators);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The result is shown only if the fragment is still visible when the slide ends,
                // so nothing is drawn into a screen that is already gone.
                if (isVisible()) {
                    showConnectionResult(isSuccess);
                }
            }
        });

        animatorSet.start();
    }

    @SuppressLint("Recycle")
    public final ObjectAnimator[] createSlideAnimators(boolean success) {
        ObjectAnimator[] slideAnimators = new ObjectAnimator[4];
        final ImageView dude = (ImageView) getView().findViewById(R.id.img_connecting_dude);
        final ImageView car = (ImageView) getView().findViewById(R.id.img_connecting_car);

        float pointPosition;
        if (success) {
            // On success the figure's target translation centres it: half the parent width minus x
            // minus half its width. For example, parent 400, x 20, width 60 gives 200 − 20 − 30 =
            // 150.
            pointPosition = (((View) dude.getParent()).getWidth() / 2) - dude.getX() - dude.getWidth() / 2;
        } else {
            // On rejection the figure slides back off the left edge, to the same offset it started
            // from.
            pointPosition = -(dude.getX() + dude.getWidth());
        }
        ObjectAnimator dudeAnimator = ObjectAnimator.ofFloat(dude, View.TRANSLATION_X, pointPosition).setDuration(500);
        dudeAnimator.setRepeatCount(0);
        dudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        slideAnimators[0] = dudeAnimator;

        if (success) {
            // On success the car moves left by half the figure's parent width, minus the car's
            // distance to its right edge, plus half the car's width. For example, parent 400, car
            // x 300, width 60 gives 200 − 100 + 30 = 130, so the target is −130.
            float carMoveDistance = (((View) dude.getParent()).getWidth() / 2) - (((View) car.getParent()).getWidth() - car.getX()) + car.getWidth() / 2;
            pointPosition = -carMoveDistance;
        } else {
            // On rejection the car slides back off the right edge, to its starting offset.
            pointPosition = ((View) car.getParent()).getWidth() - car.getX();
        }
        ObjectAnimator carAnimator = ObjectAnimator.ofFloat(car, View.TRANSLATION_X, pointPosition).setDuration(500);
        carAnimator.setRepeatCount(0);
        carAnimator.setRepeatMode(ValueAnimator.REVERSE);
        slideAnimators[1] = carAnimator;

        // Both images fade over 300 ms starting at 500 ms, just as the slides end, so the whole
        // set runs for 800 ms.
        ObjectAnimator fadeOutDude = ObjectAnimator.ofFloat(dude, "alpha", 1, 0);
        fadeOutDude.setDuration(300);
        fadeOutDude.setStartDelay(500);
        fadeOutDude.setInterpolator(new LinearInterpolator());
        slideAnimators[2] = fadeOutDude;

        ObjectAnimator fadeOutCar = ObjectAnimator.ofFloat(car, "alpha", 1, 0);
        fadeOutCar.setDuration(300);
        fadeOutCar.setStartDelay(500);
        fadeOutCar.setInterpolator(new LinearInterpolator());
        slideAnimators[3] = fadeOutCar;

        return slideAnimators;
    }

    public final void showConnectionResult(final boolean isSuccess) {
        final TextView resultTextView = (TextView) getView().findViewById(R.id.txt_connection_result);
        final ImageView resultImageView = (ImageView) getView().findViewById(R.id.img_connection_result);

        resultTextView.setAlpha(0);
        // The text colour comes from theme attributes: a positive colour for connected and a
        // negative one for rejected.
        resultTextView.setTextColor(isSuccess
                ? DrawableResolver.resolveColor(requireContext(), com.veldevia.gettdesign.R.attr.iconPositive)
                : DrawableResolver.resolveColor(requireContext(), com.veldevia.gettdesign.R.attr.textNegative));
        resultTextView.setText(isSuccess ? getResources().getString(R.string.PayWithGett_DriverConnecting_connected_title)
                : getResources().getString(R.string.PayWithGett_DriverConnecting_rejected_title));

        resultImageView.setImageResource(isSuccess ? R.drawable.ic_v : R.drawable.ic_x);

        // The result layout replaces the connecting layout; its text starts at alpha 0 and is
        // faded in by the set below.
        getView().findViewById(R.id.layout_connection_result).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.connecting_status_layout).setVisibility(View.GONE);
        // Alpha is set back to 1 after the fade-out, so the figure and car are visible again if a
        // retry runs the connecting animation.
        getView().findViewById(R.id.img_connecting_dude).setAlpha(1);
        getView().findViewById(R.id.img_connecting_car).setAlpha(1);

        // The icon grows from 0.5 past 1.2 and settles at 1.0 over 500 ms; the text fades in over
        // the next 500 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(resultImageView, "scaleX", new float[]{.5f, 1.2f, 1.0f});
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(resultImageView, "scaleY", new float[]{.5f, 1.2f, 1.0f});
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(resultTextView, "alpha", 0, 1);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.setStartDelay(500);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, fadeInAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is checked because up to a second may have passed since the fragment's
                // view was last known to exist.
                if (getView() != null) {
                    // The retry button appears only after a rejection; on success it stays hidden.
                    getView().findViewById(R.id.btn_try_again_driver).setVisibility(isSuccess ? View.GONE : View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    public final void cancelAnimation() {
        if (connectingAnimator != null) {
            // Listeners are removed first so end() and cancel() fire no callbacks; the null check
            // covers the case where no connecting animation has started yet.
            connectingAnimator.removeAllListeners();
            connectingAnimator.end();
            connectingAnimator.cancel();
        }
    }
}
