/*
 * Draws a rounded surface card from a ContentBoxState. It resolves the three NativeText fields
 * with the current Context and shows each one as a Text only when it is not empty. It then always
 * ends with a primary CTA button tied to the state's click callback. Layout direction for
 * everything inside is set from isRTL(), so start alignment and padding follow that result rather
 * than the inherited direction.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import com.veldevia.android.redesign.ui.composeables.CtaButtonState as CtaButtonConfig

@Composable
fun ContentBox(contentBoxState: ContentBoxState) {
    // The Context is read once per composition and handed to every toCharSequence call below.
    val context = LocalContext.current

    // The provider overrides LocalLayoutDirection for the Box and all its children, so TopStart
    // and Start below resolve to the right edge when isRTL() is true.
    CompositionLocalProvider(
        LocalLayoutDirection provides if (isRTL()) {
            LayoutDirection.Rtl
        } else {
            LayoutDirection.Ltr
        }
    ) {
        // Modifier order sets the geometry: the first 12dp padding acts as an outer margin outside
        // the coloured area, the background is then clipped to 12dp corners, and the 24dp padding
        // insets the content within it.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(12.dp) // Padding around the box
                .background(
                    AppTheme.colors.surface,
                    RoundedCornerShape(12.dp)
                ) // Rounded corners and background color
                .padding(24.dp), // Padding inside the box
            contentAlignment = Alignment.TopStart // Align content to the start
        ) {
            // Children stack in order: title, primary subtitle, secondary subtitle, then the
            // button. Unlike the texts, CtaBtn is called whatever buttonText holds.
            Column(
                verticalArrangement = Arrangement.Top, // Vertically align the items at the top
                horizontalAlignment = Alignment.Start // Start-align items
            ) {
                // All three texts are resolved again on every recomposition, and an empty result
                // skips that Text entirely.
                val title = contentBoxState.title.toCharSequence(context)
                val subtitlePrimary = contentBoxState.subtitlePrimary.toCharSequence(context)
                val subtitleSecondary = contentBoxState.subtitleSecondary.toCharSequence(context)

                // Title text
                if (title.isNotEmpty()) {
                    // Each Text adds 12dp of bottom padding, so with the button's 8dp top padding
                    // the gap above the button is 20dp.
                    Text(
                        text = title,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.heading,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                }

                // Subtitle Primary text
                if (subtitlePrimary.isNotEmpty()) {
                    Text(
                        text = subtitlePrimary,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                }

                // Subtitle Secondary text
                if (subtitleSecondary.isNotEmpty()) {
                    // The secondary subtitle uses the muted textSecondary colour and the caption
                    // style.
                    Text(
                        text = subtitleSecondary,
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.caption,
                        modifier = Modifier.padding(bottom = 12.dp)
                    )
                }

                // Button
                CtaBtn(
                    modifier = Modifier.padding(top = 8.dp),
                    CtaButtonConfig.Builder.createWithDefaults(
                        CtaButtonType.Primary,
                        contentBoxState.buttonText,
                        onClick = { contentBoxState.onButtonClick.invoke() })
                )

            }
        }
    }
}


@Preview
@Composable
fun PreviewContentBox() {
    // The empty subtitleSecondary exercises the skip branch, so the preview shows only the title,
    // the primary subtitle and the button.
    ContentBox(ContentBoxState(
        title = NativeText.Simple("title"),
        subtitlePrimary = NativeText.Simple("subtitlePrimary"),
        subtitleSecondary = NativeText.Simple(""),
        buttonText = NativeText.Simple("buttonText")
    ))
}
