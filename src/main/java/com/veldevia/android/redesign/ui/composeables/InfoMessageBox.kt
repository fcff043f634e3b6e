/*
 * Renders an informational card: a rounded, theme-coloured background holding a row with a fixed
 * info icon on the left and a column of title and subtitle text beside it. Both texts come from
 * InfoMessageState as NativeText and are turned into character sequences with the current Android
 * context. The preview builds a sample state from plain strings and shows it inside the preview
 * theme.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.InfoMessageState

@Composable
fun InfoMessageBox(modifier: Modifier = Modifier, state: InfoMessageState) {
    // The context is read once here and reused by both toCharSequence calls below.
    val context = LocalContext.current
    // The caller's modifier comes before fillMaxWidth and background, so any padding the caller
    // adds sits outside the 12dp-rounded background rather than inside it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                AppTheme.colors.boxBackground,
                RoundedCornerShape(12.dp)
            )
        ,
        contentAlignment = Alignment.TopStart
    ) {
        // The padding is 12dp vertically and 16dp horizontally inside the background. Vertical
        // centring keeps the icon level with the middle of the text block.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 12.dp,
                    bottom = 12.dp,
                    start = 16.dp,
                    end = 16.dp,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_information_info_boxed),
                contentDescription = ""
            )
            // The 16dp start padding is the only gap between the icon and the text.
            Column(
                modifier = Modifier
                    .padding(
                        start = 16.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = state.title.toCharSequence(context = context),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.titleText,
                )

                // The subtitle differs from the title only in typography; both use the textPrimary
                // colour.
                Text(
                    text = state.subtitle.toCharSequence(context = context),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyText,
                )

            }
        }
    }
}

@Preview
@Composable
fun InfoMessageBoxPreview() {
    val state = InfoMessageState(
        NativeText.Simple("Still no email?"),
        NativeText.Simple("You might not be registered yet. Contact your Acme account manager for help")
    )
    GettThemePreview {
        InfoMessageBox(state = state)
    }
}
