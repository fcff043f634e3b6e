/*
 * Renders a Compose screen for editing a profile name: a scrollable list with a title, a
 * description and two text fields, with a save button pinned over its bottom edge. The public
 * entry point passes the state to ComposeActivity, and the preview builds sample state by hand.
 * After layout, the button writes its measured height into remembered state. The list reads that
 * height to add a bottom spacer, so the last field can scroll clear of the button.
 */
package com.veldevia.android.redesign.ui.profile.editname

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import unnamed.AppTheme
import unnamed.EditProfileNameScreenState
import unnamed.TextFieldState

/**
 * Renders the internal content inside ComposeActivity's lambda and ignores all three of the
 * lambda's arguments.
 */
@Composable
fun EditProfileNameScreen(state: EditProfileNameScreenState) {
    ComposeActivity(state) { _, _, _ ->
        EditUserNameScreenInternal(state)
    }
}

/**
 * The state here uses plain mutableStateOf calls outside remember, which the lint suppression
 * allows; every value is a fixed sample string.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun EditProfileNameScreenPreview() {
    EditUserNameScreenInternal(
        EditProfileNameScreenState(
            title = mutableStateOf<NativeText>("Enter your name".toNativeText()),
            description = mutableStateOf<NativeText>("The passenger will see this name to know who arranged the ride.".toNativeText()),
            firstNameTextField = mutableStateOf(TextFieldState(label = mutableStateOf<NativeText?>("First name".toNativeText()))),
            secondNameTextField = mutableStateOf(TextFieldState(label = mutableStateOf<NativeText?>("Last name".toNativeText()))),
            saveButtonState = mutableStateOf(CtaButtonState(text = mutableStateOf<NativeText>("Save".toNativeText())))
        )
    )
}

/**
 * This function is public and takes all its content from state, so the preview can call it
 * directly without ComposeActivity.
 */
@Composable
fun EditUserNameScreenInternal(state: EditProfileNameScreenState) {
    val context = LocalContext.current
    // The density is captured here because the positioning callback needs it to turn pixel sizes
    // into dp.
    val density = LocalDensity.current
    // It is remembered so the measured value survives recomposition. It starts at 0dp.
    val ctaButtonHeight = remember {
        mutableStateOf(0.dp)
    }
    // imePadding on the outer Box shrinks it while the keyboard is open, so the button aligned to
    // BottomCenter stays above the keyboard.
    Box(
        modifier = Modifier.fillMaxSize().imePadding().background(AppTheme.colors.background)
    ) {
        LazyColumn(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp)
        ) {
            item {
                Text(
                    text = state.title.value.toCharSequence(context),
                    style = AppTheme.typography.title,
                    color = AppTheme.colors.textPrimary
                )
                Spacer(modifier = Modifier.height(12.dp))
            }
            item {
                Text(
                    text = state.description.value.toCharSequence(context),
                    style = AppTheme.typography.subtitle,
                    color = AppTheme.colors.textSecondary
                )
                Spacer(modifier = Modifier.height(32.dp))
            }
            item {
                GettTextField(TitleRowState.WithTitleAndError(state.firstNameTextField.value))
                Spacer(modifier = Modifier.height(12.dp))
            }
            item {
                GettTextField(TitleRowState.WithTitleAndError(state.secondNameTextField.value))
            }
            // On the first composition the height is still 0dp, so no spacer item is added. After
            // the button reports its size, the state change recomposes the list and the spacer
            // appears. For example, a reported height of 48dp gives a 96dp spacer.
            if (ctaButtonHeight.value > 0.dp) {
                item {
                    Spacer(modifier = Modifier.height(ctaButtonHeight.value * 2))
                }
            }
        }

        // --- Sticky CTA Button at Bottom ---
        CtaBtn(
            modifier = Modifier.align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .padding(16.dp)
                .onGloballyPositioned { coordinates ->
                    ctaButtonHeight.value = with(density) {
                        // The callback sits after padding(16.dp) in the chain, so it reports the
                        // size inside that padding. For example, 144px at density 3 becomes 48dp.
                        coordinates.size.height.toDp()
                    }
                },
            state = state.saveButtonState.value,
        )
    }
}
