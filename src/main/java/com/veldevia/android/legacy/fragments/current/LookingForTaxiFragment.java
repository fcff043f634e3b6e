/*
 * Drives the map-based taxi search screen. beginSearch stores the ride and loads radar settings,
 * reusing ones cached per ride in AppHolder or else building defaults whose zooms come from the
 * screen width. It then shows the user image and radar, centres the map on the pickup and animates
 * the camera zoom over the remaining search time. When onTaxiIdsReceived gets a non-empty list
 * while searching, showFoundTaxi stops the search, plays a sound and puts FoundATaxiFragment in
 * the child container. stopSearch saves the settings, so a later search resumes from the stored
 * start time. The listener is the host activity, set in onAttach when it implements
 * RideFlowListener.
 */
package com.veldevia.android.legacy.fragments.current;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.orderflow.RideFlowActivity;
import com.veldevia.android.controls.RadarView;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.RadarSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.AppConfig;
import unnamed.AppHolder;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.SearchListener;
import unnamed.RideFlowListener;

public class LookingForTaxiFragment extends BaseFragment implements SearchListener {
    public Ride ride;
    public ImageView meImage;
    public View radarContainer;
    public LatLng pickupLatLng;
    public RadarView radarView;
    public DisplayMetrics metrics;
    public SoundPlayer soundPlayer;
    public RadarSettings radarSettings;
    public ValueAnimator radarAnimator;
    public RideFlowListener listener;
    /**
     * Set by beginSearch and cleared by stopSearch; when false, stopSearch only logs.
     */
    public boolean animationPending;
    /**
     * Gates onTaxiIdsReceived; cleared by stopSearch and onStop.
     */
    public boolean searching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.looking_for_taxi_fragment, container, false);
    }

    /**
     * Sets up the radar view and starts it
     */
    public final void startRadarAt(int topOffset) {
        //set radar size
        radarView = getView().findViewById(R.id.radar_view);
        // Radar size is the smaller of screen width and the height left below topOffset; on
        // 1080x1920 with offset 400 that is min(1080, 1520) = 1080.
        radarView.setupRadar(Math.min(AppHelper.getScreenWidth(getHostActivity()),
                AppHelper.getScreenHeight(getHostActivity()) - topOffset), true);
        radarView.startRadar();
    }

    public void onTaxiIdsReceived(ArrayList<Integer> taxiIds) {
        if (searching) {
            // A null or empty list is ignored; repeated lists do not stack screens because
            // showFoundTaxi checks for an existing fragment.
            if (taxiIds != null && taxiIds.size() > 0) {
                showFoundTaxi();
            }
        }
    }

    /**
     * Starts a value animator for the camera zoom change during the search
     *
     * @param milliseconds The time of the animation
     */
    public final void startCameraZoom(long milliseconds) {
        Logger.debug("LookingForTaxiFragment", "sla " + milliseconds);
        // Cancels any earlier animator so only one drives the camera.
        cancelRadarAnimation();
        // Starts above the final zoom by the share of the SLA still left. With final 14, delta 3,
        // SLA 60000 and 30000 ms left, the zoom goes from 15.5 down to 14; with the full SLA left
        // it starts at final + delta.
        radarAnimator = ValueAnimator.ofFloat(radarSettings.getFinalZoom() + milliseconds * radarSettings.getZoomDelta() / radarSettings.getSlaTimeMillis(), radarSettings.getFinalZoom());
        radarAnimator.setDuration(milliseconds);
        radarAnimator.setInterpolator(new LinearInterpolator());
        final GoogleMap map = listener.getMap();
        // With no map, the animator is built but never started.
        if (map != null) {
            radarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public int frameCount = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The camera moves only on every fourth animation frame.
                    if (frameCount % 4 == 0)
                        map.moveCamera(CameraUpdateFactory.zoomTo((float) valueAnimator.getAnimatedValue()));
                    ++frameCount;
                }
            });
            radarAnimator.start();
        }
    }

    /**
     * Load the radar animation settings
     */
    public final void loadRadarSettings() {
        // Cached settings are taken once and removed, so a second load without a new save falls
        // back to defaults.
        if (AppHolder.getInstance().getRadarSettings(ride.getId()) != null) {
            radarSettings = AppHolder.getInstance().getRadarSettings(ride.getId());
            AppHolder.getInstance().removeRadarSettings(ride.getId());
        } else {
            //some device related metrics
            metrics = new DisplayMetrics();
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //create default radar settings
            radarSettings = new RadarSettings();
            radarSettings = Settings.getInstance().getRadarSettingsDefault();
            // A zero start time makes remainingSearchTime return the full SLA and stamp the real
            // start time.
            radarSettings.setStartAnimationTime(0); //to be set only when starting the animation, not before
            //calculate radar zoom levels from the screen width
            radarSettings.setInitialZoom(calculateZoomLevel(metrics.widthPixels / metrics.density, radarSettings.getInitialDistance()));
            radarSettings.setFinalZoom(calculateZoomLevel(metrics.widthPixels / metrics.density, radarSettings.getFinalDistance()));
        }
    }

    @Override
    public void onSearchTick(int remainingSeconds) {

    }

    public void onRideAccepted(Ride ride) {
        if (ride != null) {
            // Dropping the cached settings makes the accepted ride search from the full SLA with
            // default settings.
            AppHolder.getInstance().removeRadarSettings(ride.getId());
            startSearch(ride);
        }
    }

    public void startSearch(Ride ride) {
        beginSearch(ride, 0);
    }

    /**
     * Stop method for when we know that the radar animation happened
     */
    public void stopSearch() {
        if (animationPending) {
            animationPending = false;
            if (ride == null) {
                return;
            }
            // Saving the settings keeps their start time, so the next beginSearch for this ride
            // continues from the elapsed time.
            AppHolder.getInstance().saveRadarSettings(ride.getId(), radarSettings);
            searching = false;
            if (radarView != null) {
                radarView.stopRadar();
            }
            cancelRadarAnimation();
            if (meImage != null) {
                meImage.setVisibility(View.GONE);
                radarContainer.setVisibility(View.GONE);
            }
        } else {
            Logger.info("LookingForTaxiFragment", "animation not running");
        }
    }

    public final void initViews() {
        meImage = getView().findViewById(R.id.img_me);
        setMeImageResource();
        // radarContainer refers to the same radar_view element that startRadarAt later looks up.
        radarContainer = getView().findViewById(R.id.radar_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        Fragment myFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
        // After a restore with the found screen already present, the listener is told to start
        // searching and the search visuals are hidden behind it.
        if (savedInstanceState != null && myFragment != null) {
            listener.startSearch();
            if (meImage != null) {
                meImage.setVisibility(View.GONE);
                radarContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof RideFlowListener) {
            listener = (RideFlowListener) activity;
        }
    }


    /**
     * Lowers the map zoom level until the given width covers twice the given radius
     */
    public final int calculateZoomLevel(double deviceDpi, int zoomLevelFromSettings) {
        // Starts from the host's maximum zoom, which requires the host to be a RideFlowActivity.
        int calculatedZoom = (int) ((RideFlowActivity) getHostActivity()).getMaxZoom();
        // Each step down doubles the left side. With deviceDpi 400 and a radius of 1000, zoom 15
        // gives about 1911 < 2000 and zoom 14 gives about 3822, so the loop stops at 14.
        while (156542.984375 / Math.pow(2, calculatedZoom) * deviceDpi < zoomLevelFromSettings * 2) {
            --calculatedZoom;
        }
        Logger.info("LookingForTaxiFragment", "calculated zoom level = " + calculatedZoom + " for radius = " + zoomLevelFromSettings);
        return calculatedZoom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the ride, settings and animator across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Taxi ids that arrive while the fragment is stopped are ignored.
        searching = false;
    }

    public void cancelRadarAnimation() {
        if (radarAnimator != null) {
            radarAnimator.cancel();
        }
    }

    public void hideFoundTaxi() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
            // Restores the action bar title and home icon hidden by showFoundTaxi; any exception
            // during removal is swallowed.
            if (fragment != null && fragment.isAdded()) {
                ((AppCompatActivity)getHostActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
                ((AppCompatActivity)getHostActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isFoundTaxiShown() {
        Fragment foundATaxiFragment = getChildFragmentManager().findFragmentByTag("FoundATaxiFragment");
        return foundATaxiFragment != null && foundATaxiFragment.isAdded();
    }

    @Override
    public void onVolumeChanged(int streamVolume) {
        if (soundPlayer != null) {
            soundPlayer.setVolume(streamVolume);
        }
        //save the set settings
        AppConfig.getInstance().saveVolume(ride.getId());
    }

    public final void showFoundTaxi() {
        // Only one found screen is added; later calls do nothing while it exists.
        if (getChildFragmentManager().findFragmentByTag("FoundATaxiFragment") == null) {
            // stopSearch runs first so the radar settings are saved and the radar and zoom
            // animations stop.
            stopSearch();
            listener.startSearch();

            soundPlayer = new SoundPlayer(getHostActivity());
            soundPlayer.play(R.raw.assigned);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_DIVISIONS_ID", ride.getDivision().getId());
            bundle.putString("PARAM_TEXT", ride.getDivision().getName());
            ((AppCompatActivity)getHostActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity)getHostActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
            Fragment fragment = Fragment.instantiate(getHostActivity(), FoundATaxiFragment.class.getName());
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.found_a_taxi_container, fragment, "FoundATaxiFragment");
            // On the back stack, so a back press pops the found screen.
            transaction.addToBackStack("FoundATaxiFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }

    }

    public void beginSearch(Ride ride, int radarBackgroundTop) {
        // Does nothing for a null ride or while the found screen is shown.
        if (ride != null && !isFoundTaxiShown()) {
            animationPending = true;
            this.ride = ride;
            pickupLatLng = this.ride.getPickup() != null ? new LatLng(this.ride.getPickup().getLatitude(), this.ride.getPickup().getLongitude()) : null;
            searching = true;
            loadRadarSettings();
            // Relies on initViews having run in onActivityCreated, because meImage and
            // radarContainer are used directly.
            radarContainer.setVisibility(View.VISIBLE);
            meImage.setVisibility(View.VISIBLE);
            setMeImageResource();
            if (meImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) meImage.getDrawable()).start();
            }
            // Must follow loadRadarSettings; on a fresh settings object this also records the
            // start time.
            long animationTime = remainingSearchTime();
            if (pickupLatLng != null && listener.getMap() != null) {
                CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(pickupLatLng, radarSettings.getInitialZoom());
                listener.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                // Runs when the ride has no pickup or the map is null.
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("pickup location of ride is null"));
            }
            startRadarAt(radarBackgroundTop);
            startCameraZoom(animationTime);
        }
    }

    public final void setMeImageResource() {
        meImage.setImageResource(R.drawable.ic_dude_routing_screen);
    }

    public final long remainingSearchTime() {
        long elapsed = System.currentTimeMillis() - radarSettings.getStartAnimationTime();
        // No start time yet gives the full SLA. Otherwise the elapsed time is subtracted: with an
        // SLA of 60000 and 20000 elapsed, 40000 remains. Past the SLA it is 0, so the zoom
        // animation starts at the final zoom with zero duration.
        long remaining = radarSettings.getStartAnimationTime() > 0 ? (elapsed <= radarSettings.getSlaTimeMillis() ? radarSettings.getSlaTimeMillis() - elapsed : 0) : radarSettings.getSlaTimeMillis();
        if (radarSettings.getStartAnimationTime() <= 0) {
            radarSettings.setStartAnimationTime(System.currentTimeMillis()); //set start time only when actually starting the animation
        } //to correctly calculate elapsed time
        return remaining;
    }
}
