/*
 * Holds the content of a basic dialog: text fields, composable header and content slots, CTA
 * button state, padding and a link callback.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Only ctaButtonsState has no default, so every caller must supply it; the other fields default to
 * empty text, no-op lambdas or fixed padding.
 */
data class BasicDialogState(
    val title: NativeText = NativeText.Simple(""),
    val titleAlign: TextAlign? = null,
    val subTitle: NativeText = NativeText.Simple(""),
    val customHeader: @Composable () -> Unit = {},
    val customContent: @Composable () -> Unit = {},
    val note: NativeText = NativeText.Simple(""),
    val link: NativeText = NativeText.Simple(""),
    val ctaButtonsState: DialogsCtaButtonsState,
    val paddingValues: PaddingValues = PaddingValues(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
    val onLinkClicked: (url: String) -> Unit = {}
)
