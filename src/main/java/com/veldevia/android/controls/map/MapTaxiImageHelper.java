/*
 * Caches the car-marker images the map shows for each car division, falling back to built-in
 * default images until downloaded ones arrive. Callers read images through the three synchronized
 * getters, keyed by division id. invalidateImages first resets both caches to the defaults for
 * every visible division, then starts one background thread that downloads that division's
 * on-the-way, selected and unselected icons and swaps each one in. When the thread finishes its
 * loop, it posts the ready callback through the Handler so the listener can redraw markers.
 * Starting a new invalidation interrupts the previous thread and makes it discard its later
 * downloads.
 */
package com.veldevia.android.controls.map;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import com.veldevia.android.model.CarDivision;
import unnamed.Logger;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * handles taxi image caching
 */
public class MapTaxiImageHelper {

    private static final String TAG = "GT/MapTaxiImageHelper";
    /**
     * Static, so all instances share one active download thread. Worker threads compare themselves
     * against it to decide whether their results are still current.
     */
    private static Thread initializer;
    private static MapTaxiImageHelper instance;
    private Context mContext;
    /**
     * Created in the constructor with the no-argument Handler, so it posts to the Looper of the
     * thread that first calls getInstance. That thread must have a Looper, or the Handler
     * constructor throws.
     */
    private Handler mHandler;

    /**
     * Marker size in pixels, derived from 30 by 60 dp. At a density of 2.0 this gives 60 by 120
     * px, and the int cast truncates fractions.
     */
    private int carMapWidth;
    private int carMapHeight;

    private IMapTaxiImageListener listener;
    private BitmapDescriptor selectedDefault;
    private BitmapDescriptor unselectedDefault;
    private BitmapDrawable onTheWayDefault;

    /**
     * Keys are "selected_" or "unselected_" followed by the division id. It stays null until the
     * first invalidateImages call, so the getters must handle null.
     */
    private HashMap<String, BitmapDescriptor> imageCache;
    /**
     * On-the-way images keyed directly by division id.
     */
    private SparseArray<BitmapDrawable> onTheWayCache;


    private MapTaxiImageHelper() {
        mContext = GettApplication.getContext();
        mHandler = new Handler();
        carMapWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.getResources().getDisplayMetrics());
        carMapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, mContext.getResources().getDisplayMetrics());
        // Maps must be initialized before BitmapDescriptorFactory is used, so this must run before
        // the two default descriptors are built on the next lines.
        MapsInitializer.initialize(mContext);
        selectedDefault = BitmapDescriptorFactory.fromBitmap(MapImageFactory.getTaxiImageDescriptor(true));
        unselectedDefault = BitmapDescriptorFactory.fromBitmap(MapImageFactory.getUnselectedMapTaxiImageDescriptor());
        onTheWayDefault = new BitmapDrawable(MapImageFactory.getFoundYouATaxiBitmap(mContext.getResources()));
    }

    /**
     * Lazily builds the singleton. Synchronized on the class so two threads cannot both run the
     * constructor.
     */
    public synchronized static MapTaxiImageHelper getInstance() {
        if (instance == null) {
            instance = new MapTaxiImageHelper();
        }
        return instance;
    }

    public void setCacheReadyListener(IMapTaxiImageListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the default selected marker when caches are not yet built, when the division was not
     * visible at the last invalidation, or when its download has not finished or failed.
     */
    public synchronized BitmapDescriptor getSelectedImage(int divisionId) {
        if (imageCache != null) {
            BitmapDescriptor descriptor = imageCache.get("selected_" + divisionId);
            if (descriptor != null)
                return descriptor;
        }
        return selectedDefault;
    }

    public synchronized BitmapDescriptor getUnselectedImage(int divisionId) {
        if (imageCache != null) {
            BitmapDescriptor descriptor = imageCache.get("unselected_" + divisionId);
            if (descriptor != null)
                return descriptor;
        }
        return unselectedDefault;
    }

    public synchronized BitmapDrawable getOnTheWayImage(int divisionId) {
        if (onTheWayCache != null) {
            BitmapDrawable drawable = onTheWayCache.get(divisionId);
            if (drawable != null)
                return drawable;
        }
        return onTheWayDefault;
    }

    /**
     * A null list is ignored and leaves the current caches and any running thread untouched.
     */
    public void invalidateImages(final List<CarDivision> divisions) {
        if (divisions != null) {
            // Interrupting only stops the old thread between divisions, not in the middle of a
            // fetch. The identity checks below keep its remaining results from reaching the new
            // caches.
            if (initializer != null && initializer.isAlive())
                initializer.interrupt();
            initializer = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (CarDivision division : divisions) {
                        // Checked once per division. An interrupted thread returns here and never
                        // posts the ready callback.
                        if (Thread.currentThread().isInterrupted())
                            return;
                        if (division.isVisible()) {

                            if (!TextUtils.isEmpty(division.getCarIconUrlOnTheWay())) {
                                try {
                                    Logger.i(TAG, "going to fetch " + division.getCarIconUrlOnTheWay());
                                    // Picasso's get() blocks until the image loads, which is why
                                    // this runs on its own thread. NO_CACHE and NO_STORE bypass
                                    // Picasso's memory cache in both directions. This image is
                                    // resized to exactly 69 by 140 dp without centerInside.
                                    Bitmap bitmapForCache = Picasso.get()
                                            .load(division.getCarIconUrlOnTheWay())
                                            .resize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, mContext.getResources().getDisplayMetrics()),
                                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, mContext.getResources().getDisplayMetrics())).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get();
                                    if (bitmapForCache != null) {
                                        synchronized (MapTaxiImageHelper.this) {
                                            // Only the thread currently stored in initializer may
                                            // write. The check and the write share the helper's
                                            // lock, so they cannot interleave with initialize or a
                                            // getter.
                                            if (Thread.currentThread() == initializer)
                                                onTheWayCache.put(division.getId(), new BitmapDrawable(bitmapForCache));
                                        }
                                    }
                                } catch (IOException e) {
                                    // A failed download leaves the default image that initialize
                                    // put in place for this division.
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(division.getCarIconUrlSelected())) {
                                try {
                                    Logger.i(TAG, "going to fetch " + division.getCarIconUrlSelected());
                                    Bitmap bitmapForCache = Picasso.get()
                                            .load(division.getCarIconUrlSelected()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                            .resize(carMapWidth, carMapHeight).centerInside().get();
                                    if (bitmapForCache != null) {
                                        synchronized (MapTaxiImageHelper.this) {
                                            if (Thread.currentThread() == initializer)
                                                imageCache.put("selected_" + division.getId(), BitmapDescriptorFactory.fromBitmap(bitmapForCache));
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(division.getCarIconUrlUnselected())) {
                                try {
                                    Logger.i(TAG, "going to fetch " + division.getCarIconUrlUnselected());
                                    Bitmap bitmapForCache = Picasso.get()
                                            .load(division.getCarIconUrlUnselected()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                            .resize(carMapWidth, carMapHeight).centerInside().get();
                                    if (bitmapForCache != null) {
                                        synchronized (MapTaxiImageHelper.this) {
                                            if (Thread.currentThread() == initializer)
                                                imageCache.put("unselected_" + division.getId(), BitmapDescriptorFactory.fromBitmap(bitmapForCache));
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Fires after every division has been tried, even if some downloads failed.
                    // The post moves the callback onto the Handler's thread.
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.i(TAG, "Map Markers ready, update taxi");
                                listener.onMapTaxiImageCacheReady();
                            }
                        });
                    }
                }
            });
            // Runs on the calling thread before the worker starts, so the caches are reset and
            // pre-filled before any download can write into them.
            initialize(divisions);
            initializer.start();
        }
    }

    /**
     * Replaces both caches rather than clearing them. Invisible divisions get no entry, so the
     * getters return the defaults for them.
     */
    private synchronized void initialize(List<CarDivision> divisions) {
        imageCache = new HashMap<>(divisions.size());
        onTheWayCache = new SparseArray<>(divisions.size());
        for (CarDivision division : divisions) {
            if (division.isVisible()) {
                onTheWayCache.put(division.getId(), onTheWayDefault);
                imageCache.put("selected_" + division.getId(), selectedDefault);
                imageCache.put("unselected_" + division.getId(), unselectedDefault);
            }
        }
    }

    public interface IMapTaxiImageListener {
        void onMapTaxiImageCacheReady();
    }
}
