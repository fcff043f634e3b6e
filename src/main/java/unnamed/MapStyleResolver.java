package unnamed;

import android.content.Context;

import com.veldevia.android.R;

/**
 * Which raw JSON map style the maps load (MapStyleOptions.loadRawResourceStyle).
 */
public final class MapStyleResolver {

    private MapStyleResolver() {
    }

    public static int getMapStyle(Context context) {
        return R.raw.map_style;
    }
}
