/*
 * Turns a ClickableNativeText into Compose clickable-text parameters for its one terms link. The
 * native text is resolved against the current context twice: once with link parameters stripped,
 * for display, and once to extract the link range and URL. That range gets the link color and
 * caption font and is tagged. The returned ClickableTextParams carries the same tag and range plus
 * a click handler.
 */
package com.veldevia.android.redesign.ui.choosecontact

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.veldevia.android.redesign.extentions.extractLinkIndexes
import com.veldevia.android.redesign.extentions.getFullStringWithoutLinkParams
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AnalyticsEventTracker
import unnamed.AnnotatedClickableTextParams
import unnamed.AppTheme
import unnamed.ClickableNativeText
import unnamed.ClickableTextParams

@Composable
fun ClickableNativeText.getTermsAnnotatedClickableParams(): AnnotatedClickableTextParams {

    val text = this.nativeText
    // Reading LocalContext and AppTheme needs a composition, which is why the function is
    // @Composable.
    val context = LocalContext.current

    val fullStringWithoutLinkParams = text.toCharSequence(context).getFullStringWithoutLinkParams()
    val linkDetails = text.toCharSequence(context).extractLinkIndexes()

    val terms = buildAnnotatedString {
        append(fullStringWithoutLinkParams)
        addStyle(
            style = SpanStyle(
                color = AppTheme.colors.textLink,
                fontSize = AppTheme.typography.caption.fontSize,
                fontFamily = AppTheme.typography.caption.fontFamily

            ),
            start = linkDetails.startIndex,
            end = linkDetails.endIndex
        )

        addStringAnnotation(
            tag = "CONTACT_TERMS_CLICK_TAG",
            annotation = "CONTACT_TERMS_CLICK",
            start = linkDetails.startIndex,
            end = linkDetails.endIndex,
        )
    }

    // A click first logs the welcome-popup terms event, then passes the extracted URL to the
    // receiver's onLinkClick.
    val termsClickableTextParams = ClickableTextParams(
        tag = "CONTACT_TERMS_CLICK_TAG",
        start = linkDetails.startIndex,
        end = linkDetails.endIndex,
        click = {
            AnalyticsEventTracker.getInstance().trackWelcomePopupTermsClicked()
            this.onLinkClick.invoke(linkDetails.linkUrl)
        }
    )

    return AnnotatedClickableTextParams(terms, termsClickableTextParams)
}
