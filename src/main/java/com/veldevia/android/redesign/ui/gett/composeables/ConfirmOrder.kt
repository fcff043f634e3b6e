/*
 * Builds the bottom confirm-order panel. It slides and fades the panel in or out from the view
 * model's visibility flag, shows a payment switcher and an optional note-to-driver chip, and then
 * hosts an inflated XML layout that holds the order button. All displayed values come from the
 * view model's buttonState, and the panel reports its measured height back through it. The
 * inflated binding is kept in remembered state, so a separate effect can push the current uiMode
 * into the button's CTA state through onModeChanged once the view exists and on every mode change.
 * onViewCreated wires the button's tap to the view model's orderClickSubject.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.ConfirmOrderLayoutBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaContentState as CtaButtonStyles
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.pxToDp
import com.veldevia.android.redesign.ui.composeables.DEFAULT_SHADOW_BLUR
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import org.koin.compose.viewmodel.koinViewModel

/**
 * The default view model is resolved from the activity's Koin scope, and its apply block calls
 * ConnectLifeCycle and attachHost whenever the default is evaluated, so a caller passing its own
 * viewModel must do that wiring itself.
 */
@Composable
fun ConfirmOrder(
    modifier: Modifier,
    context: BaseActivity<*>,
    viewModel: ConfirmOrderButtonViewModel = koinViewModel<ConfirmOrderButtonViewModel>(scope = context.scope).apply {
        ConnectLifeCycle()
        attachHost(context.getComposeHost())
    }
) {

    // Needed to turn the measured pixel height into dp inside onSizeChanged.
    val density = LocalDensity.current

    // Stays null until AndroidViewBinding inflates the layout; the mode effect at the end keys on
    // it, so a uiMode set before inflation is still applied once the view exists.
    val binding = remember {
        mutableStateOf<ConfirmOrderLayoutBinding?>(null)
    }

    // Offsets are in pixels: the panel enters from 100 px below its resting place and exits 500 px
    // downward, each paired with a 300 ms linear fade so motion and opacity end together.
    val enter = slideIn(tween(300, easing = LinearEasing)) { IntOffset(0, 100) }
    val exit = slideOut(tween(300, easing = LinearEasing)) { IntOffset(0, 500) }

    // Keyed on the visibility value, so it runs on first composition and on each flip, setting the
    // white elevation navigation color while visible and passing null when hidden.
    LaunchedEffect(viewModel.buttonState.isVisible.value) {
        context.getComposeHost().setNavigationColor(if (viewModel.buttonState.isVisible.value) StatusBarColorType.WhiteElevationColor else null)
    }

    AnimatedVisibility(
        viewModel.buttonState.isVisible.value,
        modifier,
        enter = enter + fadeIn(tween(300, easing = LinearEasing)),
        exit = exit + fadeOut(tween(300, easing = LinearEasing)),
    ) {
        // Modifier order matters here: the outer screen background and 10 dp top padding leave a
        // strip for the shadow to draw into, the blur drops to 0 dp when showShadow is false, and
        // the later surface background paints the panel itself.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.screenBackground)
                .padding(top=10.dp)
                .shadow(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),LocalContext.current,true,if(viewModel.buttonState.showShadow.value) DEFAULT_SHADOW_BLUR else 0.dp)
                .background(AppTheme.colors.surfaceBackground)
                .onSizeChanged {
                // Reports the measured panel height to the view model.
                viewModel.buttonState.onHeightChanged.value.invoke(it.height.toFloat().pxToDp(density).dp)
            }){
              BoxWithConstraints( modifier = Modifier
                .fillMaxWidth()
                .padding(top=8.dp) ){
                  // The note chip is capped at 40% of the available width; for example, on a 360
                  // dp row it may take at most 144 dp, and a longer title is ellipsized on one
                  // line.
                  val maxNoteWidth = maxWidth * 0.4f
                  Row(
                      modifier = Modifier.fillMaxWidth(),
                      verticalAlignment = Alignment.CenterVertically,
                      horizontalArrangement=Arrangement.Start
                  ) {
                      // weight(1f) lets the switcher take whatever width the note chip leaves, or
                      // the whole row when the note is hidden.
                      Box(
                          modifier = Modifier.weight(1f),
                          contentAlignment = Alignment.TopStart) {
                          // The business flag selects which switcher is shown; both receive the
                          // activity.
                          if (viewModel.buttonState.isBusiness.value)
                              PaymentSwitcherBusinessView(context) else PaymentSwitcherPrivateView(context)
                      }
                      // Hidden renders nothing, so the switcher box keeps the full row width.
                      when (val noteToDriverParams = viewModel.buttonState.noteToDriver.value) {
                          is NoteToDriverParams.Hidden -> {}
                          is NoteToDriverParams.Show -> {
                              // A tap calls the callback with fieldModal only when fieldModal is
                              // non-null; otherwise the ripple shows but nothing is invoked.
                              Row(modifier = Modifier
                                  .padding(start = 8.dp, end = 16.dp)
                                  .widthIn(max = maxNoteWidth)
                                  .gettClick(withRipple = true) {noteToDriverParams.fieldModal?.let(noteToDriverParams.callback)},
                                  verticalAlignment = Alignment.CenterVertically,
                                  horizontalArrangement = Arrangement.Start) {
                                  val icon = painterResource(R.drawable.ic_object_chat_bubble)
                                  Image(painter = icon,
                                      contentDescription = "Note to driver icon",
                                      modifier = Modifier
                                          .padding(end = 4.dp)
                                          .size(16.dp),
                                      colorFilter = ColorFilter.tint(AppTheme.colors.iconColor))
                                  Text(
                                      text = noteToDriverParams.title,
                                      color = AppTheme.colors.textColor,
                                      overflow = TextOverflow.Ellipsis,
                                      maxLines = 1,
                                      style = AppTheme.typography.caption)
                              }

                          }
                      }
                  }
              }
            // The update block runs after inflation and again whenever it recomposes. Writing
            // binding.value is what triggers the mode effect below, and onViewCreated re-installs
            // the click callback each time.
            AndroidViewBinding(ConfirmOrderLayoutBinding::inflate) {
                binding.value = this
                onViewCreated(this, viewModel)
            }
        }
    }

    // Keyed on both the binding and the mode, so the mode is applied as soon as the binding
    // appears and again on each change; while the binding is null nothing happens.
    LaunchedEffect(binding.value, viewModel.buttonState.uiMode.value) {
        binding.value?.let {
            onModeChanged(it, viewModel.buttonState.uiMode.value)
        }
    }

}


/**
 * Each branch writes only the CTA state fields it names, so any field a branch skips keeps the
 * value left by the previous mode.
 */
private fun onModeChanged(
    binding: ConfirmOrderLayoutBinding,
    mode: ConfirmOrderButtonViewModel.ConfirmOrderUiMode,
) {

    val state = binding.orderNowButton.confirmOrderCtaState


    // The six navigation-style modes (schedule future, custom add details, mandatory pickup, add
    // details, add destination, go to additional fields) all get the same treatment: Secondary
    // type, ButtonColors loading style, the mode's text and enabled flag, and no subText.
    when (mode) {
        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowScheduleFuture -> {


            state.type.value = (CtaButtonType.Secondary)
            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.text.value = (NativeText.Simple(mode.text))
            state.enabled.value = (mode.isEnabled)
            state.subText.value = null

        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowCustomAddDetails -> {


            state.type.value = (CtaButtonType.Secondary)
            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.text.value = (NativeText.Simple(mode.text))
            state.enabled.value = (mode.isEnabled)
            state.subText.value = null

        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowOrder -> {

            // Only the order mode uses Primary with the mode's own enabled flag, and it is the
            // only mode that can show a subText; a null subText clears it.
            state.type.value = (CtaButtonType.Primary)
            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.text.value = (NativeText.Simple(mode.text))
            state.subText.value = (if (mode.subText != null) NativeText.Simple(mode.subText) else null)
            state.enabled.value = (mode.isEnabled)
        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Gone -> {

            // Gone does not write text, so the last label remains, and the button is forced
            // enabled.
            state.type.value = (CtaButtonType.Primary)
            state.enabled.value = (true)
            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.subText.value = (null)

        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowMandatoryPickup -> {


            state.type.value = (CtaButtonType.Secondary)
            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.text.value = (NativeText.Simple(mode.text))
            state.enabled.value = (mode.isEnabled)
            state.subText.value = (null)
        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowAddDetails -> {

            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.type.value = (CtaButtonType.Secondary)
            state.enabled.value = (mode.isEnabled)
            state.text.value = (NativeText.Simple(mode.text))
            state.subText.value = (null)

        }


        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowAddDestination -> {

            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.type.value = (CtaButtonType.Secondary)
            state.enabled.value = (mode.isEnabled)
            state.text.value = (NativeText.Simple(mode.text))
            state.subText.value = (null)

        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.ShowGoToAdditionalFields -> {


            state.loadingParams.value = (CtaButtonStyles.ButtonColors)
            state.type.value = (CtaButtonType.Secondary)
            state.enabled.value = (mode.isEnabled)
            state.text.value = (NativeText.Simple(mode.text))
            state.subText.value = (null)

        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Shimmer -> {
            // Shimmer disables the button and blanks its label, but leaves loadingParams as the
            // previous mode set it.
            state.type.value = (CtaButtonType.Primary)
            state.enabled.value = (false)
            state.text.value = (NativeText.Simple(""))
            state.subText.value = (null)
        }

        is ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Loading -> {
            // Loading puts its label into loadingParams as a ButtonLabel rather than into text,
            // keeps the button enabled and clears subText.
            state.type.value = (CtaButtonType.Primary)
            state.enabled.value = (true)
            state.loadingParams.value = (CtaButtonStyles.ButtonLabel(mode.text.toNativeText()))
            state.subText.value = (null)
        }
    }
}

/**
 * Replaces the button's click callback so that each tap emits a fresh Any() into
 * orderClickSubject; subscribers receive only the event, with no payload.
 */
private fun onViewCreated(
    binding: ConfirmOrderLayoutBinding,
    viewModel: ConfirmOrderButtonViewModel,
) {
    binding.orderNowButton.confirmOrderCtaState.callback.value =
        {
            viewModel.orderClickSubject.onNext(Any())
        }
}

/**
 * The preview composes only the theme wrapper, with empty content; the suppressions silence the
 * lint checks for unremembered state and for casting a context to an activity.
 */
@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Preview
@Composable
private fun PreviewConfirmOrder() {
    GettThemePreview() {

    }
}
