package unnamed

import android.content.ContentResolver
import android.net.Uri

// Turns an android.resource URI that names a resource by type and name into one that uses its id,
// resolved with the resources of the package given as the URI authority.
internal class AndroidResourceUriFetcher : Fetcher<Uri, Uri> {

    private fun isAndroidResourceUri(data: Uri): Boolean {
        if (data.scheme != ContentResolver.SCHEME_ANDROID_RESOURCE) return false
        val authority = data.authority
        return !authority.isNullOrBlank() && data.pathSegments.size == 2
    }

    override fun fetch(
        data: Uri,
        options: RequestOptions
    ): Uri? {
        if (!isAndroidResourceUri(data)) return null

        // Look up the resource id by its type and name.
        val authority = data.authority.orEmpty()
        // This throws NameNotFoundException when no installed package matches the authority.
        val resources = options.context.packageManager.getResourcesForApplication(authority)
        val type = data.pathSegments[0]
        val name = data.pathSegments[1]
        val id = resources.getIdentifier(name, type, authority)
        // getIdentifier returns 0 for an unknown type or name, which becomes an
        // IllegalStateException.
        check(id != 0) { "Invalid android.resource URI: $data" }

        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$authority/$id")
    }
}
