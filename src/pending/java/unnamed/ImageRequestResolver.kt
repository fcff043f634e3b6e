package unnamed

import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import coil.ImageLoader
import coil.request.BaseRequestDelegate
import coil.request.CachePolicy
import coil.request.NullRequestDataException
import coil.request.RequestDelegate
import coil.request.ViewTargetRequestDelegate
import coil.size.Scale
import kotlinx.coroutines.Job

class ImageRequestResolver(
    private val imageLoader: ImageLoader,
    private val systemCallbacks: SystemCallbacks,
    logger: Logger?,
) {

    private val logger = LoggerFactory.createLogger(logger)

    // Create an error result.
    fun errorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
        // The fallback drawable applies only when the request data was null, and the error
        // drawable is used if it is missing.
        val fallbackDrawable = if (throwable is NullRequestDataException) {
            request.fallbackDrawable ?: request.errorDrawable
        } else {
            request.errorDrawable
        }

        return ErrorResult(fallbackDrawable, request, throwable)
    }

    // Return 'true' if we can use 'request.config' to decode the image.
    @WorkerThread
    fun canUseConfig(options: Options): Boolean {
        // A non-hardware config is always usable, while a hardware one needs the logger's check.
        return !options.config.isHardware || logger.canUseHardwareBitmap()
    }

    // Return 'true' if 'requestedConfig' can be used as the 'config' for 'request.
    fun isRequestedConfigAllowed(request: ImageRequest, requestedConfig: Bitmap.Config): Boolean {
        if (!requestedConfig.isHardware) return true
        if (!request.allowHardware) return false

        // Make the request fail if the view's hardware accelerated status doesn't match the bitmap.
        val target = request.target
        if (target is ViewTarget<*>) {
            val view = target.view
            // Only an attached view is checked, so a detached view passes.
            if (view.isAttachedToWindow && !view.isHardwareAccelerated) {
                return false
            }
        }
        return true
    }

    // Return 'true' if 'size' is valid for 'request.
    fun isSizeAllowed(request: ImageRequest, size: Size): Boolean {
        if (!request.config.isHardware) return true
        // A hardware config also needs the request and target to allow it and the size check to
        // pass.
        return isRequestedConfigAllowed(request, request.config) && logger.canUseHardwareBitmap(size)
    }

    // Return 'true' if 'request.config' is allowed to be used given the 'request.transformations'.
    fun isConfigAllowedFor(request: ImageRequest): Boolean {
        // Without transformations any config is allowed; with them, it must be in allowedConfigs.
        return request.transformations.isEmpty() || allowedConfigs().contains(request.config)
    }

    // Create a new 'Options' instance for this request.
    fun createOptions(request: ImageRequest, size: Size): Options {
        // Disable hardware bitmaps if they're not allowed.
        val config = if (isConfigAllowedFor(request) && isSizeAllowed(request, size)) {
            request.config
        } else {
            // This is the fallback whenever the requested config or size is rejected.
            Bitmap.Config.ARGB_8888
        }

        // Use the default scale type when either dimension is undefined.
        val scale = if (size.width == Dimension.Undefined || size.height == Dimension.Undefined) {
            // If width or height is undefined, FIT replaces the request's own scale.
            Scale.FIT
        } else {
            request.scale
        }

        // Disable allowRgb565 if there are transformations or the bitmap config is set to ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() &&
                config != Bitmap.Config.ALPHA_8

        return Options(
            request.context,
            config,
            request.colorSpace,
            size,
            scale,
            request.allowInexactSize,
            allowRgb565,
            request.premultipliedAlpha,
            request.diskCacheKey,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            request.networkCachePolicy
        )
    }

    // Create a new 'RequestDelegate' for this request.
    fun createRequestDelegate(
        initialRequest: ImageRequest,
        job: Job,
    ): RequestDelegate {
        val lifecycle = initialRequest.lifecycle
        val target = initialRequest.target

        // Only view targets get a delegate that takes the loader and target, and all others get
        // just the lifecycle and job.
        return when (target) {
            is ViewTarget<*> -> ViewTargetRequestDelegate(
                imageLoader,
                initialRequest,
                target,
                lifecycle,
                job
            )
            else -> BaseRequestDelegate(lifecycle, job)
        }
    }

    fun resolveOptions(options: Options): Options {
        var config = options.config
        var networkCachePolicy = options.networkCachePolicy
        var changed = false

        // Disable hardware bitmaps if they're not allowed.
        if (!canUseConfig(options)) {
            config = Bitmap.Config.ARGB_8888
            changed = true
        }

        // Disable network reads while offline.
        if (options.networkCachePolicy.readEnabled && !systemCallbacks.isOnline()) {
            // DISABLED turns off network writes as well as reads for this request.
            networkCachePolicy = CachePolicy.DISABLED
            changed = true
        }

        // Copies only when something changed, and otherwise returns the same instance.
        return if (changed) {
            options.copy(config = config, networkCachePolicy = networkCachePolicy)
        } else {
            options
        }
    }
}
