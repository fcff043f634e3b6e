/*
 * Shows a driver-connection screen for a street hail: a static map at the device's last known
 * location, the chosen driver's details, and an animation of a figure and a car meeting while the
 * request is pending. Once the view exists it enters the connecting mode, which posts a
 * self-repeating poller that restarts loader 1 every poolerDelayMills. Each status result goes to
 * handlePoolingStatusResult, which moves the screen through changeUiMode into the connected or
 * rejected mode and stops polling. Loaders 2 and 3 cancel the hail from the menu button or the
 * back key after a confirmation dialog, and loader 4 sends a new invite from the try-again button,
 * storing the returned hail id before polling resumes. Results and exits are reported to the host
 * activity through mCallback, and the map view's lifecycle is forwarded to it by hand.
 */
package com.veldevia.android.fragments.streethail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.StreetHailCancelLoader;
import com.veldevia.android.loaders.StreetHailInviteLoader;
import com.veldevia.android.loaders.StreetHailInviteStatusLoader;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

public class DriverConnectionFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResponse> {

    /**
     * Map view created in initMap; the lifecycle methods below forward to it and rely on initMap
     * having run, which holds because onActivityCreated comes before onResume.
     */
    private TouchableMapView mMap;
    /**
     * Created in onCreateOptionsMenu; changeUiMode shows it only in the connecting mode.
     */
    private MenuItem cancelItem;
    /**
     * The poller checks this on each run and stops rescheduling once the screen leaves the
     * connecting mode; onBackButtonPressed also reads it.
     */
    private UiMode currentUiMode = UiMode.DRIVER_CONNECTING_MODE;
    /**
     * Left null when the host activity does not implement IDriverConnection.
     */
    private IDriverConnection mCallback;
    /**
     * Plays the dots and figure/car animations while connecting; kept so it can be stopped when a
     * result arrives or the fragment detaches.
     */
    private AnimatorSet animationConnectingSet;
    private Driver mDriver;
    /**
     * Hail id used by the status and cancel loaders; replaced by the id in a successful invite
     * response from loader 4.
     */
    private String mHailID;
    /**
     * Poll period in milliseconds, set in onCreate.
     */
    private int poolerDelayMills;
    /**
     * Replaced by a fresh Handler whenever its queue is cleared, so posts after a retry still run.
     */
    private Handler connectionPoollerHandler;
    /**
     * "cash" means no card: loader 4 then sends null instead of a card id.
     */
    private String selectedCardId = "cash";
    /**
     * Last dialog shown for a failed poll; checked so failures don't stack one dialog per poll.
     */
    private GeneralFragmentDialog pollErrorDialog;

    /**
     * Each run restarts loader 1 and posts itself again after poolerDelayMills, so with a 5000 ms
     * period the status is requested at 0 s, 5 s, 10 s and so on until the mode changes or the
     * handler queue is cleared.
     */
    private Runnable connectionPooller = new Runnable() {

        @Override
        public void run() {
            // Once the mode is connected or rejected the run does nothing and does not repost,
            // which ends the loop.
            if(currentUiMode == UiMode.DRIVER_CONNECTING_MODE) {
                // restartLoader discards any earlier instance of loader 1, so each poll performs a
                // new request.
                getLoaderManager().restartLoader(1, null, DriverConnectionFragment.this);
                connectionPoollerHandler.postDelayed(this, poolerDelayMills);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IDriverConnection) {
            this.mCallback = (IDriverConnection) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the connecting animation so its endlessly repeating animators don't keep running
        // against the views of a detached fragment.
        cancelDriverConnectingAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the map view, then clears any pending poll so loader 1 is not
        // restarted after the fragment is gone.
        mMap.onDestroy();
        cancelConnectionPoollerHandler();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMap.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host to forward lifecycle calls; resume, pause, low memory and destroy
        // are passed on in these methods, onCreate in initMap.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called to add the cancel item.
        setHasOptionsMenu(true);
        // Arguments carry the driver to show and the id of the hail already sent to that driver;
        // without them both stay null.
        if (getArguments() != null) {
            this.mDriver = (Driver) getArguments().getSerializable("driver_object");
            this.mHailID = getArguments().getString("hail_id");
        }
        // The profile's default card, if any, replaces the cash default and is sent with a retry
        // invite.
        if (AppProfile.getInstance().getDefaultCreditCard() != null)
            selectedCardId = AppProfile.getInstance().getDefaultCreditCard();
        // Settings give the interval in seconds: 3 becomes 3000 ms, while 0 or a negative value
        // falls back to 5000 ms.
        if(Settings.getInstance().getStreetHailPollingInterval() > 0)
            this.poolerDelayMills = Settings.getInstance().getStreetHailPollingInterval() * 1000;
        else
            this.poolerDelayMills = 5000;
        // Created on the main thread here, so poll runs and loader restarts happen on the main
        // looper.
        this.connectionPoollerHandler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.driver_connection_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both setup steps call getView(), so they run here rather than in onCreate; the
        // connecting mode comes last so the panel and map exist before polling starts.
        initDriverPanel();
        initMap();
        ClientEvents.getInstance().eventPayWithGettConnectingDriverScreenAppears();
        // currentUiMode already starts as connecting, so changeUiMode would ignore this request;
        // the mode method is called directly to start the animation and the poller.
        onDriverConnectingMode();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group 1, id 22, order 0; the visible label comes from the custom action view set next.
        this.cancelItem = menu.add(1, 22, 0, R.string.general_pop_up_dialog_btn_cancel);
        MenuItemCompat.setActionView(cancelItem, R.layout.actionbar_custom_view_white_text_cancel);
        MenuItemCompat.setShowAsAction(cancelItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The action view replaces the item's default UI, so its label and click handling are set
        // on the view itself.
        TextView textView = (TextView) MenuItemCompat.getActionView(cancelItem).findViewById(R.id.btn_cancel);
        textView.setText(R.string.general_pop_up_dialog_btn_cancel);
        // Clicks on a custom action view go to this listener rather than to onOptionsItemSelected.
        MenuItemCompat.getActionView(cancelItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientEvents.getInstance().eventPayWithGettConnectingDriverScreenCancelClicked();
                onCancelClicked();
            }
        });
    }

    /**
     * Back-key path: a confirmed cancel runs loader 3, whose failure simply hands the back press
     * to the host.
     */
    private void onCancelFromBack() {
        onCancelProcess(true);
    }

    /**
     * Menu-button path: a confirmed cancel runs loader 2, whose failure shows an error dialog.
     */
    private void onCancelClicked() {
        onCancelProcess(false);
    }

    /**
     * Only the positive button of the yes/no dialog starts a cancel loader; the negative one just
     * closes the dialog and the request keeps polling.
     */
    private void onCancelProcess(final boolean isFromBack) {
        GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getFragmentManager(),
                new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.street_hail_verification_cancel), getString(R.string.general_pop_up_dialog_btn_yes),
                getString(R.string.general_pop_up_dialog_btn_no));
        fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
                // isFromBack picks loader 3 over 2 so onLoadFinished can treat a failure on the
                // two paths differently.
                getLoaderManager().restartLoader(isFromBack ? 3 : 2, null, DriverConnectionFragment.this);
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismiss();
            }
        });
    }

    /**
     * With a null driver or empty fields the labels are blank, the picture is the default contact
     * image and the rating and count show 0.
     */
    private void initDriverPanel(){
        ((TextView)getView().findViewById(R.id.lbl_driver_name)).setText((mDriver != null && !TextUtils.isEmpty(mDriver.getName())) ? mDriver.getName() : "");

        ((AutoFitTextView) getView().findViewById(R.id.car_type_value)).setText((mDriver != null && !TextUtils.isEmpty(mDriver.getCarModel())) ? mDriver.getCarModel() : "");
        ((AutoFitTextView) getView().findViewById(R.id.car_number_value)).setText((mDriver != null && !TextUtils.isEmpty(mDriver.getCarNumber())) ? mDriver.getCarNumber() : "");
        // Picasso shows the placeholder while loading and crops the downloaded picture to a
        // circle.
        if (mDriver != null && !TextUtils.isEmpty(mDriver.getPicture())) {
            PicassoCircleTransform transform = new PicassoCircleTransform();
            Picasso.get().load(mDriver.getPicture())
                    .placeholder(R.drawable.contact_default)
                    .transform(transform)
                    .into(((ImageView) getView().findViewById(R.id.driver_image)));
        } else {
            ((ImageView) getView().findViewById(R.id.driver_image)).setImageResource(R.drawable.contact_default);
        }
        ((RatingBar) getView().findViewById(R.id.rating_indicator)).setRating(mDriver != null ? mDriver.getRating() : 0);
        ((TextView) getView().findViewById(R.id.driver_ratings)).setText(getString(R.string.DriverInfo_TotalRatings, mDriver != null ? mDriver.getRatingsCount() : 0));
        // Sends a fresh invite to the same driver through loader 4; the button is only made
        // visible after a rejection.
        getView().findViewById(R.id.btn_try_again_driver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientEvents.getInstance().eventPayWithGettConnectingDriverDeclinedScreenTryAgainClicked();
                getLoaderManager().restartLoader(4, null, DriverConnectionFragment.this);
            }
        });
    }

    /**
     * Sets up a non-interactive map centred on the device's last known location.
     */
    private void initMap(){
        mMap = (TouchableMapView)getView().findViewById(R.id.map);
        // A null bundle means the map view restores no saved state.
        mMap.onCreate(null);
        // Without a last known location the map and the "me" marker are hidden but keep their
        // space, since INVISIBLE is used rather than GONE.
        if(DeviceUtils.getDeviceLastKnownLocation(getContext())!=null){
            mMap.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_me).setVisibility(View.VISIBLE);
        } else{
            mMap.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.img_me).setVisibility(View.INVISIBLE);
        }
        // Initialises the Maps API before the map is used, for example before camera updates are
        // built.
        MapsInitializer.initialize(getActivity());
        mMap.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Once the map is ready, the callback is called
                mMap.getGoogleMap().getUiSettings().setMapToolbarEnabled(false);
                mMap.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
                // Gestures, zoom controls and the toolbar are all turned off and the drag listener
                // cleared, so the map acts as a static background.
                mMap.getGoogleMap().getUiSettings().setAllGesturesEnabled(false);
                mMap.getGoogleMap().getUiSettings().setScrollGesturesEnabled(false);
                mMap.getGoogleMap().setBuildingsEnabled(false);
                mMap.setDragListener(null);
                // 28 dp of top padding moves the map's visual centre down; at a density of 2.0
                // this is 56 px.
                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
                mMap.getGoogleMap().setPadding(0, top, 0, 0);
                // The location is read again because the map may become ready some time after
                // initMap checked it.
                Location deviceLocation = DeviceUtils.getDeviceLastKnownLocation(getContext());
                if(deviceLocation!=null) {
                    moveMapTo(mMap, new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude()));
                }
            }
        });
    }

    /**
     * Moves without animation, at the view's default zoom.
     */
    private void moveMapTo(TouchableMapView mapView, LatLng pointToMove) {
        float zoom = mapView.getDefaultZoom();
        // A point whose latitude or longitude is exactly 0 is treated as no location, and the
        // camera stays where it is.
        if (pointToMove.latitude != 0 && pointToMove.longitude != 0) {
            mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(pointToMove, zoom));
        }
    }

    /**
     * Only a real change of mode does anything, so repeated "pending" polls don't restart the
     * connecting animation or post extra poll runs.
     */
    private void changeUiMode(UiMode newUiMode){
        if(newUiMode!=currentUiMode){

            if(newUiMode == UiMode.DRIVER_CONNECTING_MODE) {
                // Visible only while connecting; once connected or rejected, the back key goes to
                // the host instead of the cancel dialog.
                this.cancelItem.setVisible(true);
                onDriverConnectingMode();
            } else if(newUiMode == UiMode.DRIVER_CONNECTED_MODE) {
                this.cancelItem.setVisible(false);
                onDriverConnectedMode();
            } else if(newUiMode == UiMode.DRIVER_REJECTED_MODE) {
                this.cancelItem.setVisible(false);
                onDriverRejectedMode();
            }
            // Stored after the mode method has run; the poller and onBackButtonPressed read it.
            currentUiMode = newUiMode;
        }
    }

    /**
     * Shows the connecting layout and hides the result and try-again views, then starts the
     * animation and the poller.
     */
    private void onDriverConnectingMode() {
        getView().findViewById(R.id.connecting_status_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layout_connection_result).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_try_again_driver).setVisibility(View.GONE);
        // The animation setup reads view positions and widths, so it waits for the next layout
        // pass; the listener removes itself so it fires once per entry into this mode.
        getView().findViewById(R.id.connecting_status_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getView().findViewById(R.id.connecting_status_layout).removeOnLayoutChangeListener(this);
                initDriverConnectingAnimation();
            }
        });
        // The first poll runs as soon as the main queue reaches it, not after a full period.
        connectionPoollerHandler.post(connectionPooller);

    }

    private void onDriverConnectedMode() {
        // Logs the event, then plays the result animation in its connected form.
        ClientEvents.getInstance().eventPayWithGettConnectingDriverSucceededScreenAppears();
        initDriverConnectionResultAnimation(true);
    }

    private void onDriverRejectedMode() {
        ClientEvents.getInstance().eventPayWithGettConnectingDriverDeclinedScreenAppears();
        initDriverConnectionResultAnimation(false);
    }

    /**
     * 11 dots with 3 animators each plus 4 figure/car animators give an array of 37, all started
     * together in one set.
     */
    private void initDriverConnectingAnimation() {
        getView().findViewById(R.id.connecting_text_dots_layout).setVisibility(View.VISIBLE);
        ObjectAnimator[] dotsAnimations = initDotsAnimation();
        ObjectAnimator[] dudeCarAnimations = initDudeCarConnectingAnimation();
        ObjectAnimator[] animations = new ObjectAnimator[dotsAnimations.length + dudeCarAnimations.length];
        int arrayIndex = 0;
        for(ObjectAnimator object:dotsAnimations){
            animations[arrayIndex] = object;
            arrayIndex++;
        }
        for(ObjectAnimator object:dudeCarAnimations){
            animations[arrayIndex] = object;
            arrayIndex++;
        }
        animationConnectingSet = new AnimatorSet();
        animationConnectingSet.playTogether(animations);
        animationConnectingSet.start();
    }

    /**
     * Starts the figure just off the left edge and the car just off the right edge, slides them in
     * over 500 ms to translations 10 and -10, then after a 500 ms delay keeps them moving to and
     * fro indefinitely.
     */
    private ObjectAnimator[] initDudeCarConnectingAnimation() {
        int numberOfDudeCarAnimations = 4;
        ObjectAnimator[] dudeCarAnimation = new ObjectAnimator[numberOfDudeCarAnimations];
        ImageView dudeImage = (ImageView) getView().findViewById(R.id.img_connecting_dude);
        ImageView carImage = (ImageView) getView().findViewById(R.id.img_connecting_car);
        // A translationX of -(x + width) puts the figure's right edge at 0: with x 40 and width 60
        // it is -100.
        dudeImage.setTranslationX(-(dudeImage.getX() + dudeImage.getWidth()));
        // Parent width minus x puts the car's left edge on the parent's right edge: with a parent
        // 400 wide and x 300 it is 100.
        carImage.setTranslationX(((View) carImage.getParent()).getWidth() - carImage.getX());
        ObjectAnimator dudeImageAnimator = ObjectAnimator.ofFloat(dudeImage, View.TRANSLATION_X, 10).setDuration(500);
        dudeCarAnimation[0] = dudeImageAnimator;
        ObjectAnimator carImageAnimator = ObjectAnimator.ofFloat(carImage, View.TRANSLATION_X, -10).setDuration(500);
        dudeCarAnimation[1] = carImageAnimator;
        ObjectAnimator dudePostAnimator = ObjectAnimator.ofFloat(dudeImage, View.TRANSLATION_X, -10).setDuration(500);
        ObjectAnimator carPostAnimator = ObjectAnimator.ofFloat(carImage, View.TRANSLATION_X, 10).setDuration(500);
        // INFINITE repeats with REVERSE mode make each pass run back the way it came, until the
        // set is cancelled.
        dudePostAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        carPostAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        dudePostAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        carPostAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // The 500 ms delay lets the slide-in finish before the to-and-fro starts.
        dudePostAnimator.setStartDelay(500);
        carPostAnimator.setStartDelay(500);
        dudeCarAnimation[2] = dudePostAnimator;
        dudeCarAnimation[3] = carPostAnimator;
        return dudeCarAnimation;
    }

    /**
     * Builds a row of 11 dots, each 5 dp square with 5 dp margins, and returns three animators per
     * dot in the order alpha, scaleX, scaleY.
     */
    private ObjectAnimator[] initDotsAnimation() {
        LinearLayout dotsGroup = (LinearLayout) getView().findViewById(R.id.dots_layout);
        // Clears dots left from an earlier entry into the connecting mode so they don't pile up.
        dotsGroup.removeAllViews();
        long dotAlphaAnimationDuration = 1000;
        int numberOfDots = 11;
        ObjectAnimator[] dotsAnimation = new ObjectAnimator[numberOfDots*3];
         int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotLayoutParams.setMargins(dotSize,dotSize,dotSize,dotSize);
        int arrayIndex = 0;
        for(int index=0; index<numberOfDots; index++) {
            View dotView = new View(getContext());
            dotView.setBackgroundResource(R.drawable.circle_blue_itg);
            dotView.setLayoutParams(dotLayoutParams);
            dotsGroup.addView(dotView);
            // The delay divides first in long arithmetic: 1000 / 11 is 90, so dot 0 starts at 0
            // ms, dot 5 at 450 ms and dot 10 at 900 ms, giving a left-to-right wave.
            dotsAnimation[arrayIndex] = animateAlphaDotImage(dotView, dotAlphaAnimationDuration / numberOfDots*index, dotAlphaAnimationDuration);
            arrayIndex++;
            dotsAnimation[arrayIndex] = animateScaleXDotImage(dotView, dotAlphaAnimationDuration / numberOfDots*index);
            arrayIndex++;
            dotsAnimation[arrayIndex] = animateScaleYDotImage(dotView, dotAlphaAnimationDuration / numberOfDots*index);
            arrayIndex++;
        }
        return dotsAnimation;
    }

    private ObjectAnimator animateAlphaDotImage(View imageView, long startDelay, long animationDuration){
        // Alpha is set to 0 before the delay so the dot stays hidden until its fade-in starts.
        imageView.setAlpha(0.0f);
        // Fades in once over the given duration; unlike the scale animators it does not repeat.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(animationDuration);
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        return alphaAnimator;
    }

    /**
     * Pulses the width between 0.5 and 1.5 times its size every 400 ms, reversing each time,
     * forever, after the dot's start delay.
     */
    private ObjectAnimator animateScaleXDotImage(View imageView, long startDelay){
        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 0.5f, 1.5f);
        scaleUpAnimator.setDuration(400);
        scaleUpAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleUpAnimator.setStartDelay(startDelay);
        scaleUpAnimator.setInterpolator(new LinearInterpolator());
        return scaleUpAnimator;
    }

    /**
     * Same pulse on the height with the same delay, so the dot grows and shrinks evenly.
     */
    private ObjectAnimator animateScaleYDotImage(View imageView, long startDelay){
        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 0.5f, 1.5f);
        scaleUpAnimator.setDuration(400);
        scaleUpAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleUpAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleUpAnimator.setStartDelay(startDelay);
        scaleUpAnimator.setInterpolator(new LinearInterpolator());
        return scaleUpAnimator;
    }

    /**
     * First half of the result animation: stops the connecting animation, hides the dots text
     * while keeping its space, and moves the figure and car; the second half starts from the end
     * listener.
     */
    private void initDriverConnectionResultAnimation(final boolean isConnected) {
        // Must come before the new moves, otherwise the endless to-and-fro animators would keep
        // writing translationX on the same views.
        cancelDriverConnectingAnimation();
        getView().findViewById(R.id.connecting_text_dots_layout).setVisibility(View.INVISIBLE);
        ObjectAnimator[] dudeCarAnimations = initDudeCarConnectedAnimation(isConnected);
        AnimatorSet connectionResultPart1Animation = new AnimatorSet();
        connectionResultPart1Animation.playTogether(dudeCarAnimations);
        connectionResultPart1Animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Skipped when the fragment is no longer visible, since the second half reads
                // views through getView().
                if(isVisible())
                    initConnectionResultAnimation(isConnected);
            }
        });
        connectionResultPart1Animation.start();
    }

    /**
     * Returns two 500 ms moves and two 300 ms fades that start at 500 ms, so both images vanish as
     * they arrive; the set lasts 800 ms.
     */
    private ObjectAnimator[] initDudeCarConnectedAnimation(boolean isConnected) {
        int numberOfDudeCarAnimations = 4;
        ObjectAnimator[] dudeCarAnimation = new ObjectAnimator[numberOfDudeCarAnimations];
        ImageView dudeImage = (ImageView) getView().findViewById(R.id.img_connecting_dude);
        ImageView carImage = (ImageView) getView().findViewById(R.id.img_connecting_car);
        // Connected: parent width / 2 - getX - width / 2 with integer halves, e.g. parent 400,
        // getX 50, width 60 gives 200 - 50 - 30 = 120, aiming the figure's centre at the parent's
        // centre. Rejected: it goes back off the left edge as at the start.
        float newDestinationDude = isConnected ? (((View)dudeImage.getParent()).getWidth()/2 - dudeImage.getX()-dudeImage.getWidth()/2):-(dudeImage.getX() + dudeImage.getWidth());
        ObjectAnimator dudeImageAnimator = ObjectAnimator.ofFloat(dudeImage, View.TRANSLATION_X, newDestinationDude).setDuration(500);
        dudeImageAnimator.setRepeatCount(0);
        dudeImageAnimator.setRepeatMode(0);
        dudeCarAnimation[0] = dudeImageAnimator;
        // Connected: e.g. parent 400, car getX 290, width 60 gives -(200 - 110 + 30) = -120,
        // moving the car left toward the centre. Rejected: it goes back off the right edge.
        float carDestination = isConnected ? -(((View)dudeImage.getParent()).getWidth()/2 -
                (((View)carImage.getParent()).getWidth() - carImage.getX())+ carImage.getWidth()/2) : (((View)carImage.getParent()).getWidth() - carImage.getX());
        ObjectAnimator carImageAnimator = ObjectAnimator.ofFloat(carImage, View.TRANSLATION_X, carDestination).setDuration(500);
        carImageAnimator.setRepeatCount(0);
        carImageAnimator.setRepeatMode(0);
        dudeCarAnimation[1] = carImageAnimator;
        // Both fades run from fully shown to hidden and start as the moves end.
        ObjectAnimator alphaAnimatorDude = ObjectAnimator.ofFloat(dudeImage, "alpha", 1.0f, 0.0f);
        alphaAnimatorDude.setDuration(300);
        alphaAnimatorDude.setStartDelay(500);
        alphaAnimatorDude.setInterpolator(new LinearInterpolator());
        dudeCarAnimation[2] = alphaAnimatorDude;
        ObjectAnimator alphaAnimatorCar = ObjectAnimator.ofFloat(carImage, "alpha", 1.0f, 0.0f);
        alphaAnimatorCar.setDuration(300);
        alphaAnimatorCar.setStartDelay(500);
        alphaAnimatorCar.setInterpolator(new LinearInterpolator());
        dudeCarAnimation[3] = alphaAnimatorCar;
        return dudeCarAnimation;
    }

    /**
     * Second half: sets the result text, its colour and a tick or cross icon, shows the result
     * layout in place of the connecting one, then animates it.
     */
    private void initConnectionResultAnimation(final boolean isConnected){
        TextView connectionResultTextView = (TextView) getView().findViewById(R.id.txt_connection_result);
        ImageView connectionResultImageView = (ImageView) getView().findViewById(R.id.img_connection_result);
        connectionResultTextView.setAlpha(0.0f);
        connectionResultTextView.setTextColor(isConnected? getResources().getColor(R.color.guid_c29) : getResources().getColor(R.color.guid_c40));
        connectionResultTextView.setText(isConnected ? getResources().getString(R.string.PayWithGett_DriverConnecting_connected_title) : getResources().getString(R.string.PayWithGett_DriverConnecting_rejected_title));
        connectionResultImageView.setImageResource(isConnected? R.drawable.ic_v : R.drawable.ic_x);
        getView().findViewById(R.id.layout_connection_result).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.connecting_status_layout).setVisibility(View.GONE);
        // The images faded to 0 in the first half; restoring alpha 1 lets them show again if a
        // retry re-enters the connecting mode.
        getView().findViewById(R.id.img_connecting_dude).setAlpha(1);
        getView().findViewById(R.id.img_connecting_car).setAlpha(1);

        // The icon pops from half size up to 1.2 and settles at 1.0 over 500 ms; the text fades in
        // after it, so the set ends at 1000 ms.
        ObjectAnimator scaleUpXAnimator = ObjectAnimator.ofFloat(connectionResultImageView, "scaleX", 0.5f, 1.2f, 1.0f);
        scaleUpXAnimator.setDuration(500);
        scaleUpXAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator scaleUpYAnimator = ObjectAnimator.ofFloat(connectionResultImageView, "scaleY", 0.5f, 1.2f, 1.0f);
        scaleUpYAnimator.setDuration(500);
        scaleUpYAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(connectionResultTextView, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setStartDelay(500);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet connectionResultPart2Animation = new AnimatorSet();
        connectionResultPart2Animation.playTogether(scaleUpXAnimator, scaleUpYAnimator, alphaAnimator);
        connectionResultPart2Animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view may be gone when the animation ends; the try-again button appears only
                // after a rejection.
                if (getView() != null)
                    getView().findViewById(R.id.btn_try_again_driver).setVisibility(isConnected ? View.GONE : View.VISIBLE);
            }
        });
        connectionResultPart2Animation.start();
    }

    /**
     * Listeners are removed first so stopping the set fires no end callbacks; the set is then both
     * ended and cancelled.
     */
    private void cancelDriverConnectingAnimation() {
        if(animationConnectingSet!=null) {
            animationConnectingSet.removeAllListeners();
            animationConnectingSet.end();
            animationConnectingSet.cancel();
        }
    }

    /**
     * A null token removes every pending poll run and message; a new Handler is then swapped in so
     * a later connecting mode can post again.
     */
    private void cancelConnectionPoollerHandler() {
        if(connectionPoollerHandler!=null) {
            connectionPoollerHandler.removeCallbacksAndMessages(null);
            connectionPoollerHandler = new Handler();
        }
    }

    /**
     * Maps the server status to a mode: "pending" keeps connecting, "cancelled" rejects and
     * "completed" connects, the last two also stopping the poll. Any other status changes nothing
     * and polling continues.
     */
    private void handlePoolingStatusResult(String driverStatus, final int orderID) {
        switch (driverStatus) {
            case "pending":
                changeUiMode(UiMode.DRIVER_CONNECTING_MODE);
                break;
            case "cancelled":
                changeUiMode(UiMode.DRIVER_REJECTED_MODE);
                cancelConnectionPoollerHandler();
                break;
            case "completed":
                changeUiMode(UiMode.DRIVER_CONNECTED_MODE);
                cancelConnectionPoollerHandler();
                // The 2000 ms wait outlasts the result animation (800 ms first half plus 1000 ms
                // second half, 1800 ms) before the host gets the order id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onOrderIdReceived(orderID);
                    }
                }, 2000);
                break;
        }
    }

    /**
     * While connecting the back key asks to cancel the hail; once connected or rejected the host
     * handles it.
     */
    public void onBackButtonPressed(){
        if(currentUiMode == UiMode.DRIVER_CONNECTING_MODE){
            onCancelFromBack();
        } else{
            mCallback.onBackPressHandled();
        }
    }

    /**
     * After the initial connecting state, only changeUiMode moves between these values.
     */
    private enum UiMode{
        DRIVER_CONNECTING_MODE,
        DRIVER_CONNECTED_MODE,
        DRIVER_REJECTED_MODE
    }

    /**
     * Loader ids: 1 polls the invite status, 2 and 3 cancel the hail, 4 sends a new invite. Ids 2
     * to 4 show a progress mask that onLoadFinished dismisses; any other id returns null.
     */
    @Override
    public Loader<LoaderResponse> onCreateLoader(int loaderId, Bundle args) {
        BaseAsyncTaskLoader taskLoader = null;
        switch (loaderId) {
            case 1:
                // Polls and cancels are keyed by the user's phone number and the current hail id.
                taskLoader = new StreetHailInviteStatusLoader(getContext(), Settings.getInstance().getUser().getPhone(), mHailID);
                break;
            case 2:
                showProgress("DriverConnectionFragment - mask");
                taskLoader = new StreetHailCancelLoader(getContext(), Settings.getInstance().getUser().getPhone(), mHailID);
                break;
            case 3:
                showProgress("DriverConnectionFragment - mask");
                taskLoader = new StreetHailCancelLoader(getContext(), Settings.getInstance().getUser().getPhone(), mHailID);
                break;
            case 4:
                showProgress("DriverConnectionFragment - mask");
                // A retry invite needs mDriver; the card id is sent as null for cash, and "CASH"
                // counts too since the check ignores case.
                taskLoader = new StreetHailInviteLoader(getContext(), Settings.getInstance().getUser().getPhone(), Integer.toString(mDriver.getDriverId()), "cash".equalsIgnoreCase(selectedCardId) ? null : selectedCardId);
                break;
        }
        return taskLoader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // The finished loader is destroyed first so its result is not delivered again and the next
        // restart creates a fresh request.
        this.getLoaderManager().destroyLoader(loader.getId());
        if(loader.getId() == 1){
            // Responses flagged as signature errors show no dialog, nor does a failure while the
            // dialog of an earlier one is still shown. Polling goes on because the next run is
            // already scheduled.
            if (response != null && response.getThrowable() == null) {
                InviteDriverConnectionStatusResponse data = (InviteDriverConnectionStatusResponse) response.getData();
                handlePoolingStatusResult(data.getStatus(), data.getOrderId());
            } else if (response != null && !response.isSignatureError() && (pollErrorDialog == null || !pollErrorDialog.isAdded())) {
                // Stored so a later failed poll can see this dialog is still shown.
                pollErrorDialog = DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(),
                        new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
            }
        } else if(loader.getId() == 2){
            // Each user-started loader dismisses the progress mask it showed in onCreateLoader.
            dismissProgress();
            if (response != null && response.getThrowable() == null) {
                // The host callback is posted rather than called, so it runs after onLoadFinished
                // returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onStreetHailCanceled();
                    }
                });
            } else {
                // A null response or one without a throwable gets the generic error body.
                DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(),
                        new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                        response != null && response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
            }
        } else if(loader.getId() == 3){
            dismissProgress();
            if (response != null && response.getThrowable() == null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onStreetHailCanceled();
                    }
                });
            } else {
                // If cancelling from the back key fails, the back press goes to the host with no
                // error dialog.
                mCallback.onBackPressHandled();
            }
        } else if(loader.getId() == 4){
            dismissProgress();
            if (response != null && response.getThrowable() == null) {
                InviteDriverResponse data = (InviteDriverResponse) response.getData();
                // The new hail id is stored before the connecting mode starts, so the status poll
                // asks about the new invite.
                mHailID = data.getHailId();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // From the rejected mode this shows the cancel item again, restarts the
                        // connecting animation and posts the poller.
                        changeUiMode(UiMode.DRIVER_CONNECTING_MODE);
                    }
                });
            } else if (response != null && !response.isSignatureError()) {
                DisplayUtils.fragmentDialogNoCancelable(getFragmentManager(),
                        new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                        response.getThrowable() != null ? response.getThrowable().getLocalizedMessage() : getString(R.string.general_pop_up_dialog_body_error),
                        getString(R.string.general_pop_up_dialog_btn_ok));
            }
        } else {
            // Any other id only clears the progress mask.
            dismissProgress();
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }
}
