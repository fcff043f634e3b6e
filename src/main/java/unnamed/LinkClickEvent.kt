package unnamed

import com.veldevia.android.redesign.extentions.LinkTapSource

/**
 * The analytics event of a tapped link in a media text: where the link was shown ([source], none
 * when the caller gave no place) and, when sent, which link was opened.
 */
class LinkClickEvent private constructor(val source: LinkTapSource?) {

    /** Reports that [link] was tapped. */
    fun send(link: String?) {
        AnalyticsEventTracker.getInstance().trackLinkClicked(link, source?.value)
    }

    companion object {
        fun create(source: LinkTapSource? = null): LinkClickEvent = LinkClickEvent(source)
    }
}
