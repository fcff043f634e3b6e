package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ErrorMessageState
import unnamed.TextFieldActionButtonState
import unnamed.TextFieldRowWithActionButtonState
import unnamed.TextFieldState

@SuppressLint("UnrememberedMutableState")
@Composable
fun GettTextField(
    state: TitleRowState,
    modifier: Modifier = Modifier,
    leadingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    trailingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    isError: Boolean = false
) {
    when (state) {
        is TitleRowState.Basic -> {
            // Basic carries no error state of its own, so a default ErrorMessageState is built
            // here on every recomposition; the lint suppression on this function covers this
            // unremembered state.
            val errorState =
                mutableStateOf(ErrorMessageState())
            GettBasicTextField(
                state = state.state,
                modifier = modifier,
                errorState = errorState,
                leadingContent = leadingContent,
                trailingContent = trailingContent
            )
        }

        is TitleRowState.WithTitleAndError -> {
            // This variant, like the others, takes its error display from its own state.
            GettTextFieldWithTitleAndError(
                state = state.state,
                modifier = modifier,
                customStart = leadingContent,
                customEnd = trailingContent,
            )
        }

        is TitleRowState.RowWithActionButton -> {
            GettTextFieldRowWithActionButton(
                state = state.state,
                modifier = modifier,
                leadingContent = leadingContent,
                trailingContent = trailingContent,
            )
        }

        is TitleRowState.WithTitleErrorAndCharsCount -> {
            GettTextFieldWithTitleErrorAndCharsCount(
                stateWithCharsCount = state.state,
                modifier = modifier,
                leadingView = leadingContent,
                trailingView = trailingContent
            )
        }

        is TitleRowState.TitleWithErrorAndBottomLine -> {
            // This variant takes only state and modifier, so leadingContent, trailingContent and
            // isError are dropped for it.
            GettTextFieldWithTitleAndErrorAndBottomLine(
                state = state.state,
                modifier = modifier
            )
        }
    }
}


@Composable
fun GettTextFieldRowWithActionButton(
    state: TextFieldRowWithActionButtonState,
    modifier: Modifier = Modifier,
    leadingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
    trailingContent: @Composable ((modifier: Modifier) -> Unit)? = null,
) {
    Column(
        modifier = modifier.background(AppTheme.colors.strokeDefault),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the action button to the end of the row when it is shown.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,

            ) {

            // The field takes 90% of the row width, leaving the rest for the optional action
            // button.
            GettBasicTextField(
                state = state.getTextFieldState().value.fieldState().value,
                modifier = Modifier.fillMaxWidth(0.9f),
                errorState = state.getTextFieldState().value.errorMessage(),
                leadingContent = leadingContent,
                trailingContent = trailingContent,
            )
            if (state.getActionButtonState().value.shouldShowActionButton.value) {
                Image(
                    painter = painterResource(state.getActionButtonState().value.actionButtonIcon.value),
                    contentDescription = "",
                    modifier = Modifier.clickable {
                        // The click lambda is read from state at click time, so replacing
                        // actionButtonClick takes effect without rebuilding the modifier.
                        state.getActionButtonState().value.actionButtonClick.value.invoke()
                    }
                )
            }
        }

        // The error row sits below the field row and spans the full column width; it reads the
        // same errorMessage state passed to the field above.
        ErrorMessageRow(
            state = state.getTextFieldState().value.errorMessage().value,
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun GettTextFieldWithActionButtonPreview() {
    // Preview-only state built without remember, hence the lint suppression; the error is visible
    // so the error row renders.
    val state = TextFieldRowWithActionButtonState(
        textFieldWithTitleAndErrorState = mutableStateOf(
            TextFieldState(
                field = mutableStateOf(
                    com.veldevia.android.redesign.ui.composeables.TextFieldState(
                        textValue = mutableStateOf(TextFieldValue()),
                        hint = mutableStateOf("Package details".toNativeText()),
                        autoFill = mutableStateOf(null)
                    )
                ),
                validationMessage = mutableStateOf(
                    ErrorMessageState(
                        mutableStateOf("This field is required!".toNativeText()),
                        isVisible = mutableStateOf(true)
                    )
                )
            )
        ),
        actionButtonState = mutableStateOf(
            TextFieldActionButtonState(
                mutableIntStateOf(R.drawable.ic_operation_invalid),
                mutableStateOf(true)
            )
        )
    )
    GettThemePreview {
        GettTextField(
            state = TitleRowState.RowWithActionButton(state),
            leadingContent = {}
        )
    }
}
