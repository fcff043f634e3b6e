
/*
 * Renders the "check your email" step of joining an existing account as a Compose screen, driven
 * entirely by a CheckYourEmailScreenState whose fields are Compose state holders, so changes made
 * elsewhere to those values recompose the screen. CheckYourEmailScreen resolves each NativeText
 * with the current context and lays out an icon, texts, a call-to-action button and a resend row
 * in a top column, with a caption pinned to the bottom. User actions reach the optional view model
 * only through the resend label, which calls onChangeEmailClick, while onBackClick is invoked
 * whenever the countdown is not running. The preview builds a sample state and renders it without
 * a view model.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.CheckYourEmailScreenViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.InfoMessageBox
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.CheckYourEmailScreenState
import unnamed.CounterState
import unnamed.InfoMessageState

/**
 * The screen creates no state of its own; every value it shows is read from holders passed in
 * through state, so their lifetime belongs to the caller.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun CheckYourEmailScreen(
    state: CheckYourEmailScreenState,
    model: CheckYourEmailScreenViewModel? = null
) {
    // The context is captured once per composition and used by every toCharSequence call below to
    // turn NativeText into displayable text.
    val context = LocalContext.current
    // Direction is decided once from isRTL() and forced onto both columns through
    // LocalLayoutDirection, so Start paddings and alignments move to the right edge in
    // right-to-left locales.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    // The view model may be null, as in the preview, and every call below uses model?. so that no
    // callback runs then; the lambda's three parameters are ignored.
    ComposeActivityWithViewModel(
        model = model,
        state
    ) { _, _, _ ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            contentAlignment = Alignment.TopStart
        ) {
            // Both columns sit inside this provider within a Box that has imePadding, so the
            // bottom caption is lifted above an open keyboard.
            CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Draws an 80dp circular badge, inset 16dp from the start and 54dp from the
                    // top, with a 48dp envelope image centred in it.
                    Box(
                        modifier = Modifier
                            .padding(
                                start = 16.dp, top = 54.dp
                            )
                            .size(80.dp)
                            .background(color = AppTheme.colors.iconBackground(), shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_object_envelope),
                            contentDescription = "", modifier = Modifier.size(48.dp)
                        )
                    }
                    // Each text reads .value from its holder, so replacing the NativeText in state
                    // recomposes this screen with the new wording.
                    Text(
                        text = state.linkSentTo.value.toCharSequence(context),
                        modifier = Modifier.padding(
                            start = 16.dp, top = 32.dp, end = 16.dp
                        ),
                        color = AppTheme.colors.textPrimary(),
                        style = AppTheme.typography.body()
                    )
                    Text(
                        text = state.title.value.toCharSequence(context),
                        modifier = Modifier.padding(
                            start = 16.dp, top = 12.dp, end = 16.dp
                        ),
                        color = AppTheme.colors.textSecondary(),
                        style = AppTheme.typography.headline()
                    )
                    // The button's look and action come entirely from openEmailBtnState; the
                    // screen attaches no click handler of its own.
                    CtaBtn(
                        modifier = Modifier.padding(
                            start = 16.dp, top = 32.dp, end = 16.dp
                        ),
                        state = state.openEmailBtnState.value
                    )
                    // Keeps the prompt and the resend label side by side, separated by the label's
                    // 8dp start padding.
                    Row(
                        modifier = Modifier.padding(
                            start = 16.dp, top = 18.dp
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = state.didntReceiveEmail.value.toCharSequence(context),
                            color = AppTheme.colors.textPrimary(),
                            style = AppTheme.typography.body()
                        )
                        // Example: with resendText "Resend email", shouldCount true and count 30,
                        // the label reads "Resend email (30)"; once shouldCount is false, it reads
                        // just "Resend email".
                        val counterState = state.counterState.value
                        // While counting, the remaining count is appended to the resend label
                        Text(
                            text =
                                if (counterState.shouldCount.value) {
                                    "${counterState.resendText.toCharSequence(context)} (${counterState.count.value})"
                                } else {
                                    counterState.resendText.toCharSequence(context)
                                },
                            modifier =
                                Modifier
                                    .padding(start = 8.dp)
                                    .clickable(
                                        enabled = state.resendEnabled.value,
                                        onClick = {
                                            model?.onChangeEmailClick()
                                        }
                                    ),
                            color =
                                if (state.resendEnabled.value) {
                                    // The colour follows resendEnabled, the same flag that enables
                                    // the click, so the label looks actionable exactly when
                                    // tapping it calls onChangeEmailClick.
                                    AppTheme.colors.textAction()
                                } else {
                                    AppTheme.colors.textPrimary()
                                },
                            style = AppTheme.typography.body()
                        )
                    }
                    // Countdown not running: notify the view model and show the info message
                    if (!state.counterState.value.shouldCount.value) {
                        model?.onBackClick()
                        // The info box appears only in the same not-counting case, placed below
                        // the resend row with a 58dp gap.
                        InfoMessageBox(
                            modifier = Modifier.padding(
                                start = 16.dp, top = 58.dp, end = 16.dp
                            ),
                            state = state.infoMessageBoxState.value,
                        )
                    }
                }
                // align(BottomCenter) places this column at the Box's bottom independently of the
                // top column, so a tall top column overlaps it instead of pushing it down.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Uses the caption style and is centred horizontally by the column's
                    // alignment.
                    Text(
                        text = state.bottomNoEmailText.value.toCharSequence(context),
                        color = AppTheme.colors.textPrimary(),
                        style = AppTheme.typography.caption()
                    )
                }
            }
        }
    }
}

/**
 * The suppression is needed because the preview builds its state with mutableStateOf directly
 * instead of inside remember.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun CheckYourEmailScreenPreview() {
    // Sample texts fill every field; the counter starts at 30, and shouldCount is left to
    // CounterState's default, which decides whether the countdown suffix and the info box appear.
    val state = CheckYourEmailScreenState(
        linkSentTo = mutableStateOf(
            NativeText.Simple("We sent a link to email@address.com")
        ),
        title = mutableStateOf(
            NativeText.Simple("Check your email to activate your business account")
        ),
        didntReceiveEmail = mutableStateOf(
            NativeText.Simple("Didn't receive an email?")
        ),
        bottomNoEmailText = mutableStateOf(
            NativeText.Simple("You'll get an email if there's an existing business account linked to this email address")
        ),
        openEmailBtnState =
            mutableStateOf(
                CtaButtonState.build(
                    type = CtaButtonType.Primary,
                    text = NativeText.Simple("Open email app"),
                    callback = {},
                )
            ),
        infoMessageBoxState = mutableStateOf(
            InfoMessageState(
                title = NativeText.Simple("Still no email?"),
                subtitle = NativeText.Simple("You might not be registered yet. Contact your Acme account manager for help")
            )
        ),
        counterState = mutableStateOf(
            CounterState(
                count = mutableLongStateOf(30),
                resendText = NativeText.Simple("Resend email")
            )
        )
    )
    // Wraps the screen in the preview theme so that the AppTheme colours and typography read
    // inside it resolve.
    GettThemePreview {
        // No model is passed, so the resend click and the onBackClick call are skipped through
        // model?.
        CheckYourEmailScreen(state)
    }
}
