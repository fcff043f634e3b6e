package unnamed

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import coil.RealImageLoader
import coil.network.NetworkObserver
import java.lang.ref.WeakReference

/**
 * Holds the loader weakly so registered callbacks don't keep it alive; any entry point finding it
 * collected shuts everything down.
 */
internal class ImageLoaderCallbacks(imageLoader: RealImageLoader) : ComponentCallbacks2, NetworkObserver.a {

    private val imageLoaderRef: WeakReference<RealImageLoader?> = WeakReference(imageLoader)
    private var appContext: Context? = null
    private var networkObserver: NetworkObserver? = null
    private var isShutdown = false

    /**
     * Assumed online until an observer reports its status.
     */
    private var online = true

    /** BEGIN [NetworkObserver.a] **/

    @Synchronized
    override fun a(isOnline: Boolean) {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            imageLoader.i()
            online = isOnline
        } else {
            // The image loader must have been garbage collected.
            shutdown()
        }
    }

    /** END [NetworkObserver.a] **/

    @Synchronized
    fun isOnline(): Boolean {
        // Creates the observer lazily, so the first query already returns the observer's status.
        initNetworkObserver()
        return online
    }

    /**
     * Register [ComponentCallbacks2] to respond to low and trim memory events.
     */
    @Synchronized
    fun registerCallbacks() {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            // Register component callbacks so we can respond to memory pressure events.
            if (appContext == null) {
                val context = imageLoader.h()
                // Registers at most once; appContext also tells shutdown whether there is anything
                // to unregister.
                appContext = context.also { it.registerComponentCallbacks(this) }
            }
        } else {
            // The image loader must have been garbage collected.
            shutdown()
        }
    }

    /**
     * Init network observer to inject initial network status and observe the network status if needed.
     */
    @Synchronized
    fun initNetworkObserver() {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            if (networkObserver == null) {
                val observer = if (imageLoader.j().d()) {
                    val context = imageLoader.h()
                    imageLoader.i()
                    NetworkObserver(context, this, null)
                } else {
                    AlwaysOnlineNetworkObserver()
                }
                networkObserver = observer
                // Seeds the status from the new observer; later changes arrive through a().
                online = observer.a()
            }
        } else {
            // The image loader must have been garbage collected.
            shutdown()
        }
    }

    /** Unregister the component callbacks and the network observer. */
    @Synchronized
    fun shutdown() {
        // Guard makes shutdown idempotent, since several collected-loader paths can call it.
        if (isShutdown) return
        isShutdown = true

        appContext?.unregisterComponentCallbacks(this)
        networkObserver?.shutdown()
        imageLoaderRef.clear()
    }

    @Synchronized
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (imageLoaderRef.get() == null) {
            // The image loader must have been garbage collected.
            shutdown()
        }
    }

    @Synchronized
    override fun onLowMemory() {
        // Low memory is handled as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Synchronized
    override fun onTrimMemory(level: Int) {
        val imageLoader = imageLoaderRef.get()
        if (imageLoader != null) {
            imageLoader.i()
            imageLoader.n(level)
        } else {
            // The image loader must have been garbage collected.
            shutdown()
        }
    }

    companion object
}
