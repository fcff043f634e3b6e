/*
 * Lazily creates one shared Coil ImageLoader that decodes images through Android's ImageDecoder,
 * and returns that same loader on every later call.
 */
package unnamed

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.ImageDecoderDecoder

internal object ImageLoaderHolder2 {
    private var imageLoader: ImageLoader? = null

    fun getImageLoader(context: Context): ImageLoader {
        // Checked again inside the lock, so two threads that both pass the first check still build
        // only one loader.
        return imageLoader ?: synchronized(this) {
            imageLoader ?: run {
                val loader = ImageLoader.Builder(context.applicationContext)
                    .components(
                        ComponentRegistry.Builder()
                            .apply {
                                add(ImageDecoderDecoder.Factory())
                            }
                            .build()
                    )
                    .build()
                imageLoader = loader
                loader
            }
        }
    }
}
