/*
 * Runs the "looking for a taxi" screen over the map. startSearch moves the camera to the ride's
 * pickup point, starts a radar view, and runs a linear camera zoom from an initial to a final
 * level over whatever remains of the search's time budget. It also listens on a local broadcast
 * for drivers. The first broadcast with a non-empty drivers list stops the search and adds a
 * FoundATaxiFragment child under the tag "FoundATaxiFragment"; startSearch and isFoundATaxiShown
 * check for that child. stopSearch stores the radar settings, including their start time, in
 * RideManager under the ride's id, and initRadarSettings takes them back and clears them, so a
 * search restarted through startSearch resumes its zoom. The host activity must implement
 * LookingForTaxiCallback and supply the map, and views are looked up in onActivityCreated, so the
 * search methods must run after it.
 */
package com.veldevia.android.fragments.current;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.controls.RadarView;
import com.veldevia.android.controls.WaveInfoTextView;
import com.veldevia.android.model.RadarSettings;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import unnamed.BaseActivity;
import com.veldevia.android.legacy.fragments.BaseFragment;
import unnamed.CrashReporter;
import com.veldevia.android.legacy.fragments.current.FoundATaxiFragment;
import unnamed.Logger;
import unnamed.LookingForTaxiCallback;
import unnamed.RideEventListener;
import unnamed.RideManager;
import unnamed.AppHelper;
import unnamed.SoundPlayer;

public class LookingForTaxiFragment extends BaseFragment implements RideEventListener {

    private ImageView meImageView;
    private View radarContainer;

    private Ride ride;
    private DriversReceiver driversReceiver;
    private LatLng pickupLatLng;
    private RadarSettings radarSettings;
    private RadarView radarView;

    private ValueAnimator zoomAnimator;
    private DisplayMetrics displayMetrics;

    private SoundPlayer soundPlayer;

    private LookingForTaxiCallback callback;
    /**
     * Set to true by startSearch and to false by stopSearch. It makes stopSearch save settings and
     * tear the search down only once per search.
     */
    private boolean searching;
    private WaveInfoTextView waveInfoView;

    /**
     * Reuses the existing receiver if there is one. The intent action here must match the one the
     * drivers broadcast is sent with.
     */
    private void registerDriversReceiver() {
        if (driversReceiver == null) {
            driversReceiver = new DriversReceiver();
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(driversReceiver, new IntentFilter("com.veldevia.android.drivers"));
    }

    public void showRide(Ride ride) {
        if (ride != null) {
            // Clearing any stored settings makes initRadarSettings build fresh ones, so the zoom
            // starts over with the full time budget instead of resuming a stopped search.
            RideManager.getInstance().clearRadarSettings(ride.getId());
            searchForTaxi(ride);
        }
    }

    /**
     * A later update of the ride being searched for: the search goes on with the ride's new data,
     * without starting the radar again (as showRide would).
     */
    public void refresh(Ride ride) {
        // Only the ride reference changes; the radar, the zoom and the receiver keep running. A
        // null ride is ignored.
        if (ride != null) {
            this.ride = ride;
        }
    }

    @Override
    public void onRideStateChanged(int rideState) {
    }

    @Override
    public void onRideCancelled(int reason) {
        // soundPlayer is assigned only in showFoundATaxiFragment, where this fragment is passed to
        // it. The ride's id then goes to RideManager to record the cancellation.
        soundPlayer.stop(reason);
        RideManager.getInstance().notifyRideCancelled(ride.getId());
    }


    private void showFoundATaxiFragment() {
        Fragment foundFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
        // if this Fragment is already shown, do nothing
        if (foundFragment == null) {

            // Stopping first saves the radar settings, unregisters the receiver and hides the
            // radar, and callback.onTaxiFound then tells the host.
            stopSearch();
            callback.onTaxiFound();

            soundPlayer = new SoundPlayer(getActivity(), LookingForTaxiFragment.this);
            soundPlayer.play(R.raw.assigned);
            Bundle params = new Bundle();
            // Arguments read by FoundATaxiFragment: the ride division's id and its found-taxi
            // text. The ride must have a division with messages.
            params.putInt("PARAM_DIVISIONS_ID", ride.getRideDivision().getId());
            params.putString("PARAM_TEXT", ride.getRideDivision().getMessages().getFoundTaxiText());
            ((BaseActivity) getActivity()).getToolbarController().setMenuEnabled(false);
            ((BaseActivity) getActivity()).getToolbarController().setBackEnabled(false);

            foundFragment = Fragment.instantiate(getActivity(), FoundATaxiFragment.class.getName());
            foundFragment.setArguments(params);
            // The tag used here is the one every lookup in this class uses. Adding to the back
            // stack lets back navigation pop the child.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.found_a_taxi_container, foundFragment, "FoundATaxiFragment")
                    .addToBackStack("FoundATaxiFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Other activities leave callback null, yet onActivityCreated, startSearch,
        // startZoomAnimation and calculateZoomLevel all call it, so the host must implement
        // LookingForTaxiCallback.
        if (activity instanceof LookingForTaxiCallback) {
            this.callback = (LookingForTaxiCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, so ride, radarSettings and the search state
        // carry over, while the views are looked up again in onActivityCreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        Fragment foundATaxiFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
        // After recreation with the found child still attached, the host is told again and the
        // radar views are hidden, because the new layout shows them by default.
        if (savedInstanceState != null && foundATaxiFragment != null) {
            callback.onTaxiFound();
            if (meImageView != null) {
                meImageView.setVisibility(View.GONE);
                radarContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.looking_for_taxi_fragment, container, false);
    }

    private void findViews() {
        meImageView = (ImageView) getView().findViewById(R.id.img_me);
        radarContainer = getView().findViewById(R.id.radar_view);
        waveInfoView = (WaveInfoTextView) getView().findViewById(R.id.wave_info);
    }

    private void initRadarSettings() {
        // Settings stored by stopSearch are used once and then removed, so no later search picks
        // up the same copy.
        if (RideManager.getInstance().getRadarSettings(ride.getId()) != null) {
            radarSettings = RideManager.getInstance().getRadarSettings(ride.getId());
            RideManager.getInstance().clearRadarSettings(ride.getId());
        } else {
            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            radarSettings = new RadarSettings();
            radarSettings = Settings.getInstance().getOrderRadarSettings();
            // A start time of 0 marks the zoom as not started, and getRemainingTime then stamps
            // the current time.
            radarSettings.setStartAnimationTime(0L);
            // The first argument is the screen width in dp, e.g. 1080 px at density 3 gives 360.
            radarSettings.setInitialZoom(calculateZoomLevel(displayMetrics.widthPixels / displayMetrics.density, radarSettings.getInitialDistance()));
            radarSettings.setFinalZoom(calculateZoomLevel(displayMetrics.widthPixels / displayMetrics.density, radarSettings.getFinalDistance()));
        }
    }

    public void searchForTaxi(Ride ride) {
        startSearch(ride, 0);
    }

    public void startSearch(Ride ride, int radarXOffset) {
        // Does nothing for a null ride or while the found child is shown.
        if (ride != null && !isFoundATaxiShown()) {
            searching = true;
            this.ride = ride;
            // With no pickup location the camera stays where it is and an exception is reported,
            // but the radar and the zoom still start.
            pickupLatLng = this.ride.getPickupLocation() != null ? new LatLng(this.ride.getPickupLocation().getLatitude(), this.ride.getPickupLocation().getLongitude()) : null;
            registerDriversReceiver();
            initRadarSettings();
            radarContainer.setVisibility(View.VISIBLE);
            meImageView.setVisibility(View.VISIBLE);
            meImageView.setImageResource(R.drawable.ic_dude_main);
            if (meImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) meImageView.getDrawable()).start();
            }

            // Must run after initRadarSettings, because it reads, and on a fresh search sets, the
            // settings' start time.
            long remainingTime = getRemainingTime();

            if (null != pickupLatLng && callback.getMap() != null) {
                CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(pickupLatLng, radarSettings.getInitialZoom());
                callback.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                CrashReporter.logException(new NullPointerException("pickup location of ride is null"));
            }

            setRadarRadius(radarXOffset);
            startZoomAnimation(remainingTime);
        }
    }

    public void stopSearch() {
        // A second call, or a call with no search running, only logs.
        if (searching) {
            searching = false;
            if (this.ride != null) {
                RideManager.getInstance().saveRadarSettings(ride.getId(), radarSettings);
                unregisterDriversReceiver();
                if (radarView != null) {
                    radarView.stopRadar();
                }
                cancelZoomAnimation();
                if (meImageView != null) {
                    meImageView.setVisibility(View.GONE);
                    radarContainer.setVisibility(View.GONE);
                }
                waveInfoView.setVisibility(View.GONE);
            }
        } else {
            Logger.info("LookingForTaxiFragment", "animation not running");
        }
    }

    /** Hides the search's views (me, radar, wave info), whether or not a search runs. */
    public void hideSearchViews() {
        if (meImageView != null) {
            meImageView.setVisibility(View.GONE);
        }
        if (radarContainer != null) {
            radarContainer.setVisibility(View.GONE);
        }
        if (waveInfoView != null) {
            waveInfoView.setVisibility(View.GONE);
        }
    }

    private void setRadarRadius(int radarXOffset) {
        radarView = (RadarView) getView().findViewById(R.id.radar_view);
        // The radar's side is the smaller of the screen width and the screen height minus the
        // offset. For example, width 1080, height 1920 and offset 900 give min(1080, 1020) = 1020.
        int radarSideSize = Math.min(AppHelper.getScreenWidth((Activity) getActivity()), AppHelper.getScreenHeight(getActivity()) - radarXOffset);
        radarView.setupRadar(radarSideSize, true);
        radarView.startRadar();
    }

    private void startZoomAnimation(long remainingTime) {
        Logger.debug("LookingForTaxiFragment", "sla " + remainingTime);

        // Starts at finalZoom plus the part of zoomRange matching the remaining share of the SLA,
        // then moves linearly to finalZoom. For example, final 14, range 3, SLA 60000 and
        // remaining 30000 give 15.5 down to 14 over 30 s. A fresh search starts at final plus
        // range, and remaining 0 starts at final with no duration.
        zoomAnimator = ValueAnimator.ofFloat(radarSettings.getFinalZoom() + remainingTime * radarSettings.getZoomRange() / radarSettings.getSlaTimeMillis(), radarSettings.getFinalZoom());
        zoomAnimator.setDuration(remainingTime);
        zoomAnimator.setInterpolator(new LinearInterpolator());
        final GoogleMap map = callback.getMap();
        // Without a map the animator is created but never started, so isAnimating reports false.
        if (map != null) {
            zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int frameCount = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // only every fourth frame moves the camera
                    if (frameCount % 4 == 0) {
                        map.moveCamera(CameraUpdateFactory.zoomTo((Float) animation.getAnimatedValue()));
                    }
                    frameCount++;
                }
            });
            zoomAnimator.start();
        }
    }

    public void cancelZoomAnimation() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
    }

    /** Whether the search's camera zoom still runs. */
    public boolean isAnimating() {
        return zoomAnimator != null && zoomAnimator.isRunning();
    }

    private long getRemainingTime() {
        long remainingTime = 0;
        // Elapsed time since the stored start. For example, a start 20 s ago with a 60 s SLA
        // leaves 40000 ms, and anything past the SLA leaves 0.
        long ellapsed = System.currentTimeMillis() - radarSettings.getStartAnimationTime();
        if (radarSettings.getStartAnimationTime() > 0) {
            if (ellapsed > radarSettings.getSlaTimeMillis()) {
                remainingTime = 0;
            } else {
                remainingTime = radarSettings.getSlaTimeMillis() - ellapsed;
            }
        } else {
            radarSettings.setStartAnimationTime(System.currentTimeMillis());
            remainingTime = radarSettings.getSlaTimeMillis();
        }
        return remainingTime;
    }

    /**
     * The first argument receives the screen width in dp, and desiredDistance is in meters.
     */
    private int calculateZoomLevel(double pixelsPerKm, int desiredDistance) {
        // meters per pixel at zoom level 0
        double equator = 4.0075004E07 / 256.0;
        double center = 0;
        // Starts at the map's maximum zoom, or 21 without a map, and steps down until the width
        // covers twice desiredDistance.
        int zoom = (int) (callback.getMap() != null ? callback.getMap().getMaxZoomLevel() : 21);
        center = equator / Math.pow(2, zoom);

        // Worked case: 360 dp and 1000 m need at least 5.56 m per unit. Zoom 15 gives about 4.78,
        // zoom 14 gives about 9.55, so the result is 14. A distance of 0 or less returns the
        // starting zoom.
        while (center * pixelsPerKm < 2 * desiredDistance) {
            zoom--;
            center = equator / Math.pow(2, zoom);
        }
        Logger.info("LookingForTaxiFragment", "calculated zoom level = " + zoom + " for radius = " + desiredDistance);
        return zoom;
    }

    public void removeFoundATaxiFragment() {
        try {
            Fragment removedFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
            if (removedFragment != null && removedFragment.isAdded()) {
                ((BaseActivity) getActivity()).getToolbarController().setMenuEnabled(true);
                ((BaseActivity) getActivity()).getToolbarController().setBackEnabled(true);
                // Allowing state loss lets the removal go through even after the activity has
                // saved its state. Any exception in this method is dropped.
                getChildFragmentManager().beginTransaction().remove(removedFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
        }
    }

    public boolean isFoundATaxiShown() {
        Fragment foundATaxiFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
        return foundATaxiFragment != null && foundATaxiFragment.isAdded();
    }

    public void setStatusText(String text) {
        // The wave info view is hidden by stopSearch and hideSearchViews, and the first new text
        // shows it again.
        if (waveInfoView.getVisibility() == View.GONE) {
            waveInfoView.setVisibility(View.VISIBLE);
        }
        waveInfoView.setLabel(text);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering stops driver broadcasts while the fragment is stopped. The searching flag
        // and the zoom are left as they are.
        unregisterDriversReceiver();
    }

    private void unregisterDriversReceiver() {
        if (driversReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(driversReceiver);
            } catch (IllegalArgumentException iae) {
                // raised if receiver was already unregistered
            }
            // Cleared so the next registerDriversReceiver creates a fresh receiver.
            driversReceiver = null;
        }
    }

    public class DriversReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-empty drivers list counts as a found taxi. Later broadcasts are stopped by
            // the tag check in showFoundATaxiFragment.
            ArrayList<?> drivers = (ArrayList<?>) intent.getSerializableExtra("drivers");

            if (drivers != null && drivers.size() > 0) {
                showFoundATaxiFragment();
            }
        }
    }
}
