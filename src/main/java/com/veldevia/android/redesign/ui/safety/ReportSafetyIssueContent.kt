/*
 * Builds the screen for reporting a non-urgent safety issue on a ride, with an app bar, a
 * scrolling header and text input, and a call-to-action button pinned to the bottom. Every piece
 * is read from a ReportSafetyIssueState whose fields are mutable states, so replacing one of those
 * values recomposes only the parts that read it. ReportSafetyIssueWithViewModel gets the view
 * model from Koin in the hosting activity's scope, calls ConnectLifeCycle and attachHost, then
 * hands over the view model's reportState. The preview builds the same kind of state by hand from
 * fixed strings.
 */
package com.veldevia.android.redesign.ui.safety

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.AppBar
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState as EditFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.VisibilityState2
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AppTheme
import unnamed.ReportSafetyIssueState
import unnamed.TextFieldState
import unnamed.TextFieldStateHolder

/**
 * The states below are created without remember, so each recomposition of the preview rebuilds
 * them from scratch; the lint warning is suppressed for that reason.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun ReportSafetyIssueContentPreview() {
    val appBar = mutableStateOf(
        AppBarState(title = mutableStateOf("Report Safety issues".toNativeText()))
    )
    val title = mutableStateOf<NativeText>("Report a safety concern".toNativeText())
    val subtitle = mutableStateOf<NativeText>(
        (
            "Tell us about any non-urgent safety issues on this ride." + " (We don't share this with your driver)."
        ).toNativeText()
    )
    // The input state nests three layers: an EditFieldState inside the unnamed TextFieldState,
    // inside a TextFieldStateHolder. A maxLength of Int.MAX_VALUE leaves no practical cap on how
    // much the user can type.
    val inputState = mutableStateOf(
        TextFieldStateHolder(
            TextFieldState(
                field = EditFieldState(
                    hint = mutableStateOf(
                        "Use as much detail as you can to describe what happened.".toNativeText()
                    ),
                    maxLength = mutableStateOf(Int.MAX_VALUE),
                    keyboardCapitalization = mutableStateOf(KeyboardCapitalization.Sentences),
                    autoFill = mutableStateOf(null),
                ).toMutableState()
            ).toMutableState()
        )
    )
    // The click handler is an empty lambda, so tapping the button in the preview does nothing.
    val cta = mutableStateOf(
        CtaButtonState.build(
            CtaButtonType.Primary, "Report Safety Issue".toNativeText()
        ) {}
    )
    GettThemePreview {
        ReportSafetyIssueContent(
            ReportSafetyIssueState(
                appBar = appBar,
                title = title,
                subtitle = subtitle,
                input = inputState,
                cta = cta,
            )
        )
    }
}

@Composable
fun ReportSafetyIssueContent(state: ReportSafetyIssueState) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors().background()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppBar(
            appBarState = state.appBar.value,
            showDrawerIcon = false,
        )

        // The Box stacks the scrolling column and the footer. The footer is drawn after the
        // column, so it sits on top of the column's lower part.
        Box(
            modifier = Modifier
                .fillMaxSize()
                // Keeps the content above the keyboard without double-counting the navigation bar
                .windowInsetsPadding(
                    WindowInsets.ime.exclude(WindowInsets.navigationBars)
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The scroll keeps the header and the 160dp input reachable when the keyboard inset
            // shrinks the Box below the height of its content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ReportSafetyIssueHeader(state)
                Spacer(modifier = Modifier.height(6.dp))
                ReportSafetyIssueInput(state)
            }

            ReportSafetyIssueFooter(
                state,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

@Composable
private fun ReportSafetyIssueFooter(state: ReportSafetyIssueState, modifier: Modifier = Modifier) {
    // The opaque background lets the pinned footer hide any content scrolled beneath it instead of
    // showing through.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors().background())
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CtaBtn(
            modifier = Modifier.fillMaxWidth(),
            state = state.cta.value
        )
    }
}

@Composable
private fun ReportSafetyIssueHeader(state: ReportSafetyIssueState) {
    // toCharSequence needs the current Context to turn each NativeText into displayable text. It
    // is read once here and used for both the title and the subtitle.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = state.title.value.toCharSequence(context),
            color = AppTheme.colors().textPrimary(),
            style = AppTheme.typography().title(),
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = state.subtitle.value.toCharSequence(context),
            color = AppTheme.colors().textSecondary(),
            style = AppTheme.typography().body(),
        )
    }
}

@Composable
private fun ReportSafetyIssueInput(state: ReportSafetyIssueState) {
    // Reading input.value here makes this composable recompose whenever the whole holder is
    // replaced. Changes inside the holder are tracked by the states it wraps.
    val state2 = state.input.value
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The holder is wrapped in the title, error and character-count row variant. The fixed
        // 160dp height keeps the field the same size however much text is entered.
        GettTextField(
            state = TitleRowState.WithTitleErrorAndCharsCount(state2),
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp),
        )
    }
}

@SuppressLint("ContextCastToActivity")
@Composable
fun ReportSafetyIssueWithViewModel() {
    // The as? cast yields null when the Compose context is not a BaseActivity, for example a
    // wrapped context. In that case let skips the block, and nothing is rendered.
    val activity = LocalContext.current as? BaseActivity<*>
    activity?.let {
        // Resolving from activity.scope ties the view model to the activity's Koin scope rather
        // than to a global one.
        val vm: ReportSafetyIssueViewModel = koinViewModel(
            scope = activity.scope
        )
        // Both calls run during composition, so they repeat on every recomposition of this
        // function. They come before reportState is read and rendered.
        vm.ConnectLifeCycle()
        vm.attachHost(it.composeHost)
        ReportSafetyIssueContent(vm.reportState)
    }
}
