package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import com.veldevia.android.R

/**
 * Checks the text of a field: a code field needs exactly [otpCount] digits, a phone field a number of digits
 * within its country's lengths ([phoneNumberCountryRules]); a field with neither only needs some text.
 */
class GettTextFieldValidator(
    private val context: Context,
    private val verificationTextField: String?,
    private val phoneNumberCountryRules: IntRange?,
    private val otpCount: Int?,
) {

    /** Null when the text passes, else the message that tells the user it does not. */
    fun getErrorMessageFromString(): String? {
        val text = verificationTextField.orEmpty()
        val isValid = when {
            otpCount != null -> text.length == otpCount && text.all(Char::isDigit)
            phoneNumberCountryRules != null -> text.length in phoneNumberCountryRules && text.all(Char::isDigit)
            else -> text.isNotEmpty()
        }
        return if (isValid) null else context.getString(R.string.general_pop_up_dialog_body_error)
    }
}
