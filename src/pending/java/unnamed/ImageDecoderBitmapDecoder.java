/*
 * Bitmap decoder for API 28 and later that accepts every source. It decodes the source through
 * ImageDecoder with a header listener, ys0, built from the requested size and options, and wraps
 * the result in kr together with this decoder's own bitmap pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(28)
public final class ImageDecoderBitmapDecoder implements fD2<ImageDecoder.Source, Bitmap> {

    /**
     * One pool per decoder instance, shared by every resource that instance returns.
     */
    public final ir bitmapPool = new jr();

    @Override
    public bD2<Bitmap> b(
            @NonNull ImageDecoder.Source source, int width, int height, @NonNull Ob2 options)
            throws IOException {
        Bitmap bitmap =
                ImageDecoder.decodeBitmap(
                        source, new ys0(width, height, options));
        // The actual decoded size is logged next to the requested size only when verbose logging
        // is enabled for this tag.
        if (Log.isLoggable("BitmapImageDecoder", Log.VERBOSE)) {
            Log.v("BitmapImageDecoder",
                            "Decoded [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] for [" + width
                                    + "x" + height + "]");
        }
        return new kr(bitmap, bitmapPool);
    }

    @Override
    public boolean a(@NonNull ImageDecoder.Source source, @NonNull Ob2 options) throws IOException {
        // There is no check on the source or options, so this decoder claims every input.
        return true;
    }
}
