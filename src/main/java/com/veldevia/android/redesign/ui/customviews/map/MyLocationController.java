package com.veldevia.android.redesign.ui.customviews.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.UserLocation;

import unnamed.CustomLocationMarker;

/**
 * The user's own location marker of the legacy map view (TouchableMapView), drawn by the view
 * instead of the Google "my location" layer: the marker follows the location updates and turns
 * with the device's heading (accelerometer and magnetometer) while tracking runs. The same work
 * as MyLocationManager does for the redesign's map.
 */
public class MyLocationController {

    /** The map view that holds the marker. */
    public interface MyLocationListener {
        void onMyLocationZoom(boolean success, double zoom);

        GoogleMap getGoogleMap();
    }

    private final MyLocationListener listener;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;

    private final float[] accelerometerValues = new float[3];
    private final float[] magnetometerValues = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];
    private boolean hasAccelerometerValues;
    private boolean hasMagnetometerValues;

    private CustomLocationMarker marker;

    public MyLocationController(MyLocationListener listener) {
        this.listener = listener;
        Context context = GettApplication.getAppContext();
        sensorManager = context != null ? (SensorManager) context.getSystemService(Context.SENSOR_SERVICE) : null;
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        magnetometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    /** Starts following the device's heading (the map view is the sensors' listener). */
    public void startTracking() {
        if (sensorManager == null || !(listener instanceof android.hardware.SensorEventListener)) {
            return;
        }
        android.hardware.SensorEventListener sensorListener = (android.hardware.SensorEventListener) listener;
        if (accelerometer != null) {
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopTracking() {
        if (sensorManager != null && listener instanceof android.hardware.SensorEventListener) {
            sensorManager.unregisterListener((android.hardware.SensorEventListener) listener);
        }
    }

    /** Turns the marker to the device's heading computed from the last sensor values. */
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
            hasAccelerometerValues = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
            hasMagnetometerValues = true;
        } else {
            return;
        }
        if (!hasAccelerometerValues || !hasMagnetometerValues || marker == null || marker.getMarker() == null) {
            return;
        }
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            float heading = (float) Math.toDegrees(orientationAngles[0]);
            marker.getMarker().setRotation((heading + 360f) % 360f);
        }
    }

    /** Adds the location marker at the location, flat and centred, at the z-index given. */
    public void addMyLocationMarker(GoogleMap googleMap, CustomLocationMarker locationMarker, UserLocation location, float zIndex) {
        marker = locationMarker;
        if (googleMap == null || locationMarker == null || location == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(location.toLatLng())
                .zIndex(zIndex)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gps_marker))
                .flat(true);
        locationMarker.setMarker(googleMap.addMarker(options));
    }

    /** Moves the location marker to the location. */
    public void updateMyLocationMarker(CustomLocationMarker locationMarker, UserLocation location) {
        marker = locationMarker;
        if (locationMarker != null && locationMarker.getMarker() != null && location != null) {
            locationMarker.getMarker().setPosition(location.toLatLng());
        }
    }
}
