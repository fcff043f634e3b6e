/*
 * Lays out a one-line note in a row sized by the caller's modifier: an optional 16 dp tinted icon,
 * an 8 dp gap, then the note text. Each child is centered vertically, and the colors and text
 * style come from AppTheme.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import unnamed.AppTheme
import unnamed.BottomNoteState

@Composable
fun BottomNote(modifier: Modifier, state: BottomNoteState) {
    Row(
        modifier = modifier
    ) {
        // An icon value of zero or below means no icon. In that case both the image and its gap
        // are skipped, so the text starts at the row's left edge.
        if (state.icon > 0) {
            Image(
                painterResource(id = state.icon),
                contentDescription = "error",
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(AppTheme.colors.noteIcon)
            )
            Spacer(
                modifier = Modifier
                    .width(8.dp)
            )
        }
        // TextAlign.Left keeps the text at the left even in right-to-left layouts, unlike
        // TextAlign.Start.
        Text(
            text = state.text,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterVertically),
            color = AppTheme.colors.noteText,
            textAlign = TextAlign.Left,
            style = AppTheme.typography.noteText,
        )
    }
}
