package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import unnamed.AppTheme
import unnamed.ErrorMessageState
import unnamed.PhoneTextFieldState

/**
 * The state of a text field that [GettTextField] draws from its edit-text state: the kind of
 * field decides the layout.
 */
sealed class TextFieldStateWrapper {
    /** A phone number: its edit text and the error shown under it. */
    data class PhoneNumber(val state: PhoneTextFieldState) : TextFieldStateWrapper()
}

/**
 * A titled field over the edit text of [textFieldState]: typing updates its value, the title is
 * the label, the keyboard is the one it asks for; a non-empty error colours the border and is shown
 * under the field, else the supporting text (if any) is. [endIcon] is drawn at the field's end
 * (e.g. the country code next to a phone number).
 */
@Composable
fun GettTextField(
    textFieldState: TextFieldStateWrapper,
    modifier: Modifier = Modifier,
    endIcon: (@Composable (Modifier) -> Unit)? = null,
) {
    val context = LocalContext.current
    when (textFieldState) {
        is TextFieldStateWrapper.PhoneNumber -> {
            val editText = textFieldState.state.editTextState.value
            val error = textFieldState.state.error
            val errorText = error.value.toCharSequence(context)
            // Shown while the error text is not empty.
            val errorState = ErrorMessageState(text = error, isVisible = mutableStateOf(errorText.isNotEmpty()))
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                GettBasicTextField(
                    value = editText.textFieldValue.value,
                    text = editText.title.value.toCharSequence(context),
                    showLabel = true,
                    isError = errorText.isNotEmpty(),
                    options = KeyboardOptions(
                        autoCorrectEnabled = false,
                        keyboardType = editText.keyboardType.value,
                        imeAction = ImeAction.Done,
                    ),
                    onValueChange = { editText.textFieldValue.value = it },
                    trailingIcon = if (endIcon != null) { { endIcon(this) } } else null,
                )
                ErrorMessageRow(state = errorState)
                val supporting = editText.supportingText.value?.toCharSequence(context)
                if (errorText.isEmpty() && !supporting.isNullOrEmpty()) {
                    Text(
                        text = supporting,
                        modifier = Modifier.padding(top = 4.dp),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.caption,
                    )
                }
            }
        }
    }
}
