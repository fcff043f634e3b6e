/*
 * Shows a Compose screen with two standalone run buttons followed by two text fields, each field
 * carrying its own run button as leading content. onCreateActivity puts a ComposeView in place and
 * passes it the ScreenState from the view model, and ScreenUI lays that state out. Each button and
 * field state sits in a MutableState, so replacing one of those values from outside recomposes
 * only the parts that read it. On first composition the upper text field receives focus.
 */
package com.veldevia.android.redesign.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.toMutableState
import kotlin.reflect.KClass
import unnamed.AppTheme

/**
 * Activity whose view model type, given as the generic argument, must match the KClass returned by
 * createViewModelProvider.
 */
class RunGettActivity : BaseActivity<RunGettActivityViewModel>() {

    companion object {
        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of this activity in the task
         * to the front instead of stacking a second copy. When no instance exists, a new one is
         * started.
         */
        fun launch(context: Context) {
            val intent = Intent(context, RunGettActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            context.startActivity(intent)
        }
    }

    /**
     * Hands the base class the view model's class at runtime, because the generic type parameter
     * alone is erased.
     */
    override fun createViewModelProvider(): KClass<RunGettActivityViewModel> {
        return RunGettActivityViewModel::class
    }

    /**
     * viewModel.screenState() is called inside the setContent lambda. It therefore runs again
     * whenever that root content recomposes.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(
            ComposeView(this).apply {
                setContent {
                    ScreenUI(viewModel.screenState())
                }
            }
        )
    }

    /**
     * Lays out the CTA buttons and text fields from the given ScreenState. Every widget reads a
     * `.value`, so a new state object put into a MutableState triggers recomposition of that
     * widget.
     */
    @Composable
    fun ScreenUI(screenState: ScreenState) {
        // The requester is remembered so the same instance survives recomposition. Only the upper
        // text field is linked to it.
        val focusRequester =
            remember { FocusRequester() }

        // The three lambda parameters supplied by ComposeActivity are not used here.
        ComposeActivity(screenState) { _, _, _ ->
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .imePadding()
                    .padding(
                        start = 16.dp,
                        top = 4.dp,
                        end = 16.dp,
                        bottom = 8.dp,
                    )
            ) {
                // Each field column is padded 16dp above and below, so the two adjacent columns
                // end up 32dp apart.
                val spacerModifier = Modifier.padding(vertical = 16.dp)
                // Shared by both leading run buttons. Each takes 4 + 50 + 16 = 70dp of horizontal
                // space inside its field.
                val partnerIconModifier = Modifier
                    .padding(start = 4.dp, end = 16.dp)
                    .size(width = 50.dp, height = 50.dp)

                // The top button has 32dp above and 16dp below. Together with the 16dp top padding
                // of the next button, that leaves 32dp between the two buttons.
                CtaBtn(
                    Modifier
                        .padding(top = 32.dp, bottom = 16.dp)
                        .height(50.dp)
                        .wrapContentWidth(),
                    screenState.productionCtaState.value,
                )

                // This mirrors the first button: 16dp above and 32dp below, which separates it
                // from the field columns.
                CtaBtn(
                    Modifier
                        .padding(top = 16.dp, bottom = 32.dp)
                        .height(50.dp)
                        .wrapContentWidth(),
                    screenState.scrum391CtaState.value,
                )

                Column(spacerModifier) {
                    // Wraps the current TextFieldState in TitleRowState.Basic. A new
                    // TextFieldState assigned to scrumGettBaseTextFieldState produces a new
                    // wrapper on recomposition.
                    GettTextField(
                        state = TitleRowState.Basic(screenState.scrumGettBaseTextFieldState.value),
                        modifier = Modifier
                            .height(58.dp)
                            .focusRequester(focusRequester),
                        leadingContent = { _ ->
                            CtaBtn(
                                modifier = partnerIconModifier,
                                screenState.scrumCtaState.value,
                            )
                        }
                    )
                }

                Column(spacerModifier) {
                    Text(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 10.dp,
                        ),
                        text = "Custom URL",
                        color = AppTheme.colors.textLabel,
                        style = AppTheme.typography.label,
                    )

                    // This field has no focusRequester attached, so the initial focus request
                    // never lands here.
                    GettTextField(
                        state = TitleRowState.Basic(screenState.customGettBaseTextFieldState.value),
                        modifier = Modifier
                            .height(58.dp),
                        leadingContent = { _ ->
                            CtaBtn(
                                modifier = partnerIconModifier,
                                screenState.customCtaState.value,
                            )
                        }
                    )
                }

                // Focus the first text field once when the screen is shown.
                LaunchedEffect(Unit) {
                    // The effect runs after the composition is applied, by which point the
                    // focusRequester modifier is attached. Calling requestFocus directly during
                    // composition would fail because the requester would not yet be linked to a
                    // node. The Unit key keeps it from repeating on recomposition.
                    focusRequester.requestFocus()
                }
            }
        }
    }

    /**
     * Each default argument creates its own MutableState, so separate screens never share button
     * or field state. Each CtaButtonState also nests MutableStates for its type and label, which
     * means a label can change without replacing the outer state. customCtaState and scrumCtaState
     * both start with the label "Run". appBarState and the fixed back-press action are handed to
     * UiStateManager.
     */
    class ScreenState(
        appBarState: MutableState<AppBarState>,
        val customCtaState: MutableState<CtaButtonState> = mutableStateOf(
            CtaButtonState(
                mutableStateOf(CtaButtonType.Primary),
                mutableStateOf(NativeText.Simple("Run")),
            )
        ),
        val scrumCtaState: MutableState<CtaButtonState> = mutableStateOf(
            CtaButtonState(
                mutableStateOf(CtaButtonType.Primary),
                mutableStateOf(NativeText.Simple("Run")),
            )
        ),
        val productionCtaState: MutableState<CtaButtonState> = mutableStateOf(
            CtaButtonState(
                mutableStateOf(CtaButtonType.Primary),
                mutableStateOf(NativeText.Simple("Run production")),
            )
        ),
        val scrum391CtaState: MutableState<CtaButtonState> = mutableStateOf(
            CtaButtonState(
                type = mutableStateOf(CtaButtonType.Primary),
                mutableStateOf(NativeText.Simple("Run Scrum 391")),
            )
        ),
        val customGettBaseTextFieldState: MutableState<TextFieldState> = mutableStateOf(
            TextFieldState(
                autoFill = mutableStateOf(null),
            )
        ),
        val scrumGettBaseTextFieldState: MutableState<TextFieldState> = mutableStateOf(
            TextFieldState(
                autoFill = mutableStateOf(null),
            )
        ),
    ) : UiStateManager(
        appBarState = appBarState,
        hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone),
    )
}
