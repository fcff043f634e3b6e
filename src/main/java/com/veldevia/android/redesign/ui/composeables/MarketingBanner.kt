/*
 * Draws a dismissible promotional card whose visibility, texts and tap callbacks all come from a
 * shared MarketingBannerModel. The composable resolves the model's title and subtitle against the
 * current Context and shows them beside a gift icon on a rounded surface row. Visibility follows
 * the model's visible state, so each tap handler first sets it to false, which starts the exit
 * animation, and then runs the matching model callback. A local timer reveals the close icon only
 * after five seconds, and the preview builds a model with empty callbacks to render the card.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import unnamed.AppTheme
import unnamed.MarketingBannerState as MarketingBannerModel

/**
 * Marketing banner
 *
 *
 * User can dismiss the banner by tapping on the "x" button that becomes visible 5 seconds after
 * appearing
 *
 * @param state - State of the banner component also contains actions for "x" and link button
 * @param modifier - Modifier applied to the banner row
 */
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun MarketingBanner(
    state: MarketingBannerModel,
    modifier: Modifier = Modifier
) {
    // Both texts are resolved again on each recomposition from the model's current values, so
    // replacing the NativeText in the model updates the banner.
    val title = state.title.value.toCharSequence(LocalContext.current)
    val description = state.subtitle.value.toCharSequence(LocalContext.current)
    // Held with remember, so the flag survives recompositions but resets to false if the banner
    // leaves the composition and comes back.
    val isShowingCloseButton = remember { mutableStateOf(false) }
    // Keyed on Unit, the effect runs once per entry into composition: after 5000 ms it flips the
    // flag and the close icon scales in. The timer runs even while visible is false, because the
    // effect sits outside AnimatedVisibility.
    LaunchedEffect(Unit) {
        delay(5000)
        isShowingCloseButton.value = true
    }

    // tween takes duration, delay and easing, so both exit parts wait 100 ms. The fade then ends
    // at 200 ms and the shrink at 250 ms, so the card is already transparent for its last 50 ms of
    // shrinking. No enter transition is given, so Compose's default enter applies.
    AnimatedVisibility(
        visible = state.visible.value,
        exit = shrinkOut(
            animationSpec = tween(150, 100, LinearEasing),
        )
                + fadeOut(animationSpec = tween(100, 100, LinearEasing))
    ) {
        Row(
            modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(AppTheme.colors.surface, RoundedCornerShape(12))
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The empty contentDescription marks the icon as decorative. The icon is centred
            // vertically while the text column stays top-aligned.
            Image(
                painter = painterResource(id = R.drawable.ic_object_gift),
                contentDescription = "",
                Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
            )

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body1
                )
                // The subtitle doubles as the subscribe link: a tap hides the banner first and
                // then calls onSubscribe, in the same order the close icon uses.
                Text(
                    text = description,
                    modifier = Modifier.gettClick(withRipple = false) {
                        state.visible.value = false
                        state.onSubscribe.value()
                    },
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body2
                )
            }

            // The fixed 20 dp box reserves room for the close icon while it is hidden, so the text
            // column's width does not change when the icon appears.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                // The plain overload: the enclosing Row's scope is not reachable from inside this Box.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isShowingCloseButton.value,
                    enter = scaleIn(
                        animationSpec = tween(
                            200, 0, FastOutSlowInEasing
                        )
                    )
                ) {
                    // Accessibility services read "X" for this button. A tap sets visible to
                    // false, starting the exit animation, and then calls onClose.
                    Image(
                        painter = painterResource(id = R.drawable.ic_operation_invalid),
                        contentDescription = "X",
                        Modifier
                            .size(20.dp)
                            .align(Alignment.Center)
                            .gettClick {
                                state.visible.value = false
                                state.onClose.value()
                            }
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun MarketingBannerDataPreview() {
    GettThemePreview {
        // Only title and the two callbacks are passed, so every other model parameter uses its
        // default. With the no-op lambdas, taps in the preview only set visible to false.
        val state = MarketingBannerModel(
            title = mutableStateOf(NativeText.Simple("No matter what your day looks like, come home safe")),
            onSubscribe = mutableStateOf({}),
            onClose = mutableStateOf({})
        )

        MarketingBanner(state = state)
    }
}
