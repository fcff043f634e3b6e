/*
 * Runs the mandatory pickup screen as the passive view of MandatoryPickupPresenter: initContent
 * finds the views, builds the presenter and hands it the pickup area from the intent, and the
 * presenter then drives the map, pager, toolbar and tooltip through the view methods below. Page
 * updates find the page view in the pager by its page-type tag and are dropped while that page is
 * not instantiated. Markers are tracked in a map keyed by the string form of their position,
 * shared by the marker methods and the pulse animator, which cancels itself once its marker is no
 * longer tracked. One Handler schedules the tooltip's delayed hide, and the screen ends either
 * plainly or by returning the user's selection as an activity result.
 */
package com.veldevia.android.legacy.activities.mandatorypickup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.MandatoryPickupPageType;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.MandatoryPickupCallbacks;
import unnamed.MandatoryPickupPointsPage;
import unnamed.MandatoryPickupPresenter;
import unnamed.MandatoryPickupView;
import unnamed.MandatoryPickupZonesPage;
import unnamed.ViewTransitions;
import unnamed.ViewAnimationHelper;

public class MandatoryPickupActivity extends LegacyBaseMapActivity implements MandatoryPickupView, GoogleMap.OnMarkerClickListener {

    private Toolbar toolbar;
    private View tooltipLayout;
    private TextView tooltipText;
    private MandatoryPickupPagerAdapter pagerAdapter;
    private NonSwipeableViewPager viewPager;
    /**
     * Created on the thread that constructs the activity; it only carries the delayed tooltip-hide
     * runnables, so clearing all of its callbacks cancels any pending hide.
     */
    private Handler handler = new Handler();
    private TouchableMapView mapView;
    private MandatoryPickupPresenter presenter;
    /**
     * Keyed by LatLng.toString() of the marker position; the pulse animator looks its marker up by
     * the same key, so both must build the key the same way.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();

    public MandatoryPickupActivity() {
        new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideTooltipDelayed();
            }
        };
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.mandatory_pickup_activity);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // Raises the toolbar above its siblings so the map in the same layout does not draw over
        // it.
        toolbar.bringToFront();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setEnterTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getEnterTransition()));
            getWindow().setExitTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getExitTransition()));
        }
        ViewTransitions.applyTransition(findViewById(R.id.mandatory_pickup_activity_view_pager), "main_activity_bottom_to_mandatory");
        // When opened from order confirmation the "me" image gets no shared-element transition
        // name, so only the pager animates in.
        if(!getIntent().getBooleanExtra("PARAM_IS_FROM_ORDER_CONFIRMATION", false)) {
            ViewTransitions.applyTransition(findViewById(R.id.mandatory_pickup_activity_image_me), "main_activity_dude_to_mandatory");
        }

        tooltipLayout = findViewById(R.id.mandatory_pickup_activity_layout_tooltip);
        tooltipText = (TextView)findViewById(R.id.mandatory_pickup_activity_text_tooltip);

        viewPager = (NonSwipeableViewPager)findViewById(R.id.mandatory_pickup_activity_view_pager);
        mapView = (TouchableMapView)findViewById(R.id.mandatory_pickup_activity_map);
        mapView.setAllowGestures(true);
        // MapView needs onCreate before getMapAsync or the lifecycle forwards below; passing null
        // restores no saved map state.
        mapView.onCreate(null);

        // The presenter is built only after every view field is assigned; a missing area extra
        // reaches setMandatoryPickupArea as null, since getSerializableExtra returns null for
        // absent keys.
        presenter = new MandatoryPickupPresenter(this, getScreenContext(), AnalyticsTracker.getInstance());
        presenter.setMandatoryPickupArea((MandatoryPickupArea) getIntent().getSerializableExtra("PARAM_MANDATORY_PICKUP_AREA"));
    }

    @Override
    public void onCloseRequested() {
        closeActivity();
    }

    @Override
    public void setupPages(List<Enums.MandatoryPickupPageType> pageTypes, MandatoryPickupCallbacks callbacks, NonSwipeableViewPager.OnViewPagerReadyListener listener) {
        // Pages scroll programmatically only, each move taking 250 ms, with a separator drawn from
        // a color resource between them.
        viewPager.setOnViewPagerReadyListener(listener);
        viewPager.setScrollDuration(250);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.mandatory_pickup_pager_page_separator));
        viewPager.setPageMarginDrawable(R.color.mandatory_pickup_separator);
        pagerAdapter = new MandatoryPickupPagerAdapter(pageTypes, callbacks);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void setupToolbar(String title) {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow goes through onBackPressed, so the navigation lock and the
        // presenter's handling apply to it exactly as to the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setupMap(GoogleMap map) {
        // setMyLocationEnabled throws SecurityException when location permission is missing. The
        // marker click listener is registered before it, so it stays in place.
        try {
            // Hides the built-in location button and map toolbar, while the location dot itself is
            // switched on last.
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.setIndoorEnabled(false);
            map.setOnMarkerClickListener(this);
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
        }
    }

    @Override
    public void setMapListeners(TouchableMapView.MapEventListener dragListener, TouchableMapView.ScaleCallback scaleListener) {
        mapView.setDragListener(dragListener);
        mapView.setScaleListener(scaleListener);
    }

    @Override
    public void requestMap(OnMapReadyCallback callback) {
        // The callback runs on the main thread once the map is ready, which may be right away if
        // it already is.
        mapView.getMapAsync(callback);
    }

    @Override
    public void setChangeButtonVisibility(boolean visibility) {
        // The pager adapter tags each page with its page type, so this finds the points page; null
        // means it has not been instantiated yet and the update is skipped.
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setChangeButtonVisibility(visibility);
        }
    }

    @Override
    public void setPageTitle(String title) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setPageTitle(title);
        }
    }

    @Override
    public void setZonePageTitle(String title) {
        // Same tag lookup for the zones page; updates sent before it exists are lost, not queued.
        MandatoryPickupZonesPage zonesPage = (MandatoryPickupZonesPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if(zonesPage != null) {
            zonesPage.setZonePageTitle(title);
        }
    }

    @Override
    public void setZonePageNextButtonText(String text) {
        MandatoryPickupZonesPage zonesPage = (MandatoryPickupZonesPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if(zonesPage != null) {
            zonesPage.setZonePageNextButtonText(text);
        }
    }

    @Override
    public void setChangeButtonText(String text) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setChangeButtonText(text);
        }
    }

    @Override
    public void setConfirmButtonText(String text) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setConfirmButtonText(text);
        }
    }

    @Override
    public void setGroupsPickerVisibility(boolean visible) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setGroupsPickerVisibility(visible);
        }
    }

    @Override
    public void setPoints(MandatoryPickupList points, int selectedPosition) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setPoints(points, selectedPosition);
        }
    }

    @Override
    public void updatePoints(MandatoryPickupList points, int selectedPosition) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.updatePoints(points, selectedPosition);
        }
    }

    @Override
    public void setZones(MandatoryPickupList zones, int selectedPosition) {
        MandatoryPickupZonesPage zonesPage = (MandatoryPickupZonesPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if(zonesPage != null) {
            zonesPage.setZones(zones, selectedPosition);
        }
    }

    @Override
    public void addIdleMarker(final LatLng point, final int pointIndex) {
        // The marker is added only when the map is ready, so it enters the markers map
        // asynchronously, after this method returns.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MarkerOptions markerOptions = new MarkerOptions();
                // A centered anchor puts the middle of the icon on the stop point rather than its
                // bottom edge.
                markerOptions.anchor(.5f, .5f);
                markerOptions.position(point);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_idle));
                Marker marker = googleMap.addMarker(markerOptions);
                // The point index stored as the tag is read back by onMarkerClick and reported to
                // the presenter.
                marker.setTag(pointIndex);
                markers.put(point.toString(), marker);
            }
        });
    }

    @Override
    public void addSelectedMarker(final LatLng point, final int pointIndex, final boolean animate) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(.5f, .5f);
                markerOptions.position(point);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_selected));
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setTag(pointIndex);
                markers.put(point.toString(), marker);
                if(animate) {
                    // Runs after the marker is stored in the map, so the first animation frame
                    // finds it under the same key.
                    animateMarkerIcon(MandatoryPickupActivity.this, R.drawable.ic_stoppoint_selected, point.toString());
                }
            }
        });
    }

    @Override
    public void clearMarkers() {
        // Each marker is removed from the map before the tracking map is emptied; an emptied map
        // also makes a running pulse cancel on its next frame.
        for(String key : markers.keySet()) {
            markers.get(key).remove();
        }
        markers.clear();
    }

    @Override
    public void setSelectedPoint(int position) {
        MandatoryPickupPointsPage pointsPage = (MandatoryPickupPointsPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if(pointsPage != null) {
            pointsPage.setSelectedPoint(position);
        }
    }

    @Override
    public void setSelectedZone(int position) {
        MandatoryPickupZonesPage zonesPage = (MandatoryPickupZonesPage)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if(zonesPage != null) {
            zonesPage.setSelectedZone(position);
        }
    }

    @Override
    public void animateMapCamera(List<LatLng> points, LatLng centerPoint, int zoom, boolean animate, int duration, GoogleMap.CancelableCallback callback) {
        mapView.animateCamera(points, centerPoint, zoom, animate, duration, callback);
    }

    @Override
    public void drawPolygon(GoogleMap googleMap, Iterable<LatLng> points) {
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points);
        // The 2 dp stroke is converted to pixels and truncated, e.g. at density 2.625 it gives
        // 5.25, so 5 px.
        polygonOptions.strokeWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        polygonOptions.strokeColor(getResources().getColor(R.color.polygon_stroke));
        polygonOptions.strokeJointType(JointType.ROUND);
        polygonOptions.fillColor(getResources().getColor(R.color.polygon_fill));
        googleMap.addPolygon(polygonOptions);
    }

    private static void animateMarkerIcon(MandatoryPickupActivity activity, int drawableId, String key) {
        // Static entry point that forwards to the instance's pulseMarker.
        activity.pulseMarker(drawableId, key);
    }

    // Pulses the marker icon between 85% and 115% of its size until the marker is gone.
    private void pulseMarker(int drawableId, final String key) {
        // The original bitmap is decoded once and every frame scales from it, so sizes do not
        // drift; a 40 px wide icon ranges from (int)(40*0.85)=34 to (int)(40*1.15)=46 px.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        ValueAnimator markerAnimator = ValueAnimator.ofFloat(0.85f, 1.15f);
        markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The pulse stops itself when no markers are tracked or its own key has no marker,
                // which is how clearMarkers and onDestroyActivity end it.
                if (markers != null && markers.size() > 0) {
                    Marker marker = markers.get(key);
                    if (marker != null && marker.getTag() != null) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, (int) (width * (float) animation.getAnimatedValue()), (int) (height * (float) animation.getAnimatedValue()), true)));
                    } else {
                        animation.cancel();
                    }
                } else {
                    animation.cancel();
                }
            }
        });
        // Repeats forever and reverses each time, so one grow-and-shrink cycle takes 2000 ms; the
        // view-animation constants used here have the same values as ValueAnimator's INFINITE and
        // REVERSE.
        markerAnimator.setRepeatCount(Animation.INFINITE);
        markerAnimator.setRepeatMode(Animation.REVERSE);
        markerAnimator.setDuration(1000);
        markerAnimator.start();
    }

    @Override
    public void onMapRelease() {
        // Hands map teardown to TouchableMapView when the presenter asks for it.
        mapView.releaseMap();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded because MapView must receive the activity's low-memory callback.
        mapView.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        // While navigation is locked the back press is swallowed; otherwise the presenter decides
        // what back does.
        if (isNavigationLocked()) {
            return;
        }
        presenter.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home while locked reports the item as not handled; every other case, including other
        // item ids, is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            if(isNavigationLocked()){
                return false;
            }
            presenter.onHomePressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView lifecycle must follow the activity's, so pause and resume are forwarded after
        // the superclass call.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapDestroy() {
        // Destroys the MapView when the presenter signals it, rather than from an activity
        // lifecycle override here.
        mapView.onDestroy();
    }

    @Override
    public void onDestroyActivity() {
        // An empty marker map makes any running pulse animator cancel itself on its next frame.
        markers.clear();
    }

    private void closeActivity() {
        // Hiding first also drops any pending delayed-hide runnable so it cannot fire on a
        // finishing activity.
        hideTooltip();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On Lollipop and later this plays the return transitions prepared in initContent
            // before finishing.
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void hideTooltip() {
        // A null token removes every pending callback and message on this handler, not only the
        // tooltip runnable.
        handler.removeCallbacksAndMessages(null);
        tooltipLayout.setVisibility(View.GONE);
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setCurrentPage(int pageIndex, boolean animated) {
        viewPager.setCurrentItem(pageIndex, animated);
    }

    @Override
    public void showTooltip(String text, boolean isAnimated) {
        // Text is set before the tooltip becomes visible so the old text never shows.
        tooltipText.setText(text);

        if (isAnimated) {
            ViewAnimationHelper.showAnimated(tooltipLayout, (Animator.AnimatorListener) null);
        } else {
            tooltipLayout.setVisibility(View.VISIBLE);
        }

        // Any earlier pending hide is replaced, so the tooltip stays 2000 ms after the latest show
        // call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hide animation when the tooltip was already hidden, e.g. by
                // hideTooltip.
                if (tooltipLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimationHelper.hideAnimated(tooltipLayout, null);
                }
            }
        }, 2000);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if(marker != null) {
            // The tag is the point index set when the marker was added; it is unboxed without a
            // null check.
            int pointIndex = (int)marker.getTag();
            presenter.onMarkerClicked(pointIndex);
        }
        // Returning false keeps the map's default marker click behavior, which moves the camera to
        // the marker and shows its info window.
        return false;
    }

    @Override
    public void returnSelection(MandatoryPickupUserSelection selection) {
        // The selection goes back to the caller as RESULT_OK under "extra_user_selection", then
        // the screen closes with its exit transition.
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_selection", selection);
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        closeActivity();
    }

    public void hideTooltipDelayed() {
        // Same 2000 ms delayed hide as showTooltip but without showing anything, replacing
        // whatever hide was pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tooltipLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimationHelper.hideAnimated(tooltipLayout, null);
                }
            }
        }, 2000);
    }
}
