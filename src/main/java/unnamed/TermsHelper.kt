package unnamed

import com.veldevia.android.legacy.settings.UserSettings

/**
 * The terms a ride class asks the user to accept before ordering (the order button's terms
 * pop-up): the document for a class, and the ids of the terms the user accepted.
 * D13: nothing in this tree ties a class to its terms yet (UserSettings' legal documents name no
 * class, and no parser keeps accepted terms), so findLegal finds none and acceptedTermsIds is null
 * until something fills them; the order then goes on without the pop-up.
 */
object TermsHelper {

    @Suppress("UNUSED_PARAMETER")
    fun findLegal(carClassUuid: String?, userSettings: UserSettings): ClassTerms? = null

    fun acceptedTermsIds(): List<String>? = null

    /** A class's terms: title, version (sent back on accept) and the text with its links. */
    class ClassTerms(
        private val title: String,
        private val version: String?,
        private val content: Content?,
    ) {
        fun title(): String = title
        fun version(): String? = version
        fun content(): Content? = content

        /** The notice text ("{0}" stands for the first link's text) and its links. */
        class Content(private val text: String?, private val links: List<Link>?) {
            fun text(): String? = text
            fun links(): List<Link>? = links
        }

        class Link(private val text: String, private val url: String) {
            fun text(): String = text
            fun url(): String = url
        }
    }
}
