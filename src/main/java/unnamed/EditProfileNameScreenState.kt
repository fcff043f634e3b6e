/*
 * Holds the edit-name screen's Compose state: title and description texts, two text-field states
 * and the save button state, each in its own MutableState holder. The status and navigation bar
 * colour is fixed to the white elevation style through UiStateManager. equals, hashCode and
 * toString are written by hand over the five holders.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Each default builds a new holder, so instances never share state unless holders are passed in.
 */
class EditProfileNameScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val description: MutableState<NativeText> = mutableStateOf(NativeText.empty()),

    val firstNameTextField: MutableState<TextFieldState> = mutableStateOf(
        TextFieldState()
    ),
    val secondNameTextField: MutableState<TextFieldState> = mutableStateOf(
        TextFieldState()
    ),

    val saveButtonState: MutableState<CtaButtonState> = mutableStateOf(
        CtaButtonState()
    ),
) : UiStateManager(
    statusAndNavigationBarsColor = mutableStateOf(StatusBarColorType.WhiteElevationColor)
) {
    /**
     * Compares the MutableState holders with !=, so the result rests on the holders' own equals
     * rather than on values read from them; the bar colour held by UiStateManager is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditProfileNameScreenState) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (firstNameTextField != other.firstNameTextField) return false
        if (secondNameTextField != other.secondNameTextField) return false
        if (saveButtonState != other.saveButtonState) return false

        return true
    }

    /**
     * Combines the same five holders in the same order as equals with the usual multiplier 31, so
     * equal states hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + firstNameTextField.hashCode()
        result = 31 * result + secondNameTextField.hashCode()
        result = 31 * result + saveButtonState.hashCode()
        return result
    }

    /**
     * Prints each holder through its own toString, not the unwrapped value.
     */
    override fun toString(): String {
        return "EditProfileNameScreenState(" +
                "title=$title, " +
                "description=$description, " +
                "firstNameTextField=$firstNameTextField, " +
                "secondNameTextField=$secondNameTextField, " +
                "saveButtonState=$saveButtonState" +
                ")"
    }
}
