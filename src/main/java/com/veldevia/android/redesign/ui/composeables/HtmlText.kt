/*
 * Shows HTML-formatted text in Compose by hosting a Material TextView, with bare web URLs turned
 * into tappable links in the theme's link colour. The colour variant in the state selects the text
 * colour. The view is configured once when it is created, and only its text is refreshed on
 * recomposition.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.google.android.material.textview.MaterialTextView
import unnamed.AppTheme
import unnamed.HtmlTextState

@Composable
fun HtmlText(
    modifier: Modifier = Modifier,
    state: HtmlTextState
) {
    val primaryColorInt = AppTheme.colors.linkColor().toArgb()

    // Each colour variant needs its own branch here to pick its theme colour.
    when (state.textColor) {
        HtmlTextColorState.TextSecondary -> {
            val textColorInt = AppTheme.colors.textSecondaryColor().toArgb()

            // factory runs once per view, so the colours, text style and click handler captured
            // here are not reapplied if the state changes later. update reruns on recomposition
            // and re-parses the HTML into the view.
            AndroidView(
                factory = { context ->
                    MaterialTextView(context).apply {
                        autoLinkMask = Linkify.WEB_URLS
                        linksClickable = true
                        setLinkTextColor(primaryColorInt)
                        // LinkMovementMethod makes the link spans respond to taps; without it, the
                        // auto-linked URLs would render but not open.
                        movementMethod = LinkMovementMethod.getInstance()
                        setTextColor(textColorInt)
                        setTextStyleResource(state.textStyle)

                        // A tap on the view calls the optional onClick and does nothing when it is
                        // null.
                        setOnClickListener {
                            state.onClick?.invoke()
                        }
                    }
                },
                modifier = modifier,
                update = { textView ->
                    textView.text = Html.fromHtml(state.text)
                }
            )
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun HtmlTextPreview() {
    HtmlText(
        state = HtmlTextState(
            text = LocalContext.current.getString(R.string.cancel_ride_popup_policy),
            textColor = HtmlTextColorState.TextSecondary,
            textStyle = com.veldevia.gettdesign.R.style.captionSecondary
        )
    )
}
