/*
 * Draws a pill-shaped button whose background fills from left to right while its state is
 * expanded, and calls the state's resetState once the fill completes. Everything comes from a
 * CancelButtonState. The visibility flag drives a fade in and out, the expanded flag picks the
 * label and starts or clears the fill, and the click handler is passed through unchanged. Pressing
 * the button flattens its shadow. Two previews build states by hand, one collapsed and one
 * expanded.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.launch

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence

import unnamed.CancelButtonState
import unnamed.AppTheme

/**
 * A button that transforms into a filling progress with text from [NativeText].
 *
 * @param state Button state and click event.
 * @param modifier Button behaviour modifier.
 */
@Composable
@Suppress("MagicNumber")
fun CancelButton(
   state: CancelButtonState,
   modifier: Modifier = Modifier
) {
   val context = LocalContext.current
   val interactionSource = remember { MutableInteractionSource() }
   // Collecting the pressed state makes the button recompose on press, so the blur animates from
   // 8.dp to 0.dp while held and back on release.
   val shadowBlur: Dp by animateDpAsState(
      targetValue = if (interactionSource.collectIsPressedAsState().value) 0.dp else 8.dp,
      label = "shadowBlur"
   )
   // The fill value is remembered across recompositions and changes only through the snapTo and
   // animateTo calls in the effect below.
   val progress = remember {
      Animatable(initialValue = 0f)
   }
   val coroutineScope = rememberCoroutineScope()
   // Both labels are resolved against the current context on every recomposition, so the text
   // swaps as soon as the expanded flag flips.
   val text: String = if (state.isExpanded.value)
      state.textExpanded.value.toCharSequence(context)
   else
      state.textCollapsed.value.toCharSequence(context)

   // The effect restarts whenever the expanded flag changes.
   LaunchedEffect(key1 = state.isExpanded.value) {
      if (state.isExpanded.value) {
         // The fill runs in the remembered scope, not the effect's own, so leaving the effect does
         // not cancel it. A collapse interrupts it through the snapTo in the else branch, because
         // snapTo cancels a running animateTo.
         coroutineScope.launch {
            // The tween duration covers only the remaining distance. With initialProgress 0.5 and
            // 60000 ms, the second half of the fill takes the full 60 seconds.
            progress.snapTo(targetValue = state.initialProgress.value)
            progress.animateTo(
               targetValue = 1f,
               animationSpec = tween(
                  durationMillis = state.animationDurationMillis.value.toInt(),
                  easing = FastOutLinearInEasing
               )
            )
            // Reached only when animateTo finishes without being interrupted.
            state.resetState()
         }
      } else {
         progress.snapTo(targetValue = 0f)
      }
   }

   AnimatedVisibility(
      modifier = modifier,
      visible = state.isVisible.value,
      enter = fadeIn(animationSpec = tween(300)),
      exit = fadeOut(animationSpec = tween(300))
   ) {
      // The shadow is applied before the clip, so it is drawn outside the rounded shape, while the
      // clip keeps the fill inside the 40.dp corners. The click stays enabled during the fill.
      ConstraintLayout(
         modifier = Modifier
            .shadow(
               shape = RoundedCornerShape(40.dp),
               context = context,
               shadowSize = shadowBlur
            )
            .height(height = 49.dp)
            .clip(shape = RoundedCornerShape(40.dp))
            .background(color = AppTheme.colors.buttonBackground)
            .gettClick(
               enabled = true,
               interactionSource = interactionSource,
               onClick = state.onClick
            )
            .animateContentSize(
               animationSpec = tween(durationMillis = 600)
            ),
      ) {
         val (progressBox, textBox) = createRefs()

         Box(
            modifier = Modifier
               .background(
                  color = AppTheme.colors.progressFill,
                  shape = RoundedCornerShape(40.dp)
               )
               .fillMaxWidth(fraction = progress.value)
               .constrainAs(progressBox) {
                  top.linkTo(parent.top)
                  bottom.linkTo(parent.bottom)
                  start.linkTo(parent.start)
                  width = Dimension.percent(progress.value)
                  height = Dimension.fillToConstraints
               }
         )

         Text(
            modifier = Modifier
               .padding(start = 16.dp, end = 16.dp)
               .constrainAs(textBox) {
                  start.linkTo(anchor = parent.start)
                  end.linkTo(anchor = parent.end)
                  top.linkTo(anchor = parent.top)
                  bottom.linkTo(anchor = parent.bottom)
               }
               .semantics(mergeDescendants = true) {
                  role = Role.Button
                  contentDescription = text
               },
            text = text,
            color = AppTheme.colors.buttonText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.buttonLabel
         )
      }
   }
}

/**
 * Collapsed preview that sets only the label and visibility and leaves the other fields at their
 * defaults.
 */
@Preview
@Composable
private fun PreviewCancelButton() {
   CancelButton(
      state = CancelButtonState(
         textCollapsed = "Cancel".toNativeText().toMutableState(),
         isVisible = remember { mutableStateOf(true) }
      )
   )
}

/**
 * Expanded from the start, so the effect launches the fill at once and runs it over 60000 ms.
 */
@Preview(name = "Expanded")
@Composable
private fun PreviewCancelButtonExpanded() {
   CancelButton(
      state = CancelButtonState(
         isVisible = remember { mutableStateOf(true) },
         isExpanded = remember { mutableStateOf(true) },
         textExpanded = "Cancel free of charge".toNativeText().toMutableState(),
         animationDurationMillis = 60000L.toMutableState()
      )
   )
}
