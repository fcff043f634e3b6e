/*
 * Text with its list of nullable ShareContent links; both must be set before they are read, or
 * lateinit throws.
 */
package unnamed

class TextWithLinks {
    lateinit var text: String
    lateinit var links: MutableList<ShareContent?>
}
