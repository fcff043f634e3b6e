/*
 * Keeps taxi markers on a Google map in step with batches of driver locations, can move the camera
 * to follow one driver, and loops two car markers along a line. updateMarkers merges each batch
 * into markers, keyed by driver id: newer locations join existing holders, the map markers of
 * departed drivers pass to new ids, and prepareHolder places the rest. A holder then either jumps
 * to its newest location or is walked through its queue by a chain of one-step animators, which
 * also move the follow camera. The map arrives asynchronously from the MapView, and close releases
 * the handlers, the markers and the image-cache listener.
 */
package com.veldevia.android.controls.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veldevia.android.helpers.MapUtils;
import com.veldevia.android.helpers.animation.CarLineAnimationManager;
import com.veldevia.android.model.CarLineMarkerHolder;
import com.veldevia.android.model.Line;
import com.veldevia.android.model.RoutingInfo;
import com.veldevia.android.model.TaxiLocation;
import com.veldevia.android.model.TaxiMarkerHolder;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the ImageCacheHelper singleton as the cache-ready listener, so icons are
 * reapplied once images are available; close unregisters it.
 */
public class TaxiMarkerChoreograph implements ImageCacheHelper.IMapTaxiImageListener {

    private MapView mapView;
    private GoogleMap map;
    /**
     * Driver id to holder. Each holder carries its map Marker, its queue of pending locations, its
     * last drawn location and its running animator. close sets this to null.
     */
    private SparseArray<TaxiMarkerHolder> markers;
    private boolean showUnselectedCars;
    private int currentSelectedDivisionId;
    /**
     * Bitmap descriptors built for routing status colors, keyed by the color int, so each color is
     * built once; clearMarkers empties it.
     */
    private SparseArray<BitmapDescriptor> coloredImageCache;
    /**
     * Read under the keys "border" (bounds padding in pixels) and "zoom"; followDriver fills in 70
     * and 17 when no options are given.
     */
    private Bundle followOptions;
    // 0 - not following, 1 - driver only, 2 - driver and points, 3 - driver mirrored around the first point
    private int followDriverType;
    /**
     * Extra points kept in view in follow modes 2 and 3; in mode 3 the first of them is also the
     * mirror center.
     */
    private LatLng[] additionalFollowPoints;
    private int followDriverId;

    private CarLineAnimationManager mCarMarkersAnimationManager;
    /**
     * Posts the line-car reschedule runnable after each step; ClearLineAnimation drains it and
     * drops it.
     */
    private Handler carMarkerScheduleHandler;
    /**
     * Taxi animation continuations are posted here; close drains it and drops it.
     */
    private Handler scheduleHandler;

    public TaxiMarkerChoreograph(MapView mapView) {
        this(mapView, false);
    }

    public TaxiMarkerChoreograph(MapView mapView, boolean showUnselectedCars) {
        this.mapView = mapView;
        // MapView hands its GoogleMap over asynchronously; until then map is null.
        mapView.getMapAsync(googleMap -> map = googleMap);
        this.showUnselectedCars = showUnselectedCars;
        this.markers = new SparseArray<TaxiMarkerHolder>();
        this.followDriverType = 0;
        this.followOptions = new Bundle();
        ImageCacheHelper.getInstance().setCacheReadyListener(this);
        this.coloredImageCache = new SparseArray<BitmapDescriptor>(4);
        // Handler() binds to the current thread's Looper, so the constructor must run on a thread
        // that has one, such as the main thread.
        this.scheduleHandler = new Handler();
    }

    /**
     * Mode 3 keeps the driver in view along with the driver's reflection through the first point,
     * which holds that first point near the center of the screen.
     */
    public void followDriverWithCenterDude(int driverId, LatLng... points) {
        followDriver(driverId, null, true, points);
    }

    public void followDriver(int driverId, LatLng... points) {
        followDriver(driverId, null, false, points);
    }

    public void followDriver(int driverId, Bundle options, LatLng... points) {
        followDriver(driverId, options, false, points);
    }

    /**
     * Picks the follow mode from whether points are given and moves the camera at once without
     * animation; later moves come from prepareHolder and the marker animators. Options that are
     * passed in replace the defaults entirely, so a Bundle lacking "border" gets 0 padding and one
     * lacking "zoom" gets 17 from the getInt defaults.
     */
    private void followDriver(int driverId, Bundle options, boolean isDudeCentered, LatLng... points) {
        followDriverId = driverId;
        if (options != null) {
            followOptions = options;
        } else {
            followOptions = new Bundle();
            followOptions.putInt("border", 70);
            followOptions.putInt("zoom", 17);
        }

        if (points != null && points.length > 0) {
            // Center the map on several points
            this.additionalFollowPoints = points;
            this.followDriverType = isDudeCentered ? 3 : 2;
            if (markers != null && markers.get(driverId) != null) {
                // The head of the location queue is where the marker is about to move; when the
                // queue is empty, the last drawn location is used instead.
                TaxiLocation firstLocation = markers.get(driverId).getLocationQueue().peek();
                LatLng position = firstLocation == null ? markers.get(driverId).getLastUsedLocation().getLocation()
                        : firstLocation.getLocation();
                this.moveMapByType(position);
            } else if (points != null && points.length > 0) {
                this.moveMapByType(null);
            }
        } else {
            // Center the map on the driver only
            this.additionalFollowPoints = null;
            this.followDriverType = 1;
            // In mode 1 with no marker yet, the camera stays put until prepareHolder places the
            // driver's first marker.
            if (markers != null && markers.get(driverId) != null) {
                this.moveMapByType(markers.get(driverId).getLastLocation().getLocation());
            }
        }
    }

    /**
     * Clearing the mode is enough to stop camera moves, because prepareHolder and the animation
     * start handler both test it before they compare ids.
     */
    public void stopFollowDriver() {
        followDriverType = 0;
        additionalFollowPoints = null;
        followDriverId = 0;
    }

    public boolean isFollowDriver() {
        return followDriverType != 0;
    }

    /**
     * Same camera logic as moveMapByType, but animated over animationDuration milliseconds; any
     * duration of 0 or less is raised to 10. If the view has no width yet, a one-shot layout
     * listener waits for layout and then calls moveMapByType, so that deferred move is instant
     * rather than animated.
     */
    private void animateMapByType(final LatLng newPos, final int animationDuration) {

        // A zero width means the view has not been laid out. Bounds-based camera updates need the
        // map's size, so the move waits for layout.
        if (mapView.getWidth() <= 0) {

            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same
                        // call. Removing the listener first keeps it from firing on every later
                        // layout pass.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        moveMapByType(newPos);
                    }
                });
            }

        } else {
            if (followDriverType == 1) {

                if (newPos != null) {
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(newPos,
                                    followOptions.getInt("zoom", 17)), animationDuration <= 0 ? 10
                                    : animationDuration, null);
                }

            } else if (followDriverType == 2 || followDriverType == 3) {
                // follow counts the included points. LatLngBounds.Builder.build fails when nothing
                // was included, so the camera only moves when at least one point went in.
                int follow = 0;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (newPos != null) {
                    builder.include(newPos);
                    ++follow;
                    if (followDriverType == 3
                            && additionalFollowPoints != null && additionalFollowPoints.length > 0) {
                        // Mirror of the driver through the first extra point, computed as 2·p0 −
                        // driver on each axis. With p0 at latitude 10 and the driver at 12, the
                        // added point sits at 8, so the bounds stay balanced around p0.
                        builder.include(new LatLng(additionalFollowPoints[0].latitude
                                - (newPos.latitude - additionalFollowPoints[0].latitude),
                                additionalFollowPoints[0].longitude
                                        - (newPos.longitude - additionalFollowPoints[0].longitude)));
                        ++follow;
                    }
                }
                // Null entries among the extra points are skipped.
                for (LatLng point : additionalFollowPoints) {
                    if (point != null) {
                        builder.include(point);
                        ++follow;
                    }
                }
                if (follow > 0) {
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(builder.build(),
                                    followOptions.getInt("border", 0)),
                            animationDuration <= 0 ? 10 : animationDuration, null);
                }
            }
        }

    }

    /**
     * Instant counterpart of animateMapByType. In mode 1 it centers on newPos at the configured
     * zoom, in modes 2 and 3 it fits the bounds with "border" padding, and in mode 0 it does
     * nothing.
     */
    private void moveMapByType(final LatLng newPos) {

        if (mapView.getWidth() <= 0) {

            // If the view tree observer is no longer alive, no listener can be added and the move
            // is dropped.
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Retries the same move once the view has a size.
                        moveMapByType(newPos);
                    }
                });
            }

        } else {
            if (followDriverType == 1) {
                map.moveCamera(
                        CameraUpdateFactory
                                .newLatLngZoom(
                                        newPos,
                                        followOptions.getInt("zoom", 17)));

            } else if (followDriverType == 2 || followDriverType == 3) {
                int follow = 0;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (newPos != null) {
                    builder.include(newPos);
                    ++follow;
                    if (followDriverType == 3
                            && additionalFollowPoints != null && additionalFollowPoints.length > 0) {
                        builder.include(new LatLng(additionalFollowPoints[0].latitude
                                - (newPos.latitude - additionalFollowPoints[0].latitude),
                                additionalFollowPoints[0].longitude
                                        - (newPos.longitude - additionalFollowPoints[0].longitude)));
                        ++follow;
                    }
                }
                for (LatLng point : additionalFollowPoints) {
                    if (point != null) {
                        builder.include(point);
                        ++follow;
                    }
                }

                if (follow > 0) {
                    map.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(builder.build(),
                                    followOptions.getInt("border", 0)));
                }
            }
        }

    }

    /**
     * A centered anchor keeps the middle of the icon on the coordinate. A flat marker's rotation
     * is relative to the map, so setting a compass bearing points the car along its heading.
     * updateMarker applies the icon and rotation later.
     */
    private Marker createMarker(GoogleMap map, TaxiLocation loc) {

        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(loc.getLocation()).flat(true);

        return map.addMarker(markerOptions);
    }

    /**
     * Applies the icon, position and bearing from loc. The selected image is used for the selected
     * taxi, and for every taxi when showUnselectedCars is off; otherwise the unselected image is
     * used. With animate, the marker starts transparent and fades in over 300 ms after a random
     * delay under 50 ms, which staggers markers that are added together.
     */
    private Marker updateMarker(Marker marker, TaxiLocation loc, boolean animate, boolean isSelectedTaxi,
            int divisionId) {

        BitmapDescriptor imgDescriptor;
        if (isSelectedTaxi || !showUnselectedCars) {
            imgDescriptor = BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance().getSelectedImage(
                    divisionId));
        } else {
            imgDescriptor = BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance().getUnselectedImage(
                    divisionId));
        }

        marker.setAlpha(animate ? 0.0f : 1.0f);

        marker.setPosition(loc.getLocation());
        marker.setIcon(imgDescriptor);
        marker.setRotation(loc.getBearing());

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(marker, "alpha", 0.0f, 1.0f).setDuration(300);
            animator.setStartDelay((int) (50 * Math.random()));
            animator.start();
        }

        return marker;
    }

    /**
     * With animate, the marker fades out over 300 ms and is removed from the map when the fade
     * ends. The holder keeps its reference either way, so callers drop the holder themselves.
     */
    private void removeMarkerFromMap(TaxiMarkerHolder holder, boolean animate) {

        if (holder.getMarker() != null) {
            if (animate) {
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(holder.getMarker(), "alpha",
                        1.0f, 0.0f).setDuration(300);

                alphaAnim.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // just make sure object is still exist
                        if (((ObjectAnimator) animation).getTarget() != null) {
                            ((Marker) ((ObjectAnimator) animation).getTarget()).remove();
                        }
                    }
                });
                alphaAnim.start();
            } else {
                holder.getMarker().remove();
            }
        }

    }

    public void clearMarkers() {
        clearMarkers(true);
    }

    /**
     * Cancelling first triggers each animator's cancel handler, which detaches the animator from
     * its holder before the holders are discarded. map.clear removes every marker on the map,
     * line-car markers included. With shouldRemoveMapMarkers false, the map markers stay visible
     * but are no longer tracked.
     */
    public void clearMarkers(boolean shouldRemoveMapMarkers) {

        cancelAnimations();

        if (mapView != null && map != null && shouldRemoveMapMarkers) {
            map.clear();
        }

        if (markers != null) {
            markers.clear();
        }
        coloredImageCache.clear();
    }

    /**
     * Merges a batch keyed by driver id into markers in three passes. First it updates holders
     * that already exist. Then, if removeMarkers is set, it retires holders missing from the batch
     * and lends their map markers to new ids. Finally it places each new id. A holder in the batch
     * without locations only gets an icon refresh and is neither added nor retired. divisionId is
     * stored as the current selection and decides between selected and unselected icons.
     */
    public void updateMarkers(SparseArray<TaxiMarkerHolder> newMarkers, boolean animateOnUpdate,
            boolean removeMarkers, Integer divisionId) {

        long startTime = System.currentTimeMillis();
        // Create new empty collection, in order to remove old markers from map.
        if (newMarkers == null) {
            newMarkers = new SparseArray<TaxiMarkerHolder>();
        }
        int addedMarkers = 0, reusedMarkers = 0, updatedMarkers = 0, deletedMarkers = 0;

        ArrayList<Integer> markersKeysToRemove = new ArrayList<Integer>();
        ArrayList<Integer> markersKeysToAdd = new ArrayList<Integer>();
        currentSelectedDivisionId = divisionId;
        /*
         * check each new locations and find relevant ids from old markers update locations of those holders with new
         * data, otherwise move markers and reuse.
         */
        for (int i = 0; i < newMarkers.size(); ++i) {
            int newMarkerId = newMarkers.keyAt(i);
            TaxiMarkerHolder newMarkerHolder = newMarkers.valueAt(i);

            // a holder without locations only gets its icon updated
            if (!newMarkerHolder.hasLocations()) {
                this.updateMarkerIcon(newMarkerHolder, divisionId);
                continue;
            }

            // update locations of relevant id that exist in new collection.
            TaxiMarkerHolder oldMarkerHolder = markers.get(newMarkerId);
            if (oldMarkerHolder != null) {

                TaxiLocation lastLocationInQueue = oldMarkerHolder.getLastLocation();
                // A null last location counts as timestamp 0, so every incoming location is taken.
                long timestamp = 0;
                if (lastLocationInQueue != null) {
                    timestamp = lastLocationInQueue.getTimestamp();
                }

                oldMarkerHolder.setStatus(newMarkerHolder.getStatus());

                // Only locations newer than the holder's last one are appended. With a last
                // timestamp of 1000 and incoming timestamps 900, 1100 and 1200, only 1100 and 1200
                // join the queue.
                if (timestamp < newMarkerHolder.getLastLocation().getTimestamp()) {
                    for (TaxiLocation loc : newMarkerHolder.getLocations()) {
                        if (loc.getTimestamp() > timestamp)
                            oldMarkerHolder.getLocationQueue().add(loc);
                    }
                }

                ++updatedMarkers;
                // Starts an animation only if none is running; a running chain picks up the
                // appended locations when its current step ends.
                moveOrAnimateMarker(oldMarkerHolder, animateOnUpdate);

            } else {
                // New ids are placed after the removal pass so they can take over markers freed
                // there.
                markersKeysToAdd.add(newMarkerId);
            }
        }

        if (removeMarkers) {
            // remove updated markers from old collection
            int oldToReuseTaxis = 0;
            // Old ids absent from the batch are paired in order with new ids: the first departed
            // holder lends its Marker to the first new id, and so on, while surplus departed
            // holders fade out. With three departed holders and one new id, one marker is reused
            // and two are removed.
            for (int i = 0; i < markers.size(); ++i) {

                int oldKey = markers.keyAt(i);
                if (newMarkers.get(oldKey) == null) {
                    // this old taxi should no longer appear
                    TaxiMarkerHolder oldTaxiHolder = markers.valueAt(i);

                    // reuse this marker if we have new id
                    if (oldToReuseTaxis < markersKeysToAdd.size()) {
                        TaxiMarkerHolder newTaxiHolder = newMarkers.get(markersKeysToAdd
                                .get(oldToReuseTaxis));
                        newTaxiHolder.setMarker(oldTaxiHolder.getMarker());
                        // A marker painted with a routing color is reset to a selected image
                        // before it changes hands, and the flag is cleared on the old holder.
                        if (oldTaxiHolder.isColoredImage()) {

                            oldTaxiHolder.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(
                                    ImageCacheHelper.getInstance().getSelectedImage(oldTaxiHolder.getId())));
                            oldTaxiHolder.setColoredImage(false);
                        }
                        ++oldToReuseTaxis;
                        ++reusedMarkers;
                    } else {
                        this.removeMarkerFromMap(oldTaxiHolder, true);
                        ++deletedMarkers;
                    }

                    // The departing holder's animator is cancelled so it stops moving a marker
                    // that may now belong to another driver.
                    if (oldTaxiHolder.getAnimation() != null) {
                        oldTaxiHolder.getAnimation().cancel();
                        oldTaxiHolder.setAnimation(null);
                    }
                    // Keys are collected instead of removed here, because removing from the
                    // SparseArray while indexing it would shift the later entries.
                    markersKeysToRemove.add(markers.keyAt(i));
                }
            }
            // now remove all the old ids as one batch
            for (Integer key : markersKeysToRemove) {
                markers.remove(key);
            }
        }

        // A new holder that inherited a marker is not counted as added; prepareHolder only creates
        // a marker when the holder has none.
        for (Integer key : markersKeysToAdd) {
            TaxiMarkerHolder marker = newMarkers.get(key);
            if (marker.getMarker() == null) {
                ++addedMarkers;
            }
            // prepareHolder consumes the first queued location as the starting point, so
            // moveOrAnimateMarker then animates from there toward the remaining ones.
            this.prepareHolder(marker, divisionId);
            markers.put(key, marker);
            moveOrAnimateMarker(marker, animateOnUpdate);
        }

        Logger.d("GT/TaxiMarkerChoreograph", "Update markers complete [ added: " + addedMarkers + ", updated: "
                + updatedMarkers + ", reused: " + reusedMarkers + ", deleted: " + deletedMarkers + ", took: "
                + (System.currentTimeMillis() - startTime) + " ]");
    }

    /**
     * Polls the first queued location, places the marker there without a fade, and records it as
     * the last used location so the animator measures the next step from it. A holder counts as
     * selected when no division is given, when it lists no divisions, or when it lists the given
     * one. Otherwise its icon is the unselected image of its first listed division.
     */
    private void prepareHolder(TaxiMarkerHolder holder, Integer divisionId) {
        TaxiLocation loc = holder.getLocationQueue().poll();
        boolean isSelected = true;
        if (divisionId == null || holder.getDivisionsId().isEmpty() || holder.getDivisionsId().contains(divisionId)) {
            isSelected = true;
        } else {
            isSelected = false;
        }

        Marker marker = holder.getMarker();
        if (marker == null) {
            // createMarker uses the map, which the MapView sets asynchronously after construction.
            marker = createMarker(map, loc);
            holder.setMarker(marker);
        }
        updateMarker(marker, loc, false, isSelected,
                isSelected ? divisionId : holder.getDivisionsId().size() > 0 ? holder.getDivisionsId().get(0) : 0);
        holder.setLastUsedLocation(loc);

        // While following, only a newly placed holder of the followed driver moves the camera.
        if (isFollowDriver() && holder.getId() == followDriverId) {
            animateMapByType(loc.getLocation(), 300);
        }
    }

    /**
     * Without animation, the newest location is read, the queue is dropped and the marker jumps
     * straight there, so a queue of five points collapses to its last one. With animation, a step
     * chain starts only when locations wait and none is running.
     */
    private void moveOrAnimateMarker(TaxiMarkerHolder updatedHolder, boolean animateOnUpdate) {
        if (animateOnUpdate) {
            // if animation should be active but not, then start new animation
            if (updatedHolder.hasLocations() && updatedHolder.getAnimation() == null) {
                Logger.w("GT/TaxiMarkerChoreograph",
                        "new locations found but animation is inactive, start animation again ");
                this.startAnimationFor(updatedHolder);
            }
        } else {
            // Update the driver's marker to its very last known location
            TaxiLocation lastLocation = updatedHolder.getLastLocation();
            updatedHolder.getLocationQueue().clear();
            updatedHolder.getMarker().setPosition(lastLocation.getLocation());
            updatedHolder.getMarker().setRotation(lastLocation.getBearing());
            updatedHolder.setLastUsedLocation(lastLocation);
        }
    }


    /**
     * Animates one step, from the last used location to the head of the queue, by driving the
     * holder's currentAnimProgress from 0 to 100 on a linear clock; position and bearing are
     * interpolated from the animated fraction. When the step ends, the head becomes the last used
     * location and, if points remain, the holder's reschedule runnable is posted. Requires a
     * non-empty queue and a last used location.
     */
    private synchronized ObjectAnimator startAnimationFor(final TaxiMarkerHolder markerHolder) {

        ObjectAnimator moveObjectAnimator = ObjectAnimator.ofFloat(markerHolder, "currentAnimProgress", 0.0F,
                100.0F);

        long time = markerHolder.getLocationQueue().peek().getTimestamp()
                - markerHolder.getLastUsedLocation().getTimestamp();

        // The step lasts as long as the real gap between the two fixes. A 3000 ms gap animates for
        // 3 s, while gaps of 0 or less, or over 10 s, give a 0 ms step so the marker snaps to the
        // next point.
        if (time <= 0 || time > 10000) {
            time = 0;
        }
        moveObjectAnimator.setDuration(time);
        moveObjectAnimator.setInterpolator(new LinearInterpolator());

        moveObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                TaxiMarkerHolder holder = (TaxiMarkerHolder) ((ObjectAnimator) anim).getTarget();

                // verify if values are ready
                if (holder != null && holder.hasLocations() && holder.getLastUsedLocation() != null) {
                    // Only every second frame moves the marker, which halves the number of map
                    // updates; the counter advances on every frame.
                    if (holder.getCounter() % 2 == 0) {
                        holder.getMarker().setPosition(
                                calculateLocation(anim.getAnimatedFraction(), holder.getLastUsedLocation()
                                        .getLocation(), holder.getLocationQueue().peek().getLocation()));
                        holder.getMarker().setRotation(
                                calculateBearing(anim.getAnimatedFraction(), holder.getLastUsedLocation()
                                        .getBearing(), holder.getLocationQueue().peek().getBearing()));
                    }
                    holder.incCounter();
                } else {
                    // Ending here runs onAnimationEnd, which polls the queue and then either
                    // reschedules or detaches.
                    anim.end();
                }
            }
        });

        moveObjectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                TaxiMarkerHolder holder = (TaxiMarkerHolder) ((ObjectAnimator) animation).getTarget();

                // Only the followed driver's step moves the camera, toward the same point the
                // marker is heading for. A 0 ms step gives a duration of −20, which
                // animateMapByType raises to 10 ms.
                if (followDriverType != 0 && holder.getId() == followDriverId) {
                    // the camera animation is made 20 ms shorter than the marker animation
                    animateMapByType(
                            holder.getLocationQueue().peek().getLocation(),
                            (int) animation.getDuration() - 20);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TaxiMarkerHolder holder = (TaxiMarkerHolder) ((ObjectAnimator) animation).getTarget();
                if (holder != null) {
                    // The point just reached leaves the queue and becomes the start of the next
                    // step. The continuation is posted to the handler, so it runs after this
                    // callback returns.
                    TaxiLocation loc = holder.getLocationQueue().poll();
                    if (loc != null) {
                        holder.setLastUsedLocation(loc);
                    }
                    if (holder.hasLocations()) {
                        // schedule the animation to the next location
                        if (scheduleHandler != null) {
                            scheduleHandler.post(holder.getRescheduleRunnable());
                        }

                    } else {
                        Logger.e("GT/TaxiMarkerChoreograph", "No additional locations found so end animation");
                        // With the chain ended, the holder's animation is cleared, so
                        // moveOrAnimateMarker starts a new one when locations arrive.
                        clearAnimation(animation);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnimation(animation);
            }

        });

        markerHolder.setAnimation(moveObjectAnimator);
        moveObjectAnimator.start();

        return moveObjectAnimator;
    }

    /**
     * Drops the listeners and both references between holder and animator, so the holder reports
     * no animation. A null target means the animator was already cleared.
     */
    private void clearAnimation(Animator animation) {
        TaxiMarkerHolder holder = (TaxiMarkerHolder) ((ObjectAnimator) animation).getTarget();
        if (holder != null) {
            // need to remove reference for the animation
            animation.removeAllListeners();
            ((ObjectAnimator) animation).removeAllUpdateListeners();
            holder.setAnimation(null);
            animation.setTarget(null);
        }
    }

    /**
     * Linear interpolation on each axis; a fraction of 0.25 from latitude 10 to 14 gives 11.
     */
    private synchronized LatLng calculateLocation(float fraction, LatLng startValue, LatLng endValue) {

        return new LatLng(startValue.latitude + (endValue.latitude - startValue.latitude) * fraction,
                startValue.longitude + (endValue.longitude - startValue.longitude) * fraction);
    }

    /**
     * Interpolates along the shorter arc. From 350 to 10 the gap is 340, so the result runs 350 +
     * 20·fraction and ends at 370, the same heading as 10. From 10 to 350 it runs 10 − 20·fraction
     * and ends at −10, the same heading as 350. Gaps of 180 or less interpolate directly.
     */
    private synchronized float calculateBearing(float fraction, float startValue, float endValue) {
        // check if we need to turn short way around 0 instead of long way around
        // this occurs if the bearings are more than 180 degrees apart
        if (startValue < endValue && Math.abs(endValue - startValue) > 180) {
            return startValue - (360 - (endValue - startValue)) * fraction;
        } else if (startValue > endValue && Math.abs(endValue - startValue) > 180) {
            return startValue + (360 - (startValue - endValue)) * fraction;
        }
        return startValue + (endValue - startValue) * fraction;
    }

    /**
     * Returns the field itself, so changes made through it affect tracking.
     */
    public SparseArray<TaxiMarkerHolder> getMarkerHolders() {
        return markers;
    }

    /**
     * Driver ids joined by commas in array key order, for example "12,40"; empty when nothing is
     * tracked or after close.
     */
    public String getDriverIds() {
        String driverIds = "";

        if (markers != null) {
            Integer[] ids = new Integer[markers.size()];
            for (int x = 0; x < markers.size(); x++) {
                ids[x] = markers.keyAt(x);
            }

            driverIds = TextUtils.join(",", ids);
        }

        return driverIds;
    }

    public boolean hasDrivers() {
        return markers.size() > 0;
    }

    /**
     * Taxi icons are refreshed only when unselected cars are shown, since otherwise every taxi
     * uses the selected image. Line-car markers always get the line image for the new division.
     */
    public void updateMarkersIcons(int divisionId) {
        if (markers != null && showUnselectedCars) {
            currentSelectedDivisionId = divisionId;
            for (int x = 0; x < markers.size(); x++) {
                if (markers.get(markers.keyAt(x)) != null) {
                    TaxiMarkerHolder taxiMarkerHolder = markers.get(markers.keyAt(x));
                    updateMarkerIcon(taxiMarkerHolder, divisionId);
                }
            }
        }
        if (mCarMarkersAnimationManager != null && mCarMarkersAnimationManager.getHolders().size() > 0) {
            for (CarLineMarkerHolder holder : mCarMarkersAnimationManager.getHolders()) {
                holder.getMarker().setIcon(
                        BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance().getLineCarImage(
                                divisionId)));
            }
        }
    }

    /**
     * Does nothing for a null division. A holder that lists divisions but not this one gets the
     * unselected image of its first listed division; every other holder gets the selected image of
     * divisionId.
     */
    private void updateMarkerIcon(TaxiMarkerHolder taxiMarkerHolder, Integer divisionId) {
        if (divisionId != null) {
            Marker marker = taxiMarkerHolder.getMarker();
            if (!taxiMarkerHolder.getDivisionsId().isEmpty() && !taxiMarkerHolder.getDivisionsId().contains(divisionId)) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance()
                        .getUnselectedImage(
                                taxiMarkerHolder.getDivisionsId().size() > 0 ? taxiMarkerHolder.getDivisionsId()
                                        .get(0) : divisionId)));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance()
                        .getSelectedImage(divisionId)));
            }
        }
    }

    /**
     * Reapplies icons for the division last set by updateMarkers or updateMarkersIcons once the
     * image cache is ready.
     */
    @Override
    public void onMapTaxiImageCacheReady() {
        updateMarkersIcons(currentSelectedDivisionId);
    }

    /**
     * Each cancel runs the animator's cancel handler, which detaches it from its holder; the
     * markers stay where they were.
     */
    public void cancelAnimations() {
        if (markers != null) {
            for (int x = 0; x < markers.size(); x++) {
                if (markers.valueAt(x).getAnimation() != null) {
                    markers.valueAt(x).getAnimation().cancel();
                }
            }
        }
    }

    /**
     * The line animation and the markers are cleared while mapView and markers are still set. The
     * handler's pending reschedule runnables are then dropped, so no animation step runs after
     * shutdown.
     */
    public void close() {
        ClearLineAnimation();
        clearMarkers();
        if (markers != null) {
            markers.clear();
            markers = null;
        }
        if (scheduleHandler != null) {
            scheduleHandler.removeCallbacksAndMessages(null);
            scheduleHandler = null;
        }
        mapView = null;
        additionalFollowPoints = null;
        ImageCacheHelper.getInstance().setCacheReadyListener(null);
    }

    /**
     * Recolors the markers of drivers that have routing info by their status color, and returns
     * previously recolored markers that now lack routing info to the selected image of the current
     * division. The isColoredImage flag records which markers carry a status color, so only those
     * are reset. Descriptors are cached per color, so two drivers sharing a color create one
     * descriptor.
     */
    public void updateMarkersForRouting(SparseArray<RoutingInfo> drivers) {

        if (markers != null && markers.size() > 0) {
            int size = markers.size();
            for (int i = 0; i < size; i++) {
                TaxiMarkerHolder holder = markers.valueAt(i);
                if (holder != null && holder.getMarker() != null) {

                    RoutingInfo info = drivers.get(holder.getId());
                    if (info != null) {

                        BitmapDescriptor icon = coloredImageCache.get(info.getStatusColor());
                        if (icon == null) {
                            icon = MapImageFactory.getColoredTaxiImageDescriptor(mapView.getContext(),
                                    info.getStatusColor(), Settings.getInstance());
                            coloredImageCache.put(info.getStatusColor(), icon);
                        }
                        holder.getMarker().setIcon(icon);
                        holder.setColoredImage(true);

                    } else if (holder.isColoredImage()) {

                        holder.getMarker().setIcon(
                                BitmapDescriptorFactory.fromBitmap(ImageCacheHelper.getInstance().getSelectedImage(
                                        currentSelectedDivisionId)));

                        holder.setColoredImage(false);
                    }
                }
            }
        }
    }

    /**
     * show car line anim
     */
    public void startLineAnimation(int divisionId, Line line) {
        // Replaces any running line animation, then loops two car markers along a densified copy
        // of the line's way points, starting half the route apart.
        try {
            ClearLineAnimation();
            if (line == null) {
                Logger.d("GT/TaxiMarkerChoreograph", "line is null so don't do car line animation");
                return;
            }
            if (line.isAvailable())
            {
                List<LatLng> finePoints = MapUtils.finePolyLine(line.getWayPoints());
                // Steps skip jumpFactor points so a long line is walked in about 400 steps: 1000
                // points give a jump of 2, and anything under 800 points gives a jump of 1.
                int jumpFactor = Math.max(1, finePoints.size() / 400);
                // Half the point count rounded up, so 1001 points give 501; car 0 starts at index
                // 0 and car 1 at this index.
                int initialDistance = finePoints.size() / 2 + finePoints.size() % 2;
                int speed = 3000 * 2;
                // Spreads 6000 ms over the number of steps: 1000 points with a jump of 2 give 500
                // steps of 12 ms, and 200 points give 30 ms each.
                int duration = speed / (finePoints.size() / jumpFactor);
                BitmapDescriptor carAnimation = BitmapDescriptorFactory
                        .fromBitmap(ImageCacheHelper.getInstance().getLineCarImage(divisionId));
    
                mCarMarkersAnimationManager = new CarLineAnimationManager(duration);
                mCarMarkersAnimationManager.setFinePoints(finePoints);
                carMarkerScheduleHandler = new Handler();
    
                // add cars to map
                for (int carIndex = 0; carIndex < 2; carIndex++) {
                    // Each car holder gets its marker, the last valid index, the jump size and its
                    // start index, then joins the manager that the shared animator drives.
                    CarLineMarkerHolder walkingMarkerHolder = new CarLineMarkerHolder();
                    Marker marker = map.addMarker(
                            new MarkerOptions().position(finePoints.get(carIndex * initialDistance)).visible(false)
                                    .anchor(0.5F, 0.5F).icon(carAnimation));
                    walkingMarkerHolder.setId(carIndex);
                    walkingMarkerHolder.setMarker(marker);
                    walkingMarkerHolder.setSize(finePoints.size() - 1);
                    walkingMarkerHolder.setJumpFactor(jumpFactor);
                    walkingMarkerHolder.setInitialIndex(carIndex * initialDistance);
                    walkingMarkerHolder.setAlphaDuration(300);
                    walkingMarkerHolder.initAnimation();
                    mCarMarkersAnimationManager.addWalkingMarker(walkingMarkerHolder);
                }
    
                // One shared animator covers a single step of duration ms after an initial 1.2 s
                // delay; each step's end moves both cars and posts the manager's reschedule
                // runnable to carry on.
                ObjectAnimator moveObjectAnimator = ObjectAnimator.ofInt(mCarMarkersAnimationManager,
                        "currentAnimProgress", 0, 1);
                moveObjectAnimator.setDuration(duration);
                moveObjectAnimator.setStartDelay(1200L);
                moveObjectAnimator.setInterpolator(new LinearInterpolator());
                moveObjectAnimator.addListener(new AnimatorListenerAdapter() {
    
                    @Override
                    public void onAnimationStart(Animator animation) {
    
                    }
    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CarLineAnimationManager holder = (CarLineAnimationManager) ((ObjectAnimator) animation)
                                .getTarget();
    
                        for (CarLineMarkerHolder lineMarkerHolder : holder.getHolders()) {
                            if (lineMarkerHolder == null) {
                                // A null holder ends the handler without moving the other cars or
                                // posting the next step.
                                return;
                            }
    
                            lineMarkerHolder.doAlphaAnimation();
                            // A negative next index skips the move. Otherwise the bearing is taken
                            // from the current point to the next one, so the car faces along the
                            // line when it moves there.
                            if (lineMarkerHolder.getNextLocation() >= 0) {
                                LatLng fromPoint = holder.getFinePoint(lineMarkerHolder.getCurrentIndex());
                                LatLng toPoint = holder.getFinePoint(lineMarkerHolder.getNextLocation());
                                float bearing = MapUtils.calculateBearing(fromPoint, toPoint);
                                lineMarkerHolder.getMarker().setRotation(bearing);
                                lineMarkerHolder.getMarker().setPosition(holder.getFinePoint(lineMarkerHolder.getNextLocation()));
                            }
                            lineMarkerHolder.incrementLocationIndex();
                            // A current index of −1 after the increment is replaced through
                            // setZeroIndex before the next step.
                            if (lineMarkerHolder.getCurrentIndex() == -1) {
                                lineMarkerHolder.setZeroIndex();
                            }
                        }
                        if (carMarkerScheduleHandler != null) {
                            carMarkerScheduleHandler.post(holder.getRescheduleRunnable());
                        }
    
                    }
    
                    @Override
                    public void onAnimationCancel(Animator animation) {
    
                    }
                });
    
                mCarMarkersAnimationManager.setAnimation(moveObjectAnimator);
                moveObjectAnimator.start();
            }
            else
            {
                Logger.d("GT/TaxiMarkerChoreograph", "line is not available so don't do car line animation");
            }
        } catch (Exception e) {
            // Any exception during setup is wrapped and reported to Crashlytics instead of
            // reaching the caller.
            FirebaseCrashlytics.getInstance().recordException(new Exception("crash in startLineAnimation method", e));
        }
    }

    /**
     * Clear the car animation
     */
    public void ClearLineAnimation() {
        try {
            if (mCarMarkersAnimationManager != null) {
                Logger.d("GT/TaxiMarkerChoreograph", "remove walking path animation");
                // remove updater
                if (carMarkerScheduleHandler != null) {
                    // Pending step runnables are removed before the manager tears down its
                    // markers, so no queued step runs against removed markers.
                    carMarkerScheduleHandler.removeCallbacksAndMessages(null);
                    carMarkerScheduleHandler = null;
                }

                mCarMarkersAnimationManager.removeMarkersAnimations();
                mCarMarkersAnimationManager.removeHolders();
                mCarMarkersAnimationManager = null;
            }
        } catch (Exception e) {
            // Errors during teardown are reported to Crashlytics instead of being thrown.
            FirebaseCrashlytics.getInstance().recordException(new Exception("crash in ClearLineAnimation method", e));
        }
    }
}
