package unnamed

import com.veldevia.android.legacy.settings.UserSettings

/**
 * The terms a ride class asks the user to accept before ordering (the order button's terms
 * pop-up): the class's own legal document (UserSettings' documents, by the class's external id as
 * their division), and the ids of the documents the user accepted in this process.
 */
object TermsHelper {

    private val acceptedIds = ArrayList<String>()

    fun findLegal(externalClassId: Int, userSettings: UserSettings): ClassTerms? =
        SettingsValidator.legalByDivision(externalClassId, userSettings)?.let { legal ->
            ClassTerms(legal.fullText, legal.id, legal.textWithLinks?.let { content ->
                ClassTerms.Content(content.text, content.links?.map { ClassTerms.Link(it.text, it.url) })
            })
        }

    @Synchronized
    fun acceptedTermsIds(): List<String>? = acceptedIds.toList().takeIf { it.isNotEmpty() }

    /** Keeps the id of a document the server took the user's acceptance of. */
    @Synchronized
    fun markAccepted(documentId: String) {
        acceptedIds.add(documentId)
    }

    /** A class's terms: title, version (the document's id, sent back on accept) and the text with its links. */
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
