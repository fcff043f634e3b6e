/*
 * Runs a screen where the user picks a mandatory pickup zone and point on a map, paired with a
 * pager of pages. The activity is a passive view: home, back and marker taps go to a presenter,
 * and the presenter drives the screen back through the contract methods. The presenter receives
 * the area passed in the launching intent and then asks for the map, pager setup, page content,
 * markers and polygons. Page updates find their page view by tag inside the pager. Markers are
 * tracked in a map keyed by the string form of their coordinates, and the pulse animation also
 * reads that map to decide when to stop.
 */
package com.veldevia.android.activities.mandatorypickup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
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

import unnamed.BaseActivity;
import unnamed.MandatoryPickupContract;
import unnamed.MandatoryPickupCallbacks;
import com.veldevia.android.legacy.activities.mandatorypickup.MandatoryPickupPagerAdapter;
import unnamed.MandatoryPickupPresenter;
import unnamed.PointsPageView;
import unnamed.ZonesPageView;
import unnamed.AnalyticsTracker;
import unnamed.ViewAnimationHelper;
import unnamed.ViewTransitions;

/**
 * Also serves as the map's marker click listener; setupMap registers it on the map.
 */
public class MandatoryPickupActivity extends BaseActivity implements MandatoryPickupContract.View, GoogleMap.OnMarkerClickListener {

    /**
     * Created once in onCreateActivity; every user action in this class is routed to it.
     */
    private MandatoryPickupPresenter presenter;

    // Layout
    private TouchableMapView mapView;
    /**
     * Its pages are located by tag in the zone and point setters below.
     */
    private NonSwipeableViewPager viewPager;
    private MandatoryPickupPagerAdapter pagerAdapter;

    /**
     * Shown by showTooltip and hidden by a delayed runnable, hideTooltip or closeActivity.
     */
    private View tooltipLayout;
    private TextView tooltipText;

    // Markers
    private Map<String, Marker> markersByKey = new HashMap<>();

    /**
     * Created on the thread that builds the activity and used only for tooltip hide runnables, so
     * removeCallbacksAndMessages(null) clears nothing else.
     */
    private Handler uiHandler = new Handler();

    /*** Lifecycle ***/

    @Override
    protected void onCreateActivity(Bundle savedInstanceState)
    {
        setContentView(R.layout.mandatory_pickup_activity);
        // Window enter and exit transitions need API 21, so older devices open and close without
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getEnterTransition()));
            getWindow().setExitTransition(ViewTransitions.prepareTransition(getWindow().getDecorView(), getWindow().getExitTransition()));
        }

        ViewTransitions.applyTransition(findViewById(R.id.mandatory_pickup_activity_view_pager), "main_activity_bottom_to_mandatory");
        // When opened from order confirmation, the image keeps no transition and only the pager is
        // animated.
        if (!getIntent().getBooleanExtra("PARAM_IS_FROM_ORDER_CONFIRMATION", false)) {
            ViewTransitions.applyTransition(findViewById(R.id.mandatory_pickup_activity_image_me), "main_activity_dude_to_mandatory");
        }

        tooltipLayout = findViewById(R.id.mandatory_pickup_activity_layout_tooltip);
        tooltipText = (TextView)findViewById(R.id.mandatory_pickup_activity_text_tooltip);

        viewPager = (NonSwipeableViewPager)findViewById(R.id.mandatory_pickup_activity_view_pager);
        mapView = (TouchableMapView)findViewById(R.id.mandatory_pickup_activity_map);

        mapView.setAllowGestures(true);
        // The map view's lifecycle is forwarded here and in onResume, onPause, onLowMemory and
        // onDestroyActivity; passing null means no saved map state is restored.
        mapView.onCreate(null);

        presenter = new MandatoryPickupPresenter(this, this, AnalyticsTracker.getInstance());
        // If the extra is missing, the cast passes null on to the presenter.
        presenter.setMandatoryPickupArea((MandatoryPickupArea) getIntent().getSerializableExtra("PARAM_MANDATORY_PICKUP_AREA"));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroyActivity() {
        // An empty marker map makes any running pulse animator cancel itself on its next frame.
        markersByKey.clear();
        mapView.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                presenter.onHomePressed();
                break;
        }

        // Every menu item is reported as handled, including ones other than home.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides whether back changes page or closes
        // the screen.
        presenter.onBackPressed();
    }

    /*** Interface impl - View ***/

    @Override
    public void showTitle(String title) {
        // Showing a title also turns on the up arrow, whose press reaches onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showTooltip(String message, boolean animate) {
        tooltipText.setText(message);

        if (animate) {
            ViewAnimationHelper.showAnimated(tooltipLayout, (Animator.AnimatorListener) null);
        } else {
            tooltipLayout.setVisibility(View.VISIBLE);
        }

        // Clearing pending runnables restarts the 2000 ms hide timer from the latest call:
        // tooltips shown at 0 ms and 1500 ms hide at about 3500 ms, not 2000 ms.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the hide animation when the tooltip has already been hidden by
                // other means.
                if (tooltipLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimationHelper.hideAnimated(tooltipLayout, null);
                }
            }
        }, 2000);
    }

    @Override
    public void hideTooltip() {
        // Cancels the pending hide so it cannot fire after the tooltip is already gone.
        uiHandler.removeCallbacksAndMessages(null);
        tooltipLayout.setVisibility(View.GONE);
    }

    /**
     * When attached to an animation, restarts the same 2000 ms hide timer once that animation
     * ends.
     */
    AnimatorListenerAdapter tooltipHideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            scheduleTooltipHide();
        }
    };

    /**
     * Same timer as in showTooltip: any earlier pending hide is dropped, and the tooltip fades out
     * 2000 ms later if still visible.
     */
    public void scheduleTooltipHide() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tooltipLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimationHelper.hideAnimated(tooltipLayout, null);
                }
            }
        }, 2000);
    }

    /*** Interface impl - PagerView ***/

    @Override
    public void setupPager(List<Enums.MandatoryPickupPageType> dataSource, MandatoryPickupCallbacks callbacks, NonSwipeableViewPager.OnViewPagerReadyListener listener) {
        // The listener is set before the adapter, so it is in place when the pager builds its
        // pages.
        viewPager.setOnViewPagerReadyListener(listener);
        viewPager.setScrollDuration(250);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.mandatory_pickup_pager_page_separator));
        // The separator color fills the page margin set just above.
        viewPager.setPageMarginDrawable(R.color.mandatory_pickup_separator);

        // Page order follows dataSource; the callbacks passed here let the page views report input
        // back.
        pagerAdapter = new MandatoryPickupPagerAdapter(dataSource, callbacks);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void showPage(int page, boolean smoothScroll) {
        viewPager.setCurrentItem(page, smoothScroll);
    }

    /*** Interface impl - MandatoryPickupZonesPageView ***/

    @Override
    public void setZonesPageTitle(String title) {
        // Pages carry their page type as a view tag; when the page is not attached,
        // findViewWithTag returns null and the update is dropped.
        ZonesPageView zonesPageView = (ZonesPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if (zonesPageView != null) {
            zonesPageView.setZonePageTitle(title);
        }
    }

    @Override
    public void setZonesNextButtonText(String buttonText) {
        ZonesPageView zonesPageView = (ZonesPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if (zonesPageView != null) {
            zonesPageView.setZonePageNextButtonText(buttonText);
        }
    }

    @Override
    public void showZones(MandatoryPickupList areaAndZones, int groupIndex) {
        ZonesPageView zonesPageView = (ZonesPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if (zonesPageView != null) {
            zonesPageView.showZones(areaAndZones, groupIndex);
        }
    }

    @Override
    public void selectZone(int selectedGroup) {
        ZonesPageView zonesPageView = (ZonesPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.ZONES_PAGE);
        if (zonesPageView != null) {
            zonesPageView.selectZone(selectedGroup);
        }
    }

    /*** Interface impl - PointsPageView ***/

    @Override
    public void setPointsPageTitle(String title) {
        // Same lookup by tag as the zones page; missing pages make each setter a no-op.
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.setPageTitle(title);
        }
    }

    @Override
    public void setPointsChangeButtonText(String buttonText) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.setChangeButtonText(buttonText);
        }
    }

    @Override
    public void setPointsConfirmButtonText(String buttonText) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.setConfirmButtonText(buttonText);
        }
    }

    @Override
    public void setPointsChangeButtonVisibility(boolean visible) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.setChangeButtonVisibility(visible);
        }
    }

    @Override
    public void setPointsGroupsPickerVisibility(boolean visible) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.setGroupsPickerVisibility(visible);
        }
    }

    @Override
    public void showPointGroups(MandatoryPickupList areaAndZones, int groupIndex) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.showGroups(areaAndZones, groupIndex);
        }
    }

    @Override
    public void showPoints(MandatoryPickupList areaAndZones, int groupIndex) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.showPoints(areaAndZones, groupIndex);
        }
    }

    @Override
    public void selectPointGroup(int selectedGroup) {
        PointsPageView pointsPageView = (PointsPageView)viewPager.findViewWithTag(Enums.MandatoryPickupPageType.POINTS_PAGE);
        if (pointsPageView != null) {
            pointsPageView.selectGroup(selectedGroup);
        }
    }

    /*** Interface impl - MapManager ***/

    @Override
    public void requestMap(OnMapReadyCallback listener) {
        // The listener runs once the map is ready; the presenter uses it to call setupMap and to
        // draw.
        mapView.getMapAsync(listener);
    }

    @Override
    public void setMapGestureListeners(TouchableMapView.MapEventListener dragListener, TouchableMapView.ScaleCallback scaleListener) {
        // Both listeners are handed to the map view, which reports drags and scale changes to
        // them.
        mapView.setDragListener(dragListener);
        mapView.setScaleListener(scaleListener);
    }

    @Override
    public void setupMap(GoogleMap map) {
        try
        {
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);

            map.setIndoorEnabled(false);

            map.setOnMarkerClickListener(this);
            // Without location permission this throws SecurityException, which is swallowed. The
            // marker click listener above is registered first, so it is still in place.
            map.setMyLocationEnabled(true);
        }
        catch (SecurityException e) { }
    }

    @Override
    public void resetMap() {
        // Delegated to the map view; called when the presenter resets the map.
        mapView.releaseMap();
    }

    @Override
    public void fitPoints(List<LatLng> points, LatLng icCenterPoint, int contentAreaMode, boolean animate, int animationTimeMilli, GoogleMap.CancelableCallback callback) {
        // The points, center point, content area mode and timing all pass unchanged to the map
        // view, which moves the camera and reports to callback.
        mapView.animateCamera(points, icCenterPoint, contentAreaMode, animate, animationTimeMilli, callback);
    }

    @Override
    public void drawPolygon(GoogleMap map, Iterable<LatLng> latLngs) {
        // The stroke is 2 dp turned into pixels and cast to int; at density 3.0 that gives 6 px.
        map.addPolygon(new PolygonOptions()
                .addAll(latLngs)
                .strokeWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()))
                .strokeColor(getResources().getColor(R.color.polygon_stroke))
                .strokeJointType(JointType.ROUND)
                .fillColor(getResources().getColor(R.color.polygon_fill)));
    }

    @Override
    public void addSelectedMarker(final LatLng point, final int tag, final boolean animate) {
        // The marker is added only once the map is ready, so it appears after this method returns.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                Marker marker = map.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_selected)));
                // The tag is the id that onMarkerClick reads back and passes to the presenter.
                marker.setTag(tag);
                // A later marker at the same coordinates replaces the earlier entry in this map.
                markersByKey.put(point.toString(), marker);

                if (animate) {
                    // The animation finds its marker through the same coordinate key, so it stops
                    // once that entry is gone.
                    startPulseAnimation(R.drawable.ic_stoppoint_selected, point.toString());
                }
            }
        });
    }

    /**
     * Decodes the icon resource once, then on every frame rescales it between 85% and 115% of its
     * size; a 40 px icon swings between 34 and 46 px.
     */
    private void startPulseAnimation(int iconDescription, final String key) {

        Bitmap sicon = BitmapFactory.decodeResource(getResources(), iconDescription);
        final Bitmap source = sicon;
        final int width = source.getWidth();
        final int height = source.getHeight();

        ValueAnimator animator = ValueAnimator.ofFloat(0.85f, 1.15f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator stops itself when the marker map is empty, the key is missing or
                // the marker has no tag; nothing else cancels it.
                if (markersByKey != null && markersByKey.size() > 0) {
                    Marker marker = markersByKey.get(key);
                    if (marker != null && marker.getTag() != null) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(source, (int) (width * (Float) animation.getAnimatedValue()), (int) (height * (Float) animation.getAnimatedValue()), true)));
                    } else {
                        animation.cancel();
                    }
                } else {
                    animation.cancel();
                }
            }
        });

        // Repeats without end and reverses each time, so one grow-and-shrink cycle takes 2000 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public void addIdleMarker(final LatLng point, final int tag) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Same as addSelectedMarker but with the idle icon and no animation.
                Marker marker = map.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stoppoint_idle)));
                marker.setTag(tag);
                markersByKey.put(point.toString(), marker);
            }
        });
    }

    @Override
    public void clearMarkers() {
        // Each tracked marker is removed from the map first; clearing the map afterwards also
        // stops any pulse animation.
        for (String key : markersByKey.keySet()) {
            markersByKey.get(key).remove();
        }

        markersByKey.clear();
    }

    /*** Interface impl - MandatoryPickupActivity ***/

    @Override
    public void closeScreen() {
        // Closes without setting a result, unlike finishWithSelection.
        closeActivity();
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void finishWithSelection(MandatoryPickupUserSelection mySelection) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_selection", mySelection);
        returnIntent.putExtras(bundle);
        // The caller reads the selection from the "extra_user_selection" extra of the RESULT_OK
        // intent.
        setResult(Activity.RESULT_OK, returnIntent);

        closeActivity();
    }

    private void closeActivity() {
        // Cancels any pending tooltip hide so it cannot run while the screen is closing.
        hideTooltip();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /*** Callback impl - OnMarkerClick ***/

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker != null)
        {
            // Markers added by this class always carry an int tag, so the cast unboxes it.
            int stopPointId = (int)marker.getTag();
            presenter.onMarkerClicked(stopPointId);
        }

        // Returning false lets the map also run its default marker handling, such as centering the
        // camera and showing an info window.
        return false;
    }
}
