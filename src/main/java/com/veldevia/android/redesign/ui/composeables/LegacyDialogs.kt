/*
 * Shows a "more info" sheet by inflating a view-binding layout inside Compose and filling it from
 * a MoreInfoBottomSheetEntity. The update block sets the title, builds the confirm button's state,
 * clears the body container and then adds text views to it. When the entity's isTextArray flag is
 * set, each line of its text array becomes its own bulleted view. Otherwise, one scrollable view
 * shows its textContent parsed as HTML. Pressing confirm sets the optional dialog state to true,
 * may log an analytics event, and then calls onConfirm.
 */
package com.veldevia.android.redesign.ui.composeables

import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.BulletSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.MoreInfoBottomSheetBinding
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AnalyticsEventTracker

/**
 * A null showMoreInfoDialogState is allowed: the confirm callback then skips the state write and
 * still calls onConfirm.
 */
@Composable
fun MoreInfoDialogContent(
    entity: MoreInfoBottomSheetEntity,
    showMoreInfoDialogState: MutableState<Boolean>?,
    onConfirm: () -> Unit = {},
) = AndroidViewBinding(
    MoreInfoBottomSheetBinding::inflate,
    Modifier
        .fillMaxWidth()
) {
    // A null or empty title ends up as an empty string, so the title view never shows stale text.
    titleText.text = entity.textTitle?.takeIf { it.isNotEmpty() } ?: ""

    // The button state is rebuilt on every update pass. Its callback runs three steps in order:
    // set the state, track the event, then call onConfirm.
    confirmButton.ctaButtonState = (
        CtaButtonState.build(
            type = entity.ctaButtonType,
            text = (entity.buttonText?.takeIf { it.isNotEmpty() } ?: "").toNativeText(),
            callback = {
                showMoreInfoDialogState?.value = true

                if (entity.uiMode == 0) {
                    // The event is tracked only when uiMode equals 0; other modes skip it.
                    AnalyticsEventTracker.getInstance().trackSurgeMoreInfoScreenClicked()
                }
                onConfirm()
            }
        )
    )

    // The update block can run again on recomposition, so the old body views are removed first to
    // keep the body from filling with duplicates.
    bodyLayout.removeAllViews()
    this.root.context.also { context ->
        if (entity.isTextArray) {
            // Each entry is split on newlines and blank pieces are dropped, so "a\n\nb" gives two
            // views, "a" and "b". Empty entries give no view.
            entity.textArray
                .flatMap { textContent ->
                    when {
                        !TextUtils.isEmpty(textContent) && textContent.contains("\n") -> textContent.split(
                            "\n"
                        )
                            .filter { it.isNotEmpty() }

                        !TextUtils.isEmpty(textContent) -> listOf(textContent)
                        else -> emptyList()
                    }
                }
                .forEach { textContent ->
                    val textView: TextView = TextView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        text = SpannableString(textContent).apply {
                            // The bullet spans the whole line with a 15-pixel gap after the bullet
                            // mark.
                            setSpan(BulletSpan(15), 0, textContent.length, 0)
                        }
                        setTextAppearance(R.style.text_c5_1)
                        // This comes after setTextAppearance so the 16sp size replaces any size
                        // the style sets.
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    }
                    bodyLayout.addView(textView)
                }
        } else {
            // A null textContent leaves the body empty.
            entity.textContent?.also { textContent ->
                val textView: TextView = TextView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Lets text taller than the view scroll inside the TextView.
                    movementMethod = ScrollingMovementMethod.getInstance()
                    text =
                        Html.fromHtml(textContent, Html.FROM_HTML_MODE_LEGACY)
                    setTextAppearance(R.style.text_c5_1)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                bodyLayout.addView(textView)
            }
        }
    }
}

/**
 * The preview renders only the theme wrapper, with no dialog content.
 */
@Preview
@Composable
private fun PreviewMoreInfoDialog() = GettThemePreview {
}
