/*
 * Renders a rounded, shadowed pill with up to two estimated-arrival segments, read from the
 * state's leftPart and rightPart values, and fades the whole box in and out. EtaBox decides
 * visibility from those values plus isVisible. It lays out each present segment as large text with
 * an optional smaller suffix and places AddEtaDivider only between two segments. Because it reads
 * the state values during composition, changing any of them recomposes the box.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.EtaBoxState
import unnamed.EtaText
import unnamed.Logger

/**
 * Thin vertical rule, 1dp by 24dp, in the theme divider color, that separates the two segments
 * inside the box's row.
 */
@Composable
private fun AddEtaDivider() {
    Spacer(
        modifier = Modifier
            .size(width = 1.dp, height = 24.dp)
            .background(AppTheme.colors.divider())
    )
}

/**
 * The box is visible only when isVisible is true and at least one part holds text; segments are
 * laid out left then right.
 */
@Composable
fun EtaBox(state: EtaBoxState, modifier: Modifier = Modifier) = with(state) {
    val ctx = LocalContext.current
    // Both parts being null forces the box hidden even when isVisible is true, so an empty pill
    // never fades in; for example, isVisible true with leftPart 5:32 and rightPart null still
    // shows the box.
    val etaBoxIsVisible = if (leftPart.value == null && rightPart.value == null) {
        false
    } else {
        isVisible.value
    }
    // Runs on every composition of EtaBox, not only when visibility changes.
    Logger.log("etaState isVisible $etaBoxIsVisible")
    // Entering and leaving both use a 350 ms linear fade, and the content stays composed while the
    // exit fade plays.
    AnimatedVisibility(
        visible = etaBoxIsVisible,
        enter = fadeIn(animationSpec = tween(durationMillis = 350, easing = LinearEasing)),
        exit = fadeOut(animationSpec = tween(durationMillis = 350, easing = LinearEasing))
    ) {
        // The caller's modifier comes first, then a 4dp outer padding, so the shadow and the 12dp
        // rounded background sit inside that margin and wrap tightly around the segments.
        Row(
            modifier = modifier
                .padding(4.dp)
                .shadow(RoundedCornerShape(12.dp), LocalContext.current)
                .wrapContentSize()
                .background(AppTheme.colors.background(), RoundedCornerShape(12.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The main text uses the headline style and is centered vertically, while the suffix
            // uses the caption style, aligned to the bottom and lifted 4dp; for 5:32 pm, the pm
            // sits low beside the larger time.
            leftPart.value?.let {
                Row(
                    modifier = Modifier.padding(
                        start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        text = it.text.toCharSequence(ctx),
                        style = AppTheme.typography.headline(),
                        color = AppTheme.colors.textPrimary()
                    )

                    it.suffix?.let { suffix ->
                        Text(
                            modifier = Modifier.align(Alignment.Bottom)
                                .padding(start = 4.dp, bottom = 4.dp),
                            text = suffix.toCharSequence(ctx),
                            style = AppTheme.typography.caption(),
                            color = AppTheme.colors.textPrimary()
                        )
                    }
                }
            }

            // The divider needs both parts; with only one present, the box holds a single segment
            // and no rule.
            if (leftPart.value != null && rightPart.value != null) AddEtaDivider()

            // Same layout as the left segment, applied to the right part's text and suffix.
            rightPart.value?.let {
                Row(
                    modifier = Modifier.padding(
                        start = 16.dp, end = 16.dp, top = 12.dp, bottom = 12.dp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        text = it.text.toCharSequence(ctx),
                        style = AppTheme.typography.headline(),
                        color = AppTheme.colors.textPrimary()
                    )

                    it.suffix?.let { suffix ->
                        Text(
                            modifier = Modifier.align(Alignment.Bottom)
                                .padding(start = 4.dp, bottom = 4.dp),
                            text = suffix.toCharSequence(ctx),
                            style = AppTheme.typography.caption(),
                            color = AppTheme.colors.textPrimary()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Preview with both segments filled, 5:32 pm and 6 min, so the divider and both suffixes appear.
 */
@Preview
@Composable
private fun PreviewEtaBox() {
    EtaBox(
        EtaBoxState(
            remember {
                mutableStateOf(true)
            }, remember {
                mutableStateOf(
                    EtaText(
                        NativeText.Simple("5:32"),
                        NativeText.Simple("pm")
                    )
                )
            }, remember {
                mutableStateOf(
                    EtaText(
                        NativeText.Simple("6"),
                        NativeText.Simple("min")
                    )
                )
            }
        )
    )
}
