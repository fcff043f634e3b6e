/*
 * Bundles a text field's state holder and its action button's state holder, each a Compose
 * MutableState. Equality and hashing use these two holders.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class TextFieldRowWithActionButtonState(
    private val textFieldWithTitleAndErrorState: MutableState<TextFieldState> =
        mutableStateOf(TextFieldState()),
    private val actionButtonState: MutableState<TextFieldActionButtonState> =
        mutableStateOf(TextFieldActionButtonState())
) {
    fun getTextFieldState() = textFieldWithTitleAndErrorState

    fun getActionButtonState() = actionButtonState

    /**
     * Writes into the button state's own shouldShowActionButton state instead of replacing the
     * holder's value, so the holder keeps the same button state object.
     */
    fun enableActionButton() {
        actionButtonState.value.shouldShowActionButton.value = true
    }

    /**
     * Two rows are equal only when both holder pairs are equal, matching hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextFieldRowWithActionButtonState) return false

        if (textFieldWithTitleAndErrorState != other.textFieldWithTitleAndErrorState) return false
        if (actionButtonState != other.actionButtonState) return false

        return true
    }

    override fun hashCode(): Int {
        var result = textFieldWithTitleAndErrorState.hashCode()
        result = 31 * result + actionButtonState.hashCode()
        return result
    }

    override fun toString(): String {
        return "GettTextFieldRowWithActionButtonState(" +
                "textFieldWithTitleAndErrorState=$textFieldWithTitleAndErrorState, " +
                "actionButtonState=$actionButtonState)"
    }
}
