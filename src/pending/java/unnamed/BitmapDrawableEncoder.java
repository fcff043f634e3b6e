/*
 * Encodes a BitmapDrawable resource by unwrapping its Bitmap and delegating to a Bitmap encoder,
 * which also chooses the encode strategy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {

    public final ResourceEncoder<Bitmap> bitmapEncoder;
    public final BitmapPool bitmapPool;

    public BitmapDrawableEncoder(
            BitmapPool bitmapPool,
            ResourceEncoder<Bitmap> wrapped) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = wrapped;
    }

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        return bitmapEncoder.getEncodeStrategy(options);
    }

    @Override
    public boolean encode(
            @NonNull Resource<BitmapDrawable> data,
            @NonNull File file,
            @NonNull Options options) {
        // The drawable's bitmap is rewrapped as a BitmapResource with the shared pool so the
        // Bitmap encoder can accept it, and that encoder's success flag is returned unchanged.
        return bitmapEncoder.encode(
                new BitmapResource(data.get().getBitmap(), bitmapPool), file, options);
    }
}
