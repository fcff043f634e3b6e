/*
 * Holds a webview's title and URL, and gives them their own string form.
 */
package unnamed

data class BusinessRegistrationWebviewData(val title: String, val url: String) {
    override fun toString(): String =
        "SelfBusinessRegistrationWebviewData(title=$title, url=$url)"
}
