/*
 * Keeps the Resources passed at construction and hands them, together with each incoming bitmap
 * reference, to DrawableResourceFactory.create. Whatever that call returns, null included, becomes
 * the drawable reference. The options argument is never read, so it does not change the result.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link Transcoder} that converts {@link Bitmap}s into {@link BitmapDrawable}s.
 */
public class BitmapToDrawableTranscoder implements Transcoder<Bitmap, BitmapDrawable> {

    public final Resources resources;

    public BitmapToDrawableTranscoder(@NonNull Resources resources) {
        this.resources = Checks.checkNotNull(resources);
    }

    @Nullable
    @Override
    public ResourceRef<BitmapDrawable> transcode(
        @NonNull ResourceRef<Bitmap> toTranscode,
        @NonNull TranscodeOptions options
    ) {
        return DrawableResourceFactory.create(resources, toTranscode);
    }
}
