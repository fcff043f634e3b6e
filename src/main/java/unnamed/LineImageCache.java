package unnamed;

import android.graphics.Bitmap;

/**
 * The icons of line stops (LineStop.getIconUrl), by line and stop. Nothing downloads them: the
 * cache never becomes ready, and the line map draws its stops without icons.
 */
public final class LineImageCache {

    private static final LineImageCache INSTANCE = new LineImageCache();

    private LineImageCache() {
    }

    public static LineImageCache getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return false;
    }

    /** The stop's icon, null when it is not cached. */
    public Bitmap getImage(int lineId, int stopId) {
        return null;
    }
}
