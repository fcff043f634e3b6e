package com.veldevia.android.redesign.extentions

import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.text.HtmlCompat

/**
 * Shows [text] (gone while null or empty) and applies the text appearance [style]; a style of 0
 * keeps the view's own appearance.
 */
fun TextView.applyStyledText(text: CharSequence?, @StyleRes style: Int) {
    setTextOrGone(text)
    setTextStyleResource(style)
}

/** The string with its inline markup (bold, italics, links ...) applied, as the tree's text views show HTML texts. */
fun String.toStyledText(): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
