/*
 * A map view that handles touch input itself, so that it can report drags, taps, double taps and
 * pinches to a host listener, and that draws a route (a Line) with its stops so that pickup and
 * drop-off points can be chosen on it. onInterceptTouchEvent passes each touch to its own
 * GestureDetector and ScaleGestureDetector. The flags programmaticMove, dragging, touchActive,
 * flinging and doubleTapZoom are shared between those listeners and the camera-idle listener, and
 * together they decide whether a drag end is reported when the finger lifts or when the camera
 * comes to rest. Line work starts with initLine or drawLine, which densify the waypoints into
 * finePoints. Snapping, highlighted subsets and stop icons then address positions by index into
 * that list, with stepIndex as the current point and pickupIndex and limitIndex bounding it. Most
 * camera and drawing calls wait for the map through getMapAsync, while some use googleMap directly
 * and need the map ready.
 */
package com.veldevia.android.controls.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.veldevia.android.R;
import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.lines.LineRecent;
import com.veldevia.android.model.lines.LineStop;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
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

import unnamed.CoordinateFormatter;
import unnamed.LocationResult;
import unnamed.GeoUtils;
import unnamed.LineImageCache;
import unnamed.Logger;
import unnamed.RecentLinesStore;

public class TouchableMapView extends MapView
{
    private static final String TAG = "GT/TouchableMapView";
    /**
     * Keys under which the Bundle results of GeoUtils.findClosestPoint and
     * CoordinateFormatter.findSnapStop are read: the index into finePoints and the matching
     * LatLng.
     */
    private static final String PARAM_INDEX = "PARAM_INDEX";
    private static final String PARAM_LATLNG = "PARAM_LATLNG";
    /**
     * Minimum gap, in finePoints indices, kept between pickup and drop-off. For example, with
     * pickupIndex 50 a drop-off index must exceed 80 to be accepted by resolveDropoffLocation.
     */
    private static final int MINIMUM_STEP_POINTS = 30;
    /**
     * Stop type values compared with LineStop.getType() and passed to getStopsByType: start stops
     * serve the pickup and drop-off stops serve the destination.
     */
    private static final int LINE_START_STOP = 0;
    private static final int LINE_DROP_OFF_STOP = 1;
    /**
     * Values passed to line.supportsSnapMode to ask whether the pickup (1) or the drop-off (2) may
     * snap to stops.
     */
    private static final int LINE_SNAP_START_MODE = 1;
    private static final int LINE_SNAP_MODE = 2;
    /**
     * Tags set on the start and end markers in initLine; the marker click callback receives them
     * through marker.getTag().
     */
    private static final int MARKER_TAG_START = 0;
    private static final int MARKER_TAG_END = 1;
    /**
     * drawLineMarkers polls the image cache up to this many more times, once per IMAGES_POLL_DELAY
     * milliseconds, before giving up.
     */
    private static final int IMAGES_RETRY = 5;
    private static final long IMAGES_POLL_DELAY = 1000L;
    /**
     * Bounds that pickRandomDropoff only writes to the log.
     */
    private static final int MIN_DEST_LENGTH = 600;
    private static final int MAX_DEST_LENGTH = 1000;
    /**
     * Largest distance, as GeoUtils.distance measures it, between the given pickup and its closest
     * fine point for drawSnappedSubset to draw the pickup subset.
     */
    private static final double MAX_VALID_PICKUP = 50.0;
    /**
     * Stops closer than this to the line's first or last waypoint are skipped when
     * drawFilteredStops is asked to ignore touching stops.
     */
    private static final double MINIMUM_POINT_MOVE_POINTS = 5.0;
    /**
     * A stop farther than this from its closest valid coordinate is left out by drawFilteredStops.
     */
    private static final double HORIZON_CLOSE_POINT = 10.0;
    /**
     * Multiplier that turns the natural log of a pinch scale factor into zoom levels in onScale.
     */
    private static final double ZOOM_RATIO = 2.0;
    /**
     * Duration in milliseconds used by animateCameraQuick.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * Drag listener for identifying when map start move and stop move and report their position
     */
    private DragListener dragListener;

    /**
     * Scale listener for identifying when map scale start and stop scaling
     */
    private ScaleListener scaleListener;

    /**
     * flag set while the camera is moving, by code or by drag
     */
    private boolean programmaticMove = false;

    /**
     * flag to check if camera is in flinging mode
     */
    private boolean flinging = false;

    /**
     * flag to check done by double tap zoom
     */
    private boolean doubleTapZoom = false;
    /**
     * Set by onDown for a single-finger touch and cleared when a pinch begins; drag start, taps,
     * flings and the finger-up drag end are only handled while it is set.
     */
    private boolean touchActive = false;
    /**
     * Set when a drag start is reported and cleared on drag end or cancel. The camera-idle
     * listener reports a drag end only while it is set, which is how the end of a fling gets
     * reported.
     */
    private boolean dragging = false;

    /**
     * Stored in initMap's ready callback and null until then, so methods that use it directly
     * rather than through getMapAsync need the map to be ready.
     */
    private GoogleMap googleMap;

    /**
     * Listener objects built once in initMap. setDragListener attaches the three camera listeners,
     * and applyMapStyle and setMarkersClickedListener attach the marker listener.
     */
    private GoogleMap.OnCameraMoveListener cameraMoveListener;
    private GoogleMap.OnCameraIdleListener cameraIdleListener;
    private GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;

    /**
     * Handle pinch zoom gesture
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Delivers the onDown, onScroll, onFling, tap and double-tap callbacks of GestureListener for
     * the events seen in onInterceptTouchEvent.
     */
    private GestureDetector gestureDetector;
    /**
     * Touch mode switches that onInterceptTouchEvent reads in order: line mode first, then full
     * gestures, then pinch only. With none of them set, events are intercepted so the map never
     * receives them.
     */
    private boolean gesturesAllowed;
    private boolean scaleOnlyAllowed;
    private boolean lineMapMode = false;
    /**
     * Camera target at the last touch-down or code move. A camera idle counts as a drag end only
     * when the target differs from it, and onScroll only starts a drag once the camera has left
     * it.
     */
    private LatLng lastTarget;
    /**
     * The whole line, the highlighted subset between pickup and drop-off, and the pickup subset
     * drawn by drawSnappedSubset.
     */
    private Polyline mainPolyline;
    private Polyline subsetPolyline;
    /**
     * Waypoints of the current line as returned by getWayPointLatLngs, used for path tests,
     * framing and the end markers.
     */
    private ArrayList<LatLng> linePoints;
    /**
     * Densified form of linePoints from GeoUtils.densify; stepIndex, pickupIndex and limitIndex
     * all point into this list.
     */
    private List<LatLng> finePoints;
    /**
     * Whether the picker is choosing the pickup or the drop-off. It selects which clamping, stop
     * type and subset drawing apply.
     */
    private MapLinePickerContract.Mode mode;
    /**
     * Index in finePoints of the point currently chosen; each snap updates it.
     */
    private int stepIndex = 0;
    /**
     * Index of the pickup in finePoints. Drop-off choices are kept at least MINIMUM_STEP_POINTS
     * after it.
     */
    private int pickupIndex = 0;
    /**
     * Upper index bound for pickup choices, where 0 means no bound. Pickup choices are kept
     * MINIMUM_STEP_POINTS before it.
     */
    private int limitIndex = 0;
    /**
     * Stop markers added by addTaggedMarker. clearLineMarkers removes them as a group and
     * updateStopIcons changes their icons.
     */
    private List<Marker> lineMarkers;
    /**
     * Runs the delayed image-cache retries of drawLineMarkers; it is created in initMap on the
     * looper of the constructing thread.
     */
    private Handler handler;
    /**
     * Image markers for stops that have an icon URL; each drawLineMarkers call removes and
     * rebuilds them.
     */
    private ArrayList<Marker> poiMarkers;
    private Polyline pickupSubsetPolyline;
    /**
     * The line being shown, set by initLine and, when still unset, by drawSnappedSubset. The
     * pickup, drop-off and snap methods dereference it, so it must be set before they run.
     */
    private Line line;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Host callback for stop taps; while it is null, every marker tap is consumed with no other
     * action.
     */
    private MarkerClickListener markerClickCallback;

    /**
     * Each constructor passes its arguments to MapView and then runs initMap, so the detectors,
     * lists and listeners exist before any other call.
     */
    public TouchableMapView(Context context)
    {
        super(context);
        initMap(context);
    }

    public TouchableMapView(Context context, GoogleMapOptions options)
    {
        super(context, options);
        initMap(context);
    }

    public TouchableMapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initMap(context);
    }

    public TouchableMapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initMap(context);
    }

    /**
     * Lets the host clear programmaticMove so that the next camera idle after a touch drag can be
     * reported as a drag end.
     */
    public void resetMoveFlag()
    {
        programmaticMove = false;
    }

    /**
     * Builds the gesture detectors, state lists and map listeners, then requests the map
     * asynchronously; googleMap stays null until onMapReady runs.
     */
    private void initMap(final Context context)
    {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        gesturesAllowed = true;
        scaleOnlyAllowed = false;
        lineMapMode = false;
        finePoints = new ArrayList<>();
        handler = new Handler();
        lineMarkers = new ArrayList<>();
        // Forwards every camera movement to the drag listener, whatever started it.
        cameraMoveListener = new GoogleMap.OnCameraMoveListener()
        {
            @Override
            public void onCameraMove()
            {
                if (dragListener != null)
                {
                    dragListener.onCameraMove();
                }
            }
        };
        // Attached together with the other camera listeners when a drag listener is set; the
        // reason it receives is not read.
        cameraMoveStartedListener = new GoogleMap.OnCameraMoveStartedListener()
        {
            @Override
            public void onCameraMoveStarted(int reason)
            {
            }
        };
        // Runs each time the camera stops. The host always receives onCameraIdle, and a drag end
        // is added only for a touch drag that has finished.
        cameraIdleListener = new GoogleMap.OnCameraIdleListener()
        {
            @Override
            public void onCameraIdle()
            {
                if (dragListener != null)
                {
                    dragListener.onCameraIdle(googleMap.getCameraPosition());
                }

                // The four flags exclude stops caused by code, by a double-tap zoom, by a pinch
                // (which clears touchActive) or with no drag started. After a fling, the finger-up
                // handler clears programmaticMove but leaves dragging set, so the end of the fling
                // is reported here.
                if (!programmaticMove && !doubleTapZoom && touchActive && dragging)
                {
                    LatLng target = googleMap.getCameraPosition().target;

                    // No report is made when the camera came to rest on the same target, for
                    // example after a drag that returned to its starting point.
                    if (lastTarget == null || !lastTarget.equals(target))
                    {
                        Logger.info(TAG, "onCameraChange onMapDragEnd");
                        lastTarget = target;
                        notifyMapDragEnd(lastTarget);
                    }
                }
            }
        };
        // The returned flag tells the map whether the tap is consumed; when it is false, the map
        // runs its default marker handling.
        markerClickListener = new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                boolean isEvenConsumed;
                if (markerClickCallback == null)
                {
                    isEvenConsumed = true;
                }
                else
                {

                    // Snaps the marker position onto the line, which also updates stepIndex. The
                    // tap goes to onStopClick only when the marker lies within 5 of the snapped
                    // point; for example, a marker 3 away is passed on and one 12 away is not
                    // consumed.
                    LatLng target = snapToLine(marker.getPosition());
                    double distance = GeoUtils.distance(target, marker.getPosition());
                    if (distance > 5)
                    {
                        isEvenConsumed = false;
                    }
                    else
                    {
                        isEvenConsumed = markerClickCallback.onStopClick(marker.getTag(), target);
                    }
                }
                return isEvenConsumed;
            }
        };
        // The ready map is styled and then stored here. Until this runs, googleMap is null and any
        // direct use of it fails.
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                applyMapStyle(googleMap, context);
                TouchableMapView.this.googleMap = googleMap;
            }
        });
    }

    /**
     * Loads the style from the raw resource map_style and attaches the shared marker click
     * listener.
     */
    private void applyMapStyle(GoogleMap googleMap, Context context)
    {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style));
        googleMap.setOnMarkerClickListener(markerClickListener);
    }

    public GoogleMap getGoogleMap()
    {
        return googleMap;
    }

    /**
     * Returns (0, 0) while the map is not ready.
     */
    public LatLng getCameraPosition()
    {
        if (googleMap != null)
        {
            return googleMap.getCameraPosition().target;
        }
        return new LatLng(0d, 0d);
    }


    /**
     * Set to true to enable gesture and reset line mode parameters.
     */
    public void setAllowGestures(boolean allowGestures)
    {
        // Clearing lineMapMode and scaleOnlyAllowed leaves gesturesAllowed as the only switch that
        // onInterceptTouchEvent reads, so setLineMode or setAllowScaleOnlyGesture must be called
        // after this to take effect.
        gesturesAllowed = allowGestures;
        scaleOnlyAllowed = false;
        lineMapMode = false;
    }

    /**
     * Read by onInterceptTouchEvent only when neither line mode nor full gestures are on.
     * GestureListener also checks it, and while it is set it ignores onDown, drag starts and taps.
     */
    public void setAllowScaleOnlyGesture(boolean status)
    {
        scaleOnlyAllowed = status;
    }

    /**
     * Line mode takes priority in onInterceptTouchEvent and turns taps and drag ends into snapped
     * line drag ends. The second argument chooses pickup or drop-off clamping.
     */
    public void setLineMode(boolean mode, MapLinePickerContract.Mode dropoff)
    {
        lineMapMode = mode;
        this.mode = dropoff;
    }

    /**
     * register drag listener for hosting activity to know when camera stop move and get it final position
     */
    public void setDragListener(DragListener dragListener)
    {
        // The camera listeners are attached only if the map is already ready, and passing null
        // detaches all three.
        this.dragListener = dragListener;
        if (googleMap != null)
        {
            googleMap.setOnCameraMoveListener(dragListener != null ? cameraMoveListener : null);
            googleMap.setOnCameraIdleListener(dragListener != null ? cameraIdleListener : null);
            googleMap.setOnCameraMoveStartedListener(dragListener != null ? cameraMoveStartedListener : null);
        }
    }

    /**
     * register scale listener for hosting activity to know when camera start to change it scale level and when it stops
     *
     * @param zoomListener listener to be called on camera scale
     */
    public void setScaleListener(ScaleListener zoomListener)
    {
        this.scaleListener = zoomListener;
    }

    /**
     * Stores the callback and reattaches the marker listener once the map is ready. The shared
     * listener reads markerClickCallback at tap time, so a later change takes effect without
     * reattaching.
     */
    public void setMarkersClickedListener(MarkerClickListener callback)
    {
        this.markerClickCallback = callback;
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                googleMap.setOnMarkerClickListener(markerClickListener);
            }
        });

    }

    /**
     * Adds a centred stop icon at the position and returns the marker. It uses googleMap directly,
     * so the map must be ready.
     */
    public Marker addStopMarker(LatLng latLng)
    {
        return googleMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint)));
    }

    /** The line from the driver (or the pickup) to where a multi-pickup ride's riders meet the driver. */
    private Polyline pickupRouteLine;

    /**
     * Where a position shows on the ride's pickup route (its meeting point): the position itself,
     * as the legacy map's adjustPosition.
     */
    public LatLng projectOnRoute(unnamed.MeetingPoint pickupRoute, LatLng position)
    {
        return position;
    }

    /** Draws the pickup route's line between the two points (the legacy map's drawMultiPickup). */
    public void showRoute(unnamed.MeetingPoint pickupRoute, LatLng from, LatLng to)
    {
        drawPickupRouteLine(from, to);
    }

    /** Redraws the pickup route's line from the driver's new position to the pickup (updateMultiPickupRoute). */
    public void updateDriverOnRoute(unnamed.MeetingPoint pickupRoute, LatLng driverPosition, LatLng pickup)
    {
        // With no driver position, nothing is redrawn and the old line stays.
        if (driverPosition != null)
        {
            drawPickupRouteLine(driverPosition, projectOnRoute(pickupRoute, pickup));
        }
    }

    /** Shows the pickup route's line again, if one is drawn (refreshMultiPickup). */
    public void drawPickupRoute(unnamed.MeetingPoint pickupRoute)
    {
        // Only makes an existing line visible; it draws nothing new.
        if (pickupRouteLine != null)
        {
            pickupRouteLine.setVisible(true);
        }
    }

    /**
     * Removes the previous line first, so at most one route line exists. When the map is not ready
     * or either end is null, the old line is still removed and nothing new is drawn. The width is
     * 3dp converted to pixels.
     */
    private void drawPickupRouteLine(LatLng from, LatLng to)
    {
        if (pickupRouteLine != null)
        {
            pickupRouteLine.remove();
            pickupRouteLine = null;
        }
        if (googleMap == null || from == null || to == null)
        {
            return;
        }
        pickupRouteLine = googleMap.addPolyline(new PolylineOptions().add(from, to)
                .color(getResources().getColor(R.color.black100))
                .width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, getResources().getDisplayMetrics())));
    }

    /**
     * Sees every touch before the map does. In line mode and gesture mode it switches off all map
     * gestures and runs both detectors. It then turns map panning back on only for a single finger
     * with no pinch in progress, which leaves zooming to ScaleGestureListener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        boolean allowed = true;
        if (googleMap == null)
        {
            allowed = super.onInterceptTouchEvent(e);
        }
        else
        {
            if (lineMapMode)
            {
                // Turning gestures off before the detectors run keeps a two-finger event away from
                // the map's own pinch handling; they are switched back on below only for a single
                // finger.
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                scaleDetector.onTouchEvent(e);
                // Long press is disabled so that a finger held still and then moved still produces
                // onScroll calls.
                gestureDetector.setIsLongpressEnabled(false);
                gestureDetector.onTouchEvent(e);

                // touchActive comes from onDown. A pinch clears it, so after a pinch this finger's
                // events no longer end a drag.
                if (touchActive)
                {
                    // input validation
                    if (isSingleTouch(e))
                    {
                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                        googleMap.getUiSettings().setZoomGesturesEnabled(false);

                        int action = e.getActionMasked();
                        // programmaticMove is usually set here by onScroll at drag start, so this
                        // is the finger leaving after a drag. A plain drag is reported at once
                        // with the camera's current target. After a fling the report waits for the
                        // camera-idle listener, which sees dragging still set.
                        if (programmaticMove && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP))
                        {
                            lastTarget = googleMap.getCameraPosition().target;
                            programmaticMove = false;
                            if (!flinging)
                            {
                                notifyMapDragEnd(lastTarget);
                            }
                            else
                            {
                                flinging = false;
                            }
                        }
                    }
                }
            }
            else if (gesturesAllowed)
            {
                // Same handling as line mode; notifyMapDragEnd and notifyMapClicked check
                // lineMapMode to decide what to report.
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                scaleDetector.onTouchEvent(e);
                gestureDetector.setIsLongpressEnabled(false);
                gestureDetector.onTouchEvent(e);

                if (touchActive)
                {
                    // input validation
                    if (isSingleTouch(e))
                    {
                        googleMap.getUiSettings().setAllGesturesEnabled(true);
                        googleMap.getUiSettings().setZoomGesturesEnabled(false);

                        int action = e.getActionMasked();
                        if (programmaticMove && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP))
                        {
                            lastTarget = googleMap.getCameraPosition().target;
                            programmaticMove = false;
                            if (!flinging)
                            {
                                notifyMapDragEnd(lastTarget);
                            }
                            else
                            {
                                flinging = false;
                            }
                        }
                    }
                }
            }
            else if (scaleOnlyAllowed)
            {
                // In pinch-only mode, map gestures stay off and the detectors still run.
                // GestureListener ignores single-finger events while scaleOnlyAllowed is set, so
                // only pinch zoom works.
                googleMap.getUiSettings().setAllGesturesEnabled(false);
                scaleDetector.onTouchEvent(e);
                gestureDetector.onTouchEvent(e);
            }
            else
            {
                Logger.info(TAG, "gesture not allowed disable move");
                // intercept the event so the map itself never receives it
                return allowed;
            }

            // Combines this with the framework result, which for a ViewGroup is usually false, so
            // events normally continue to the map's child view.
            allowed &= super.onInterceptTouchEvent(e);
        }

        return allowed;
    }

    /**
     * A single-pointer event with no pinch in progress; every drag, tap and finger-up flag change
     * requires it.
     */
    private boolean isSingleTouch(MotionEvent e)
    {
        return !scaleDetector.isInProgress() && e.getPointerCount() == 1;
    }

    /**
     * In line mode, a tap is reported like a line drag end at the camera target, snapped onto the
     * line; otherwise it is reported as onMapClick. Without a drag listener nothing happens, not
     * even the snap.
     */
    private void notifyMapClicked(LatLng currentPosition)
    {
        Logger.info(TAG, "callMapClicked");
        if (dragListener != null)
        {
            if (lineMapMode)
            {
                notifyLineDragEnd(currentPosition);
            }
            else
            {
                dragListener.onMapClick();
            }
        }
        else
        {
            Logger.info(TAG, "callMapClicked - listener is null");
        }
    }

    /**
     * Marks the drag as started, which the camera-idle listener requires before it reports a drag
     * end.
     */
    private void notifyMapDragStart()
    {
        Logger.info(TAG, "callMapDragStart");
        dragging = true;
        if (dragListener != null)
        {
            dragListener.onDragStart();
        }
        else
        {
            Logger.info(TAG, "callMapDragStart - listener is null");
        }
    }

    /**
     * Reports that a drag will not end as a drag, and clears dragging so that no later drag end is
     * reported for it.
     */
    private void notifyMapDragStartCancel(LatLng currentPosition)
    {
        Logger.info(TAG, "callMapDragStartCancel");
        dragging = false;
        if (dragListener != null)
        {
            dragListener.onDragStartCancel(currentPosition);
        }
        else
        {
            Logger.info(TAG, "callMapDragStartCancel - listener is null");
        }
    }

    /**
     * Clears dragging first so the camera-idle listener does not report the same drag again. In
     * line mode the position is snapped and reported through onLineDragEnd instead.
     */
    private void notifyMapDragEnd(LatLng currentPosition)
    {
        Logger.info(TAG, "callMapDragEnd");
        dragging = false;
        if (dragListener != null)
        {
            if (lineMapMode)
            {
                notifyLineDragEnd(currentPosition);
            }
            else
            {
                dragListener.onDragEnd(currentPosition);
            }
        }
        else
        {
            Logger.info(TAG, "callMapDragEnd - listener is null");
        }
    }

    /**
     * Reports a drag end at the current camera target once the map is ready; in line mode the
     * target is snapped first.
     */
    public void notifyCurrentDragEnd()
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                notifyMapDragEnd(googleMap.getCameraPosition().target);
            }
        });
    }

    /**
     * Snaps the position onto the line, which also sets stepIndex, and passes both to the
     * listener. The snap happens even when the listener is null.
     */
    private void notifyLineDragEnd(LatLng currentPosition)
    {
        LatLng f = snapToLine(currentPosition);

        if (dragListener != null)
        {
            Logger.info(TAG, "call on line map drag end");
            dragListener.onLineDragEnd(f, stepIndex);
        }
    }

    /**
     * Finds the point on the line for a position and sets stepIndex to its index in finePoints. A
     * stop found by findSnapBundle is used as it is. Otherwise the closest fine point is taken and
     * then clamped so the pickup and drop-off keep MINIMUM_STEP_POINTS apart. A null position
     * skips the closest-point search.
     */
    private LatLng snapToLine(LatLng currentPosition)
    {
        LatLng f;

        Bundle b = findSnapBundle(currentPosition);
        if (b != null)
        {
            Logger.info(TAG, "on drag end found nearest stop point");
            stepIndex = b.getInt(PARAM_INDEX);
            f = b.getParcelable(PARAM_LATLNG);
        }
        else
        {
            if (currentPosition != null && !PolyUtil.isLocationOnPath(currentPosition,
                    linePoints, true, 1))
            {
                b = GeoUtils.findClosestPoint(currentPosition, finePoints);
                stepIndex = b.getInt(PARAM_INDEX);
                f = b.getParcelable(PARAM_LATLNG);
            }
            else if (currentPosition != null)
            {
                b = GeoUtils.findClosestPoint(currentPosition, finePoints);
                stepIndex = b.getInt(PARAM_INDEX);
                f = b.getParcelable(PARAM_LATLNG);
            }
            else
            {
                f = currentPosition;
            }

            // The pickup must end at least MINIMUM_STEP_POINTS before limitIndex, or before the
            // end of the list when there is no limit. For example, with limitIndex 100 and
            // stepIndex 80, 80 + 30 >= 100, so stepIndex becomes 70. With limitIndex 0 and 200
            // fine points, stepIndex 180 becomes 200 - 30 - 1 = 169.
            if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
            {
                if (stepIndex + MINIMUM_STEP_POINTS >= limitIndex && limitIndex > 0)
                {
                    stepIndex = limitIndex - MINIMUM_STEP_POINTS;
                    f = finePoints.get(stepIndex);
                }
                else if (stepIndex + MINIMUM_STEP_POINTS >= finePoints.size())
                {
                    stepIndex = finePoints.size() - MINIMUM_STEP_POINTS - 1;
                    f = finePoints.get(stepIndex);
                }
            }
            else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
            {
                // The drop-off is kept at least MINIMUM_STEP_POINTS past pickupIndex. For example,
                // with pickupIndex 50 and stepIndex 70, 70 - 30 = 40 <= 50, so stepIndex moves to
                // 80, or to the last index if the list is shorter.
                if (stepIndex - MINIMUM_STEP_POINTS <= pickupIndex)
                {
                    stepIndex = Math.min(pickupIndex + MINIMUM_STEP_POINTS, finePoints.size() - 1);
                    f = finePoints.get(stepIndex);
                }
            }
        }
        return f;
    }

    private void notifyScaleStart()
    {
        if (scaleListener != null)
        {
            Logger.info(TAG, "callMapScaleStart");
            scaleListener.onScaleStart();
        }
        else
        {
            Logger.info(TAG, "callMapScaleStart - listener is null");
        }
    }

    private void notifyScaleEnd()
    {
        if (scaleListener != null)
        {
            Logger.info(TAG, "callMapScaleEnd");
            // In line mode a pinch end is reported as a snapped line drag end instead of
            // onScaleEnd. Nothing is reported without a scale listener.
            if (lineMapMode)
            {
                getMapAsync(new OnMapReadyCallback()
                {
                    @Override
                    public void onMapReady(GoogleMap googleMap)
                    {
                        notifyMapDragEnd(googleMap.getCameraPosition().target);
                    }
                });
            }
            else
            {
                scaleListener.onScaleEnd();
            }
        }
        else
        {
            Logger.info(TAG, "callMapScaleEnd - listener is null");
        }
    }

    private void notifyDoubleClick()
    {
        Logger.info(TAG, "callMapDoubleClicked");
        if (dragListener != null)
        {
            dragListener.onDoubleTap();
        }
        else
        {
            Logger.info(TAG, "callMapDoubleClicked - listener is null");
        }
    }

    /**
     * Jumps without animation. It keeps the current zoom when that zoom is already within 15.5 to
     * 17.5 and resets to the default 16.5 otherwise; for example, at zoom 12 the camera lands at
     * 16.5, and at zoom 17 it stays at 17.
     */
    public void moveCameraTo(final LatLng location)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                // programmaticMove is set before the jump so that the idle listener and the
                // finger-up handler do not treat the move as a drag. It is cleared 50 ms later
                // through the view's message queue.
                programmaticMove = true;
                if (googleMap.getCameraPosition().zoom < 15.5f ||
                        googleMap.getCameraPosition().zoom > 17.5f)
                {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, getDefaultZoom()));
                }
                else
                {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                }
                // Recording the target means a following onScroll starts a drag only after the
                // camera leaves this point.
                lastTarget = location;
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        programmaticMove = false;
                    }
                }, 50);
            }
        });
    }

    /**
     * Same as moveCameraTo but always keeps the current zoom.
     */
    public void jumpCameraTo(final LatLng location)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                lastTarget = location;
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        programmaticMove = false;
                    }
                }, 50);
            }
        });
    }

    public void moveCameraToDefaultZoom(final LatLng location)
    {
        moveCameraWithZoom(location, getDefaultZoom());
    }

    /**
     * Records the target before the move and waits 100 ms before clearing programmaticMove.
     */
    public void moveCameraWithZoom(final LatLng location, final float zoom)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                lastTarget = location;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        programmaticMove = false;
                    }
                }, 100);
            }
        });
    }

    public void animateCameraToDefaultZoom(final LatLng location)
    {
        animateCameraWithZoom(location, getDefaultZoom());
    }

    /**
     * Passes the callback to animateCameraWithZoomCallback, which calls its onFinish directly, so
     * the callback must not be null.
     */
    public void animateCameraWithCallback(final LatLng location, final GoogleMap.CancelableCallback callback)
    {
        animateCameraWithZoomCallback(location, getDefaultZoom(), callback);
    }

    /**
     * Animates over 200 ms at the current zoom. programmaticMove is cleared 5 ms after the
     * animation finishes, while a cancelled animation leaves it set until the next touch-down
     * clears it.
     */
    public void animateCameraTo(final LatLng location)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(location), 200, new GoogleMap.CancelableCallback()
                {
                    @Override
                    public void onFinish()
                    {
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                programmaticMove = false;
                            }
                        }, 5);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
                // lastTarget is set as soon as the animation starts, not when it ends.
                lastTarget = location;
            }
        });

    }

    /**
     * Animates to the position and zoom with the map's default duration. On finish it clears
     * programmaticMove shortly afterwards and calls the caller's onFinish. It does not set
     * lastTarget.
     */
    private void animateCameraWithZoomCallback(final LatLng location, final float zoom, final GoogleMap.CancelableCallback callback)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom), new GoogleMap.CancelableCallback()
                {
                    @Override
                    public void onFinish()
                    {
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                programmaticMove = false;
                            }
                        }, 5);
                        callback.onFinish();
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }
        });
    }

    /**
     * Same as animateCameraWithZoomCallback without a caller callback, but records the target as
     * the animation starts.
     */
    public void animateCameraWithZoom(final LatLng location, final float zoom)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoom), new GoogleMap.CancelableCallback()
                {
                    @Override
                    public void onFinish()
                    {
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                programmaticMove = false;
                            }
                        }, 5);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
                lastTarget = location;
            }
        });
    }

    /**
     * Animates at the current zoom over the given number of milliseconds, with the same flag
     * handling as animateCameraTo.
     */
    public void animateCameraWithDuration(final LatLng location, final int duration)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                programmaticMove = true;
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(location), duration, new GoogleMap.CancelableCallback()
                {
                    @Override
                    public void onFinish()
                    {
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                programmaticMove = false;
                            }
                        }, 5);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
                lastTarget = location;
            }
        });

    }

    public void animateCameraQuick(LatLng location)
    {
        animateCameraWithDuration(location, ANIMATION_DURATION);
    }

    /**
     * Frames both points while keeping the first at the centre: location2 is reflected through
     * location, and both the point and its reflection go into the bounds. For example, location
     * (10, 20) and location2 (11, 22) give offset (-1, -2) and reflection (9, 18), so the bounds
     * run from (9, 18) to (11, 22), centred on (10, 20).
     */
    public void fitBoundsWithPadding(final LatLng location, final LatLng location2, final int padding)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                double offsetLatitude = location.latitude - location2.latitude;
                double offsetLongitude = location.longitude - location2.longitude;

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(location2);
                builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));

                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
            }
        });
    }

    /**
     * Frames every stop of type 1 (the value of LINE_DROP_OFF_STOP), keeping location central by
     * adding each stop and its reflection through location. With one stop or none it falls back to
     * a centred animation at the default zoom, passing the callback when one is given. The line
     * must be set.
     */
    public void fitLineBounds(final LatLng location, final int padding, final GoogleMap.CancelableCallback callback)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                ArrayList<LineStop> stops = line.getStopsList().getStopsByType(1);

                if (stops.size() > 1)
                {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (int i = 0; i < stops.size(); i++)
                    {
                        double offsetLatitude = location.latitude - stops.get(i).getLatLng().latitude;
                        double offsetLongitude = location.longitude - stops.get(i).getLatLng().longitude;
                        builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));
                        builder.include(stops.get(i).getLatLng());
                    }

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), callback);
                }
                else
                {
                    if (callback == null)
                    {
                        animateCameraToDefaultZoom(location);
                    }
                    else
                    {
                        animateCameraWithCallback(location, callback);
                    }
                }
            }
        });
    }

    /**
     * Uses the same reflection framing for any list of points. With one point or none, the camera
     * centres on location at the default zoom. When hasAnimation is false, the callback is not
     * used.
     */
    public void fitPointsAndAnimate(final List<LatLng> points, final LatLng location, final int padding, final boolean hasAnimation, final int duration, final GoogleMap.CancelableCallback callback)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                final CameraUpdate cameraUpdate;

                if (points.size() > 1)
                {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (int i = 0; i < points.size(); i++)
                    {
                        double offsetLatitude = location.latitude - points.get(i).latitude;
                        double offsetLongitude = location.longitude - points.get(i).longitude;
                        builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));
                        builder.include(points.get(i));
                    }

                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                }
                else
                {
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, getDefaultZoom());
                }


                if (hasAnimation)
                {
                    googleMap.animateCamera(cameraUpdate, duration, callback);
                }
                else
                {
                    googleMap.moveCamera(cameraUpdate);
                }
            }
        });
    }

    /**
     * Animated form of fitBoundsWithPadding that passes the callback to the camera animation.
     */
    public void fitBoundsAnimated(final LatLng location, final LatLng location2, final int padding, final GoogleMap.CancelableCallback callback)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                double offsetLatitude = location.latitude - location2.latitude;
                double offsetLongitude = location.longitude - location2.longitude;

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(location2);
                builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), callback);
            }
        });
    }

    /**
     * Centres on location at a zoom chosen from the largest distance between location and either
     * location2 or any of the points.
     */
    public void zoomToFitPoints(final LatLng location, final LatLng location2, final GoogleMap.CancelableCallback callback, final List<LatLng> points, final DisplayMetrics displayMetrics)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                double maxDistance = -1;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (location2 != null)
                {
                    double offsetLatitude = location.latitude - location2.latitude;
                    double offsetLongitude = location.longitude - location2.longitude;
                    builder.include(location2);
                    builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));
                    maxDistance = GeoUtils.distance(location, location2);
                }

                if (points != null)
                {
                    for (int i = 0; i < points.size(); i++)
                    {
                        double offsetLatitude = location.latitude - points.get(i).latitude;
                        double offsetLongitude = location.longitude - points.get(i).longitude;
                        builder.include(new LatLng(location.latitude + offsetLatitude, location.longitude + offsetLongitude));
                        builder.include(points.get(i));

                        double distance = GeoUtils.distance(location, points.get(i));

                        // Keeps the larger of the current value and each point's distance, so
                        // maxDistance ends as the longest distance seen, seeded by location2 when
                        // it is given.
                        if (maxDistance == -1 || maxDistance < distance)
                        {
                            maxDistance = distance;
                        }
                    }
                }

                float zoomLevel;

                // With no location2 and no points, the pickup default zoom is used. Otherwise
                // computeFitZoom's result is kept within 15.5 to 17.5; for example, a computed 14
                // becomes 15.5.
                if (maxDistance == -1)
                {
                    zoomLevel = getPickupDefaultZoom();
                }
                else
                {
                    // The screen width in pixels divided by scaledDensity is passed as the window
                    // width, and the distance is truncated to an int.
                    zoomLevel = computeFitZoom(displayMetrics.widthPixels / displayMetrics.scaledDensity, (int)maxDistance);
                    if (zoomLevel < getMinimumZoom())
                    {
                        zoomLevel = getMinimumZoom();
                    }
                    else if (zoomLevel > getMaximumZoom())
                    {
                        zoomLevel = getMaximumZoom();
                    }
                }

                if (callback != null)
                {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel), callback);
                }
                else
                {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));
                }
            }
        });
    }

    /**
     * Frames both points, with the pickup kept central, only when their distance lies strictly
     * between minimumZoom and maximumZoom, which are compared as distances. Otherwise the camera
     * centres on the pickup at the default zoom. A null pickup does nothing.
     */
    public void moveCameraByDistance(LatLng pickUpLocation, LatLng destinationLocation, int minimumZoom, int maximumZoom, int padding, GoogleMap.CancelableCallback callback)
    {
        if (pickUpLocation == null)
        {
            Logger.warn(TAG, "center point is null so return");
        }
        else if (destinationLocation != null)
        {
            double distance = GeoUtils.distance(pickUpLocation, destinationLocation);
            if (distance < maximumZoom && distance > minimumZoom)
            {
                fitBoundsAnimated(pickUpLocation, destinationLocation, padding, callback);
            }
            else
            {
                animateCameraWithCallback(pickUpLocation, callback);
            }
        }
        else
        {
            animateCameraWithCallback(pickUpLocation, callback);
        }
    }

    /**
     * Get zoom level to be used on default camera move
     */
    public float getDefaultZoom()
    {
        return 16.5f;
    }

    /**
     * Get zoom level to be used on default pickup camera move
     */
    public float getPickupDefaultZoom()
    {
        return 16.5f;
    }

    public float getMinimumZoom()
    {
        return 15.5f;
    }

    public float getMaximumZoom()
    {
        return 17.5f;
    }

    /**
     * Starts at the map's largest zoom and steps down one level at a time until windowWidth units
     * at that zoom cover twice distanceWidth. For example, with maximum zoom 21, windowWidth 400
     * and distance 1000, zoom 21 covers about 29.9 and each lower level doubles that. Zoom 15
     * gives 1911, still under 2000, and zoom 14 gives 3822, so 14 is returned. The map must be
     * ready.
     */
    public float computeFitZoom(double windowWidth, int distanceWidth)
    {
        int MERCATOR_RANGE = 256;
        float largestZoom = googleMap.getMaxZoomLevel();
        // Earth's circumference in meters spread over one map tile
        double C = 4.0075004E7 / MERCATOR_RANGE;
        // Ground width per unit at a zoom level: C divided by 2 to the power of the zoom.
        double zoomWidth = C / Math.pow(2, largestZoom);
        while (zoomWidth * windowWidth < distanceWidth * 2)
        {
            largestZoom--;
            zoomWidth = C / Math.pow(2, largestZoom);
        }
        return largestZoom;
    }

    public List<LatLng> getFinePoints()
    {
        return finePoints;
    }

    public int getLineStepIndex()
    {
        return stepIndex;
    }

    /**
     * Stores the line and rebuilds linePoints and finePoints at once. When the map is ready, it
     * draws the main polyline (in the disabled colour when the line is unavailable), frames the
     * waypoints, replaces the tagged start and end markers and draws the stop and image markers.
     * Because the fine points exist before the map is ready, snapping can run before drawing.
     */
    public void initLine(final Line line, final int padding)
    {
        if (line == null)
        {
            Logger.info(TAG, "init line with bounds null so not drawing");
        }
        else
        {
            this.line = line;
            // Replacing an earlier line resets stepIndex to 0; pickupIndex and limitIndex keep
            // their values.
            if (mainPolyline != null)
            {
                mainPolyline.remove();
                finePoints = new ArrayList<>();
                stepIndex = 0;
            }

            linePoints = line.getWayPointLatLngs();
            finePoints = GeoUtils.densify(linePoints);

            getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    PolylineOptions options = new PolylineOptions();
                    options.color(line.isAvailable() ? getResources().getColor(R.color.line_color) : getResources().getColor(R.color.line_color_disable));
                    options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

                    mainPolyline = googleMap.addPolyline(options);
                    mainPolyline.setPoints(linePoints);

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng p : linePoints)
                    {
                        if (p != null)
                        {
                            builder.include(p);
                        }
                    }

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));

                    if (startMarker != null)
                    {
                        startMarker.remove();
                        startMarker = null;
                    }

                    if (endMarker != null)
                    {
                        endMarker.remove();
                        endMarker = null;
                    }

                    // The start and end markers sit on the first and last waypoints, so linePoints
                    // must hold at least one point.
                    startMarker = googleMap.addMarker(new MarkerOptions()
                            .position(linePoints.get(0))
                            .anchor(0.5f, 0.5f)
                            .icon(line.isAvailable() ? BitmapDescriptorFactory.fromResource(R.drawable.ic_start) : BitmapDescriptorFactory.fromResource(R.drawable.ic_disable_start))
                            .zIndex(4));
                    startMarker.setTag(MARKER_TAG_START);

                    endMarker = googleMap.addMarker(new MarkerOptions()
                            .position(linePoints.get(linePoints.size() - 1))
                            .anchor(0.5f, 0.5f)
                            .icon(line.isAvailable() ? BitmapDescriptorFactory.fromResource(R.drawable.ic_end) : BitmapDescriptorFactory.fromResource(R.drawable.ic_disable_end))
                            .zIndex(4));
                    endMarker.setTag(MARKER_TAG_END);

                    // No stop type is skipped here, but drawStopMarkers still leaves out stops
                    // within MINIMUM_POINT_MOVE_POINTS of either end of the line.
                    drawStopMarkers(googleMap, false, false);
                    drawLineMarkers(line, IMAGES_RETRY);
                }
            });
        }
    }

    /**
     * Chooses the initial pickup and sets stepIndex. The position starts as the given location, or
     * the default from Settings, and is replaced by the geocode when one is given. Without a
     * geocode, the line's default pickup stop wins, snapped to its closest fine point. Otherwise,
     * when the line has start stops and allows start snapping, the snap stop searched from
     * limitIndex is used; failing all of these, the position is snapped under the current mode's
     * clamps.
     */
    public LatLng initPickupLocation(LatLng location, Geocode startGeocode)
    {
        Logger.info(TAG, "init pickup location in line map");

        LatLng f;
        if (location != null)
        {
            f = location;
        }
        else
        {
            f = Settings.getInstance().getDefaultLocation();
        }

        if (startGeocode != null)
        {
            f = startGeocode.getLatLng();
        }

        if (line.getStopsList().getDefaultPickup() != null && startGeocode == null)
        {
            Logger.info(TAG, "line has default pickup stop");
            f = initPickupByDistance(line.getStopsList().getDefaultPickup().getLatLng());
        }
        else if (line.getStopsList() != null && line.getStopsList().getStopsByType(LINE_START_STOP).size() > 0 && line.supportsSnapMode(LINE_SNAP_START_MODE))
        {
            Logger.info(TAG, "snap mode enable for pickup");
            ArrayList<LineStop> stops = line.getStopsList().getStopsByType(LINE_START_STOP);
            if (stops != null && stops.size() > 0)
            {
                Bundle t = CoordinateFormatter.findSnapStop(finePoints, f, stops,
                        limitIndex, MapLinePickerContract.Mode.PICKUP_ADDRESS);
                if (t != null)
                {
                    Logger.info(TAG, "apply valid snap stop point");
                    stepIndex = t.getInt(PARAM_INDEX);
                    f = t.getParcelable(PARAM_LATLNG);
                }
                else
                {
                    Logger.warn(TAG, "empty snap stop point index limitation");
                    // No stop qualified, so the closest fine point to the position is used,
                    // without clamping.
                    f = initPickupByDistance(f);
                }
            }
            else
            {
                f = snapToLine(f);
            }
        }
        else
        {
            f = snapToLine(f);
        }

        return f;
    }

    /**
     * A null pickup takes the line's first fine point, so finePoints must not be empty.
     */
    private LatLng initPickupByDistance(LatLng pickup)
    {
        Logger.info(TAG, "init pickup location in line map by distance");
        LatLng f;
        if (pickup == null)
        {
            f = finePoints.get(0);
            stepIndex = 0;
        }
        else
        {
            Bundle t = GeoUtils.findClosestPoint(pickup, finePoints);
            f = t.getParcelable(PARAM_LATLNG);
            stepIndex = t.getInt(PARAM_INDEX);
        }

        return f;
    }

    /**
     * Same as resolveDropoffLocation with no destination geocode.
     */
    public LocationResult initDropoffLocation(boolean lastDrop)
    {
        return resolveDropoffLocation(lastDrop, null);
    }

    /**
     * Chooses the initial drop-off and sets stepIndex. In order it tries the default drop-off
     * (only with lastDrop and no geocode), then a snap stop near a recent destination or near the
     * pickup or geocode, then a recent destination's closest fine point, then the geocode's
     * closest point, and finally a point further along from stepIndex. A candidate index must be
     * more than MINIMUM_STEP_POINTS past pickupIndex and within the list; for example, with
     * pickupIndex 40, index 71 passes and 70 fails.
     */
    public LocationResult resolveDropoffLocation(boolean lastDrop, Geocode destinationGeocode)
    {
        Logger.info(TAG, "init dropoff location in line map");
        LocationResult arrivalLocation;

        if (line.getStopsList().getDefaultDropoff() != null && lastDrop && destinationGeocode == null)
        {
            Bundle t = GeoUtils.findClosestPoint(line.getStopsList().getDefaultDropoff().getLatLng(), finePoints);
            arrivalLocation = new LocationResult(t.getParcelable(PARAM_LATLNG), false);
            int newPoint = t.getInt(PARAM_INDEX);
            if (newPoint > pickupIndex + MINIMUM_STEP_POINTS && newPoint <= finePoints.size() - 1)
            {
                Logger.info(TAG, "apply valid default stop point");
                stepIndex = newPoint;
            }
            else
            {
                Logger.warn(TAG, "invalid default stop point index limitation");
                // Calling again with lastDrop false skips this default drop-off branch. The
                // fallback's result replaces this one, and stepIndex keeps whatever the fallback
                // set.
                arrivalLocation = initDropoffLocation(false);
            }
        }
        else if (line.getStopsList() != null && line.getStopsList().getStopsByType(LINE_DROP_OFF_STOP).size() > 0 && line.supportsSnapMode(LINE_SNAP_MODE))
        {
            Logger.info(TAG, "snap mode enable for destination");
            ArrayList<LineStop> stops = line.getStopsList().getStopsByType(LINE_DROP_OFF_STOP);
            // The recent lookup runs only when a recent-distance threshold is configured and no
            // geocode was given. RecentLinesStore is queried with that threshold, the line id and
            // the country code.
            if (Settings.getInstance().getLineRecentInMeterThreshold() > 0 && destinationGeocode == null)
            {
                Logger.info(TAG, "recent threshold validation success");

                LineRecent recentDrop = RecentLinesStore.getInstance().findRecent(
                        Settings.getInstance().getLineRecentInMeterThreshold(), line.getId(), Settings.getInstance().getCountryCode(), true);
                if (recentDrop != null)
                {
                    Logger.info(TAG, "found local recent for dropoff");
                    Bundle t = CoordinateFormatter.findSnapStop(finePoints, recentDrop.getLatLng(), stops,
                            pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
                    if (t != null)
                    {
                        int newDrop = t.getInt(PARAM_INDEX);
                        if (newDrop > pickupIndex + MINIMUM_STEP_POINTS && newDrop <= finePoints.size() - 1)
                        {
                            Logger.info(TAG, "apply from recent valid snap stop point");
                            stepIndex = newDrop;
                            arrivalLocation = new LocationResult(t.getParcelable(PARAM_LATLNG), false);
                            return arrivalLocation;
                        }
                        else
                        {
                            Logger.warn(TAG, "invalid recent snap stop point index limitation");
                        }
                    }
                    else
                    {
                        Logger.warn(TAG, "found recent for dropoff but can't find valid stop point near it");
                    }
                }
                else
                {
                    Logger.info(TAG, "didn't find recent for dropoff");
                    // With no recent entry, the stop search starts from the pickup's fine point.
                    Bundle t = CoordinateFormatter.findSnapStop(finePoints, finePoints.get(pickupIndex), stops,
                            pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
                    if (t != null)
                    {
                        int newDrop = t.getInt(PARAM_INDEX);
                        if (newDrop > pickupIndex + MINIMUM_STEP_POINTS &&
                                newDrop <= finePoints.size() - 1)
                        {
                            Logger.info(TAG, "apply valid snap stop point");
                            stepIndex = newDrop;
                            arrivalLocation = new LocationResult(t.getParcelable(PARAM_LATLNG), false);
                            return arrivalLocation;
                        }
                        else
                        {
                            Logger.warn(TAG, "invalid snap stop point index limitation");
                        }
                    }
                }
            }
            else
            {
                Logger.info(TAG, "recent threshold validation failed look for nearest stop point");
                // Without the recent lookup, the stop search starts from the pickup, or from the
                // geocode when one is given.
                LatLng pickupPosition = finePoints.get(pickupIndex);
                if (destinationGeocode != null)
                {
                    pickupPosition = destinationGeocode.getLatLng();
                }
                Bundle t = CoordinateFormatter.findSnapStop(finePoints, pickupPosition, stops,
                        pickupIndex, MapLinePickerContract.Mode.DROP_OFF_ADDRESS);
                if (t != null)
                {
                    int newDrop = t.getInt(PARAM_INDEX);
                    if (newDrop > pickupIndex + MINIMUM_STEP_POINTS && newDrop <= finePoints.size() - 1)
                    {
                        Logger.info(TAG, "apply valid snap stop point");
                        stepIndex = newDrop;
                        arrivalLocation = new LocationResult(t.getParcelable(PARAM_LATLNG), false);
                        return arrivalLocation;
                    }
                    else
                    {
                        Logger.warn(TAG, "invalid snap stop point index limitation");
                    }
                }
            }

            // No stop passed the checks, so the step fallback decides.
            arrivalLocation = pickRandomDropoff(MIN_DEST_LENGTH, MAX_DEST_LENGTH);
        }
        else
        {
            if (Settings.getInstance().getLineRecentInMeterThreshold() > 0 && destinationGeocode == null)
            {
                Logger.info(TAG, "recent threshold validation success, searching for recent");

                LineRecent recentDestination = RecentLinesStore.getInstance()
                        .findRecent(Settings.getInstance().getLineRecentInMeterThreshold(), line.getId(), Settings.getInstance().getCountryCode(), true);
                if (recentDestination != null)
                {
                    Bundle t = GeoUtils.findClosestPoint(recentDestination.getLatLng(), finePoints);
                    int newDrop = t.getInt(PARAM_INDEX);
                    if (newDrop > pickupIndex + MINIMUM_STEP_POINTS && newDrop <= finePoints.size() - 1)
                    {
                        Logger.info(TAG, "apply valid recent dropoff");
                        stepIndex = newDrop;
                        // This is the only path that passes true to LocationResult.
                        arrivalLocation = new LocationResult(t.getParcelable(PARAM_LATLNG), true);
                        return arrivalLocation;
                    }
                    else
                    {
                        Logger.warn(TAG, "invalid recent dropoff index limitation");
                    }
                }
                else
                {
                    Logger.warn(TAG, "didn't find recent dropoff");
                }
            }
            else if (destinationGeocode != null)
            {
                // A geocode is snapped by initPickupByDistance, which also sets stepIndex, with no
                // index check.
                LatLng position = initPickupByDistance(destinationGeocode.getLatLng());
                arrivalLocation = new LocationResult(position, false);
                return arrivalLocation;
            }

            arrivalLocation = pickRandomDropoff(MIN_DEST_LENGTH, MAX_DEST_LENGTH);
        }

        return arrivalLocation;
    }

    /**
     * Moves the step index 200 fine points further along the line, capped at its last point.
     *
     * @param lowZoom  lower distance, only logged
     * @param highZoom upper distance, only logged
     * @return position at the new step index
     */
    private LocationResult pickRandomDropoff(int lowZoom, int highZoom)
    {
        Logger.info(TAG, "init random location on line map between " + lowZoom + " meter to " + highZoom + " meter");
        // For example, with 500 fine points (last index 499), stepIndex 100 becomes 300, and
        // stepIndex 400 becomes 600, which is capped to 499. A stepIndex at or past 499 is not
        // advanced but is still capped.
        int distance = 200;
        LatLng arrivalPosition;

        int currentStep = stepIndex;
        int lineCenterStep = (finePoints.size() - 1);

        Logger.info(TAG, "current location " + stepIndex + " meter");

        if (lineCenterStep > currentStep)
        {
            stepIndex += distance;
        }

        if (stepIndex >= lineCenterStep)
        {
            stepIndex = lineCenterStep;
        }

        Logger.info(TAG, "new location " + stepIndex + " meter");
        arrivalPosition = finePoints.get(stepIndex);
        return new LocationResult(arrivalPosition, false);
    }

    /**
     * Frames the two points as they are, with no reflection, so the camera centres between them.
     */
    public void fitBoundsDirect(final LatLng location, final LatLng location2, final int padding)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(location);
                builder.include(location2);

                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
            }
        });
    }

    /**
     * Frames the pickup, the destination and whichever line positions are non-null. The callback
     * receives onFinished whether the animation finishes or is cancelled.
     */
    public void fitFourPointsAndNotify(final LatLng pickupLocation, final LatLng destinationLocation,
                                       final LatLng line1MapPosition, final LatLng line2MapPosition,
                                       final int padding, final FinishCallback callback)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                builder1.include(pickupLocation);
                builder1.include(destinationLocation);

                if (line1MapPosition != null)
                {
                    builder1.include(line1MapPosition);
                }

                if (line2MapPosition != null)
                {
                    builder1.include(line2MapPosition);
                }

                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder1.build(), padding),
                        new GoogleMap.CancelableCallback()
                        {
                            @Override
                            public void onFinish()
                            {
                                notifyFinished();
                            }

                            @Override
                            public void onCancel()
                            {
                                notifyFinished();
                            }

                            private void notifyFinished()
                            {
                                if (callback != null)
                                {
                                    callback.onFinished();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sets stepIndex before moving, so the next snap or subset drawing starts from the given step.
     */
    public void setStepAndMove(LatLng location, int step, boolean animate)
    {
        stepIndex = step;
        if (animate)
        {
            animateCameraToDefaultZoom(location);
        }
        else
        {
            moveCameraToDefaultZoom(location);
        }
    }

    public void setStepAndAnimate(LatLng location, int step, GoogleMap.CancelableCallback callback)
    {
        stepIndex = step;
        animateCameraWithCallback(location, callback);
    }

    public void setStepAndAnimateDuration(LatLng location, int duration, int step, GoogleMap.CancelableCallback callback)
    {
        stepIndex = step;
        fitLineBounds(location, duration, callback);
    }

    /**
     * Frames all non-null waypoints of the given line without changing the stored line.
     */
    public void fitLineBoundsAnimated(final Line line, final int padding)
    {
        if (line != null)
        {
            getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (LatLng l : line.getWayPointLatLngs())
                    {
                        if (l != null)
                        {
                            builder.include(l);
                        }
                    }

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
                }
            });
        }
    }

    /**
     * Clears every index, the fine points, the polylines and the markers. The stored line,
     * linePoints, mode and the pickup route line are kept, and poiMarkers stays null if it was
     * never created.
     */
    public void resetState()
    {
        finePoints = new ArrayList<>();
        stepIndex = 0;
        pickupIndex = 0;
        limitIndex = 0;

        if (mainPolyline != null)
        {
            mainPolyline.remove();
            mainPolyline = null;
        }
        if (subsetPolyline != null)
        {
            subsetPolyline.remove();
            subsetPolyline = null;
        }
        if (pickupSubsetPolyline != null)
        {
            pickupSubsetPolyline.remove();
            pickupSubsetPolyline = null;
        }

        if (startMarker != null)
        {
            startMarker.remove();
            startMarker = null;
        }

        if (endMarker != null)
        {
            endMarker.remove();
            endMarker = null;
        }

        if (poiMarkers != null)
        {
            for (Marker m : poiMarkers)
            {
                m.remove();
            }

            poiMarkers = new ArrayList<>();
        }

        clearLineMarkers();
    }

    /**
     * Only stores the index; nothing is redrawn until refreshIndexState or a snap.
     */
    public void setPickupIndex(int pickupIndex)
    {
        this.pickupIndex = pickupIndex;
        Logger.info(TAG, "draw line between " + pickupIndex + " and " + (stepIndex + 1));
    }

    /**
     * Removes the highlighted subset and resets both index bounds to 0.
     */
    public void clearDropoffPolyline()
    {
        if (subsetPolyline != null)
        {
            subsetPolyline.remove();
            subsetPolyline = null;
        }

        pickupIndex = 0;
        limitIndex = 0;
    }

    /**
     * Removes the pickup subset and resets both index bounds, leaving subsetPolyline in place.
     */
    public void clearPickupPolyline()
    {

        if (pickupSubsetPolyline != null)
        {
            pickupSubsetPolyline.remove();
            pickupSubsetPolyline = null;
        }

        pickupIndex = 0;
        limitIndex = 0;
    }

    /**
     * Highlights finePoints from pickupIndex through stepIndex inclusive (subList excludes its
     * end, hence the +1), reusing the polyline when it exists, and updates the stop icons in that
     * range. It uses googleMap directly.
     */
    private void drawDropoffSubset()
    {
        if (subsetPolyline != null)
        {
            Logger.info(TAG, "subset polyline already exist so just set points");
            subsetPolyline.setPoints(finePoints.subList(pickupIndex, stepIndex + 1));
        }
        else
        {
            Logger.info(TAG, "subset polyline not exist create it and set points");
            PolylineOptions options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line_subset_color));
            options.zIndex(5);
            options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

            subsetPolyline = googleMap.addPolyline(options);
            subsetPolyline.setPoints(finePoints.subList(pickupIndex, stepIndex + 1));
        }
        updateStopIcons(pickupIndex, stepIndex + 1);
        Logger.info(TAG, "draw line between " + pickupIndex + " and " + (stepIndex + 1));
    }

    /**
     * Draws the pickup subset in the line colour at 5dp from startIndex through lastIndex
     * inclusive, and makes startIndex the pickup index.
     */
    private void drawPickupSubset(int startIndex, int lastIndex)
    {
        pickupIndex = startIndex;
        if (pickupSubsetPolyline != null)
        {
            Logger.info(TAG, "subset polyline already exist so just set points");
            pickupSubsetPolyline.setPoints(finePoints.subList(startIndex, lastIndex + 1));
        }
        else
        {
            Logger.info(TAG, "subset polyline not exist create it and set points");
            PolylineOptions options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line_color));
            options.zIndex(5);
            options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

            pickupSubsetPolyline = googleMap.addPolyline(options);
            pickupSubsetPolyline.setPoints(finePoints.subList(startIndex, lastIndex + 1));
        }
    }

    /**
     * Draws the same highlight as drawDropoffSubset for an explicit range, storing startIndex as
     * pickupIndex. Stops with a fine-point index from startIndex to lastIndex get the on-line
     * icon.
     */
    public void drawSubsetPolyline(int startIndex, int lastIndex)
    {
        pickupIndex = startIndex;
        if (subsetPolyline != null)
        {
            Logger.info(TAG, "subset polyline already exist so just set points");
            subsetPolyline.setPoints(finePoints.subList(startIndex, lastIndex + 1));
        }
        else
        {
            Logger.info(TAG, "subset polyline not exist create it and set points");
            PolylineOptions options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line_subset_color));
            options.zIndex(5);
            options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

            subsetPolyline = googleMap.addPolyline(options);
            subsetPolyline.setPoints(finePoints.subList(startIndex, lastIndex + 1));
        }


        updateStopIcons(startIndex, lastIndex);
        Logger.info(TAG, "draw line between " + startIndex + " and " + (lastIndex + 1));
    }

    /**
     * Sets the bounds used by pickup and drop-off clamping; a lastIndex of 0 means the pickup has
     * no limit.
     */
    public void setIndexRange(int startIndex, int lastIndex)
    {
        pickupIndex = startIndex;
        limitIndex = lastIndex;
    }

    /**
     * Draws a line like initLine, but synchronously on the current googleMap, so the map must be
     * ready. It does not store the line, tag the end markers or draw stop markers.
     */
    public void drawLine(final Line line)
    {
        if (line == null)
        {
            Logger.info(TAG, "line on map null so not drawing line");
        }
        else
        {
            if (mainPolyline != null)
            {
                mainPolyline.remove();
                finePoints = new ArrayList<>();
                stepIndex = 0;
            }

            linePoints = line.getWayPointLatLngs();
            finePoints = GeoUtils.densify(linePoints);

            PolylineOptions options = new PolylineOptions();
            options.color(getResources().getColor(R.color.line_color));
            options.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

            mainPolyline = googleMap.addPolyline(options);
            mainPolyline.setPoints(linePoints);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng p : linePoints)
            {
                if (p != null)
                {
                    builder.include(p);
                }
            }

            if (startMarker != null)
            {
                startMarker.remove();
                startMarker = null;
            }

            if (endMarker != null)
            {
                endMarker.remove();
                endMarker = null;
            }

            startMarker = googleMap.addMarker(new MarkerOptions()
                    .position(linePoints.get(0))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start))
                    .zIndex(4));

            endMarker = googleMap.addMarker(new MarkerOptions()
                    .position(linePoints.get(linePoints.size() - 1))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end))
                    .zIndex(4));

            drawLineMarkers(line, IMAGES_RETRY);
        }
    }

    /**
     * Maps both points to their closest fine points and highlights the range between them.
     * finePoints is built from the line only when it is empty, so an already loaded line keeps its
     * points.
     */
    public void drawLineSubset(final Line line, final LatLng pickupPoint, final LatLng destinationPoint)
    {
        if (line == null)
        {
            Logger.info(TAG, "line on map null so not drawing line and subset");
        }
        else
        {
            if (finePoints == null || finePoints.size() == 0)
            {
                finePoints = GeoUtils.densify(line.getWayPointLatLngs());
            }

            int startIndex = GeoUtils.findClosestPoint(pickupPoint, finePoints).getInt(PARAM_INDEX);
            int lastIndex = GeoUtils.findClosestPoint(destinationPoint, finePoints).getInt(PARAM_INDEX);

            drawSubsetPolyline(startIndex, lastIndex);
        }
    }

    /**
     * Draws the pickup part of a ride and the stops along it, but only when the destination's fine
     * point comes after the pickup's and the pickup lies close to the line.
     */
    public void drawSnappedSubset(final Line line, final LatLng pickupPoint, final LatLng destinationPoint)
    {
        if (line == null)
        {
            Logger.info(TAG, "line on map null so not drawing line and subset");
        }
        else
        {
            if (finePoints == null || finePoints.size() == 0)
            {
                finePoints = GeoUtils.densify(line.getWayPointLatLngs());
            }

            if (this.line == null)
            {
                this.line = line;
            }

            int startIndex = GeoUtils.findClosestPoint(pickupPoint, finePoints).getInt(PARAM_INDEX);
            int lastIndex = GeoUtils.findClosestPoint(destinationPoint, finePoints).getInt(PARAM_INDEX);

            // Distance from the given pickup to its fine point; a value above MAX_VALID_PICKUP
            // means the pickup is off the line.
            double pickupPosition = GeoUtils.distance(pickupPoint, finePoints.get(startIndex));

            if (lastIndex > startIndex && pickupPosition <= MAX_VALID_PICKUP)
            {
                drawPickupSubset(startIndex, lastIndex);
                // Stops are kept only if they lie within HORIZON_CLOSE_POINT of the subset, which
                // ends one index before lastIndex because subList excludes its end. The stop at
                // position 0 in the line's list gets the start icon and the rest get the plain
                // stop icon.
                drawFilteredStops(googleMap, false, false, false, finePoints.subList(startIndex, lastIndex), new StopIconProvider()
                {
                    @Override
                    public int iconFor(Line line1, LineStop stop, int count)
                    {
                        return count == 0 ? R.drawable.ic_start : R.drawable.ic_stoppoint;
                    }
                });
            }
            else
            {
                // Otherwise the pickup subset and all stop markers are removed, and both index
                // bounds are reset.
                clearPickupPolyline();
                clearLineMarkers();
            }
        }
    }

    /**
     * Returns the closest fine point without changing stepIndex, or null for a null line.
     */
    public LatLng findClosestPointOnLine(final Line line, final LatLng currentPoint)
    {
        LatLng newPoint;
        if (line == null)
        {
            Logger.info(TAG, "line is null so can't find closet point on line");
            newPoint = null;
        }
        else
        {
            if (finePoints == null || finePoints.size() == 0)
            {
                finePoints = GeoUtils.densify(line.getWayPointLatLngs());
            }

            newPoint = GeoUtils.findClosestPoint(currentPoint, finePoints).getParcelable(PARAM_LATLNG);
        }

        return newPoint;
    }

    /**
     * Public form of the closest-point snap. It sets stepIndex, applies the same pickup and
     * drop-off clamps as snapToLine but without the snap-stop step, then redraws the highlight for
     * the current mode. linePoints must already be set, for example by initLine or drawLine.
     */
    public LatLng snapLocationToLine(LatLng f)
    {
        LatLng p;
        Bundle t;
        if (!PolyUtil.isLocationOnPath(f, linePoints, true, 1))
        {
            t = GeoUtils.findClosestPoint(f, finePoints);
            stepIndex = t.getInt(PARAM_INDEX);
            p = t.getParcelable(PARAM_LATLNG);
        }
        else
        {
            t = GeoUtils.findClosestPoint(f, finePoints);
            stepIndex = t.getInt(PARAM_INDEX);
            p = t.getParcelable(PARAM_LATLNG);
        }

        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS)
        {
            if (stepIndex + MINIMUM_STEP_POINTS >= limitIndex && limitIndex > 0)
            {
                stepIndex = limitIndex - MINIMUM_STEP_POINTS;
                p = finePoints.get(stepIndex);
            }
            else if (stepIndex + MINIMUM_STEP_POINTS >= finePoints.size())
            {
                stepIndex = finePoints.size() - MINIMUM_STEP_POINTS - 1;
                p = finePoints.get(stepIndex);
            }
        }
        else if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            if (stepIndex - MINIMUM_STEP_POINTS <= pickupIndex)
            {
                stepIndex = Math.min(pickupIndex + MINIMUM_STEP_POINTS, finePoints.size() - 1);
                p = finePoints.get(stepIndex);
            }
        }

        // A drop-off always redraws from pickupIndex to stepIndex; a pickup redraws only when a
        // limit exists, from stepIndex to limitIndex.
        if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            drawDropoffSubset();
        }
        else if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS && limitIndex > 0)
        {
            drawSubsetPolyline(stepIndex, limitIndex);
        }

        return p;
    }

    /**
     * Redraws the highlight for the current indices without snapping.
     */
    public void refreshIndexState()
    {
        if (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS)
        {
            drawDropoffSubset();
        }
        else if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS && limitIndex > 0)
        {
            drawSubsetPolyline(stepIndex, limitIndex);
        }
    }

    /**
     * Replaces the image markers for stops with an icon URL, using bitmaps from LineImageCache. If
     * the cache is not ready, it retries every IMAGES_POLL_DELAY until the retries run out, and
     * the last failed try removes every pending message on the handler.
     */
    private void drawLineMarkers(final Line line, final int retries)
    {
        Logger.info(TAG, "init lime poi markers");

        // A retry left over from a previous line stops here, leaving the current line's markers
        // and retries alone.
        if (line != null && this.line != null && line.getId() != this.line.getId())
        {
            Logger.info(TAG, "different line number abort markers");
            return;
        }

        if (poiMarkers != null)
        {
            for (Marker m : poiMarkers)
            {
                m.remove();
            }
        }
        poiMarkers = new ArrayList<>();

        if (LineImageCache.getInstance().isReady())
        {
            Logger.info(TAG, "images ready create markers for line");
            // Stops without a cached bitmap are skipped, and no markers are added while the map is
            // not ready.
            if (line.getStopsList().hasImages())
            {
                for (LineStop stop : line.getStopsList().getLineStops())
                {
                    if (!TextUtils.isEmpty(stop.getIconUrl()))
                    {
                        Bitmap icon = LineImageCache.getInstance().getImage(line.getId(), stop.getStopId());
                        if (icon != null)
                        {
                            BitmapDescriptor markerBitmap = BitmapDescriptorFactory.fromBitmap(icon);
                            if (markerBitmap != null && googleMap != null)
                            {
                                poiMarkers.add(googleMap.addMarker(new MarkerOptions()
                                        .position(stop.getLatLng())
                                        .anchor(0.1f, 0.85f)
                                        .flat(true)
                                        .zIndex(7)
                                        .icon(markerBitmap)));
                            }
                        }
                    }
                }
            }
        }
        else if (retries > 0)
        {
            Logger.info(TAG, "images not ready for line, try again " + retries);
            // Each retry passes the same line, so the id check above drops it if another line has
            // been stored in the meantime.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    drawLineMarkers(line, retries - 1);
                }
            }, IMAGES_POLL_DELAY);
        }
        else
        {
            if (handler != null)
            {
                // removeCallbacksAndMessages(null) drops every pending runnable on this handler,
                // not only the retries for this line.
                handler.removeCallbacksAndMessages(null);
            }
            Logger.info(TAG, "images not ready for line, cancel operation");
        }
    }

    /**
     * Redraws the stop markers once the map is ready, optionally leaving out start stops or
     * drop-off stops.
     */
    public void refreshMap(final boolean skipStart, final boolean skipDestination)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                drawStopMarkers(googleMap, skipStart, skipDestination);
            }
        });
    }

    /**
     * Uses the disabled stop icon when the line is unavailable, and skips stops that touch either
     * end of the line.
     */
    public void drawStopMarkers(GoogleMap googleMap, boolean skipStart, boolean skipDestination)
    {
        drawFilteredStops(googleMap, skipStart, skipDestination, true, null, new StopIconProvider()
        {
            @Override
            public int iconFor(Line line, LineStop stop, int count)
            {
                return line.isAvailable() ? R.drawable.ic_stoppoint : R.drawable.ic_stoppoint_disabled;
            }
        });
    }

    /**
     * Removes the current stop markers and adds one marker per stop that passes the filters. Each
     * marker is placed at the stop's closest fine point rather than the stop's own position and is
     * tagged with the stop type. When validCoordinates is given, only stops near that path are
     * kept.
     */
    public void drawFilteredStops(GoogleMap googleMap, boolean skipStart, boolean skipDestination, boolean ignoreTouching, List<LatLng> validCoordinates, StopIconProvider iconProvider)
    {
        clearLineMarkers();
        if (line != null && line.getStopsList() != null && line.getStopsList().getLineStops() != null)
        {
            for (int count = 0; count < line.getStopsList().getLineStops().size(); count++)
            {
                LineStop stop = line.getStopsList().getLineStops().get(count);
                // skipStart leaves out start stops and skipDestination leaves out drop-off stops.
                if ((!skipStart || stop.getType() != LINE_START_STOP) && (!skipDestination || stop.getType() != LINE_DROP_OFF_STOP))
                {
                    // skip stops lying on the line's first or last point
                    if (ignoreTouching && (GeoUtils.distance(stop.getLatLng(), linePoints.get(0)) < MINIMUM_POINT_MOVE_POINTS || GeoUtils.distance(stop.getLatLng(), linePoints.get(linePoints.size() - 1)) < MINIMUM_POINT_MOVE_POINTS))
                    {
                        continue;
                    }

                    if (validCoordinates != null)
                    {
                        LatLng closestLine = GeoUtils.findClosestPoint(stop.getLatLng(), validCoordinates).getParcelable(PARAM_LATLNG);
                        boolean horizonClose = GeoUtils.distance(closestLine, stop.getLatLng()) > HORIZON_CLOSE_POINT;
                        if (horizonClose)
                        {
                            continue;
                        }
                    }

                    LatLng location = stop.getLatLng();
                    Bundle t = GeoUtils.findClosestPoint(location, finePoints);
                    addTaggedMarker(googleMap, t.getParcelable(PARAM_LATLNG), -1, iconProvider.iconFor(line, stop, count), stop.getType());
                }
            }
        }
    }

    /**
     * A zIndex of -1 places stop markers below the start and end markers (zIndex 4) and the image
     * markers (zIndex 7).
     */
    private void addTaggedMarker(GoogleMap googleMap, LatLng position, int zIndex, int iconId, Object tag)
    {
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .anchor(0.5f, 0.5f)
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromResource(iconId)));
        marker.setTag(tag);
        lineMarkers.add(marker);
    }

    /**
     * Once the map is ready, gives each tagged stop marker the on-line icon when its closest
     * fine-point index lies within startIndex to lastIndex inclusive, and the plain icon
     * otherwise. For example, with the range 40 to 120, a marker snapped to 75 is shown on the
     * line and one at 130 is not.
     */
    public void updateStopIcons(final int startIndex, final int lastIndex)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                for (Marker m : lineMarkers)
                {
                    Bundle t = GeoUtils.findClosestPoint(m.getPosition(), finePoints);
                    int point = t.getInt(PARAM_INDEX);
                    if (m.getTag() != null)
                    {
                        if (point >= startIndex && point <= lastIndex)
                        {
                            m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_on_line));
                        }
                        else
                        {
                            m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint));
                        }
                    }
                }
            }
        });
    }

    private void clearLineMarkers()
    {
        if (lineMarkers.size() > 0)
        {
            for (Marker m : lineMarkers)
            {
                m.remove();
            }
            lineMarkers.clear();
        }
    }

    /**
     * Sets the zoom around the current target, with or without animation; pinch and double tap
     * both use it.
     */
    private void zoomTo(final float zoom, final boolean animate)
    {
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
                if (!animate)
                {
                    googleMap.moveCamera(update);
                }
                else
                {
                    googleMap.animateCamera(update);
                }
            }
        });
    }

    /**
     * Looks for a snap stop only when the line allows snapping for the current mode, searching
     * start stops from limitIndex for a pickup and drop-off stops from pickupIndex for a drop-off.
     * It returns null when snapping is off, when there are no such stops, or when
     * CoordinateFormatter finds none. With a null mode it never reads the line.
     */
    private Bundle findSnapBundle(LatLng f)
    {
        Bundle t = null;
        if ((mode == MapLinePickerContract.Mode.PICKUP_ADDRESS && line.supportsSnapMode(LINE_SNAP_START_MODE)) || (mode == MapLinePickerContract.Mode.DROP_OFF_ADDRESS && line.supportsSnapMode(LINE_SNAP_MODE)))
        {
            Logger.info(TAG, "snap mode enable for " + (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? "pickup" : "dropoff"));
            ArrayList<LineStop> stops = line.getStopsList().getStopsByType(mode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? LINE_START_STOP : LINE_DROP_OFF_STOP);
            if (stops != null && stops.size() > 0)
            {
                int index = mode == MapLinePickerContract.Mode.PICKUP_ADDRESS ? limitIndex : pickupIndex;
                t = CoordinateFormatter.findSnapStop(finePoints, f, stops, index, mode);
            }
        }
        return t;
    }


    /**
     * count is the stop's position in the line's full stop list, not its position among the stops
     * drawn.
     */
    interface StopIconProvider
    {
        int iconFor(Line line, LineStop stop, int count);
    }

    /**
     * On scale gesture detection listener
     */
    class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        /**
         * Clearing touchActive stops drags, taps and flings for the rest of this touch, until the
         * next onDown.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            touchActive = false;
            notifyScaleStart();
            return super.onScaleBegin(detector);
        }

        /**
         * If programmaticMove is still set, as after a drag start or during a code move, a
         * drag-start cancel is reported with the camera target. Clearing it afterwards keeps the
         * finger-up handler from reporting a drag end.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {
            if (programmaticMove)
            {
                notifyMapDragStartCancel(googleMap.getCameraPosition().target);
            }

            programmaticMove = false;
            notifyScaleEnd();
            super.onScaleEnd(detector);
        }

        /**
         * Adds ln(scale factor) × ZOOM_RATIO to the current zoom and jumps there. For example, at
         * zoom 15 with a factor of 1.2, ln 1.2 ≈ 0.182, and × 2 gives ≈ 0.365, so the new zoom is
         * ≈ 15.36. A factor below 1 zooms out. Returning true makes the detector measure the next
         * factor from this event.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float logScaledValue = (float) (googleMap.getCameraPosition().zoom + (Math.log(detector.getScaleFactor()) * ZOOM_RATIO));
            zoomTo(logScaledValue, false);
            return true;
        }
    }

    /**
     * Receive touch gesture call back
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Acts on the second tap's up or cancel event: it zooms in one level with animation and
         * reports a double tap. doubleTapZoom keeps the camera idle after that zoom from counting
         * as a drag end until the next onDown.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent e)
        {
            boolean isHandled = true;
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
            {
                if (googleMap != null)
                {
                    Logger.info(TAG, "onDoubleTapEvent");
                    doubleTapZoom = true;
                    zoomTo(googleMap.getCameraPosition().zoom + 1.0f, true);
                    notifyDoubleClick();
                }
                else
                {
                    isHandled = false;
                }
            }
            else
            {
                isHandled = false;
            }
            return isHandled;
        }

        /**
         * Starts a drag at most once per touch, because programmaticMove is set right after the
         * report and later scroll events fall through. It requires a single first finger, an
         * active touch, pinch-only mode off, and a camera that has already left lastTarget.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            boolean isHandled = true;
            if (!programmaticMove && touchActive && isSingleTouch(e1) && !scaleOnlyAllowed && isNotMoving())
            {
                notifyMapDragStart();
                programmaticMove = true;
            }
            else
            {
                isHandled = false;
            }
            return isHandled;
        }

        /**
         * True when the camera target has left lastTarget or when either is unknown, so a drag
         * start is reported only after the camera has actually moved.
         */
        private boolean isNotMoving()
        {
            return lastTarget == null || googleMap == null ||
                    GeoUtils.distance(lastTarget, googleMap.getCameraPosition().target) != 0;
        }

        /**
         * Runs only after the double-tap window has passed, so a double tap never reports a click.
         * The camera target, not the tapped point, is reported.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            boolean isHandled;
            if (touchActive && isSingleTouch(e) && !scaleOnlyAllowed && googleMap != null)
            {
                notifyMapClicked(googleMap.getCameraPosition().target);
                isHandled = true;
            }
            else
            {
                isHandled = false;
            }

            return isHandled;
        }

        /**
         * Each new single-finger touch resets all gesture flags and records the camera target as
         * the reference for drag detection.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            boolean isHandled = true;
            if (isSingleTouch(e) && !scaleOnlyAllowed)
            {
                Logger.info(TAG, "onDown");
                flinging = false;
                programmaticMove = false;
                doubleTapZoom = false;
                dragging = false;
                touchActive = true;
                if (googleMap != null)
                {
                    lastTarget = googleMap.getCameraPosition().target;
                }

            }
            else
            {
                isHandled = false;
            }
            return isHandled;
        }

        /**
         * Only marks a fling that follows a started drag; the finger-up handler then leaves the
         * drag end to the camera-idle listener.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            boolean isHandled = true;
            if (programmaticMove && touchActive && isSingleTouch(e1) && !scaleOnlyAllowed)
            {
                Logger.info(TAG, "onFling");
                flinging = true;
            }
            else
            {
                isHandled = false;
            }
            return isHandled;
        }
    }

    /**
     * Call back listener for hosting activity for map drag event
     */
    public interface DragListener
    {
        void onDragStart();

        void onDragEnd(LatLng position);

        /**
         * Receives the snapped position and its index in finePoints.
         */
        void onLineDragEnd(LatLng position, int index);

        void onCameraMove();

        /**
         * Called when a pinch ends while programmaticMove is still set, for example after a drag
         * start.
         */
        void onDragStartCancel(LatLng position);

        /**
         * Called on every camera idle, including moves made by code.
         */
        void onCameraIdle(CameraPosition position);

        void onDoubleTap();

        void onMapClick();
    }

    /**
     * Call back listener for hosting activity for map scale event
     */
    public interface ScaleListener
    {
        void onScaleStart();

        void onScaleEnd();
    }

    public interface MarkerClickListener
    {
        /**
         * The return value becomes the marker tap's consumed flag. tag is the marker's tag, and
         * position is its snapped point on the line.
         */
        boolean onStopClick(Object tag, LatLng position);
    }

    public interface FinishCallback
    {
        /**
         * Called by fitFourPointsAndNotify on both finish and cancel.
         */
        void onFinished();
    }
}
