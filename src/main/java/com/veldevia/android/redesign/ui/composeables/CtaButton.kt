/*
 * Draws a rounded call-to-action button whose look and content come from a shared CtaButtonState.
 * CtaBtn picks the background colors and an optional border for each CtaButtonType. Tapping runs
 * state.callback and may then replace state.loadingParams with state.loadingParamsOnClick.
 * CtaContentWithLoading reads loadingParams on each composition and shows one of three layouts: a
 * spinner alone, a spinner with a label (static or animated in), or the icon and label, using
 * CtaLoader, CtaText and CtaImage. The onClick lambda passed through these is not the tap handler,
 * since CtaText calls it only when the label is cut off by ellipsis.
 */
package com.veldevia.android.redesign.ui.composeables

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ScreenHelper

/** The button under the parameter name other versions pass its state by (btnState). */
@Composable
fun CtaBtn(modifier: Modifier = Modifier, btnState: CtaButtonState) {
    // Forwards to the main overload, so onClick keeps its default of doing nothing.
    CtaBtn(modifier = modifier, state = btnState)
}

@Composable
fun CtaBtn(
    modifier: Modifier = Modifier,
    state: CtaButtonState,
    onClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // Uses the explicit description first and falls back to the label text. For example, a null
    // description with text "Book" gives "Book". A null description with empty text gives null,
    // and then no semantics modifier is added.
    val contentDescription = state.contentDescription.value?.toCharSequence(context)
        ?: state.text.value.toCharSequence(context).takeIf { it.isNotEmpty() }
    Surface(
        modifier = modifier
            .wrapContentSize()
            .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier),
        shape = RoundedCornerShape(12.dp),
        color = AppTheme.colors.surface,
        shadowElevation = state.elevation.value,
    ) {
        // Every branch builds the same 51dp-high row with 12dp rounded corners and the same click
        // handling. The branches differ only in the resting and active background colors and
        // whether a 1dp border is drawn.
        when (state.type.value) {
            CtaButtonType.Primary -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            // The callback runs before the content switch, so the caller's handler
                            // sees loadingParams as it was before the tap.
                            state.callback.value.invoke()
                            // Switch to the content state configured for clicks, if any
                            val paramsOnClick = state.loadingParamsOnClick
                            // With no click state configured, the content stays as it is.
                            // Otherwise the write to loadingParams selects a new branch in
                            // CtaContentWithLoading when it recomposes.
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.primaryActive else AppTheme.colors.primary,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Same handler as Primary, with the secondary color pair.
            CtaButtonType.Secondary -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.secondaryActive else AppTheme.colors.secondary,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Outline variants add a border in AppTheme.colors.border on top of the outline
            // background.
            CtaButtonType.SecondaryOutline -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .border(
                            border = BorderStroke(1.dp, AppTheme.colors.border),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.outlineBackgroundActive else AppTheme.colors.outlineBackground,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Same handler, with the negative color pair.
            CtaButtonType.Negative -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.negativeActive else AppTheme.colors.negative,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Same handler, with the positive color pair.
            CtaButtonType.Positive -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.positiveActive else AppTheme.colors.positive,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Border and background match SecondaryOutline, so only text and loader colors set
            // this variant apart.
            CtaButtonType.NegativeOutline -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .border(
                            border = BorderStroke(1.dp, AppTheme.colors.border),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.outlineBackgroundActive else AppTheme.colors.outlineBackground,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }

            // Border and background also match SecondaryOutline. Only the text and loader colors
            // differ.
            CtaButtonType.PositiveOutline -> {
                CtaContentWithLoading(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(51.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .gettClick(state.isLoading) {
                            state.callback.value.invoke()
                            val paramsOnClick = state.loadingParamsOnClick
                            if (paramsOnClick != null) {
                                state.loadingParams.value = paramsOnClick
                            }
                        }
                        .border(
                            border = BorderStroke(1.dp, AppTheme.colors.border),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(
                            color = if (state.isLoadingIndicatorShown) AppTheme.colors.outlineBackgroundActive else AppTheme.colors.outlineBackground,
                            shape = RoundedCornerShape(12.dp)
                        ),
                    state = state,
                    onClick = onClick
                )
            }
        }
    }
}

@Composable
private fun CtaContentWithLoading(
    modifier: Modifier,
    state: CtaButtonState,
    onClick: () -> Unit = {},
) {
    // The context resolves NativeText labels and is passed to ScreenHelper in each branch below.
    val context = LocalContext.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This read decides which of the four content layouts appears, so a change made by the
        // click handler in CtaBtn redraws this row.
        val loadingState = state.loadingParams.value
        when (loadingState) {
            is CtaContentState.Text -> {
                // Every branch but ButtonColors enables this and ButtonColors disables it, so the setting follows
                // the content state. It is called on each recomposition, not once.
                ScreenHelper.enableLayoutNoLimits(context)
                // Whether a label appears depends on state.text, not loadingState.text. If the
                // button text is empty, only the spinner shows, even when the loading state
                // carries text.
                val hasLabel = state.text.value.toCharSequence(context).isNotEmpty()
                if (hasLabel) {
                    // The spinner sits right-aligned in a weight(1f) box, and a weight(1f) spacer
                    // follows the label. The leftover width is split evenly on both sides, so the
                    // spinner and label stay centered as a group.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        CtaLoader(state.type.value)
                    }
                    val text = NativeText.Simple(loadingState.text)
                    // Builds a throwaway enabled state with the button's type and an empty
                    // callback. CtaText can then draw the loading text in this type's colors.
                    val textContent = CtaButtonState.Builder.build(
                        state.type.value,
                        text,
                        true,
                        callback = {},
                    )
                    CtaText(
                        state = textContent,
                        onClick = onClick,
                        modifier = Modifier.padding(start = 6.dp),
                    )
                    Spacer(
                        modifier = Modifier.weight(1f),
                    )
                } else {
                    CtaLoader(state.type.value)
                }
            }

            is CtaContentState.ButtonLabel -> {
                ScreenHelper.enableLayoutNoLimits(context)
                val hasLabel = state.text.value.toCharSequence(context).isNotEmpty()
                if (hasLabel) {
                    // Starts hidden and animates the label in once
                    val mts = remember { MutableTransitionState(false).apply { targetState = true } }
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CtaLoader(state.type.value)
                        // The label expands over 250 ms after a 1000 ms delay, then fades in over
                        // 250 ms after a 1250 ms delay. It is fully visible about 1500 ms after
                        // entry.
                        AnimatedVisibility(
                            visibleState = mts,
                            enter = fadeIn(animationSpec = tween(250, 1250, LinearEasing)) +
                                    expandIn(
                                        animationSpec = tween(
                                            250,
                                            1000,
                                            LinearEasing
                                        )
                                    ),
                            exit = fadeOut(animationSpec = tween(0, 0, LinearEasing)),
                        ) {
                            // Unlike the Text branch, loadingState.text here is itself resolved
                            // through the context before being wrapped.
                            val text =
                                NativeText.Simple(loadingState.text.toCharSequence(context))
                            val textContent = CtaButtonState.Builder.build(
                                state.type.value,
                                text,
                                true,
                                callback = {},
                            )
                            CtaText(
                                state = textContent,
                                onClick = onClick,
                                modifier = Modifier.padding(start = 6.dp, end = 24.dp),
                            )
                        }
                    }
                } else {
                    // An empty button label leaves only the spinner, with no animation.
                    CtaLoader(state.type.value)
                }
            }

            is CtaContentState.Loading -> {
                // Shows the spinner only and ignores any label or icon.
                ScreenHelper.enableLayoutNoLimits(context)
                CtaLoader(state.type.value)
            }

            is CtaContentState.ButtonColors -> {
                // This is the only branch that turns the no-limits layout off. Moving from a
                // loading state back to ButtonColors therefore reverses the setting.
                ScreenHelper.disableLayoutNoLimits(context)
                // The icon lookup receives the disabled flag, so it may return a different
                // drawable, or none, when the button is disabled.
                val hasIcon = state.imageRes.value.resolveImageRes(!state.isEnabled) != null
                val hasLabel = state.text.value.toCharSequence(context).isNotEmpty()
                // If there is neither an icon nor a label, none of the cases match and the row
                // stays empty.
                when {
                    hasIcon && hasLabel -> {
                        Box(
                            modifier = Modifier.padding(start = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // With a label present, the icon gets an 8dp start inset and 10dp of
                            // space before the text.
                            CtaImage(
                                modifier = Modifier.padding(end = 10.dp),
                                state = state,
                            )
                        }

                        CtaText(
                            state = state,
                            onClick = onClick,
                            modifier = Modifier.padding(end = 8.dp),
                        )
                    }

                    hasIcon -> {
                        CtaImage(
                            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
                            state = state,
                        )
                    }

                    hasLabel -> {
                        CtaText(
                            state = state,
                            onClick = onClick,
                            modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun CtaImage(modifier: Modifier = Modifier, state: CtaButtonState) {
    // The tint is chosen from the image resource's rule for the disabled flag and button type,
    // then mapped to a theme color. It is computed even when no drawable resolves below.
    val iconTint = when (state.imageRes.value.getImageTint(!state.isEnabled, state.type.value)) {
        ImageTint.IconPrimary -> AppTheme.colors.iconPrimary
        ImageTint.IconInverse -> AppTheme.colors.iconInverse
        ImageTint.IconDisabled -> AppTheme.colors.iconDisabled
        ImageTint.IconPositive -> AppTheme.colors.iconPositive
        ImageTint.IconNegative -> AppTheme.colors.iconNegative
    }

    // Resolves the drawable the same way as the hasIcon check. A null result draws nothing.
    state.imageRes.value.resolveImageRes(!state.isEnabled)?.let {
        Image(
            painter = painterResource(id = it),
            contentDescription = null,
            modifier = modifier.size(24.dp, 24.dp),
            colorFilter = ColorFilter.tint(iconTint)
        )
    }
}

@Composable
private fun CtaLoader(type: CtaButtonType) {
    // An 18dp spinner with a 2dp stroke.
    CircularProgressIndicator(
        modifier = Modifier.size(18.dp, 18.dp),
        color = when (type) {
            // Filled types get the inverse icon color, which contrasts with their solid
            // background. Outline types take their primary or active accent instead.
            CtaButtonType.Primary -> AppTheme.colors.iconInverse
            CtaButtonType.Negative -> AppTheme.colors.iconInverse
            CtaButtonType.Secondary -> AppTheme.colors.iconInverse
            CtaButtonType.Positive -> AppTheme.colors.iconInverse
            CtaButtonType.SecondaryOutline -> AppTheme.colors.iconPrimary
            CtaButtonType.PositiveOutline -> AppTheme.colors.positiveActive
            CtaButtonType.NegativeOutline -> AppTheme.colors.negativeActive
        },
        strokeWidth = 2.dp
    )
}

@Composable
private fun CtaText(state: CtaButtonState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // An explicit textColor in the state overrides the default for the type. Outline types dim
    // their text when enabled is false.
    val textColor = state.textColor.value ?: when (state.type.value) {
        CtaButtonType.Primary -> AppTheme.colors.textInverse
        CtaButtonType.Negative -> AppTheme.colors.textInverse
        CtaButtonType.Secondary -> AppTheme.colors.textInverse
        CtaButtonType.Positive -> AppTheme.colors.textInverse
        CtaButtonType.SecondaryOutline -> {
            if (state.enabled.value) AppTheme.colors.textPrimary else AppTheme.colors.textMuted
        }

        CtaButtonType.PositiveOutline -> {
            if (state.enabled.value) AppTheme.colors.positiveActive else AppTheme.colors.positive
        }

        CtaButtonType.NegativeOutline -> {
            if (state.enabled.value) AppTheme.colors.negativeActive else AppTheme.colors.negative
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        state.text.value.toCharSequence(context).let {
            // The main label is kept to one line and ellipsized.
            Text(
                text = it,
                color = textColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                onTextLayout = { textLayoutResult ->
                    if (textLayoutResult.isLineEllipsized(0) && textLayoutResult.hasVisualOverflow) {
                        onClick.invoke()
                    }
                },
                style = AppTheme.typography.buttonLabel,
            )
        }

        // The sub-label appears only when it is non-null and resolves to non-empty text, and it
        // shares the main label's color.
        state.subText.value?.toCharSequence(context)?.let {
            if (it.isNotEmpty()) {
                Text(
                    text = it,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typography.buttonSubLabel,
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewCTA() {
    // Preview of an enabled Positive button. Its callback only logs the tap.
    GettThemePreview {
        var defaultText by remember {
            mutableStateOf(NativeText.Resource(R.string.ChooseYourLocation))
        }
        defaultText = NativeText.Resource(R.string.ChooseYourLocation)
        CtaBtn(
            modifier = Modifier,
            state = CtaButtonState.Builder.build(
                type = CtaButtonType.Positive,
                text = defaultText,
                enabled = true,
                callback = { Log.d("PreviewCTA", "clicked") },
            ),
            onClick = {},
        )
    }
}

@Preview
@Composable
fun PreviewCTADisabled() {
    // Same as the enabled preview but with enabled set to false, which changes the outline text
    // colors and the icon lookups that read the disabled flag.
    GettThemePreview {
        var defaultText by remember {
            mutableStateOf(NativeText.Resource(R.string.ChooseYourLocation))
        }
        defaultText = NativeText.Resource(R.string.ChooseYourLocation)
        CtaBtn(
            modifier = Modifier,
            state = CtaButtonState.Builder.build(
                type = CtaButtonType.Positive,
                text = defaultText,
                enabled = false,
                callback = { Log.d("CTA", "clicked") },
            ),
            onClick = {},
        )
    }
}
