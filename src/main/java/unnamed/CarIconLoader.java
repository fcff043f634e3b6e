package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.veldevia.android.model.CarDivision;

/**
 * The car icons of the ride's classes on the ride screen's map: loaded once per class (the class's
 * on-the-way car icon), kept by class id for the drivers' markers.
 */
public class CarIconLoader {

    private static CarIconLoader instance;

    private final SparseArray<BitmapDescriptor> icons = new SparseArray<>();
    /** Picasso keeps only weak references to its targets: the loads in flight are kept here. */
    private final SparseArray<Target> loads = new SparseArray<>();

    public static synchronized CarIconLoader getInstance() {
        if (instance == null) {
            instance = new CarIconLoader();
        }
        return instance;
    }

    /** Starts loading the icons of the given classes (the ride's, and the driver's when it differs); null ones are skipped. */
    public void preload(CarDivision... divisions) {
        if (divisions == null) {
            return;
        }
        for (CarDivision division : divisions) {
            if (division != null) {
                load(division.getId(), division.getCarIconUrlOnTheWay());
            }
        }
    }

    /** The class's loaded icon; null while it is not loaded (or the class has none). */
    public BitmapDescriptor getIcon(int divisionId) {
        return icons.get(divisionId);
    }

    private void load(final int divisionId, String url) {
        if (TextUtils.isEmpty(url) || icons.get(divisionId) != null || loads.get(divisionId) != null) {
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                icons.put(divisionId, BitmapDescriptorFactory.fromBitmap(bitmap));
                loads.remove(divisionId);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                loads.remove(divisionId);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        loads.put(divisionId, target);
        Picasso.get().load(url).into(target);
    }
}
