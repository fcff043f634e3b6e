/*
 * Holds a share url and text; reading either before assignment throws.
 */
package unnamed

class ShareContent {
    lateinit var url: String
    lateinit var text: String
}
