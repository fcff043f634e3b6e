package com.veldevia.android.legacy.controls.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.lines.LineRecent;
import com.veldevia.android.legacy.model.lines.LineStop;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.customviews.map.MyLocationController;
import com.google.android.gms.maps.CameraUpdate;
import android.util.DisplayMetrics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.CameraBoundsFactory;
import unnamed.CustomLocationMarker;
import unnamed.GeoUtils;
import unnamed.LocationResult;
import unnamed.MapStyleResolver;
import unnamed.LineImageCache;
import unnamed.RecentLinesStore;
import unnamed.PolylineHolder;

/**
 * Sensor events are forwarded to myLocationController, and accuracy changes are ignored; the
 * MyLocationListener side receives zoom results (ignored) and takes part in the custom location
 * marker.
 */
public class TouchableMapView extends MapView implements MyLocationController.MyLocationListener, SensorEventListener {

    /**
     * When allowGestures and allowScaleOnly are both false, onInterceptTouchEvent consumes every
     * touch, so the map never moves under a finger. When allowScaleOnly is true, only pinch zoom
     * through ScaleListener has an effect. setAllowGestures resets allowScaleOnly and snapEnabled.
     */
    public boolean allowGestures;
    public boolean allowScaleOnly;

    /**
     * When true, drag ends and single taps are reported as onLineDragEnd at the stop or line point
     * nearest the camera target, through notifyLineDragEnd. It is set together with pickerMode by
     * configurePickerMode.
     */
    public boolean snapEnabled;
    /**
     * Chooses which clamp rule snapToNearestStop and snapToRouteStep apply, and which stop type
     * findSnapBundle looks at: type 0 for PICKUP_ADDRESS, type 1 for DROP_OFF_ADDRESS.
     */
    public MapLinePickerContract.Mode pickerMode;

    /**
     * The point list built by GeoUtils.densify from linePoints. Every step index (lineStepIndex,
     * pickupIndex, dropoffIndex) is an index into this list, and subset polylines are sublists of
     * it. It is emptied by resetLine and when a drawn route is replaced, and it is rebuilt from a
     * line when found empty.
     */
    public List<LatLng> finePoints;
    /**
     * The current line's own points, as drawn by routePolyline. Its first and last entries place
     * the start and end markers. It stays null until setLineAndDraw or drawRouteLine runs.
     */
    public ArrayList<LatLng> linePoints;

    public MapEventListener mapListener;
    public ScaleCallback scaleCallback;
    private final static String TAG = "GT/TouchableMapView";

    /**
     * programmaticMove is set both by onScroll once a user drag has been reported and, briefly,
     * around camera moves made by this view. While it is set, the camera-idle listener reports no
     * drag end. flinging makes the next finger-up skip its drag-end report. doubleTapZoom keeps
     * the idle listener from reporting a drag end after a double-tap zoom. userGestureActive is
     * set by onDown and cleared when a pinch begins. dragging runs from callMapDragStart to a drag
     * end or a cancel.
     */
    public boolean programmaticMove = false;
    public boolean flinging = false;
    public boolean doubleTapZoom = false;
    public boolean userGestureActive = false;
    public boolean dragging = false;
    /**
     * The camera centre at the last touch-down, reported drag end or programmatic move. The idle
     * listener compares the settled target against it so that one position is not reported twice,
     * and hasMovedCamera measures from it.
     */
    public LatLng lastCameraTarget;

    /**
     * Both detectors are created once in initGestures and fed by onInterceptTouchEvent only after
     * googleMap is set.
     */
    public GestureDetector gestureDetector;
    public GoogleMap googleMap;
    /**
     * Created once in initGestures. setDragListener attaches them to the map only while a
     * MapEventListener is set, and detaches them when it is null.
     */
    public GoogleMap.OnCameraMoveListener cameraMoveListener;
    public GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener;
    public GoogleMap.OnCameraIdleListener cameraIdleListener;
    public GoogleMap.OnMarkerClickListener markerClickListener;

    /**
     * lineStepIndex is the index in finePoints of the currently selected point, which the snap
     * methods move. pickupIndex and dropoffIndex hold the chosen pickup and drop-off. The clamp
     * checks treat a dropoffIndex of 0 as not chosen yet.
     */
    public int lineStepIndex = 0;
    public int pickupIndex = 0;
    public int dropoffIndex = 0;

    /**
     * subsetPolyline is the 8dp highlight between the pickup and the step (drop-off mode) or
     * between the step and the drop-off (pickup mode). pickupSubsetPolyline is the 5dp part drawn
     * by drawSubsetLine. Each is created on first use, and later calls only replace its points.
     */
    public Polyline subsetPolyline;
    public Polyline pickupSubsetPolyline;

    /**
     * Bitmap markers from LineImageCache, drawn by drawStopMarkers. They are kept apart from
     * customMarkers, which use drawable icons and carry the stop type as tag.
     */
    public ArrayList<Marker> stopMarkers;

    /**
     * Created by initGestures on the thread that builds the view. It carries drawStopMarkers'
     * retries, and when the retries run out, every pending callback on it is dropped.
     */
    public Handler uiHandler;
    /**
     * Markers added by addCustomMarker. drawFilteredStops rebuilds them, highlightStopMarkers
     * restyles them, and clearCustomMarkers removes them.
     */
    public List<Marker> customMarkers;

    /**
     * While null, markerClickListener consumes every marker click without acting on it.
     */
    public MarkerClickCallback markerClickCallback;

    /**
     * The start and end markers and the route polyline of the drawn line. Each is replaced, after
     * removing the old one, whenever a line is drawn again.
     */
    public Marker startMarker;
    public Marker endMarker;
    public Polyline routePolyline;

    /**
     * The line whose stops, default stops and snap modes drive the find and snap methods. It is
     * set by setLineAndDraw, or by drawSubsetLine when still null. findDropoffLocationForGeocode
     * falls back to pickRandomLocation when it is null.
     */
    public Line currentLine;

    /**
     * The controller gets this view as its listener. customMyLocationEnabled gates every marker
     * update, and customLocationMarker stays null until the first accepted location.
     */
    public MyLocationController myLocationController = new MyLocationController(this);
    public boolean customMyLocationEnabled = false;
    public CustomLocationMarker customLocationMarker = null;

    /**
     * Holders added by addRoutePolyline, which clears the list first, so after that call the list
     * holds only the new route.
     */
    public List<PolylineHolder> polylines = new ArrayList<>();

    /**
     * mapBottomPadding is the last bottom padding given to setMapPadding; the map-ready callback
     * in initGestures resets it to 0.
     */
    public ScaleGestureDetector scaleDetector;
    public int mapBottomPadding = 0;

    /**
     * Called when the view is inflated from a layout. initGestures runs here, so the detectors and
     * listeners exist before any touch, and the map is requested at once.
     */
    public TouchableMapView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    /**
     * Runs before the map sees a touch. Until the map is ready, touches pass straight on. After
     * that, each event first turns all map gestures off and feeds both detectors. Only while a
     * one-finger gesture begun in onDown is still active are map gestures turned back on, without
     * zoom, so the map pans by itself while zoom is always done by ScaleListener. Returning
     * super's result lets the map keep receiving the touch, except in the fully blocked case.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(googleMap == null){
            return super.onInterceptTouchEvent(ev);
        }

        // The snap branch and the allowGestures branch below run the same steps; snap mode only
        // changes how the resulting events are reported, in callMapDragEnd and callMapClicked.
        if (snapEnabled) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            scaleDetector.onTouchEvent(ev);

            // With long press off, a finger held still and then moved is still reported as a
            // scroll.
            gestureDetector.setIsLongpressEnabled(false);
            gestureDetector.onTouchEvent(ev);
            // Example: one finger down makes onDown set userGestureActive, and the map pans. When
            // a second finger lands, the pointer count is 2, so map gestures stay off, and
            // onScaleBegin also clears userGestureActive, leaving zoom to ScaleListener for the
            // rest of the touch.
            if (userGestureActive && isSingleFingerTouch(ev)) {
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setZoomGesturesEnabled(false);

                int action = ev.getActionMasked();

                // Here programmaticMove means onScroll has already reported a drag start. On
                // finger-up or cancel, the target is recorded and the drag end is reported, unless
                // a fling is under way. In that case only flinging is cleared, and dragging stays
                // true, so the camera-idle listener reports the end where the fling stops.
                if (programmaticMove) {
                    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        lastCameraTarget = googleMap.getCameraPosition().target;
                        programmaticMove = false;
                        if (!flinging)
                            callMapDragEnd(lastCameraTarget);
                        else
                            flinging = false;
                    }
                }
            }
        } else {
            // Returning true here keeps the event from the map and its children altogether.
            if (!allowGestures) {
                // In scale-only mode, GestureListener's handlers return false at once, so only the
                // pinch zoom of ScaleListener acts, and the map's own gestures stay off.
                if (allowScaleOnly) {
                    googleMap.getUiSettings().setAllGesturesEnabled(false);
                    scaleDetector.onTouchEvent(ev);
                    gestureDetector.onTouchEvent(ev);
                } else {
                    AppLogger.debug(TAG, "gesture not allowed disable move");
                    return true;
                }
            } else {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                scaleDetector.onTouchEvent(ev);

                gestureDetector.setIsLongpressEnabled(false);
                gestureDetector.onTouchEvent(ev);
                if (userGestureActive && isSingleFingerTouch(ev)) {
                    googleMap.getUiSettings().setAllGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);

                    int action = ev.getActionMasked();

                    // The same finger-up handling as in snap mode: report the drag end now, or
                    // leave it to camera idle after a fling.
                    if (programmaticMove) {
                        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                            lastCameraTarget = googleMap.getCameraPosition().target;
                            programmaticMove = false;
                            if (!flinging)
                                callMapDragEnd(lastCameraTarget);
                            else
                                flinging = false;
                        }
                    }
                }
            }
        }

        // Reached in every case except the blocked one.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Used for the custom location marker's heading, through the controller.
        myLocationController.onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Builds the detectors, the map listeners and the default state once, from the constructor.
     * The listeners must exist before the map-ready callback at the end calls setDragListener,
     * which attaches them. The three mode flags set here are later overwritten by
     * setAllowGestures, setAllowScaleOnlyGesture and configurePickerMode.
     */
    public final void initGestures(final Context context) {
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Quick scale is off, so a double tap followed by a drag does not zoom; double taps are
        // handled by onDoubleTapEvent instead.
        this.scaleDetector.setQuickScaleEnabled(false);

        this.gestureDetector = new GestureDetector(context, new GestureListener());

        this.allowGestures = true;
        this.allowScaleOnly = false;
        this.snapEnabled = false;

        finePoints = new ArrayList<>();

        // A Handler made without a Looper binds to the Looper of the thread running this
        // constructor.
        uiHandler = new Handler();
        customMarkers = new ArrayList<>();

        // Forwards each camera move, whether from a gesture or an animation.
        cameraMoveListener = new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                if (getMapListener(TouchableMapView.this) != null) {
                    getMapListener(TouchableMapView.this).onCameraMove();
                }
            }
        };

        // Attached and detached together with the other two listeners, but it reports nothing.
        cameraMoveStartedListener = new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {

            }
        };

        // The settle event is always reported first. A drag end follows only for a user drag: not
        // during a programmatic move or double-tap zoom, with a one-finger gesture active and
        // dragging set. Example of a fling: at finger-up the target A is stored; the camera glides
        // on to B; at idle B differs from A, so the drag end is reported at B.
        cameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (getMapListener(TouchableMapView.this) != null) {
                    getMapListener(TouchableMapView.this).onCameraSettled(fetchGoogleMap(TouchableMapView.this).getCameraPosition());
                }
                if (!isProgrammaticMove(TouchableMapView.this) && !isDoubleTapZoom(TouchableMapView.this)) {
                    if (isUserGestureActive(TouchableMapView.this) && isDragging(TouchableMapView.this)) {
                        LatLng pos = fetchGoogleMap(TouchableMapView.this).getCameraPosition().target;

                        // When the finger-up in onInterceptTouchEvent already reported this
                        // target, it equals lastCameraTarget and nothing is sent again.
                        if (getLastCameraTarget(TouchableMapView.this) == null || !getLastCameraTarget(TouchableMapView.this).equals(pos)) {
                            AppLogger.debug(TAG, "onCameraChange onMapDragEnd");
                            setLastCameraTarget(TouchableMapView.this, pos);
                            TouchableMapView.dispatchMapDragEnd(TouchableMapView.this, getLastCameraTarget(TouchableMapView.this));
                        }
                    }
                }
            }
        };

        // Returning true consumes the click, so the map's default marker action does not happen.
        // resolveStopPoint snaps the marker position and, as a side effect, moves lineStepIndex.
        // If the snapped point lies more than 5 m away, the map handles the click itself;
        // otherwise the callback's answer decides.
        markerClickListener = new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (getMarkerClickCallback(TouchableMapView.this) == null) {
                    return true;
                }
                final LatLng stopPoint = TouchableMapView.resolveStopPoint(TouchableMapView.this, marker.getPosition());

                if(GeoUtils.distance(stopPoint, marker.getPosition()) > 5){
                    //if stop point is more than 5 meter from click location don't consider stop click
                    return false;
                } else {
                    return getMarkerClickCallback(TouchableMapView.this).onTaggedMarkerClick(marker.getTag(), stopPoint);
                }
            }
        };

        // Once the map is ready: apply the style and install the marker listener, reset the
        // padding field (map padding itself is untouched), store the map, then attach camera
        // listeners for any MapEventListener set before the map was ready.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                TouchableMapView.initMapStyle(TouchableMapView.this, googleMap, context);
                TouchableMapView.setMapBottomPadding(TouchableMapView.this, 0);
                TouchableMapView.setGoogleMap(TouchableMapView.this, googleMap);
                setDragListener(getMapListener(TouchableMapView.this));
            }
        });
    }

    public final void applyMapStyle(GoogleMap googleMap, Context context) {
        // The style resource is chosen by MapStyleResolver for this context. The marker listener
        // is installed here as well, so marker clicks work without setMarkersClickedListener.
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(context, MapStyleResolver.getMapStyle(context));
        googleMap.setMapStyle(mapStyleOptions);
        googleMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * The static getters, setters and dispatch methods below take the view as an explicit
     * argument. The anonymous and inner classes reach its fields and call methods through them,
     * and each one only reads, writes or forwards.
     */
    public static void initMapStyle(TouchableMapView self, GoogleMap googleMap, Context context) {
        self.applyMapStyle(googleMap, context);
    }

    public static void setStartMarker(TouchableMapView self, Marker marker) {
        self.startMarker = marker;
    }

    public static void setEndMarker(TouchableMapView self, Marker marker) {
        self.endMarker = marker;
    }

    public static void setRoutePolyline(TouchableMapView self, Polyline polyline) {
        self.routePolyline = polyline;
    }

    public static void setGoogleMap(TouchableMapView self, GoogleMap googleMap) {
        self.googleMap = googleMap;
    }

    public static void setLastCameraTarget(TouchableMapView self, LatLng pos) {
        self.lastCameraTarget = pos;
    }

    public static void setUserGestureActive(TouchableMapView self, boolean active) {
        self.userGestureActive = active;
    }

    public static void setDragging(TouchableMapView self, boolean dragging) {
        self.dragging = dragging;
    }

    public static void setFlinging(TouchableMapView self, boolean fling) {
        self.flinging = fling;
    }

    public static void setProgrammaticMove(TouchableMapView self, boolean matrix) {
        self.programmaticMove = matrix;
    }

    public static void setDoubleTapZoom(TouchableMapView self, boolean active) {
        self.doubleTapZoom = active;
    }

    public static GoogleMap.OnMarkerClickListener getMarkerClickListener(TouchableMapView self) {
        return self.markerClickListener;
    }

    public static MapEventListener getMapListener(TouchableMapView self) {
        return self.mapListener;
    }

    public static boolean isDoubleTapZoom(TouchableMapView self) {
        return self.doubleTapZoom;
    }

    public static boolean isProgrammaticMove(TouchableMapView self) {
        return self.programmaticMove;
    }

    public static boolean isScaleOnlyAllowed(TouchableMapView self) {
        return self.allowScaleOnly;
    }

    public static boolean isDragging(TouchableMapView self) {
        return self.dragging;
    }

    public static boolean isUserGestureActive(TouchableMapView self) {
        return self.userGestureActive;
    }

    public static LatLng getLastCameraTarget(TouchableMapView self) {
        return self.lastCameraTarget;
    }

    public static List<LatLng> getFinePointsOf(TouchableMapView self) {
        return self.finePoints;
    }

    public static GoogleMap fetchGoogleMap(TouchableMapView self) {
        return self.googleMap;
    }

    public static Line getLineOf(TouchableMapView self) {
        return self.currentLine;
    }

    public static Marker getStartMarker(TouchableMapView self) {
        return self.startMarker;
    }

    public static Marker getEndMarker(TouchableMapView self) {
        return self.endMarker;
    }

    public static Polyline getRoutePolyline(TouchableMapView self) {
        return self.routePolyline;
    }

    public static List<Marker> getCustomMarkers(TouchableMapView self) {
        return self.customMarkers;
    }

    public static MarkerClickCallback getMarkerClickCallback(TouchableMapView self) {
        return self.markerClickCallback;
    }

    public static ArrayList<LatLng> getLinePoints(TouchableMapView self) {
        return self.linePoints;
    }

    /**
     * False while a pinch is in progress, even with a single pointer.
     */
    public static boolean hasSingleFingerTouch(TouchableMapView self, MotionEvent event) {
        return self.isSingleFingerTouch(event);
    }

    /**
     * Decides which detector gestures become map events. Every handler first checks the shared
     * flags, so a touch ignored in onDown, or one turned into a pinch, is not also reported as a
     * scroll, fling or tap.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener() {
        }

        /**
         * True when there is no stored target or no map. Otherwise it is true only when the camera
         * has left the touch-down target. Example: the first scroll callback arrives before the
         * map has panned, the distance is 0, and onScroll waits for a later callback.
         */
        public final boolean hasMovedCamera() {
            if (getLastCameraTarget(TouchableMapView.this) != null && fetchGoogleMap(TouchableMapView.this) != null) {
                LatLng lastTarget = getLastCameraTarget(TouchableMapView.this);
                LatLng newTarget = fetchGoogleMap(TouchableMapView.this).getCameraPosition().target;
                return GeoUtils.distance(lastTarget, newTarget) != 0;
            }
            return true;
        }

        /**
         * Acts only on the final up or cancel of the second tap, so the zoom happens once per
         * double tap. The zoom is one level more and animated, for example from 15.0 to 16.0.
         * doubleTapZoom keeps camera idle from treating the zoom as a drag end.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            int action = e.getActionMasked();
            if ((action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP) || fetchGoogleMap(TouchableMapView.this) == null) {
                return false;
            }
            AppLogger.debug(TAG, "onDoubleTapEvent");
            setDoubleTapZoom(TouchableMapView.this, true);
            applyZoom(TouchableMapView.this, fetchGoogleMap(TouchableMapView.this).getCameraPosition().zoom + 1.0f, true);
            dispatchMapDoubleClick(TouchableMapView.this);
            return true;
        }

        /**
         * Ignores multi-finger touches and scale-only mode, leaving the flags as they were.
         * Otherwise it starts a fresh gesture: every flag is cleared, the gesture is marked
         * active, and the current target is stored. Returning true lets the detector go on to
         * deliver scroll, fling and tap callbacks for this touch.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            if (!hasSingleFingerTouch(TouchableMapView.this, e) || isScaleOnlyAllowed(TouchableMapView.this))
                return false;

            AppLogger.debug(TAG, "onDown");
            setFlinging(TouchableMapView.this, false);
            setProgrammaticMove(TouchableMapView.this, false);
            setDoubleTapZoom(TouchableMapView.this, false);
            setDragging(TouchableMapView.this, false);

            setUserGestureActive(TouchableMapView.this, true);

            if (fetchGoogleMap(TouchableMapView.this) != null) {
                setLastCameraTarget(TouchableMapView.this, fetchGoogleMap(TouchableMapView.this).getCameraPosition().target);
            }

            return true;
        }

        /**
         * Counts only when a drag start has already been reported (programmaticMove), one finger
         * is down and the gesture is active. It sets flinging, so the drag end waits for camera
         * idle instead of being sent at finger-up.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (!isProgrammaticMove(TouchableMapView.this) || !isUserGestureActive(TouchableMapView.this)
                    || !hasSingleFingerTouch(TouchableMapView.this, e1) || isScaleOnlyAllowed(TouchableMapView.this))
                return false;

            AppLogger.debug(TAG, "onFling");
            setFlinging(TouchableMapView.this, true);
            return true;
        }

        /**
         * Reports the drag start at the first qualifying scroll and sets programmaticMove. From
         * then on, later scroll callbacks return early, and onInterceptTouchEvent reports the drag
         * end at finger-up.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (isProgrammaticMove(TouchableMapView.this) || !isUserGestureActive(TouchableMapView.this)
                    || !hasSingleFingerTouch(TouchableMapView.this, e1) || isScaleOnlyAllowed(TouchableMapView.this) || !hasMovedCamera())
                return false;

            dispatchMapDragStart(TouchableMapView.this);
            setProgrammaticMove(TouchableMapView.this, true);
            return true;
        }

        /**
         * The click carries the camera target, not the tapped point, so in snap mode a tap snaps
         * the current centre.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (!isUserGestureActive(TouchableMapView.this) || !hasSingleFingerTouch(TouchableMapView.this, e)
                    || isScaleOnlyAllowed(TouchableMapView.this))
                return false;

            if (fetchGoogleMap(TouchableMapView.this) == null) {
                return false;
            }
            dispatchMapClick(TouchableMapView.this, fetchGoogleMap(TouchableMapView.this).getCameraPosition().target);
            return true;
        }
    }

    /**
     * Turns pinch gestures into zoom changes and start and end events for the ScaleCallback,
     * cancelling any drag that had started.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            CameraPosition cameraPosition = fetchGoogleMap(TouchableMapView.this).getCameraPosition();

            // Each scale event adds 2·ln(factor) zoom levels. For example, a factor of 1.1 adds
            // about 0.19 and a factor of 0.9 takes away about 0.21, so spreading and pinching by
            // the same ratio roughly cancel out. The change is applied without animation so the
            // map follows the fingers.
            float zoom = (float) (cameraPosition.zoom + Math.log(detector.getScaleFactor()) * 2.0);

            applyZoom(TouchableMapView.this, zoom, false);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Clearing the flag keeps map gestures off in onInterceptTouchEvent and makes
            // GestureListener ignore the rest of this touch.
            setUserGestureActive(TouchableMapView.this, false);
            dispatchMapScaleStart(TouchableMapView.this);
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A drag reported before the second finger landed is cancelled at the current target,
            // and dragging is cleared, so camera idle reports no drag end for it.
            if (isProgrammaticMove(TouchableMapView.this)) {
                dispatchMapDragStartCancel(TouchableMapView.this, fetchGoogleMap(TouchableMapView.this).getCameraPosition().target);
            }
            setProgrammaticMove(TouchableMapView.this, false);

            // In snap mode this is reported as a line drag end rather than a scale end; see
            // callMapScaleEnd.
            dispatchMapScaleEnd(TouchableMapView.this);
            super.onScaleEnd(detector);
        }
    }

    public void startMyLocationTracking() {
        myLocationController.startTracking();
    }

    public void stopMyLocationTracking() {
        myLocationController.stopTracking();
    }

    /**
     * Enabling draws the marker at once when a location is given; disabling removes the marker and
     * forgets it.
     */
    public void enableCustomMyLocationMarker(boolean enable, LifecycleOwner lifecycleOwner, UserLocation currentGpsLocation) {
        AppLogger.log("enableCustomMyLocationMarker currentGpsLocation - " + currentGpsLocation);
        customMyLocationEnabled = enable;
        if (customMyLocationEnabled) {
            if (currentGpsLocation != null) {
                updateMyLocationMarker(currentGpsLocation);
            }
        } else {
            removeCustomLocationMarker();
        }
    }

    @Override
    public void onMyLocationZoom(boolean success, double zoom) {
    }

    public void onUserLocationUpdate(UserLocation location) {
        // Fixes with accuracy above 50 (in UserLocation's units) are dropped. A fix of exactly 50
        // is accepted. The location must not be null.
        if (customMyLocationEnabled && location.getAccuracy() <= 50.0F) {
            updateMyLocationMarker(location);
        }
    }

    /**
     * The first accepted fix, or the first after the marker was removed, creates a new marker
     * through the controller at the given 6f; later fixes only move that marker.
     */
    public final void updateMyLocationMarker(UserLocation currentGpsLocation) {
        if (customMyLocationEnabled && currentGpsLocation != null) {
            if (customLocationMarker == null || customLocationMarker.getMarker() == null) {
                AppLogger.log("onMyLocationMarkerLocationUpdate add mCustomMyLocationMarker");
                customLocationMarker = new CustomLocationMarker();
                this.myLocationController.addMyLocationMarker(googleMap, customLocationMarker, currentGpsLocation, 6f);

            } else {
                myLocationController.updateMyLocationMarker(customLocationMarker, currentGpsLocation);
            }
        }
    }

    public final void removeCustomLocationMarker() {
        if (customLocationMarker != null && customLocationMarker.getMarker() != null) {
            customLocationMarker.getMarker().remove();
        }
        // Set to null even when no marker was drawn, so the next accepted fix creates a new one.
        customLocationMarker = null;
    }

    public static void applyZoom(TouchableMapView self, float zoom, boolean animate) {
        // Each dispatch method below forwards to the matching call method, so the inner classes
        // can reach them.
        self.setZoomLevel(zoom, animate);
    }

    public static void dispatchMapScaleStart(TouchableMapView self) {
        self.callMapScaleStart();
    }

    public static void dispatchMapScaleEnd(TouchableMapView self) {
        self.callMapScaleEnd();
    }

    public static void dispatchMapDoubleClick(TouchableMapView self) {
        self.callMapDoubleClicked();
    }

    public static void dispatchMapClick(TouchableMapView self, LatLng target) {
        self.callMapClicked(target);
    }

    public static void dispatchMapDragEnd(TouchableMapView self, LatLng target) {
        self.callMapDragEnd(target);
    }

    public static void dispatchMapDragStartCancel(TouchableMapView self, LatLng target) {
        self.callMapDragStartCancel(target);
    }

    public static void dispatchMapDragStart(TouchableMapView self) {
        self.callMapDragStart();
    }

    /**
     * The events this view reports: drag start, cancel and end from the gesture code;
     * onLineDragEnd instead of a drag end or click in snap mode; and camera move and settle from
     * the map's camera listeners.
     */
    public interface MapEventListener {
        void onMapDragEnd(LatLng pos);

        void onMapDragStart();

        void onLineDragEnd(LatLng pos, int index);

        void onMapDragStartCancel(LatLng pos);

        void onMapDoubleClicked();

        void onMapClicked();

        void onCameraMove();

        void onCameraSettled(CameraPosition position);
    }

    /**
     * The same map events as {@link MapEventListener} under the names the legacy edit address
     * screen (EditAddressFragment) gives them; a MapDragListener is set with setDragListener.
     */
    public interface MapDragListener extends MapEventListener {
        /** The user started dragging the map. */
        void onPageShown();

        /** The drag was cancelled before the camera moved. */
        void onCameraIdle(LatLng pos);

        /** The drag ended with the camera on pos. */
        void onCameraMoveStarted(LatLng pos);

        /** A drag along a line ended on the stop of that index. */
        void onMapLongPressed(LatLng pos, int index);

        /** The camera settled. */
        void onCameraChanged(CameraPosition position);

        /**
         * Receives onMapClicked; onMapDoubleClicked has an empty default here, so double taps are
         * not passed on.
         */
        void onMapTapped();

        @Override
        default void onMapDragStart() {
            onPageShown();
        }

        @Override
        default void onMapDragStartCancel(LatLng pos) {
            onCameraIdle(pos);
        }

        @Override
        default void onMapDragEnd(LatLng pos) {
            onCameraMoveStarted(pos);
        }

        @Override
        default void onLineDragEnd(LatLng pos, int index) {
            onMapLongPressed(pos, index);
        }

        @Override
        default void onCameraSettled(CameraPosition position) {
            onCameraChanged(position);
        }

        @Override
        default void onMapClicked() {
            onMapTapped();
        }

        @Override
        default void onMapDoubleClicked() {
        }
    }

    /**
     * The tag is the clicked marker's tag (the stop type for custom markers, 0 or 1 for the start
     * and end markers of setLineAndDraw), and latLng is the snapped point. The returned value
     * becomes the marker listener's result.
     */
    public interface MarkerClickCallback {
        boolean onTaggedMarkerClick(Object tag, LatLng latLng);
    }

    /**
     * onScaleStart comes when a pinch begins. onScaleEnd comes at its end only outside snap mode.
     */
    public interface ScaleCallback {
        void onScaleStart();

        void onScaleEnd();
    }

    /**
     * Called by animateToPointsWithCallback when the camera animation finishes or is cancelled.
     */
    public interface AnimationDoneCallback {
        void onAnimationDone();
    }

    /**
     * Returns the drawable resource for a stop; stopIndex is the stop's position in the line's
     * stop list.
     */
    public interface StopIconProvider {
        int getStopIcon(Line line, LineStop lineStop, int stopIndex);
    }

    /** Told when the camera has settled on the bounds asked through animateToRouteBounds. */
    public interface BoundsCallback {
        void onBoundsReady();
    }

    /**
     * Animates the camera to the bounds of the route's corner points (null ones are left out) with
     * the padding, then tells the callback, also when the animation is cancelled.
     */
    public void animateToRouteBounds(final LatLng first, final LatLng second, final LatLng third, final LatLng fourth,
                                     final int padding, final BoundsCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean hasPoint = false;
                for (LatLng point : new LatLng[]{first, second, third, fourth}) {
                    if (point != null) {
                        builder.include(point);
                        hasPoint = true;
                    }
                }
                // With no point at all, no bounds are built, and the callback is told at once.
                if (!hasPoint) {
                    if (callback != null) {
                        callback.onBoundsReady();
                    }
                    return;
                }
                animateCameraWithCallback(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this),
                        new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                if (callback != null) {
                                    callback.onBoundsReady();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (callback != null) {
                                    callback.onBoundsReady();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Moves the map, without animation, to the line step at the given index (a pickup's or a
     * drop-off's: the step index is kept the same way for both).
     */
    public void moveToStep(LatLng location, int steps, boolean isDropoff) {
        // lineStepIndex becomes steps before the camera jumps to the location at the default zoom.
        moveToStepPoint(location, steps, false);
    }

    /** Removes the route drawn by addRoutePolyline. */
    public void clearRoute() {
        // Removes only the holders in polylines; the line's own route polyline and markers stay.
        clearPolylines();
    }

    /** Animates the map to the location at the default zoom. */
    public void animateToLocation(LatLng destination) {
        animateToDefaultZoom(destination);
    }

    /** The same as {@link #onUserLocationUpdate(UserLocation)}, under the name the gett-together screen calls. */
    public void updateUserLocation(UserLocation location) {
        onUserLocationUpdate(location);
    }

    /** Shows or hides the route's pickup (start) and drop-off (end) markers. */
    public void setMarkersVisibility(boolean showPickup, boolean showDropoff) {
        // Either marker can be null before a line is drawn; a null marker is skipped.
        if (startMarker != null) {
            startMarker.setVisible(showPickup);
        }
        if (endMarker != null) {
            endMarker.setVisible(showDropoff);
        }
    }

    /**
     * Shows the points and the center (the center alone, at zoom, when there are no points), moving
     * over duration ms when animate, else at once.
     */
    public void animateCamera(final List<LatLng> points, final LatLng center, final int zoom, final boolean animate,
                              final int duration, final GoogleMap.CancelableCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CameraUpdate update;
                // With no points, center alone is shown at zoom, so center must be set in that
                // case.
                if (points == null || points.isEmpty()) {
                    update = CameraUpdateFactory.newLatLngZoom(center, zoom);
                } else {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng point : points) {
                        builder.include(point);
                    }
                    if (center != null) {
                        builder.include(center);
                    }
                    // 48dp of padding in pixels; for example, a density of 2.0 gives 96 px.
                    int padding = (int) (48 * getResources().getDisplayMetrics().density);
                    update = CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this);
                }
                // The animated path takes the caller's callback; the instant move never calls it.
                if (animate) {
                    animateCameraWithDuration(googleMap, update, duration, callback);
                } else {
                    moveCamera(googleMap, update);
                }
            }
        });
    }

    /** Lets go of the map's content: its markers and shapes are removed. */
    public void releaseMap() {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Clears everything on the map; the fields that hold markers and polylines keep
                // their references.
                googleMap.clear();
            }
        });
    }

    /**
     * Each camera wrapper logs and swallows any exception from the map. The variant with a
     * callback falls back to an instant move, in which case the callback is never called.
     */
    public void moveCamera(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        try {
            googleMap.moveCamera(cameraUpdate);
        } catch (Exception e) {
            AppLogger.log("moveMapCamera fail");
        }
    }

    public void animateCamera(GoogleMap googleMap, CameraUpdate cameraUpdate) {
        try {
            googleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            AppLogger.log("animateMapCamera 1 fail");
        }
    }

    public void animateCameraWithDuration(GoogleMap googleMap, CameraUpdate cameraUpdate, int durationInMs, GoogleMap.CancelableCallback callback) {
        try {
            googleMap.animateCamera(cameraUpdate, durationInMs, callback);
        } catch (Exception e) {
            AppLogger.log("animateMapCamera 3 fail");
        }
    }

    public void animateCameraWithCallback(GoogleMap googleMap, CameraUpdate cameraUpdate, GoogleMap.CancelableCallback callback) {
        try {
            googleMap.animateCamera(cameraUpdate, callback);
        } catch (Exception e) {
            AppLogger.log("animateMapCamera 2 fail");
            moveCamera(googleMap, cameraUpdate);
        }
    }

    /**
     * Reports the start of a pinch, or only logs when no scale callback is set.
     */
    public final void callMapScaleStart() {
        if (scaleCallback != null) {
            AppLogger.debug(TAG, "callMapScaleStart");
            scaleCallback.onScaleStart();
        } else {
            AppLogger.debug(TAG, "callMapScaleStart - listener is null");
        }
    }

    public final void callMapScaleEnd() {
        if (scaleCallback != null) {
            AppLogger.debug(TAG, "callMapScaleEnd");
            if (snapEnabled) {
                // In snap mode the end of a pinch is reported as a line drag end at the snapped
                // camera centre, instead of through onScaleEnd. Nothing is reported when
                // scaleCallback is null, even in snap mode.
                getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        TouchableMapView.dispatchMapDragEnd(TouchableMapView.this, googleMap.getCameraPosition().target);
                    }
                });

            } else {
                scaleCallback.onScaleEnd();
            }

        } else {
            AppLogger.debug(TAG, "callMapScaleEnd - listener is null");
        }
    }

    /**
     * dragging is set before the listener is told, so camera idle can later report the drag end.
     */
    public final void callMapDragStart() {
        AppLogger.debug(TAG, "callMapDragStart");
        dragging = true;
        if (mapListener != null) {
            mapListener.onMapDragStart();
        } else {
            AppLogger.debug(TAG, "callMapDragStart - listener is null");
        }
    }

    /**
     * Clearing dragging keeps camera idle from reporting a drag end for the cancelled drag.
     */
    public final void callMapDragStartCancel(LatLng pos) {
        AppLogger.debug(TAG, "callMapDragStartCancel");
        dragging = false;
        if (mapListener != null) {
            mapListener.onMapDragStartCancel(pos);
        } else {
            AppLogger.debug(TAG, "callMapDragStartCancel - listener is null");
        }
    }

    /**
     * Called at finger-up or at idle after a fling. In snap mode the position is snapped and
     * reported with its step index instead of as a plain drag end.
     */
    public final void callMapDragEnd(LatLng pos) {
        AppLogger.debug(TAG, "callMapDragEnd");
        dragging = false;

        if (mapListener != null) {

            if (snapEnabled) {
                notifyLineDragEnd(pos);
            } else
                mapListener.onMapDragEnd(pos);

        } else {
            AppLogger.debug(TAG, "callMapDragEnd - listener is null");
        }
    }

    /**
     * Reports a double tap, or only logs when no listener is set.
     */
    public final void callMapDoubleClicked() {
        AppLogger.debug(TAG, "callMapDoubleClicked");
        if (mapListener != null)
            mapListener.onMapDoubleClicked();
        else
            AppLogger.debug(TAG, "callMapDoubleClicked - listener is null");
    }

    /**
     * In snap mode a tap is handled like a drag that ended at the camera target.
     */
    public final void callMapClicked(LatLng pos) {
        AppLogger.debug(TAG, "callMapClicked");
        if (mapListener != null) {
            if (snapEnabled) {
                notifyLineDragEnd(pos);
            } else
                mapListener.onMapClicked();
        } else
            AppLogger.debug(TAG, "callMapClicked - listener is null");
    }

    public final void notifyLineDragEnd(LatLng pos) {
        // The snap must come first: snapToNearestStop moves lineStepIndex, and that new index is
        // what the listener receives.
        LatLng snapped = snapToNearestStop(pos);
        if (mapListener != null) {
            AppLogger.debug(TAG, "call on line map drag end");
            mapListener.onLineDragEnd(snapped, lineStepIndex);
        }
    }

    public static LatLng resolveStopPoint(TouchableMapView self, LatLng position) {
        // Used by the marker listener; as with every snap, it moves lineStepIndex.
        return self.snapToNearestStop(position);
    }

    public final void setZoomLevel(final float zoom, final boolean animate) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Only the zoom changes; the centre stays where it is.
                CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
                if (!animate) {
                    moveCamera(googleMap, update);
                } else {
                    animateCamera(googleMap, update);
                }
            }
        });
    }

    /**
     * Together with getMaximumZoom below, this bounds the zoom range that moveCameraTo keeps and
     * zoomToFitPoints clamps to.
     */
    public float getMinimumZoom() {
        return 15.5f;
    }

    public float getMaximumZoom() {
        return 17.5f;
    }

    public int getMapBottomPadding() {
        return mapBottomPadding;
    }

    public static void setMapBottomPadding(TouchableMapView self, int mapBottomPadding) {
        self.mapBottomPadding = mapBottomPadding;
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        // Before the map is ready the call does nothing, and the field is not updated either.
        if (googleMap == null)
            return;
        mapBottomPadding = bottom;
        googleMap.setPadding(left, top, right, bottom);
    }

    public void addRoutePolyline(PolylineHolder options) {
        if ((this.googleMap != null) && (options != null)) {
            AppLogger.log("addPolyline");
            // The previous route holders are removed first, so one addRoutePolyline always
            // replaces the last.
            clearPolylines();
            PolylineHolder polyline = TouchableMapViewExtensionsKt.createPolyline(this, options);
            this.polylines.add(polyline);
        }
    }

    public final void clearPolylines() {
        // Null holders are skipped; the list is emptied afterwards in every case.
        for (PolylineHolder poly : polylines) {
            if (poly != null) {
                poly.remove();
            }
        }
        polylines.clear();
    }

    /**
     * Shows every non-null point of the given line with the padding. The line need not be
     * currentLine, and no field changes.
     */
    public void fitLineBounds(final Line line, final int padding) {
        if (line == null) {
            return;
        }

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng point : line.getLatLngList()) {
                    if (point != null)
                        builder.include(point);
                }
                animateCamera(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this));
            }
        });
    }

    /**
     * Frames both points with the padding; both must be non-null.
     */
    public void animateToBounds(final LatLng point1, final LatLng point2, final int padding) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(point1);
                builder.include(point2);
                animateCamera(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this));
            }
        });
    }

    /**
     * Both default-zoom helpers use getDefaultZoom, 16.5.
     */
    public void animateToDefaultZoomWithCallback(LatLng pos, GoogleMap.CancelableCallback callback) {
        animateToLocationWithCallback(pos, getDefaultZoom(), callback);
    }

    public void animateToDefaultZoom(LatLng pos) {
        animateToLocation(pos, getDefaultZoom());
    }

    /**
     * programmaticMove is raised before the animation and cleared 5 ms after it finishes, so
     * camera idle does not turn this move into a drag end. On a cancel it stays set until the next
     * onDown clears it. lastCameraTarget is set to the destination at once, before the camera
     * arrives.
     */
    public void animateToLocation(final LatLng destination, final float zoom) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setProgrammaticMove(TouchableMapView.this, true);
                animateCameraWithCallback(googleMap, CameraUpdateFactory.newLatLngZoom(destination, zoom), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setProgrammaticMove(TouchableMapView.this, false);
                            }
                        }, 5);
                    }
                });
                setLastCameraTarget(TouchableMapView.this, destination);
            }
        });
    }

    /**
     * The caller's callback is called only on finish, without a null check, so callers pass one. A
     * cancelled animation tells it nothing, and programmaticMove then stays set until the next
     * onDown.
     */
    public final void animateToLocationWithCallback(final LatLng destination, final float zoom, final GoogleMap.CancelableCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setProgrammaticMove(TouchableMapView.this, true);
                animateCameraWithCallback(googleMap, CameraUpdateFactory.newLatLngZoom(destination, zoom), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setProgrammaticMove(TouchableMapView.this, false);
                            }
                        }, 5);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    /**
     * point1 and point2 are always framed; direction and message are added only when non-null.
     */
    public void animateToPointsWithCallback(final LatLng point1, final LatLng point2, final LatLng direction, final LatLng message,
                                            final int padding, final AnimationDoneCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(point1);
                builder.include(point2);

                if (direction != null) {
                    builder.include(direction);
                }

                if (message != null) {
                    builder.include(message);
                }
                animateCameraWithCallback(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this), new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        notifyAnimationDone();
                    }

                    @Override
                    public void onCancel() {
                        notifyAnimationDone();
                    }

                    // Shared by finish and cancel, so the caller hears back once either way.
                    public final void notifyAnimationDone() {
                        if (callback != null) {
                            callback.onAnimationDone();
                        }
                    }
                });
            }
        });
    }

    /**
     * Frames point mirrored around center only when the distance between them lies strictly
     * between the limits; otherwise it animates to center at the default zoom. Example: with
     * limits 100 and 2000, a distance of 500 gives mirrored bounds, while 3000, or exactly 100,
     * gives the default zoom. A null center does nothing and never calls the callback.
     */
    public void animateToCenteredBounds(LatLng center, LatLng point, int minDistance, int maxDistance, int padding, GoogleMap.CancelableCallback callback) {

        if (center == null) {
            AppLogger.warn(TAG, "center point is null so return");
            return;
        }

        if (point == null) {
            animateToDefaultZoomWithCallback(center, callback);
            return;
        }
        double distance = GeoUtils.distance(center, point);
        if (distance < maxDistance && distance > minDistance) {
            animateToMirroredBoundsWithCallback(center, point, padding, callback);
        } else {
            animateToDefaultZoomWithCallback(center, callback);
        }
    }

    public void animateToMirroredBounds(final LatLng point1, final LatLng point2, final int padding) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The bounds hold point2 and its reflection through point1, so point1 ends up
                // centred. Example: point1 (10, 20) and point2 (11, 22) give a difference of (-1,
                // -2), a mirror point of (9, 18), and bounds from (9, 18) to (11, 22) centred on
                // (10, 20).
                double latDiff = point1.latitude - point2.latitude;
                double longDiff = point1.longitude - point2.longitude;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(point2);
                builder.include(new LatLng(point1.latitude + latDiff, point1.longitude + longDiff));
                animateCamera(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this));
            }
        });
    }

    public void animateToMirroredBoundsWithCallback(final LatLng point1, final LatLng point2, final int padding, final GoogleMap.CancelableCallback cancelableCallback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The same mirrored bounds as animateToMirroredBounds, with the caller's callback
                // passed on.
                double latDiff = point1.latitude - point2.latitude;
                double longDiff = point1.longitude - point2.longitude;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(point2);
                builder.include(new LatLng(point1.latitude + latDiff, point1.longitude + longDiff));
                animateCameraWithCallback(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this), cancelableCallback);
            }
        });
    }

    public void animatePointsIntoView(final List<LatLng> points, final int padding, final boolean animate, final int durationInMs, final GoogleMap.CancelableCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // An empty list does nothing, and the callback is never called; the list itself
                // must not be null.
                if (!points.isEmpty()) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int index = 0; index < points.size(); index++) {
                        builder.include(points.get(index));
                    }

                    CameraUpdate update = CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this);

                    if (!animate) {
                        moveCamera(googleMap, update);
                    } else {
                        animateCameraWithDuration(googleMap, update, durationInMs, callback);
                    }
                }
            }
        });
    }

    public void animateToLocationFast(LatLng destination) {
        // A 400 ms pan that keeps the current zoom.
        animateToLatLngWithDuration(destination, 400);
    }

    public void animateToLatLngWithDuration(final LatLng destination, final int durationInMs) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // The flag is raised around the pan and cleared 5 ms after it finishes. On a
                // cancel it stays set until the next onDown.
                setProgrammaticMove(TouchableMapView.this, true);

                animateCameraWithDuration(googleMap, CameraUpdateFactory.newLatLng(destination), durationInMs, new GoogleMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        postDelayed(new Runnable() {
                            public void run() {
                                setProgrammaticMove(TouchableMapView.this, false);
                            }
                        }, 5);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                setLastCameraTarget(TouchableMapView.this, destination);
            }
        });
    }

    public void moveToLocationWithZoom(final LatLng destination, final float zoom) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // An instant move has no finish callback, so the flag is held for a fixed 100 ms
                // after the jump.
                setProgrammaticMove(TouchableMapView.this, true);
                setLastCameraTarget(TouchableMapView.this, destination);
                moveCamera(googleMap, CameraUpdateFactory.newLatLngZoom(destination, zoom));
                postDelayed(new Runnable() {
                    public void run() {
                        setProgrammaticMove(TouchableMapView.this, false);
                    }
                }, 100);
            }
        });
    }

    /**
     * Moves the camera to the location, keeping the current zoom inside [getMinimumZoom,
     * getMaximumZoom], otherwise at the default zoom (the legacy pickup screen's moveCameraTo).
     */
    public void moveCameraTo(final LatLng location) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setProgrammaticMove(TouchableMapView.this, true);
                // Example: at zoom 14, below 15.5, the camera jumps at 16.5; at zoom 16 only the
                // centre changes. The flag is held for 50 ms after the jump.
                if (googleMap.getCameraPosition().zoom < getMinimumZoom()
                        || googleMap.getCameraPosition().zoom > getMaximumZoom()) {
                    moveCamera(googleMap, CameraUpdateFactory.newLatLngZoom(location, getDefaultZoom()));
                } else {
                    moveCamera(googleMap, CameraUpdateFactory.newLatLng(location));
                }
                setLastCameraTarget(TouchableMapView.this, location);
                postDelayed(new Runnable() {
                    public void run() {
                        setProgrammaticMove(TouchableMapView.this, false);
                    }
                }, 50);
            }
        });
    }

    /**
     * Centres on location at the zoom that fits the nearest of location2 and the points (each
     * mirrored around location), clamped to [getMinimumZoom, getMaximumZoom]; with neither, the
     * pickup default zoom.
     */
    public void zoomToFitPoints(final LatLng location, final LatLng location2, final GoogleMap.CancelableCallback callback,
                                final List<LatLng> points, final DisplayMetrics displayMetrics) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // -1 means no distance has been measured yet; location2 is measured first when it
                // is given.
                double maxDistance = -1;
                if (location2 != null) {
                    maxDistance = GeoUtils.distance(location, location2);
                }
                if (points != null) {
                    for (int i = 0; i < points.size(); i++) {
                        double distance = GeoUtils.distance(location, points.get(i));
                        // Keeps the largest distance seen, seeded by location2 when it is given.
                        if (maxDistance == -1 || maxDistance < distance) {
                            maxDistance = distance;
                        }
                    }
                }
                float zoomLevel;
                if (maxDistance == -1) {
                    zoomLevel = getPickupDefaultZoom();
                } else {
                    // The screen width is divided by scaledDensity before the fit. For example,
                    // 1080 px at 3.0 gives 360. The result is then clamped into [15.5, 17.5].
                    zoomLevel = computeFitZoom(displayMetrics.widthPixels / displayMetrics.scaledDensity, (int) maxDistance);
                    if (zoomLevel < getMinimumZoom()) {
                        zoomLevel = getMinimumZoom();
                    } else if (zoomLevel > getMaximumZoom()) {
                        zoomLevel = getMaximumZoom();
                    }
                }
                if (callback != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel), callback);
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));
                }
            }
        });
    }

    /**
     * The largest whole zoom level at which windowWidth pixels cover twice distanceWidth metres, so
     * the distance fits on each side of the centre. The map must be ready.
     */
    public float computeFitZoom(double windowWidth, int distanceWidth) {
        int mercatorRange = 256;
        float largestZoom = googleMap.getMaxZoomLevel();
        // Earth's circumference in metres spread over one map tile
        double c = 4.0075004E7 / mercatorRange;
        // Metres per pixel at largestZoom. Example: if the map's maximum is 21, about 0.075 m/px,
        // so 360 px cover about 27 m. For a distance of 500, 1000 m must fit; each step down
        // doubles the cover, and zoom 15 (about 4.8 m/px, about 1720 m) is the first that passes,
        // since 16 covers about 860 m.
        double zoomWidth = c / Math.pow(2, largestZoom);
        // The loop needs windowWidth to be positive; it stops at the first zoom whose width covers
        // twice the distance.
        while (zoomWidth * windowWidth < distanceWidth * 2) {
            largestZoom--;
            zoomWidth = c / Math.pow(2, largestZoom);
        }
        return largestZoom;
    }

    public void moveToLocationDefaultZoom(LatLng destination) {
        // Jumps at the default zoom, with the same 100 ms flag as moveToLocationWithZoom.
        moveToLocationWithZoom(destination, getDefaultZoom());
    }

    public void moveToLocation(final LatLng destination) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // Only the centre changes. The flag is held for 50 ms after the instant move, and
                // lastCameraTarget is set to the destination.
                setProgrammaticMove(TouchableMapView.this, true);

                moveCamera(googleMap, CameraUpdateFactory.newLatLng(destination));
                setLastCameraTarget(TouchableMapView.this, destination);

                postDelayed(new Runnable() {
                    public void run() {
                        setProgrammaticMove(TouchableMapView.this, false);
                    }
                }, 50);
            }
        });
    }

    /**
     * Used by zoomToFitPoints when there is nothing to fit.
     */
    public float getPickupDefaultZoom() {
        return 16.5f;
    }

    public void setDragListener(MapEventListener listener) {
        // The listener is stored even before the map is ready; initGestures' map-ready callback
        // calls this method again with it.
        this.mapListener = listener;
        if (googleMap != null) {
            // Camera listeners are attached here only if the map is already ready. A listener set
            // earlier is stored and attached once the map is ready. Passing null
            // detaches all three.
            googleMap.setOnCameraMoveListener(listener != null ? cameraMoveListener : null);
            // Idle is the listener that reports settles and drag ends after flings.
            googleMap.setOnCameraIdleListener(listener != null ? cameraIdleListener : null);
            googleMap.setOnCameraMoveStartedListener(listener != null ? cameraMoveStartedListener : null);
        }
    }

    public void setScaleListener(ScaleCallback listener) {
        this.scaleCallback = listener;
    }

    public void setMarkersClickedListener(MarkerClickCallback listener) {
        // The same marker listener that applyMapStyle installs is installed again once the map is
        // ready; the callback field is read at click time.
        markerClickCallback = listener;

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setOnMarkerClickListener(getMarkerClickListener(TouchableMapView.this));
            }
        });
    }

    /**
     * Also turns off scale-only and snap mode, so configurePickerMode must be called after it to
     * keep snapping.
     */
    public void setAllowGestures(boolean allow) {
        this.allowGestures = allow;
        this.allowScaleOnly = false;
        this.snapEnabled = false;
    }

    public void setAllowScaleOnlyGesture(boolean allow) {
        // Only takes effect while allowGestures is false.
        this.allowScaleOnly = allow;
    }

    public void configurePickerMode(boolean snapEnabled, MapLinePickerContract.Mode pickerMode) {
        // Only sets the two fields; the snap methods read them at each call.
        this.snapEnabled = snapEnabled;
        this.pickerMode = pickerMode;
    }

    public final boolean isSingleFingerTouch(MotionEvent e1) {
        return !scaleDetector.isInProgress() && e1.getPointerCount() == 1;
    }

    /**
     * Needs a ready map. The marker is kept in no list, so removing it is the caller's job.
     */
    public Marker addStopPointMarker(LatLng latLng) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5F, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint)));

        return marker;

    }

    public final void addCustomMarker(GoogleMap googleMap, LatLng position, int zIndex, int iconRes, Object tag) {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .anchor(0.5F, 0.5F)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
        // The tag is passed to MarkerClickCallback; highlightStopMarkers restyles only tagged
        // markers.
        marker.setTag(tag);
        customMarkers.add(marker);
    }

    public void drawAllStopMarkers(GoogleMap googleMap, boolean skipPickupStops, boolean skipDropoffStops) {
        // Line ends are skipped because the start and end markers already mark them. The icon
        // depends only on whether the line is available.
        drawFilteredStops(googleMap, skipPickupStops, skipDropoffStops, true, null, new StopIconProvider() {
            @Override
            public int getStopIcon(Line line, LineStop stop, int index) {
                if (line.isAvailable())
                    return R.drawable.ic_stoppoint;
                else
                    return R.drawable.ic_stoppoint_disabled;
            }
        });
    }

    public void showStopMarkers(final boolean skipPickupStops, final boolean skipDropoffStops) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                drawAllStopMarkers(googleMap, skipPickupStops, skipDropoffStops);
            }
        });
    }

    /**
     * Adds a marker for each stop of the current line, skipping the filtered stop types, stops at the line ends
     * (when requested) and stops farther than 10 meters from the given points.
     */
    public void drawFilteredStops(GoogleMap googleMap, boolean skipPickupStops, boolean skipDropoffStops, boolean skipLineEnds,
                                  @Nullable List<LatLng> visiblePoints, StopIconProvider iconProvider) {
        clearCustomMarkers();
        Line line = currentLine;
        if (line != null && line.getStopsList() != null && currentLine.getStopsList().getLineStops() != null) {
            for (int index = 0; index < currentLine.getStopsList().getLineStops().size(); index++) {
                LineStop stop = currentLine.getStopsList().getLineStops().get(index);
                // Type 0 is treated as a pickup stop and type 1 as a drop-off stop. Example: with
                // skipPickupStops set, a type 0 stop is skipped, while a type 2 stop is still
                // drawn.
                if ((!skipPickupStops || stop.getType() != 0) && (!skipDropoffStops || stop.getType() != 1)) {
                    if (skipLineEnds) {
                        // A stop within 5 m of the first or last line point gets no marker;
                        // linePoints must be set when skipLineEnds is true.
                        if (GeoUtils.distance(stop.getLatLng(), linePoints.get(0)) < 5.0) {
                            continue;
                        }
                        if (GeoUtils.distance(stop.getLatLng(), linePoints.get(linePoints.size() - 1)) < 5.0) {
                            continue;
                        }
                    }
                    // With visiblePoints given, a stop counts only when its nearest visible point
                    // lies within 10 m, for example a stop 12 m from the highlighted range is left
                    // out.
                    if (visiblePoints == null
                            || !(GeoUtils.distance((LatLng) GeoUtils.findClosestPoint(stop.getLatLng(), visiblePoints).getParcelable("PARAM_LATLNG"), stop.getLatLng()) > 10.0)) {
                        // The marker goes on the fine point nearest the stop, not on the stop
                        // itself, and carries the stop type as tag.
                        addCustomMarker(googleMap, (LatLng) GeoUtils.findClosestPoint(stop.getLatLng(), finePoints).getParcelable("PARAM_LATLNG"), -1,
                                iconProvider.getStopIcon(currentLine, stop, index), stop.getType());
                    }
                }
            }
        }
    }

    public void drawSubsetBetween(Line line, LatLng pick, LatLng drop) {

        if (line == null) {
            AppLogger.debug(TAG, "line on map null so not drawing line and subset");
            return;
        }

        // finePoints is built from this line only when empty; otherwise the points already stored
        // are used, even if they come from another line.
        if ((finePoints == null) || (finePoints.size() == 0)) {
            finePoints = GeoUtils.densify(line.getLatLngList());
        }

        //snap pick and drop to the nearest points on the line
        int startIndex = GeoUtils.findClosestPoint(pick, finePoints).getInt("PARAM_INDEX");
        // Both ends snap to their nearest fine points, and drawSubsetRange then sets pickupIndex
        // to the start.
        int endIndex = GeoUtils.findClosestPoint(drop, finePoints).getInt("PARAM_INDEX");

        drawSubsetRange(startIndex, endIndex);
    }

    public void drawSubsetLine(Line line, LatLng pick, LatLng drop) {
        if (line == null) {
            AppLogger.debug(TAG, "line on map null so not drawing line and subset");
            return;
        }

        if ((finePoints == null) || (finePoints.size() == 0)) {
            finePoints = GeoUtils.densify(line.getLatLngList());
        }

        if (currentLine == null) {
            currentLine = line;
        }

        //snap pick to nearest point in line
        int startIndex = GeoUtils.findClosestPoint(pick, finePoints).getInt("PARAM_INDEX");

        //snap drop to nearest point in line
        int endIndex = GeoUtils.findClosestPoint(drop, finePoints).getInt("PARAM_INDEX");

        //check if pick is outside the line - more than 50 meters
        double pickDiff = GeoUtils.distance(pick, finePoints.get(startIndex));

        //otherwise clear the highlighted subset and the stop markers
        if ((endIndex > startIndex) && (pickDiff <= 50)) {
            // Drawn only when the drop-off lies after the pickup and the pickup is within 50 m of
            // the line. The stops near the range get markers, and the line's first stop in the
            // list gets the start icon.
            drawPickupSubsetPolyline(startIndex, endIndex);
            drawFilteredStops(googleMap, false, false, false, finePoints.subList(startIndex, endIndex), new StopIconProvider() {
                @Override
                public int getStopIcon(Line line, LineStop stop, int index) {
                    if (index == 0)
                        return R.drawable.ic_start;
                    else
                        return R.drawable.ic_stoppoint;
                }
            });
        } else {
            // Clearing the highlight also resets pickupIndex and dropoffIndex to 0.
            clearHighlightPolyline();
            clearCustomMarkers();
        }
    }

    /**
     * Draws at once, so googleMap must already be set. Unlike setLineAndDraw it does not change
     * currentLine or the camera.
     */
    public void drawRouteLine(Line line) {
        if (line == null) {
            AppLogger.debug(TAG, "line on map null so not drawing line");
            return;
        }

        // A drawn route means a new line: the old fine points and step are dropped before the new
        // ones are built.
        if (routePolyline != null) {
            routePolyline.remove();
            finePoints = new ArrayList<>();
            lineStepIndex = 0;
        }
        this.linePoints = line.getLatLngList();
        this.finePoints = GeoUtils.densify(linePoints);

        //line
        PolylineOptions options2 = new PolylineOptions();
        options2.color(getResources().getColor(R.color.line_color));
        options2.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        // The polyline is created empty, and its points are set right after.
        routePolyline = googleMap.addPolyline(options2);
        routePolyline.setPoints(linePoints);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng point : linePoints) {

            if (point != null)
                builder.include(point);
        }

        //start and stop markers
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        // The start and end markers sit at zIndex 4, above the line.
        startMarker = googleMap.addMarker(new MarkerOptions()
                .position(linePoints.get(0))
                .anchor(0.5F, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)).zIndex(4));


        endMarker = googleMap.addMarker(new MarkerOptions()
                .position(linePoints.get(linePoints.size() - 1))
                .anchor(0.5F, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)).zIndex(4));

        // Up to 5 retries while the stop images load.
        drawStopMarkers(line, 5);
    }

    public final void drawStopMarkers(final Line line, final int imageReloadLeft) {

        // Draws bitmap stop markers once LineImageCache is ready, retrying every 1000 ms up to
        // imageReloadLeft more times. Example: 5 gives attempts at 0, 1, 2, 3, 4 and 5 s, then
        // stops. Each attempt first removes the markers of the previous one.
        AppLogger.debug(TAG, "init lime poi markers");

        // A retry left over from a previous line stops here, leaving the current line's markers
        // and retries alone.
        if (line != null && currentLine != null && line.getId() != currentLine.getId()) {
            AppLogger.debug(TAG, "different line number abort markers");
            return;
        }

        if (stopMarkers != null) {
            for (Marker marker : stopMarkers) {
                marker.remove();
            }
        }

        stopMarkers = new ArrayList<>();
        //check if images are ready
        if (LineImageCache.getInstance().isReady()) {

            // When the cache is ready, line must be non-null, since its stop list is read.
            AppLogger.debug(TAG, "images ready create markers for line");

            //images are ready, create the markers
            if (line.getStopsList().hasStopIcons()) {
                // Only stops with an icon URL and a cached bitmap get a marker. The 0.1/0.85
                // anchor and zIndex 8 place these icons above the start and end markers.
                for (LineStop stop : line.getStopsList().getLineStops()) {
                    if (TextUtils.isEmpty(stop.getIconUrl()))
                        continue;

                    Bitmap bitmap = LineImageCache.getInstance().getImage(line.getId(), stop.getStopId());
                    if (bitmap != null) {
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        if (bitmapDescriptor != null && googleMap != null) {
                            Marker stopMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(stop.getLatLng())
                                    .anchor(0.1F, 0.85F)
                                    .flat(true)
                                    .zIndex(8.0F)
                                    .icon(bitmapDescriptor));
                            stopMarkers.add(stopMarker);
                        }
                    }
                }
            }
        } else {
            if (imageReloadLeft > 0) {
                // Each retry counts down by one, so the chain always ends.
                final int nextSteps = imageReloadLeft - 1;
                AppLogger.debug(TAG, "images not ready for line, try again " + imageReloadLeft);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redrawStopMarkers(TouchableMapView.this, line, nextSteps);
                    }
                }, 1000);
            } else {
                // Passing null drops every pending callback and message on this handler, not only
                // this line's retry.
                if (uiHandler != null)
                    uiHandler.removeCallbacksAndMessages(null);
                AppLogger.debug(TAG, "images not ready for line, cancel operation");
                return;
            }
        }
    }

    public static void redrawStopMarkers(TouchableMapView self, Line line, int retries) {
        self.drawStopMarkers(line, retries);
    }

    /**
     * Only stores the indices; nothing is redrawn.
     */
    public void setPickupAndDropoffIndex(int pickupIndex, int dropoffIndex) {
        this.pickupIndex = pickupIndex;
        this.dropoffIndex = dropoffIndex;
    }

    /**
     * Only stores the index and logs; nothing is redrawn.
     */
    public void setPickupIndex(int pickupIndex) {
        this.pickupIndex = pickupIndex;
        AppLogger.debug(TAG, "draw line between " + pickupIndex + " and " + (lineStepIndex + 1));

    }

    /**
     * Moves lineStepIndex to the fine point nearest originalPos, whether or not the position lies
     * on the path, then clamps the index by pickerMode and redraws the highlight. Example in
     * pickup mode: with dropoffIndex 100, a nearest index of 80 is pulled back to 70.
     */
    public LatLng snapToRouteStep(LatLng originalPos) {

        LatLng snappedLocation = null;
        if (!PolyUtil.isLocationOnPath(originalPos, this.linePoints, true, 1.0)) {
            Bundle findClosestResult = GeoUtils.findClosestPoint(originalPos, finePoints);
            lineStepIndex = findClosestResult.getInt("PARAM_INDEX");
            snappedLocation = (LatLng) findClosestResult.getParcelable("PARAM_LATLNG");
        } else {
            Bundle findClosestResult = GeoUtils.findClosestPoint(originalPos, finePoints);
            lineStepIndex = findClosestResult.getInt("PARAM_INDEX");
            snappedLocation = (LatLng) findClosestResult.getParcelable("PARAM_LATLNG");
        }

        if (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {

            // keep the pickup at least 30 points before the dropoff and before the line end
            if (lineStepIndex >= this.dropoffIndex - 30 && this.dropoffIndex > 0) {

                // dropoffIndex - 30 keeps the 30-point gap. For example, a drop-off at 100 caps
                // the pickup at 70.
                lineStepIndex = this.dropoffIndex - 30;

                snappedLocation = finePoints.get(lineStepIndex);

            } else if ((lineStepIndex + 30) >= finePoints.size()) {

                // size - 31 puts the pickup 30 points before the last index. For example, with 200
                // fine points, index 180 becomes 169.
                lineStepIndex = finePoints.size() - 31;

                snappedLocation = finePoints.get(lineStepIndex);
            }

        } else if (pickerMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {

            // keep the dropoff at least 30 points after the pickup
            if ((lineStepIndex - 30) <= this.pickupIndex) {

                // Example: with pickupIndex 40, an index of 60 (60 - 30 <= 40) moves to min(70,
                // last index).
                lineStepIndex = Math.min(this.pickupIndex + 30, finePoints.size() - 1);

                snappedLocation = finePoints.get(lineStepIndex);

            }

        }

        // Drop-off mode highlights from the pickup to the step; pickup mode highlights from the
        // step to the drop-off, once a drop-off is chosen.
        if (pickerMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
            drawSubsetPolyline();
        } else if (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && this.dropoffIndex > 0) {
            drawSubsetRange(lineStepIndex, this.dropoffIndex);
        }

        return snappedLocation;
    }

    public void animateToLineStep(LatLng pos, int index, GoogleMap.CancelableCallback callback) {
        // The index is stored before the camera moves, so the callback sees the new step.
        lineStepIndex = index;
        animateToDefaultZoomWithCallback(pos, callback);
    }

    /**
     * Move map to step point
     */
    public void moveToStepPoint(LatLng pos, int index, boolean animate) {

        // Sets the step index, then animates or jumps to the location at the default zoom.
        lineStepIndex = index;
        if (animate) {
            animateToDefaultZoom(pos);
        } else {
            moveToLocationDefaultZoom(pos);
        }
    }

    public void animateToStepIndex(LatLng currentPick, int padding, int index, GoogleMap.CancelableCallback callback) {
        // Sets the step, then frames the drop-off stops around currentPick.
        lineStepIndex = index;
        animateToStepRange(currentPick, padding, callback);
    }

    public final void drawSubsetPolyline() {

        try {
            if (subsetPolyline != null) {
                AppLogger.debug(TAG, "subset polyline already exist so just set points");
                // Covers pickupIndex through lineStepIndex inclusive. For example, a pickup at 40
                // and a step at 70 give sublist(40, 71), 31 points. Any exception, such as an
                // index out of range, is caught, so nothing is drawn or highlighted.
                subsetPolyline.setPoints(finePoints.subList(pickupIndex, lineStepIndex + 1));
            } else {
                AppLogger.debug(TAG, "subset polyline not exist create it and set points");
                PolylineOptions options = new PolylineOptions();
                options.color(getResources().getColor(R.color.line_subset_color));
                options.zIndex(5.0F);
                options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                subsetPolyline = googleMap.addPolyline(options);
                subsetPolyline.setPoints(finePoints.subList(pickupIndex, lineStepIndex + 1));
            }

            // Stops between the pickup and one past the step get the on-line icon.
            this.highlightStopMarkers(pickupIndex, lineStepIndex + 1);

            AppLogger.debug(TAG, "draw line between " + pickupIndex + " and " + (lineStepIndex + 1));
        } catch (Exception e) {

        }

    }

    public final void drawPickupSubsetPolyline(int startIndex, int endIndex) {

        try {
            // pickupIndex follows the start of the range drawn here; the 5dp polyline is kept
            // apart from subsetPolyline.
            this.pickupIndex = startIndex;
            if (pickupSubsetPolyline != null) {
                AppLogger.debug(TAG, "subset polyline already exist so just set points");
                pickupSubsetPolyline.setPoints(finePoints.subList(startIndex, endIndex + 1));
            } else {
                AppLogger.debug(TAG, "subset polyline not exist create it and set points");
                PolylineOptions options = new PolylineOptions();
                options.color(getResources().getColor(R.color.line_color));
                options.zIndex(5.0F);
                options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
                pickupSubsetPolyline = googleMap.addPolyline(options);
                pickupSubsetPolyline.setPoints(finePoints.subList(startIndex, endIndex + 1));
            }
        } catch (Exception e) {

        }

    }

    public void drawSubsetRange(int startIndex, int endIndex) {

        try {
            // The range runs from the step to the drop-off when called from pickup mode;
            // pickupIndex takes its start.
            this.pickupIndex = startIndex;
            if (subsetPolyline != null) {
                AppLogger.debug(TAG, "subset polyline already exist so just set points");
                subsetPolyline.setPoints(finePoints.subList(startIndex, endIndex + 1));
            } else {
                AppLogger.debug(TAG, "subset polyline not exist create it and set points");
                PolylineOptions options = new PolylineOptions();
                options.color(getResources().getColor(R.color.line_subset_color));
                options.zIndex(5.0F);
                options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                subsetPolyline = googleMap.addPolyline(options);
                subsetPolyline.setPoints(finePoints.subList(startIndex, Math.min(endIndex + 1, finePoints.size() - 1)));
            }

            // Both ends count as inside the range for the highlight.
            this.highlightStopMarkers(startIndex, endIndex);
            AppLogger.debug(TAG, "draw line between " + startIndex + " and " + (endIndex + 1));
        } catch (Exception e) {

        }

    }

    public void clearSubsetPolyline() {
        // Also resets both indices to 0, so the clamp rules treat pickup and drop-off as not
        // chosen.
        if (subsetPolyline != null) {
            subsetPolyline.remove();
            subsetPolyline = null;
        }

        pickupIndex = 0;
        dropoffIndex = 0;
    }

    public void clearHighlightPolyline() {
        if (pickupSubsetPolyline != null) {
            pickupSubsetPolyline.remove();
            pickupSubsetPolyline = null;
        }

        pickupIndex = 0;
        dropoffIndex = 0;

    }

    public void highlightStopMarkers(final int startStopIndex, final int endStopIndex) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Each tagged custom marker is matched to its nearest fine index; one inside the
                // inclusive range gets the on-line icon, and any other gets the plain icon.
                // Example: with range 40 to 70, index 55 is highlighted and 75 is not. Untagged
                // markers keep their icons.
                for (Marker marker : getCustomMarkers(TouchableMapView.this)) {
                    int markerIndex = GeoUtils.findClosestPoint(marker.getPosition(), getFinePointsOf(TouchableMapView.this))
                            .getInt("PARAM_INDEX");
                    if (marker.getTag() != null) {
                        if (markerIndex >= startStopIndex && markerIndex <= endStopIndex) {
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_on_line));
                            continue;
                        }
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint));
                    }
                }
            }
        });
    }

    public final void clearCustomMarkers() {
        if (customMarkers.size() > 0) {
            for (Marker marker : customMarkers) {
                marker.remove();
            }
            customMarkers.clear();
        }
    }

    /**
     * setup the view for a new line - to prepare the view for the new line to be set
     */
    public void resetLine() {
        // currentLine and linePoints are kept; the next setLineAndDraw replaces them.
        finePoints = new ArrayList<>();
        lineStepIndex = 0;
        pickupIndex = 0;
        dropoffIndex = 0;

        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }


        if (subsetPolyline != null) {
            subsetPolyline.remove();
            subsetPolyline = null;
        }

        if (pickupSubsetPolyline != null) {
            pickupSubsetPolyline.remove();
            pickupSubsetPolyline = null;
        }

        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        if (stopMarkers != null) {
            for (Marker marker : stopMarkers) {
                marker.remove();
            }

            stopMarkers = new ArrayList<Marker>();
        }

        clearCustomMarkers();
    }

    /**
     * receive line bounds and animate camera to set the line to view
     */
    public void setLineAndDraw(final Line originalLine, final int padding) {

        if (originalLine == null) {
            AppLogger.debug(TAG, "init line with bounds null so not drawing");
            return;
        }

        // The line and its fine points are stored at once, so the find methods work before the map
        // is ready; only the drawing waits for getMapAsync.
        this.currentLine = originalLine;

        // Replacing a drawn route drops the old fine points and step.
        if (routePolyline != null) {
            routePolyline.remove();
            finePoints = new ArrayList<LatLng>();
            lineStepIndex = 0;
        }
        this.linePoints = originalLine.getLatLngList();
        this.finePoints = GeoUtils.densify(linePoints);

        //draw on map
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {

                PolylineOptions options2 = new PolylineOptions();
                // An unavailable line is drawn in the disabled colour, and its end markers use the
                // disabled icons.
                options2.color(originalLine.isAvailable() ? getResources().getColor(R.color.line_color) : getResources().getColor(R.color.line_color_disable));
                options2.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
                setRoutePolyline(TouchableMapView.this, googleMap.addPolyline(options2));
                getRoutePolyline(TouchableMapView.this).setPoints(getLinePoints(TouchableMapView.this));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (LatLng point : getLinePoints(TouchableMapView.this)) {

                    if (point != null)
                        builder.include(point);
                }

                // The camera animation starts before the markers are added; both happen on this
                // same ready callback.
                animateCamera(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this));

                if (getStartMarker(TouchableMapView.this) != null) {
                    getStartMarker(TouchableMapView.this).remove();
                    setStartMarker(TouchableMapView.this, null);
                }

                if (getEndMarker(TouchableMapView.this) != null) {
                    getEndMarker(TouchableMapView.this).remove();
                    setEndMarker(TouchableMapView.this, null);
                }

                setStartMarker(TouchableMapView.this, googleMap.addMarker(new MarkerOptions()
                        .position(getLinePoints(TouchableMapView.this).get(0))
                        .anchor(0.5F, 0.5f)
                        .icon(originalLine.isAvailable() ? BitmapDescriptorFactory.fromResource(R.drawable.ic_start) :
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_disable_start)).zIndex(4.0F)));
                // The tags 0 and 1 make clicks on the start and end markers reach
                // MarkerClickCallback like pickup and drop-off stops.
                getStartMarker(TouchableMapView.this).setTag(0);


                setEndMarker(TouchableMapView.this, googleMap.addMarker(new MarkerOptions()
                        .position(getLinePoints(TouchableMapView.this).get(getLinePoints(TouchableMapView.this).size() - 1))
                        .anchor(0.5F, 0.5f)
                        .icon(originalLine.isAvailable() ? BitmapDescriptorFactory.fromResource(R.drawable.ic_end) :
                                BitmapDescriptorFactory.fromResource(R.drawable.ic_disable_end)).zIndex(4.0F)));
                getEndMarker(TouchableMapView.this).setTag(1);

                // Drawable stop markers are drawn at once, and the bitmap stop markers follow when
                // their images are ready, with 5 retries.
                drawAllStopMarkers(googleMap, false, false);

                redrawStopMarkers(TouchableMapView.this, originalLine, 5);
            }
        });
    }

    public void animateToStepRange(final LatLng pos, final int padding, final GoogleMap.CancelableCallback callback) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // currentLine must be set. Each drop-off stop (type 1) is added together with its
                // reflection through pos, so pos stays the centre and every stop fits. Example:
                // pos (10, 20) and a stop at (11, 21) add (9, 19) as well.
                ArrayList<LineStop> stops = getLineOf(TouchableMapView.this).getStopsList().getStopsByType(1);
                if (stops.size() > 1) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int index = 0; index < stops.size(); index++) {
                        double latDiff = pos.latitude - stops.get(index).getLatLng().latitude;
                        double longDiff = pos.longitude - stops.get(index).getLatLng().longitude;
                        builder.include(new LatLng(pos.latitude + latDiff, pos.longitude + longDiff));
                        builder.include(stops.get(index).getLatLng());
                    }
                    animateCameraWithCallback(googleMap, CameraBoundsFactory.Companion.createBoundsUpdate(builder, padding, TouchableMapView.this), callback);
                } else {
                    // With one or no drop-off stop there is nothing to frame, and the camera goes
                    // to pos at the default zoom.
                    if (callback == null) {
                        animateToDefaultZoom(pos);
                    } else {
                        animateToDefaultZoomWithCallback(pos, callback);
                    }
                }
            }
        });
    }

    /**
     * Find a Dropoff location on the line.
     */
    @Nullable
    public LocationResult findDropoffLocation(boolean considerDefaultDropoff) {
        // Without a geocode, the default drop-off and recent drop-offs are considered.
        return findDropoffLocationForGeocode(considerDefaultDropoff, null);
    }

    /**
     * Find a Dropoff location on the line if geocode is not null then adjust pick based on geocode.
     */
    @Nullable
    public LocationResult findDropoffLocationForGeocode(boolean considerDefaultDropoff, Geocode geocode) {
        // Tries in order: the default drop-off; in snap mode, a drop-off stop near a recent
        // drop-off, the pickup or the geocode; outside snap mode, the recent drop-off or the point
        // nearest the geocode; and finally a point further along the line. A candidate index is
        // valid only above pickupIndex + 30 and within the list, for example 71 or more when the
        // pickup is at 40. Each accepted candidate moves lineStepIndex.
        if (this.currentLine == null) {
            AppLogger.warn(TAG, "line is null so return");
            return pickRandomLocation(600, 1000);
        }

        AppLogger.debug(TAG, "init dropoff location in line map");
        LocationResult addressLocation;
        // The default drop-off is used only when asked for and without a geocode; if its index is
        // too close, the search repeats with this step turned off.
        if ((this.currentLine.getStopsList() != null && this.currentLine.getStopsList().getDefaultDropoff() != null) && considerDefaultDropoff && geocode == null) {
            Bundle bundle = GeoUtils.findClosestPoint(this.currentLine.getStopsList().getDefaultDropoff().getLatLng(), finePoints);
            addressLocation = new LocationResult((LatLng) bundle.getParcelable("PARAM_LATLNG"), false);
            int stepIndex = bundle.getInt("PARAM_INDEX");

            if ((stepIndex > pickupIndex + 30) && (stepIndex <= finePoints.size() - 1)) {
                AppLogger.debug(TAG, "apply valid default stop point");
                lineStepIndex = stepIndex;
                return addressLocation;
            }
            AppLogger.warn(TAG, "invalid default stop point index limitation");
            return findDropoffLocation(false);
        }

        if (this.currentLine.getStopsList() != null && this.currentLine.getStopsList().getStopsByType(1).size() > 0 && this.currentLine.matchesSnapMode(2)) {
            AppLogger.debug(TAG, "snap mode enable for destination");

            ArrayList<LineStop> lineStops = this.currentLine.getStopsList().getStopsByType(1);

            // A positive recent threshold without a geocode turns on the search for this user's
            // recent drop-off on this line.
            if (Settings.getInstance().getRecentThreshold() > 0 && geocode == null) {
                AppLogger.debug(TAG, "recent threshold validation success");

                LineRecent lineRecent = RecentLinesStore.getInstance().findRecent(Settings.getInstance().getRecentThreshold(), currentLine.getId(), ApplicationSettings.getInstance().getUserId(), true);

                if (lineRecent != null) {//look for recent
                    AppLogger.debug(TAG, "found local recent for dropoff");

                    // The snap stop is searched near the recent position, bounded by pickupIndex
                    // in drop-off mode.
                    Bundle bundle = GeoUtils.findSnapStopPoint(finePoints, lineRecent.getLatLng(), lineStops, pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);

                    if (bundle != null) {

                        int stepIndex = bundle.getInt("PARAM_INDEX");

                        if ((stepIndex > pickupIndex + 30) && (stepIndex <= finePoints.size() - 1)) {
                            AppLogger.debug(TAG, "apply from recent valid snap stop point");
                            lineStepIndex = stepIndex;
                            return new LocationResult((LatLng) bundle.getParcelable("PARAM_LATLNG"), false);
                        }
                        AppLogger.warn(TAG, "invalid recent snap stop point index limitation");
                    } else {
                        AppLogger.warn(TAG, "found recent for dropoff but can't find valid stop point near it");
                    }
                } else {
                    AppLogger.debug(TAG, "didn't find recent for dropoff");

                    // With no recent drop-off, the snap starts from the pickup point itself.
                    Bundle bundle = GeoUtils.findSnapStopPoint(finePoints, finePoints.get(pickupIndex), lineStops, pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);

                    if (bundle != null) {

                        int stepIndex = bundle.getInt("PARAM_INDEX");
                        if ((stepIndex > pickupIndex + 30) && (stepIndex <= finePoints.size() - 1)) {
                            AppLogger.debug(TAG, "apply valid snap stop point");
                            lineStepIndex = stepIndex;
                            return new LocationResult((LatLng) bundle.getParcelable("PARAM_LATLNG"), false);
                        }
                        AppLogger.warn(TAG, "invalid snap stop point index limitation");
                    }
                }
            } else {
                AppLogger.debug(TAG, "recent threshold validation failed look for nearest stop point");

                // The geocode, when given, replaces the pickup as the point to snap from.
                LatLng pickup = finePoints.get(pickupIndex);
                if (geocode != null) {
                    pickup = geocode.getLatLng();
                }

                //snap according to pickup
                Bundle bundle = GeoUtils.findSnapStopPoint(finePoints, pickup, lineStops, pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);

                if (bundle != null) {
                    int stepIndex = bundle.getInt("PARAM_INDEX");

                    if ((stepIndex > pickupIndex + 30) && (stepIndex <= finePoints.size() - 1)) {
                        AppLogger.debug(TAG, "apply valid snap stop point");
                        lineStepIndex = stepIndex;
                        return new LocationResult((LatLng) bundle.getParcelable("PARAM_LATLNG"), false);
                    }
                    AppLogger.warn(TAG, "invalid snap stop point index limitation");
                }
            }
        } else {

            //look for recent if was, and applicable to current location
            if (Settings.getInstance().getRecentThreshold() > 0 && geocode == null) {
                AppLogger.debug(TAG, "recent threshold validation success, searching for recent");

                LineRecent lineRecent = RecentLinesStore.getInstance().findRecent(Settings.getInstance().getRecentThreshold(), currentLine.getId(), ApplicationSettings.getInstance().getUserId(), true);
                if (lineRecent != null) {
                    Bundle bundle = GeoUtils.findClosestPoint(lineRecent.getLatLng(), finePoints);

                    int stepIndex = bundle.getInt("PARAM_INDEX");

                    if ((stepIndex > pickupIndex + 30) && (stepIndex <= finePoints.size() - 1)) {
                        AppLogger.debug(TAG, "apply valid recent dropoff");
                        lineStepIndex = stepIndex;
                        return new LocationResult((LatLng) bundle.getParcelable("PARAM_LATLNG"), true);
                    }
                    AppLogger.warn(TAG, "invalid recent dropoff index limitation");
                } else {
                    AppLogger.warn(TAG, "didn't find recent dropoff");
                }
            } else {
                // use the point on the line closest to the geocode
                if (geocode != null) {
                    // Snaps the geocode to its nearest fine point and moves lineStepIndex, without
                    // the 30-point check.
                    return new LocationResult(findPickupByDistance(geocode.getLatLng()), false);
                }
            }
        }

        // Reached when every candidate above was rejected or missing.
        return pickRandomLocation(600, 1000);
    }

    /**
     * Moves the step index 200 points forward on the line (capped at the last point) and returns that point.
     *
     * @return a location, or null if failed to find it
     */
    @Nullable
    public final LocationResult pickRandomLocation(int minDistanceInMeters, int maxDistanceInMeters) {

        // The two distances are only logged; the step always moves by index.
        AppLogger.debug(TAG, "init random location on line map between " + Integer.toString(minDistanceInMeters) + " meter to " + Integer.toString(maxDistanceInMeters) + " meter");

        int oldStepIndex = lineStepIndex;

        // Example: with 500 fine points (last index 499), a step at 350 moves to 550 and is capped
        // at 499. A step already at or past the last index is only capped. With no fine points the
        // index becomes -1, the lookup throws, and null is returned.
        int size = finePoints.size() - 1;

        AppLogger.debug(TAG, "current location " + Integer.toString(lineStepIndex) + " meter");

        if (size > oldStepIndex)
            lineStepIndex += 200;

        if (lineStepIndex >= size)
            lineStepIndex = size;

        AppLogger.debug(TAG, "new location " + Integer.toString(lineStepIndex) + " meter");

        LocationResult addressLocation = null;
        try {
            addressLocation = new LocationResult(finePoints.get(lineStepIndex), false);
        } catch (Exception e) {
        }

        return addressLocation;
    }

    /**
     * Find a Pickup location on the line.
     */
    public LatLng findPickupLocation(LatLng currentLocation, Geocode selectedGeocode) {

        // Picks the point to snap from: the given location, else the stored last location, and a
        // selected geocode overrides both. A default pickup wins when there is no geocode. Any
        // exception, including a missing currentLine, is caught, and the location as it stood at
        // that moment is returned unsnapped.
        AppLogger.debug(TAG, "init pickup location in line map");
        try {

            if (currentLocation == null) {
                currentLocation = Settings.getInstance().getLastLocation();
            }

            if (selectedGeocode != null) {
                currentLocation = selectedGeocode.getLatLng();
            }

            if (this.currentLine.getStopsList().getDefaultPickup() != null && selectedGeocode == null) {
                AppLogger.debug(TAG, "line has default pickup stop");
                currentLocation = this.currentLine.getStopsList().getDefaultPickup().getLatLng();
                return findPickupByDistance(currentLocation);
            }

            // In snap mode, pickup stops (type 0) are searched with dropoffIndex as the bound;
            // when no stop qualifies, the nearest line point is used.
            if (this.currentLine.getStopsList() != null && this.currentLine.getStopsList().getStopsByType(0).size() > 0 && this.currentLine.matchesSnapMode(1)) {
                AppLogger.debug(TAG, "snap mode enable for pickup");

                //snap source to nearest stop point optional
                ArrayList<LineStop> lineStops = this.currentLine.getStopsList().getStopsByType(0);

                if (lineStops == null || lineStops.size() <= 0) {
                    return snapToNearestStop(currentLocation);
                }

                Bundle bundle = GeoUtils.findSnapStopPoint(this.finePoints, currentLocation, lineStops, dropoffIndex, MapLinePickerContract.Mode.PICKUP_ADDRESS);

                if (bundle != null) {
                    AppLogger.debug(TAG, "apply valid snap stop point");
                    lineStepIndex = bundle.getInt("PARAM_INDEX");
                    return (LatLng) bundle.getParcelable("PARAM_LATLNG");
                }
                AppLogger.warn(TAG, "empty snap stop point index limitation");
                return findPickupByDistance(currentLocation);
            }

            // Outside snap mode the location goes through snapToNearestStop, which also applies
            // the pickerMode clamps.
            currentLocation = snapToNearestStop(currentLocation);
        } catch (Exception e) {
        }
        return currentLocation;
    }

    public final LatLng findPickupByDistance(LatLng currentLocation) {

        LatLng pickup = null;

        AppLogger.debug(TAG, "init pickup location in line map by distance");

        if (currentLocation == null) {
            // With no location, the first fine point is chosen and the step moves to 0. finePoints
            // must not be empty here, since this path catches nothing.
            pickup = this.finePoints.get(0);
            lineStepIndex = 0;


        } else {

            Bundle bundle = GeoUtils.findClosestPoint(currentLocation, this.finePoints);
            pickup = (LatLng) bundle.getParcelable("PARAM_LATLNG");
            lineStepIndex = bundle.getInt("PARAM_INDEX");
        }

        return pickup;
    }

    /**
     * Builds finePoints from this line only when empty; unlike the snap methods it leaves
     * lineStepIndex unchanged.
     */
    @Nullable
    public LatLng findClosestPointOnLine(Line line, LatLng point) {
        if (line == null) {
            AppLogger.debug(TAG, "line is null so can't find closet point on line");
            return null;
        }

        if ((finePoints == null) || (finePoints.size() == 0)) {
            finePoints = GeoUtils.densify(line.getLatLngList());
        }

        return (LatLng) GeoUtils.findClosestPoint(point, finePoints).getParcelable("PARAM_LATLNG");
    }

    public List<LatLng> getFinePoints() {
        return this.finePoints;
    }


    public float getDefaultZoom() {
        return 16.5f;
    }

    /**
     * Gives (0, 0) before the map is ready.
     */
    public LatLng getCameraPosition() {
        if (googleMap != null)
            return googleMap.getCameraPosition().target;
        else
            return new LatLng(0, 0);
    }

    @Override
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Redraws the highlight for the current mode from the stored indices, as snapToRouteStep does
     * after snapping.
     */
    public void redrawSubsetForMode() {
        if (pickerMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {
            drawSubsetPolyline();
        } else if (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && this.dropoffIndex > 0) {
            drawSubsetRange(lineStepIndex, this.dropoffIndex);
        }
    }

    public int getLineStepIndex() {
        return lineStepIndex;
    }

    /**
     * First tries a snap stop through findSnapBundle. Without one, it takes the nearest fine point
     * and applies the same pickerMode clamps as snapToRouteStep. Either way lineStepIndex moves. A
     * null point with no snap stop leaves the result null unless a clamp picks a point.
     */
    public final LatLng snapToNearestStop(LatLng point) {
        LatLng selected = null;

        Bundle bundle = findSnapBundle(point);
        if (bundle != null) {
            AppLogger.debug(TAG, "on drag end found nearest stop point");
            lineStepIndex = bundle.getInt("PARAM_INDEX");
            selected = (LatLng) bundle.getParcelable("PARAM_LATLNG");
            return selected;
        } else {

            if (point != null) {
                if (!PolyUtil.isLocationOnPath(point, this.linePoints, true, 1.0)) {
                    //get closest point on the line to the point
                    Bundle findClosestResult = GeoUtils.findClosestPoint(point, finePoints);

                    lineStepIndex = findClosestResult.getInt("PARAM_INDEX");
                    selected = (LatLng) findClosestResult.getParcelable("PARAM_LATLNG");
                } else {

                    //get closest point on the line to the point
                    Bundle findClosestResult = GeoUtils.findClosestPoint(point, finePoints);

                    lineStepIndex = findClosestResult.getInt("PARAM_INDEX");
                    selected = (LatLng) findClosestResult.getParcelable("PARAM_LATLNG");
                }
            }
            if (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {

                // keep the pickup at least 30 points before the dropoff and before the line end
                if (lineStepIndex >= dropoffIndex - 30 && dropoffIndex > 0) {

                    lineStepIndex = dropoffIndex - 30;

                    selected = finePoints.get(lineStepIndex);

                } else if ((lineStepIndex + 30) >= finePoints.size()) {

                    lineStepIndex = finePoints.size() - 31;

                    selected = finePoints.get(lineStepIndex);
                }

            } else if (pickerMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS) {

                // keep the dropoff at least 30 points after the pickup
                if ((lineStepIndex - 30) <= pickupIndex) {

                    lineStepIndex = Math.min(pickupIndex + 30, finePoints.size() - 1);

                    selected = finePoints.get(lineStepIndex);

                }

            }
            return selected;
        }
    }

    /**
     * Returns null when pickerMode does not snap for this line or the line has no stops of the
     * wanted type. The bound passed on is the other end: dropoffIndex when snapping a pickup,
     * pickupIndex when snapping a drop-off. currentLine must be set.
     */
    public final Bundle findSnapBundle(LatLng pick) {
        //snap to nearest stop point optional
        if ((pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS && currentLine.matchesSnapMode(1)) || (pickerMode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS && currentLine.matchesSnapMode(2))) {
            // Only logs which end is being snapped.
            AppLogger.debug(TAG, "snap mode enable for " + (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? "pickup" : "dropoff"));
            ArrayList<LineStop> lineStops = this.currentLine.getStopsList().getStopsByType(pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? 0 : 1);
            if (lineStops != null && lineStops.size() > 0) {
                int index = (pickerMode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? dropoffIndex : pickupIndex);
                return GeoUtils.findSnapStopPoint(finePoints, pick, lineStops, index, pickerMode);
            }
        }
        return null;
    }

    // The legacy ride screen's (RideFlowActivity) drawings: the destination pin of a shared ride's
    // next leg, the price route, and the line of a multi-pickup ride (from the driver, or between its
    // ends). A meeting point adds no position of its own: no answer here carries one.

    private Polyline priceRouteLine;
    /**
     * Each of these two lines is removed before it is redrawn, so at most one of each is on the
     * map.
     */
    private Polyline multiPickupLine;

    /**
     * Anchored at the bottom centre, so the pin's tip sits on the position. The marker is kept in
     * no field, so the caller removes it.
     */
    public Marker addDestinationMarker(LatLng position) {
        if (googleMap == null || position == null) {
            return null;
        }
        return googleMap.addMarker(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_markers_dropoff)).anchor(0.5f, 1.0f));
    }

    public void showPriceRoute(unnamed.RouteData route) {
        // The old price route is removed even when the new route is null or empty.
        if (priceRouteLine != null) {
            priceRouteLine.remove();
            priceRouteLine = null;
        }
        if (googleMap == null || route == null || route.getPoints().isEmpty()) {
            return;
        }
        priceRouteLine = googleMap.addPolyline(new PolylineOptions().addAll(route.getPoints())
                .color(getResources().getColor(R.color.black100))
                .width(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics())));
    }

    /**
     * Returns the position unchanged.
     */
    public LatLng adjustPosition(unnamed.MeetingPoint meetingPoint, LatLng position) {
        return position;
    }

    public void drawMultiPickup(unnamed.MeetingPoint meetingPoint, LatLng from, LatLng to) {
        // Draws a straight line from one end to the other.
        drawMultiPickupLine(from, to);
    }

    public void updateMultiPickupRoute(unnamed.MeetingPoint meetingPoint, LatLng driverPosition, LatLng pickup) {
        // Without a driver position the previous line stays as it is.
        if (driverPosition != null) {
            drawMultiPickupLine(driverPosition, adjustPosition(meetingPoint, pickup));
        }
    }

    public void refreshMultiPickup(unnamed.MeetingPoint meetingPoint) {
        // Only makes an existing line visible again; nothing is drawn when none exists.
        if (multiPickupLine != null) {
            multiPickupLine.setVisible(true);
        }
    }

    private void drawMultiPickupLine(LatLng from, LatLng to) {
        // The old line is removed first; a missing end or map leaves no line at all.
        if (multiPickupLine != null) {
            multiPickupLine.remove();
            multiPickupLine = null;
        }
        if (googleMap == null || from == null || to == null) {
            return;
        }
        multiPickupLine = googleMap.addPolyline(new PolylineOptions().add(from, to)
                .color(getResources().getColor(R.color.black100))
                .width(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics())));
    }
}
