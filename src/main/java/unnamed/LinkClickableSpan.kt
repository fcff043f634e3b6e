/*
 * Wraps a link's tap behavior in a span for Android text. On tap it first hands the URL to the
 * callback, then lets SpannableLinkMedia.openLink choose how to open it.
 */
package unnamed

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.veldevia.android.redesign.extentions.LinkOpenTarget

internal class LinkClickableSpan(
    private val onClick: (String) -> Unit,
    private val media: SpannableLinkMedia,
    private val shouldOpenInChromeTab: Boolean,
    private val shouldSendEvent: Boolean,
    private val linkClickEvent: LinkClickEvent,
    private val openTarget: LinkOpenTarget?,
) : ClickableSpan() {
    /**
     * The callback runs before openLink, so it sees the URL even when nothing opens.
     */
    override fun onClick(widget: View) {
        onClick.invoke(media.link)
        val context = widget.context
        media.openLink(context, shouldOpenInChromeTab, shouldSendEvent, linkClickEvent = linkClickEvent, openTarget = openTarget)
    }

    /**
     * super is not called and underline is switched off, so the span adds no default link styling.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
