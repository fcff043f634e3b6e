/*
 * Declares a pool of reusable bitmaps keyed by width, height and config; get and removeLast may
 * return null.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface BitmapPool {

    @Nullable
    Bitmap get(int width, int height, Bitmap.Config config);

    String getKey(int width, int height, Bitmap.Config config);

    String getBitmapKey(Bitmap bitmap);

    @Nullable
    Bitmap removeLast();

    int getSize(Bitmap bitmap);

    void put(Bitmap bitmap);
}
