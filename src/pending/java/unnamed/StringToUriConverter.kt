/*
 * Converts a String to an Android Uri with Uri.parse, ignoring options.
 */
package unnamed

import android.net.Uri

class StringToUriConverter : nN1<String, Uri> {
    override fun a(data: String, options: Qb2): Uri = Uri.parse(data)
}
