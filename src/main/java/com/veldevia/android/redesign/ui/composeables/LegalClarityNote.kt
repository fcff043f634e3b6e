/*
 * Shows a secondary-colour legal note under other content, using the text in
 * LegalClarityNoteState.message. The message is resolved to a CharSequence with the current
 * Android context on each composition. When the result is empty, the composable emits nothing, so
 * it takes up no space or padding.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.LegalClarityNoteState

@Composable
fun LegalClarityNote(
    state: LegalClarityNoteState
) {
    // Reading the message's value here ties what is displayed to its current content each time
    // this function composes.
    val note =
        state.message.value
            .toCharSequence(LocalContext.current)

    // An empty note skips the Box completely, so none of the padding is shown.
    if (note.isNotEmpty()) {
        // The asymmetric padding gives 4dp above and 12dp below, with 16dp on each side.
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp)
        ) {
            Text(
                text = note,
                modifier = Modifier.fillMaxWidth(),
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Start,
                style = AppTheme.typography.b3
            )
        }
    }


}

@Preview
@Composable
fun LegalClarityNoteDataPreview() {
    // The preview renders only the theme wrapper, with no note.
    GettThemePreview {
    }
}
