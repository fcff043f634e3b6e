/*
 * Shows a floating button, inflated from an XML view binding, inside a fade animation whose
 * visibility follows `adminToolState.visibleState`. Each tap on the button pushes Unit into the
 * view model's `toolsClicks` stream. When no model is passed, the default one is resolved from
 * Koin in the activity's scope. It is then connected to the lifecycle and attached to the activity
 * host before the UI reads it.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.GettBookingFloatingBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.gett.viewmodels.BookingFloatingButtonViewModel
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun BookingFloating(
    modifier: Modifier,
    context: BaseActivity<*>,
    model: BookingFloatingButtonViewModel = koinViewModel<BookingFloatingButtonViewModel>(scope = context.scope).also {
        // Tie the view model to the composition lifecycle and to its host activity.
        it.ConnectLifeCycle()
        // This runs only when the caller omits `model`, since a supplied model skips the whole
        // default expression. It is evaluated again each time this function recomposes without
        // one.
        it.attachHost(context.viewModelHost())
    },
) {
    // Fades in linearly over 300 ms and out over 100 ms. The content leaves composition once the
    // exit fade ends.
    AnimatedVisibility(
        visible = model.adminToolState.visibleState.value,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(
                durationMillis = 300,
                easing = LinearEasing
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 100,
                easing = LinearEasing
            )
        )
    ) {
        Box(modifier = Modifier.wrapContentSize()) {
            // The binding is inflated once. The `update` block runs after inflation and again on
            // recomposition, so the click listener always points at the current model.
            AndroidViewBinding(GettBookingFloatingBinding::inflate,
                update = {
                    onViewCreated(this, model)
                }
            )
        }
    }
}

/**
 * `setOnClickListener` replaces any earlier listener, so repeated update calls leave exactly one.
 */
private fun onViewCreated(binding: GettBookingFloatingBinding, viewModel: BookingFloatingButtonViewModel) {
    binding.bookingShortcutButton.setOnClickListener {
        viewModel.toolsClicks.onNext(Unit)
    }
}

/**
 * The preview casts the preview context to BaseActivity, hence the suppressed lint checks.
 */
@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Preview
@Composable
private fun PreviewBookingFloating() {
    GettThemePreview {
        BookingFloating(Modifier, (LocalContext.current as BaseActivity<*>)!!)
    }
}
