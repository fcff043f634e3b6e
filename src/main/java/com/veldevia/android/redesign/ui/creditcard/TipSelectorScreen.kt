/*
 * Renders a single top-aligned column built entirely from a TipSelectorState: a centered icon, a
 * title, a subtitle, the tip box and a call-to-action button held at the bottom by a weighted
 * spacer. The screen composable keeps no state of its own, so all texts, tip options, selection
 * callbacks and button settings come from the state object and are changed there. A preview
 * function wraps a sample state in the preview theme to show the layout.
 */
package com.veldevia.android.redesign.ui.creditcard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CircleIcon
import com.veldevia.android.redesign.ui.composeables.TipBox
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.paymentSettings.TipBoxUi
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState

import unnamed.AppTheme
import unnamed.TipBoxColors
import unnamed.TipOption
import unnamed.TipSelectorState

/**
 * Preview-only entry point that passes fixed sample texts and four tip options, with the first
 * option preselected so the selected styling is visible without any interaction.
 */
@Preview
@Composable
fun PreviewTipSelectorScreen() {
    GettThemePreview {
        TipSelectorScreen(
            state = TipSelectorState(
                title = "Card successfully added".toNativeText(),
                subtitle = "This card will be charged automatically when selected as the payment method for the ride".toNativeText(),
                tipBox = TipBoxUi(
                    colors = TipBoxColors(
                        selectedBackground = GettColorAsState.BackgroundInverse,
                    ),
                    isRadioGroupEnabled = true,
                    isTipsVisible = true,
                    isTipsMessageVisible = true,
                    currentTip = 1,
                    tipsTitle = "Auto Tip".toNativeText(),
                    tips = listOf(TipOption(0).apply { isSelected.value = true }, TipOption(10), TipOption(12), TipOption(15)),
                    tipsMessage = "0% Tip will be added automaticlly \n (the tip can be changed during the ride. If you are splitting the payment only the person who ordered the ride can set or change the tip)".toNativeText().toMutableState(),
                    onTipSelected = {}
                ),
                cta = CtaButtonState().apply {
                    // Type and text are assigned through their value properties inside apply, so
                    // the freshly built CtaButtonState carries them before it is passed in.
                    type.value = CtaButtonType.SecondaryOutline
                    text.value = "Done".toNativeText()
                }
            )
        )
    }
}

@Composable
fun TipSelectorScreen(state: TipSelectorState) {
    // The context lets the title and subtitle, which are held as native text, be turned into
    // characters that Text can display.
    val context = LocalContext.current
    // Vertical padding applies to the whole column, while horizontal padding is set on each text
    // and on the button individually; the tip box gets no padding here.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .padding(vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the icon overrides the column's start alignment. The two texts instead fill the
        // width and center their lines with TextAlign.Center.
        CircleIcon(
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
            iconRes = R.drawable.ic_operation_valid,
            backgroundColor = AppTheme.colors.iconBackground,
            tintColor = AppTheme.colors.iconForeground,
            size = 40.dp
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = state.title.toCharSequence(context),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = state.subtitle.toCharSequence(context),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 16.dp),
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        // This gap is larger than the 16 dp ones above it and separates the heading block from the
        // tip controls.
        Spacer(modifier = Modifier.height(40.dp))
        // Tip options, the tip message and the selection callback all come from the TipBoxUi in
        // the state.
        TipBox(tipBoxUi = state.tipBox)
        // The weighted spacer takes all the height left over, so the button sits at the bottom of
        // the screen, inset by the column's 24 dp vertical padding.
        Spacer(modifier = Modifier.weight(1f))
        // Button appearance and text come only from state.cta, so callers change them by updating
        // that state rather than this layout.
        CtaBtn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            state = state.cta
        )
    }
}
