/*
 * Renders the loyalty screen as a full-size column on the theme background. It reads three values
 * from LoyaltyScreenState: a congratulations text, a badge state and a rewards story state. Each
 * section appears only when its value has content: the text when it resolves to non-empty
 * characters, the badge when its state is LoyaltyState.Data, and the story when its value is
 * non-null. The sections stack top to bottom in that order, and because the values are read during
 * composition, a change to any of them recomposes the screen. A private preview fills in a sample
 * state inside the preview theme.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veldevia.android.R
import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.LoyaltyRewardsState

@Composable
fun LoyaltyScreen(state: LoyaltyScreenState) {
    // The context is needed so that NativeText values backed by string resources can be resolved
    // into characters.
    val context = LocalContext.current

    // The text is resolved once per composition, so the emptiness check and the displayed text see
    // the same characters.
    val congratsText = state.congratulationsText.value.toCharSequence(context)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        if (congratsText.isNotEmpty()) {
            // Only the font size changes, to 20sp; every other text attribute comes from the
            // theme's body style.
            val textStyle = AppTheme.typography.body.copy(fontSize = 20.sp)
            Text(
                text = congratsText,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                color = AppTheme.colors.content,
                textAlign = TextAlign.Center,
                style = textStyle
            )
        }
        (state.badgeState.value as? LoyaltyState.Data)?.let {
            // Any badge state that is not LoyaltyState.Data renders nothing here, so no
            // placeholder is shown.
            LoyaltyStatusBadge(it)
        }

        state.rewardsStoryState.value?.let {
            // A null rewards story state leaves out the whole story section.
            LoyaltyRewardsStory(it)
        }
    }
}

@Composable
@Preview
private fun previewLoyaltyScreen() {
    GettThemePreview {
        // selectedStatus is one instance used twice: as an element of the list and as the second
        // LoyaltyRewardsState argument.
        val selectedStatus = LoyaltyStatus(2,  1500, "Casey").apply {
            benefitText = "benefitText"
        }
        // badgeStatus feeds both the list and the badge title; when its benefitText is null, the
        // badge subtitle falls back to an empty string.
        val badgeStatus = LoyaltyStatus(3,  2500, "Morgan")
        LoyaltyScreen(
            LoyaltyScreenState(
                rewardsStoryState = mutableStateOf(
                    LoyaltyRewardsState(
                        listOf(
                            LoyaltyStatus(1,  1000, "Robin").apply {
                                benefitText = "benefitText"
                            },
                            selectedStatus,
                            badgeStatus,
                            LoyaltyStatus(4,  3000,"Dirty"),
                            LoyaltyStatus(5,  3500,"Sanchez"),
                            LoyaltyStatus(6,  4000,"Dirty"),
                            LoyaltyStatus(7,  4500,"Sanchez"),
                            LoyaltyStatus(8,  5000,"Dirty"),
                            LoyaltyStatus(9,  5500, "Sanchez"),
                            LoyaltyStatus(10,  6000, "Dirty"),
                            LoyaltyStatus(11,  6500, "Sanchez")
                        ),
                        selectedStatus,
                        false,
                    )
                ),
                badgeState = mutableStateOf(
                    LoyaltyState.Data(
                        title = NativeText.Simple(badgeStatus.name),
                        subtitle = NativeText.Simple(badgeStatus.benefitText ?: ""),
                        iconUrl = "",
                        onClick = {}
                    )
                ),
                congratulationsText = mutableStateOf(NativeText.Resource(R.string.LoyaltyProgram_Congratulation))
            )
        )
    }
}
