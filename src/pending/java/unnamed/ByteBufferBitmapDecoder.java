/*
 * Decodes a ByteBuffer into a Bitmap resource on API 28 and later, passing the requested size and
 * options unchanged to a shared ImageDecoderBitmapDecoder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An {@link ResourceDecoder} that wraps
 * {@link ImageDecoderBitmapDecoder#decode(ImageDecoder.Source, int, int, Options)} using a
 * {@link ByteBuffer} in
 * {@link ByteBufferBitmapDecoder#decode(ByteBuffer, int, int, Options)}.
 */
@RequiresApi(28)
public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    public final ImageDecoderBitmapDecoder decoder = new ImageDecoderBitmapDecoder();

    @Override
    public Resource<Bitmap> decode(
            @NonNull ByteBuffer source,
            int width,
            int height,
            @NonNull Options options)
            throws IOException {
        // The source covers the bytes from the buffer's position to its limit; decoding itself
        // happens only inside the delegate call.
        ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
        return decoder.decode(imageSource, width, height, options);
    }

    @Override
    public boolean canHandle(@NonNull ByteBuffer source, @NonNull Options options)
            throws IOException {
        // Every buffer is accepted; bytes that are not an image fail only later, when decode runs.
        return true;
    }
}
