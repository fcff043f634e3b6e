package unnamed

import com.braze.images.IBrazeImageLoader

/**
 * The image loader the app hands to Braze (BrazeIntegration.initBraze). The Braze SDK is present
 * only as a stand-in (stubs/java/com/braze), whose IBrazeImageLoader declares no members, so this
 * loader has nothing to implement yet.
 */
class BrazeImageLoader : IBrazeImageLoader
