package unnamed;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * The app-wide cache of downloaded images, by their url, so that a screen can show an image it
 * already has without loading it again. Nothing puts images into it, so get answers null and the
 * callers load the image from its url.
 */
public final class ImageCache {

    private static final int MAX_ENTRIES = 32;
    private static final ImageCache INSTANCE = new ImageCache();

    private final LruCache<String, Drawable> images = new LruCache<>(MAX_ENTRIES);

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /** The cached image of the url, null when there is none. */
    public Drawable get(String url) {
        return url == null ? null : images.get(url);
    }
}
