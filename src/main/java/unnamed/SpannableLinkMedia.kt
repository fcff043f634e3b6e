/*
 * Turns text containing one linked phrase into styled, clickable text for Android views or for
 * Compose, and opens the link. toSpannableString colors the phrase and attaches a
 * LinkClickableSpan, whose tap calls back into openLink. The Compose builders split fullText
 * around secondPart into three pieces: the text before it, the link phrase and the text after it.
 * openLink can report the click first. It then tries an external browser or a custom tab and falls
 * back to an in-app web view.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.android.redesign.extentions.isCustomTabSupported
import com.veldevia.android.redesign.extentions.launchChromeTab
import com.veldevia.android.redesign.extentions.launchExternalBrowser
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor

/**
 * secondPart must occur inside fullText. Every builder finds it with indexOf, so only its first
 * occurrence is styled.
 */
data class SpannableLinkMedia(val fullText : String, val secondPart: String, val link:String) {
    fun toSpannableString(context: Context, linkTextColor: Int = R.attr.textBrand, shouldOpenInChromeTab: Boolean = false, shouldSendEvent: Boolean = false, clickableSpanOnlyOnLink: Boolean = false, linkClickEvent: LinkClickEvent = LinkClickEvent.create(), openTarget: LinkOpenTarget? = null, onClick: (String) -> Unit = {} ): SpannableString {
        val clickableSpan = LinkClickableSpan(onClick, this@SpannableLinkMedia, shouldOpenInChromeTab, shouldSendEvent, linkClickEvent = linkClickEvent, openTarget = openTarget)

        val spannable = SpannableString(fullText)

        // For fullText "Read our terms" and secondPart "terms", start is 9 and end is 14, which is
        // the full length.
        val start = fullText.indexOf(secondPart)
        val end = start + secondPart.length

        // linkTextColor defaults to a theme attribute, which gettColor resolves to a color through
        // the context.
        val mainTextColor = context.gettColor(linkTextColor)
        spannable.setSpan(ForegroundColorSpan(mainTextColor), start, end, SPAN_EXCLUSIVE_EXCLUSIVE)

        // By default the whole text is tappable while only the phrase is colored. Setting
        // clickableSpanOnlyOnLink limits taps to the phrase.
        if (clickableSpanOnlyOnLink) {
            spannable.setSpan(clickableSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable.setSpan(clickableSpan, 0, fullText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun openLink(context: Context, shouldOpenInChromeTab: Boolean = true, shouldSendEvent: Boolean = false, closeButtonStyle: CtaButtonType = CtaButtonType.Primary, linkClickEvent: LinkClickEvent = LinkClickEvent.create(), openTarget: LinkOpenTarget? = null) {
        // The event is sent before any navigation, so it is reported even if nothing ends up
        // opening.
        if (shouldSendEvent) {
            linkClickEvent.send(link)
        }

        // An explicit openTarget overrides shouldOpenInChromeTab. Without one, the flag picks
        // between a custom tab and the web view.
        val target = openTarget ?: if (shouldOpenInChromeTab) LinkOpenTarget.CUSTOM_CHROME_TAB else LinkOpenTarget.WEB_VIEW
        // If the external browser cannot be launched, control falls through to the web-view
        // fallback below.
        if (target == LinkOpenTarget.EXTERNAL_BROWSER && launchExternalBrowser(context, link)) {
            return
        }
        if (target == LinkOpenTarget.CUSTOM_CHROME_TAB && isCustomTabSupported(context, link)) {
            launchChromeTab(context, link)
            return
        }

        // The web view starts only from an Activity context. Any other context leaves the tap with
        // no navigation.
        val activity = context as? Activity
        if (activity != null )
            SimpleWebViewActivity.start(
                activity = activity,
                title = secondPart,
                url = link,
                showCloseButton = true,
                closeButtonStyle = closeButtonStyle
            )
    }

    @Composable
    fun toClickableAnnotatedString(onLinkClick: (String) -> Unit): AnnotatedString {    return buildAnnotatedString {
        val start = fullText.indexOf(secondPart)
        val end = start + secondPart.length

        // Append text before the link
        append(fullText.substring(0, start))

        // Define and apply the style for the link
        val linkStyles = TextLinkStyles(SpanStyle(color = AppTheme.colors.linkText))
        // Keyed on the callback and this media, so the listener is rebuilt only when either
        // changes between recompositions.
        val linkInteractionListener = remember(onLinkClick, this@SpannableLinkMedia) {
            LinkInteractionListener {
                onLinkClick(this@SpannableLinkMedia.link)
            }
        }

        // Append the link and apply styles
        withLink(
            LinkAnnotation.Clickable(
                tag = link,
                styles = linkStyles,
                linkInteractionListener = linkInteractionListener
            )
        ) {
            // Only this middle piece carries the clickable annotation, tagged with the link URL.
            append(fullText.substring(start, end))
        }

        // Append the remaining text
        append(fullText.substring(end))
    }
    }

    @Composable
    fun toAnnotatedString(): AnnotatedString {    return buildAnnotatedString {
        val start = fullText.indexOf(secondPart)
        val end = start + secondPart.length

        val before = fullText.substring(0, start)
        // Empty pieces are skipped, so a phrase at the very start adds no empty leading segment.
        if (before.isNotEmpty()) append(before)

        val link = fullText.substring(start, end)
        if (link.isNotEmpty()) {
            withStyle(SpanStyle(color = AppTheme.colors.linkText)) {
                append(link)
            }
        }

        val after = fullText.substring(end, fullText.length)
        if (fullText.isNotEmpty()) append(after)
    }
    }
}
