package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that transforms an {@link GifDrawable}
 * into an {@code byte[]} by accessing the wrapped GIF {@link ByteBuffer}.
 */
public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.c();
        // The bytes come from the GIF's buffer through BufferUtils.toBytes rather than from
        // re-encoding frames.
        return new BytesResource(BufferUtils.toBytes(byteBuffer));
    }
}
