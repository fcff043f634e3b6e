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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds a cache of images per car division.
 */
public class ImageCacheHelper{

	/********************************************/
	// -------------- INNER CLASSES --------------//
	/********************************************/

    public interface IMapTaxiImageListener{
        void onMapTaxiImageCacheReady();
    }
    
	/********************************************/
	// -------------- MEMBERS --------------//
	/********************************************/

	private final Context mContext;
    private BitmapDrawable onTheWayDefault;
    private Bitmap selectedDefault;
    private Bitmap unselectedDefault;

    private Bitmap lineCarDefault;

    //Singleton object
    private static ImageCacheHelper instance;
    private HashMap<String, Bitmap> imageCache; //Instead of separate map for selected and unselected
    private SparseArray<BitmapDrawable> onTheWayCache;
    private HashMap<String, Bitmap> imagePromoCache; //Instead of separate map for active and disabled
    private Handler mHandler;
    private IMapTaxiImageListener listener;
    //The thread responsible for re-initialization
    private static Thread initializer;

    /**
     * Unit 1 is dp. For example, at density 2.0, 30x60 dp gives 60x120 px, and the int cast
     * truncates any fraction.
     */
    private int carMapWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, GettApplication.getContext().getResources().getDisplayMetrics());
    private int carMapHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, GettApplication.getContext().getResources().getDisplayMetrics());

    private int lineCarMapWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, GettApplication.getContext().getResources().getDisplayMetrics());
    private int lineCarMapHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, GettApplication.getContext().getResources().getDisplayMetrics());

	/********************************************/
	// -------------- CONSTRUCTOR --------------//
	/********************************************/

    private ImageCacheHelper(){
        // mContext must be set before initDefaultImages, which reads its resources.
        mContext = GettApplication.getContext();
        mHandler = new Handler();
        MapsInitializer.initialize(mContext);
        initDefaultImages();
        // The caches are created after the defaults but before any invalidateImages call, because
        // initialize reads imageCache and onTheWayCache directly.
        imageCache = new HashMap<String, Bitmap>(0);
        onTheWayCache = new SparseArray<BitmapDrawable>(0);
        imagePromoCache = new HashMap<String, Bitmap>(0);
    }

    /**
     * Initialize the static copies of the default images.
     * If no other image for the division is present, use these.
     */
    private void initDefaultImages(){
        selectedDefault = MapImageFactory.getTaxiImageDescriptor(true);
        unselectedDefault = MapImageFactory.getUnselectedMapTaxiImageDescriptor();
        onTheWayDefault = new BitmapDrawable(MapImageFactory.getFoundYouATaxiBitmap(mContext.getResources()));

        lineCarDefault = MapImageFactory.getLineCarBitmap(mContext.getResources());
    }

    /**
     * Get or initialize instance (singleton)
     */
    public static synchronized ImageCacheHelper getInstance(){
        if(instance == null){
            instance = new ImageCacheHelper();
        }
        return instance;
    }

    /**
     * Set listener for events.
     */
    public void setCacheReadyListener(IMapTaxiImageListener listener){
        this.listener = listener;
    }
	
	/********************************************/
	// -------------- IMAGE DESCRIPTORS --------------//
	/********************************************/

    /**
     * Get the selected taxi image,for current division selection (depends on selected division id).
     * Use default image if the one requested is not found
     */
    public Bitmap getSelectedImage(int divisionId){
        if(imageCache != null){
            Bitmap temp = imageCache.get("selected_" + divisionId);
            return temp != null ? temp : selectedDefault;
        }
        return selectedDefault;
    }

    /**
     * Get the unselected taxi image,for current division selection (depends on selected division id).
     * Use default image if the one requested is not found
     */
    public Bitmap getUnselectedImage(int divisionId){
        if(imageCache != null){
            Bitmap temp = imageCache.get("unselected_" + divisionId);
            return temp != null ? temp : unselectedDefault;
        }
        return unselectedDefault;
    }


    /**
     * Get the line car image,for current division selection (depends on selected division id).
     * Use default image if the one requested is not found
     */
    public Bitmap getLineCarImage(int divisionId){
        if(imageCache != null){
            Bitmap temp = imageCache.get("line_car_" + divisionId);
            return temp != null ? temp : lineCarDefault;
        }
        return lineCarDefault;
    }

    /**
     * Get the on-the-way taxi image,for current division selection (depends on selected division id).
     * Use default image if the one requested is not found
     */
    public BitmapDrawable getOnTheWayImage(int divisionId){
        if(onTheWayCache != null){
            BitmapDrawable temp = onTheWayCache.get(divisionId);
            return temp != null ? temp : onTheWayDefault;
        }
        return onTheWayDefault;
    }

    /**
     * Invalidate (fetch from server) of already cached images + last ride division.
     * The images are fetched itteratively from URL and at the end listener is notified that the images are refreshed.
     * Cached divisions that are not in the provided list are dropped.
     * This will only fetch the image, if it's not previously fetched.
     *
     */
    public void invalidateImages(CarDivision rideDivision, CarDivision division){
        ArrayList<CarDivision> divisions = new ArrayList<CarDivision>();
        if(division != null) divisions.add(division);
        if(rideDivision != null) divisions.add(rideDivision);
        invalidateImages(divisions);
    }

    /**
     * Returns bitmap per its URL from cache
     */
    public Bitmap getDivisionPromoImageByUrl(String url){
        // Not pruned by initialize; only resetCache empties it. Returns null for a URL never
        // fetched or whose fetch failed.
        return imagePromoCache.get(url);
    }

    /**
     * Invalidate (fetch from server) of already cached images.
     * The images are fetched itteratively from URL and at the end listener is notified that the images are refreshed.
     * Cached divisions that are not in the provided list are dropped.
     * This will only fetch the image, if it's not previously fetched.
     *
     */
    public void invalidateImages(final List<CarDivision> divisions){
        if(divisions == null) return; //Interested only if division available

        // An older run still alive is interrupted before its Thread reference is replaced. The
        // loop itself never checks the interrupt flag.
        if(initializer != null && initializer.isAlive()){
            initializer.interrupt();
        }

        initializer = new Thread(new Runnable() {
            @Override
            public void run() {
                // A division is fetched only when its on-the-way entry is the default object
                // placed by initialize. A successful fetch replaces that entry, so a duplicate id
                // later in the list is skipped.
                for(CarDivision div : divisions){
                    //Only re-fetch if it was a default
                    if(onTheWayCache.get(div.getId()) != null && onTheWayCache.get(div.getId()).equals(onTheWayDefault)){
                        //Get On the way image
                        if(!TextUtils.isEmpty(div.getCarIconUrlOnTheWay())){
                            try {
                                // Picasso's get() blocks this worker thread until the image
                                // arrives or the load fails. memoryPolicy(NO_CACHE, NO_STORE) keeps Picasso's own
                                // memory cache out of it, since the bitmaps are held here.
                                Logger.i("GT/MapTaxiImageHelper", "going to fetch " + div.getCarIconUrlOnTheWay());
                                //Uses SYNCHRONOUS insertion.
                                Bitmap icon = Picasso.get().load(div.getCarIconUrlOnTheWay()).
                                        resize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, mContext.getResources().getDisplayMetrics()),
                                                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, mContext.getResources().getDisplayMetrics())).
                                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get();
                                // On failure the default stays in place, so the next invalidate
                                // retries this division.
                                if(icon != null) {
                                    putOnTheWayImage(div.getId(), new BitmapDrawable(icon));
                                }
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        //Try to get the selected image
                        if(!TextUtils.isEmpty(div.getCarIconUrlSelected())){
                            try {
                                Logger.i("GT/MapTaxiImageHelper", "going to fetch " + div.getCarIconUrlSelected());
                                //Uses SYNCHRONOUS insertion.
                                Bitmap icon = Picasso.get().load(div.getCarIconUrlSelected()).
                                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                                        resize(carMapWidth, carMapHeight).
                                        centerInside().
                                        get();
                                if(icon != null) {
                                    putImage("selected_" + div.getId(), icon);
                                }
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if(!TextUtils.isEmpty(div.getCarIconUrlUnselected())){
                            try {
                                Logger.i("GT/MapTaxiImageHelper", "going to fetch " + div.getCarIconUrlUnselected());
                                //Uses SYNCHRONOUS insertion.
                                Bitmap icon = Picasso.get().load(div.getCarIconUrlUnselected()).
                                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                                        resize(carMapWidth, carMapHeight).
                                        centerInside().
                                        get();

                                if(icon != null) {
                                    putImage("unselected_" + div.getId(), icon);
                                }
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if(!TextUtils.isEmpty(div.getLineIconUrl())){
                            try {
                                Logger.i("GT/MapTaxiImageHelper", "going to fetch " + div.getLineIconUrl());
                                //Uses SYNCHRONOUS insertion.
                                Bitmap icon = Picasso.get().load(div.getLineIconUrl()).
                                        memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                                        resize(lineCarMapWidth , lineCarMapHeight).
                                        centerInside().
                                        get();

                                if(icon != null) {
                                    putImage("line_car_" + div.getId(), icon);
                                }
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        Logger.i("GT/MapTaxiImageHelper", "images for " + div.getId() + " already exist");
                    }

                    // Promo images are fetched once per URL, whether or not the car images above
                    // were fetched. Active divisions use the general promo, and inactive ones use
                    // the inactive promo when it is present.
                    if(div.isActive() && div.hasGeneralPromoInfo() && imagePromoCache.get(div.getGeneralPromoInfo().getImageUrl()) == null){
                        try {
                            putPromoImage(div.getGeneralPromoInfo().getImageUrl(), Picasso.get().load(div.getGeneralPromoInfo().getImageUrl()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else if(!div.isActive() && div.getInactivePromoInfo() != null && imagePromoCache.get(div.getInactivePromoInfo().getImageUrl()) == null){
                        try {
                            putPromoImage(div.getInactivePromoInfo().getImageUrl(), Picasso.get().load(div.getInactivePromoInfo().getImageUrl()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //Anyway fire listener on map taxi images update
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null){
                            listener.onMapTaxiImageCacheReady();
                            Logger.i("GT/MapTaxiImageHelper", "Map Markers ready, update taxi");
                        }
                    }
                });
            }
        });

        // Runs on the calling thread before start(), so the worker sees the rebuilt maps with the
        // defaults it checks against.
        initialize(divisions);

        initializer.start();
    }

    /**
     * Reset caches and load default images.
     */
    public void resetCache(){
        if(imageCache != null) imageCache.clear();
        if(onTheWayCache != null) onTheWayCache.clear();
        if(imagePromoCache != null) imagePromoCache.clear();
        // initialize with an empty list reads no defaults, so nulling them first is harmless.
        // initDefaultImages then reloads all four defaults.
        selectedDefault = null;
        unselectedDefault = null;
        initialize(new ArrayList<CarDivision>(0));
        initDefaultImages();
    }
	
	/**
	 * Rebuilds both car caches to hold exactly the given divisions. Ids not in the list are
	 * dropped, and a duplicate id just writes the same entries again.
	 */
	private synchronized void initialize(List<CarDivision> divisions){
        HashMap<String, Bitmap> imageCacheTemp = new HashMap<String, Bitmap>(divisions.size());
        SparseArray<BitmapDrawable> onTheWayCacheTemp = new SparseArray<BitmapDrawable>(divisions.size());
        for(CarDivision div : divisions){
            // Presence of the "selected_" key decides for all four kinds, so a division keeps
            // either all its earlier entries or gets all defaults.
            if(!imageCache.containsKey("selected_" + div.getId())){
                onTheWayCacheTemp.put(div.getId(), onTheWayDefault);
                imageCacheTemp.put("selected_" + div.getId(), selectedDefault);
                imageCacheTemp.put("unselected_" + div.getId(), unselectedDefault);
                imageCacheTemp.put("line_car_" + div.getId(), lineCarDefault);
            }
            else{
                //Store the previous ones
                onTheWayCacheTemp.put(div.getId(), onTheWayCache.get(div.getId()));
                imageCacheTemp.put("selected_" + div.getId(), imageCache.get("selected_" + div.getId()));
                imageCacheTemp.put("unselected_" + div.getId(), imageCache.get("unselected_" + div.getId()));
                imageCacheTemp.put("line_car_" + div.getId(), imageCache.get("line_car_" + div.getId()));
            }
        }

        // The old maps are emptied before the swap, so anyone still holding a reference to them
        // sees them empty.
        if(imageCache != null) imageCache.clear();
        if(onTheWayCache != null) onTheWayCache.clear();
        imageCache = imageCacheTemp;
        onTheWayCache = onTheWayCacheTemp;
	}

    // Writes only when called from the current worker thread; older workers are ignored.
    private synchronized void putImage(String key, Bitmap icon){
        if(initializer == Thread.currentThread()) imageCache.put(key, icon);
    }

    private synchronized void putOnTheWayImage(int id, BitmapDrawable icon){
        if(initializer == Thread.currentThread()) onTheWayCache.put(id, icon);
    }

    private synchronized void putPromoImage(String url, Bitmap icon){
        if(initializer == Thread.currentThread()) imagePromoCache.put(url, icon);
    }
}
