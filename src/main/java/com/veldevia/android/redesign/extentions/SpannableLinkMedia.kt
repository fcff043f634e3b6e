/*
 * Pairs a full sentence with the substring inside it that acts as a link, and renders the pair
 * either as a Compose AnnotatedString or as an Android Spannable. Both renderers find the link
 * part with the first indexOf match and color only that range. In the Spannable form a
 * LinkClickSpan passes each tap to the caller's callback and then to openLink. openLink can record
 * an analytics event, then opens the link in a custom tab or in WebViewActivity.
 */
package com.veldevia.android.redesign.extentions

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.annotation.AttrRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.veldevia.android.redesign.ui.webview.WebViewActivity
import com.veldevia.gettdesign.R

import unnamed.AppTheme
import unnamed.AnalyticsEventTracker
import com.veldevia.gettdesign.util.gettColor as resolveColorAttr

data class SpannableLinkMedia(val fullText: String, val secondPart: String, val link: String){

    /**
     * Click handler attached by toSpannable; it keeps the flags chosen there, so openLink runs
     * with the same settings on every tap.
     */
    class LinkClickSpan(
        private val onClick: (String) -> Unit,
        private val media: SpannableLinkMedia,
        private val shouldOpenInChromeTab: Boolean,
        private val shouldSendEvent: Boolean
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // The caller's callback receives the link before the page is opened.
            onClick.invoke(media.link)
            media.openLink(widget.context, shouldOpenInChromeTab, shouldSendEvent)
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the platform's link color is not applied here; the color
            // comes from the ForegroundColorSpan, and this only switches the underline off.
            ds.isUnderlineText = false
        }

    }

    fun openLink(context: Context, shouldOpenInChromeTab: Boolean = true, shouldSendEvent:Boolean = false) {
        if (shouldSendEvent) {
            // The link click event; a text link names no source.
            AnalyticsEventTracker.getInstance().trackLinkClicked(link, null)
        }
        // A custom tab is used only when the caller asks for one and isCustomTabSupported returns
        // true for this link; otherwise WebViewActivity is started as a new task with secondPart
        // and the link.
        if (shouldOpenInChromeTab && isCustomTabSupported(context, link)) {
            launchChromeTab(context, link)
        } else {
            WebViewActivity.start(context, secondPart, link, asNewTask = true)
        }
    }

    @Composable
    fun toAnnotatedString(): AnnotatedString {
        return buildAnnotatedString {
            // Example: fullText "Read our terms" with secondPart "terms" gives start 9 and end 14,
            // so the three parts are "Read our ", "terms" and "". Only the first occurrence of
            // secondPart is styled.
            val start = fullText.indexOf(secondPart)
            val end = start + secondPart.length

            val fPart: String = fullText.substring(0, start)
            if (fPart.isNotEmpty()) append(fPart)

            val middlePart: String = fullText.substring(start, end)
            if (middlePart.isNotEmpty()) {
                withStyle( SpanStyle( color = AppTheme.colors.textBrand) ){
                    append(middlePart)
                }
            }

            val lPart: String = fullText.substring(end, fullText.length)
            if (fullText.isNotEmpty()) append(lPart)
        }
    }

    fun toSpannable(
        context: Context,
        @AttrRes linkTextColor: Int = R.attr.textBrand,
        shouldOpenInChromeTab: Boolean = false,
        shouldSendEvent: Boolean = false,
        onClick: (String) -> Unit = {}
    ):Spannable{
        val linkClickSpan = LinkClickSpan(onClick, this, shouldOpenInChromeTab = shouldOpenInChromeTab, shouldSendEvent =  shouldSendEvent)
        val spannableString: SpannableString = SpannableString(fullText)
        val start = fullText.indexOf(secondPart)
        spannableString.setSpan(ForegroundColorSpan(context.resolveColorAttr(linkTextColor)), start, start+ secondPart.length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The click span covers the whole text, so a tap anywhere in it opens the link, while only
        // the secondPart range gets the link color.
        spannableString.setSpan(linkClickSpan, 0, fullText.length,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

}
