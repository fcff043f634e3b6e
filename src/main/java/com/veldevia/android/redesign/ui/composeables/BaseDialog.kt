/*
 * Draws a basic dialog inside DialogBox as one top-aligned column built from a BasicDialogState: a
 * custom header slot, then optional title, subtitle, custom content, note and link, and finally
 * the CTA buttons. Each optional text section appears only when its text, resolved against the
 * current Context, is non-empty. A shown section is followed by its own spacer, so a hidden
 * section leaves no gap. The nullable visibleState is passed unchanged to DialogCtaButtons as
 * hideBottomSheet. Two previews render the dialog in the preview theme.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.TextLink

@Composable
fun BasicDialog(state: BasicDialogState, visibleState: MutableState<Boolean>?) {
    DialogBox(
        paddingValues = state.paddingValues
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header section, as it can be a slot
            state.customHeader()

            // When the title resolves to an empty sequence, both the title and its 12dp spacer are
            // skipped, so the subtitle moves up to the header.
            if (state.title.toCharSequence(LocalContext.current).isNotEmpty()) {
                DialogTitle(
                    title = state.title,
                    align = state.titleAlign
                )
                Spacer(modifier = Modifier.height(12.dp))
            }

            if (state.subTitle.toCharSequence(LocalContext.current).isNotEmpty()) {
                DialogSubTitle(
                    subTitle = state.subTitle
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            // The custom content has no spacer of its own, so the gap above it comes from the
            // subtitle's 16dp spacer when one is shown.
            state.customContent()

            if (state.note.toCharSequence(LocalContext.current).isNotEmpty()) {
                DialogNote(
                    note = state.note.toCharSequence(LocalContext.current)
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            if (state.link.toCharSequence(LocalContext.current).isNotEmpty()) {
                DialogLink(
                    state = TextLink(state.link, state.onLinkClicked)
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            // The buttons have no enclosing condition and no trailing spacer, so they always close
            // the column.
            DialogCtaButtons(
                state = state.ctaButtonsState,
                hideBottomSheet = visibleState
            )
        }
    }
}

@Preview
@Composable
fun PreviewBasicDialog() {
    GettThemePreview {
        // Sets only a title and a buttons state built with no arguments.
        BasicDialog(
            state = BasicDialogState(
                title = "Basic Dialog Simple info".toNativeText(),
                ctaButtonsState = DialogCtaButtonsState()
            ),
            visibleState = remember { mutableStateOf(true) }
        )
    }
}

@Preview
@Composable
fun PreviewBasicDialog2() {
    GettThemePreview {
        // Same dialog as above, with both button labels set.
        BasicDialog(
            state = BasicDialogState(
                title = "Basic Dialog Simple info".toNativeText(),
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = "Button 1".toNativeText(),
                    negativeButton = "Button 2".toNativeText()
                )
            ),
            visibleState = remember { mutableStateOf(true) }
        )
    }
}
