/*
 * Turns an Int resource id into an android.resource URI built from the package name of the Context
 * returned by options.g(). It returns null when that context's resources have no entry for the id.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri

import androidx.annotation.DrawableRes

class ResourceUriFetcher : nN1 {

    /**
     * model is cast to Int, so any other type throws ClassCastException.
     */
    override fun a(model: Any, options: Qb2) = resourceUri(model as Int, options)

    /**
     * Returns the uri that points to a resource with this [resId].
     */
    public fun resourceUri(@DrawableRes resId: Int, options: Qb2): Uri? {
        if (!resourceExists(resId, options.g())) {
            return null
        }
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + options.g().getPackageName() + "/" + resId)
    }

    fun resourceExists(@DrawableRes resId: Int, context: Context): Boolean {
        return try {
            context.getResources().getResourceEntryName(resId) != null
        } catch (error: Resources.NotFoundException) {
            return false
        }
    }
}
